package com.yk.banma.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over mList; subclasses build each page in instantiateItem and add it to the
 * container. Pages report taps to listener.
 */
public abstract class BasePagerAdapter<T> extends PagerAdapter {

	protected Context mContext;
	protected List<T> mList;
	/**
	 * defaultImg shows while loading, for an empty url and on failure.
	 */
	protected DisplayImageOptions options;
	protected OnCustomListener listener;

	/**
	 * defaultImg is a drawable id, or 0 / -1 for no placeholder.
	 */
	public BasePagerAdapter(Context context, ArrayList<T> list, int defaultImg) {
		mContext = context;
		mList = list;
		options = BaseListAdapter.imageOptions(defaultImg).build();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public void setOnCustomListener(OnCustomListener listener) {
		this.listener = listener;
	}
}
