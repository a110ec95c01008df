package com.yk.banma.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yk.banma.BaseActivity;

import java.util.HashMap;
import java.util.List;

/**
 * Pager over picture paths or urls. Pages built by the subclass are kept in map by position until
 * the pager destroys them, so instantiateItem can hand back the live page.
 */
public abstract class Base2VPAdapter extends PagerAdapter {

	protected List<String> mList;
	protected BaseActivity mContext;
	protected HashMap<Integer, View> map = new HashMap<Integer, View>();
	protected DisplayImageOptions options;

	/**
	 * defaultImg is a drawable id shown while loading and on failure, or 0 / -1 for none.
	 */
	public Base2VPAdapter(List<String> list, BaseActivity context, int defaultImg) {
		mList = list;
		mContext = context;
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
		map.remove(position);
	}

	/**
	 * Shows a picture file on the device.
	 */
	protected void loadLocImage(ImageView iv, String path) {
		ImageLoader.getInstance().displayImage("file://" + path, iv, options);
	}

	/**
	 * Shows a picture from the web.
	 */
	protected void loadWebImage(ImageView iv, String url) {
		ImageLoader.getInstance().displayImage(url, iv, options);
	}
}
