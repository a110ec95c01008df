/*
 * Builds each grid cell as a bare ImageView that measures itself square and loads the list's
 * string into it through the shared ImageLoader, using the options from BaseListAdapter; a
 * recycled cell is reused as it is and only gets its new image.
 */
package com.yk.banma.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yk.banma.R;

import java.util.ArrayList;

/**
 * Square thumbnails of a feed post's pictures; taps are the grid's item clicks.
 */
public class GroupChildAdapter extends BaseListAdapter<String> {

	private Context mContext;

	public GroupChildAdapter(Context context, ArrayList<String> list) {
		// ic_default_img shows while loading, for an empty address and on failure.
		this(context, list, R.drawable.ic_default_img);
	}

	public GroupChildAdapter(Context context, ArrayList<String> list, int defaultImg) {
		super(context, list, defaultImg);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv;
		if (convertView == null) {
			iv = new ImageView(mContext) {
				@Override
				protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
					// Passing the width spec for both dimensions makes each cell as tall as the
					// grid column is wide.
					super.onMeasure(widthMeasureSpec, widthMeasureSpec);
				}
			};
			iv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			iv = (ImageView) convertView;
		}
		ImageLoader.getInstance().displayImage(mList.get(position), iv, options);
		return iv;
	}
}
