package com.yk.banma.widget.swipe;

import android.content.Context;

import com.yk.banma.adapter.BaseListAdapter;

import java.util.ArrayList;

/**
 * List adapter whose rows can open a menu (e.g. a delete button) by a swipe. At most one row is
 * open at a time: p is that row, temp the row last touched. The host closes the open row with
 * hideMenu when the user touches another one.
 */
public abstract class SwipeBaseListAdapter<T> extends BaseListAdapter<T> {

	private int p = -1;
	private int temp = -1;

	/**
	 * defaultImg is a drawable id, or 0 / -1 for no placeholder.
	 */
	public SwipeBaseListAdapter(Context context, ArrayList<T> list, int defaultImg) {
		super(context, list, defaultImg);
	}

	/**
	 * The row under the finger; ListView.INVALID_POSITION (-1) off the rows.
	 */
	public void setTemp(int temp) {
		this.temp = temp;
	}

	public boolean isOpen() {
		return p != -1;
	}

	/**
	 * The row whose menu is open, -1 when none is.
	 */
	public int getP() {
		return p;
	}

	public void hideMenu() {
		p = -1;
		notifyDataSetChanged();
	}
}
