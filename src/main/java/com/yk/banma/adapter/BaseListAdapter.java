package com.yk.banma.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over mList; subclasses write getView. The row controls report to listener.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected List<T> mList;
	protected LayoutInflater mInflater;
	/**
	 * Image options for the rows: defaultImg shows while loading, for an empty url and on failure.
	 */
	protected DisplayImageOptions options;
	protected OnCustomListener listener;

	/**
	 * defaultImg is a drawable id, or 0 / -1 for no placeholder.
	 */
	public BaseListAdapter(Context context, ArrayList<T> list, int defaultImg) {
		this(context, list, defaultImg, 0);
	}

	/**
	 * roundPx above 0 rounds the image corners by that many pixels (a large value gives a round
	 * avatar).
	 */
	public BaseListAdapter(Context context, ArrayList<T> list, int defaultImg, int roundPx) {
		mList = list;
		mInflater = LayoutInflater.from(context);
		DisplayImageOptions.Builder builder = imageOptions(defaultImg);
		if (roundPx > 0) {
			builder.displayer(new RoundedBitmapDisplayer(roundPx));
		}
		options = builder.build();
	}

	/**
	 * The adapters' image options: cached, RGB_565, with defaultImg (if above 0) while loading, for
	 * an empty url and on failure.
	 */
	public static DisplayImageOptions.Builder imageOptions(int defaultImg) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565);
		if (defaultImg > 0) {
			builder.showImageOnLoading(defaultImg).showImageForEmptyUri(defaultImg)
					.showImageOnFail(defaultImg);
		}
		return builder;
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
	 * Shows the local file path in iv.
	 */
	protected void loadLocImage(ImageView iv, String path) {
		ImageLoader.getInstance().displayImage("file://" + path, iv, options);
	}
}
