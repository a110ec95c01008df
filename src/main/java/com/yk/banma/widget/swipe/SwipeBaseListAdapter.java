package com.yk.banma.widget.swipe;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.yk.banma.adapter.OnCustomListener;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter whose rows can open a menu (e.g. a delete button) by a swipe. At most one row is
 * open at a time: p is that row, temp the row last touched. The host closes the open row with
 * hideMenu when the user touches another one.
 */
public abstract class SwipeBaseListAdapter<T> extends BaseAdapter {

	protected List<T> mList;
	protected LayoutInflater mInflater;
	/**
	 * defaultImg shows while loading, for an empty url and on failure.
	 */
	protected DisplayImageOptions options;
	protected OnCustomListener listener;

	private int p = -1;
	private int temp = -1;

	/**
	 * defaultImg is a drawable id, or 0 / -1 for no placeholder.
	 */
	public SwipeBaseListAdapter(Context context, ArrayList<T> list, int defaultImg) {
		mList = list;
		mInflater = LayoutInflater.from(context);
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565);
		if (defaultImg > 0) {
			builder.showImageOnLoading(defaultImg).showImageForEmptyUri(defaultImg)
					.showImageOnFail(defaultImg);
		}
		options = builder.build();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setOnCustomListener(OnCustomListener listener) {
		this.listener = listener;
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
