/*
 * Builds each grid cell in code as a vertical LinearLayout with a picture above a one-line centred
 * name, and stores both views in a ViewHolder tag so recycled cells are only rebound. Each bind
 * loads the item's img through ImageLoader with ic_default_img as placeholder, then sets the name
 * and its visibility from the item.
 */
package com.yk.banma.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yk.banma.R;
import com.yk.banma.obj.TypeChildDetailObj;
import com.yk.banma.util.DeviceUtil;

import java.util.ArrayList;

/**
 * One cell per category item: a square picture and, when the block shows item names, the name
 * under it. Taps are the grid's item clicks.
 */
public class TypeChildDetailAdapter extends BaseListAdapter<TypeChildDetailObj> {

	private Context mContext;

	public TypeChildDetailAdapter(Context context, ArrayList<TypeChildDetailObj> list) {
		super(context, list, R.drawable.ic_default_img);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			LinearLayout cell = new LinearLayout(mContext);
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.setGravity(Gravity.CENTER_HORIZONTAL);
			cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			holder.iv_pic = new ImageView(mContext) {
				@Override
				protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
					// The width spec is reused as the height spec, so the picture is as tall as
					// the cell is wide.
					super.onMeasure(widthMeasureSpec, widthMeasureSpec);
				}
			};
			holder.iv_pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
			cell.addView(holder.iv_pic, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			holder.tv_name = new TextView(mContext);
			holder.tv_name.setTextColor(Color.parseColor("#333333"));
			holder.tv_name.setGravity(Gravity.CENTER);
			holder.tv_name.setSingleLine(true);
			holder.tv_name.setPadding(0, DeviceUtil.dip2px(mContext, 4), 0, 0);
			cell.addView(holder.tv_name, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			convertView = cell;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TypeChildDetailObj obj = mList.get(position);
		ImageLoader.getInstance().displayImage(obj.getImg(), holder.iv_pic, options);
		holder.tv_name.setText(obj.getName());
		// Visibility is set on every bind, both ways, because a recycled cell keeps the state of
		// the item it last showed; GONE also drops the text's height, leaving a cell only as tall
		// as its picture.
		holder.tv_name.setVisibility(obj.isHas_name() ? View.VISIBLE : View.GONE);
		return convertView;
	}

	private class ViewHolder {
		ImageView iv_pic;
		TextView tv_name;
	}
}
