/*
 * Builds each history row in code on first use and keeps its text view and remove button in a
 * ViewHolder set as the row's tag, so later binds only swap the text and the remove button's click
 * handler. The listener receives the button view and the row position, and can tell the button
 * apart by its id.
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

import com.yk.banma.R;
import com.yk.banma.util.DeviceUtil;

import java.util.ArrayList;

/**
 * Search history: one row per saved text with a remove button (id iv_remove) that reports its row
 * position to the listener. A tap on the rest of the row is the list's item click.
 */
public class HistoryAdapter extends BaseListAdapter<String> {

	private Context mContext;

	public HistoryAdapter(Context context, ArrayList<String> list) {
		// 0 turns off the image placeholder; the rows load no images.
		super(context, list, 0);
		mContext = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			int pad = DeviceUtil.dip2px(mContext, 12);
			LinearLayout row = new LinearLayout(mContext);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			row.setPadding(pad, pad, pad, pad);
			holder.tv_name = new TextView(mContext);
			holder.tv_name.setTextColor(Color.parseColor("#333333"));
			holder.tv_name.setSingleLine(true);
			// Width 0 with weight 1 gives the text the room left after the 20dp button, so the
			// button stays at the right end and long text is cut to one line.
			row.addView(holder.tv_name, new LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			holder.iv_remove = new ImageView(mContext);
			holder.iv_remove.setId(R.id.iv_remove);
			holder.iv_remove.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
			int size = DeviceUtil.dip2px(mContext, 20);
			row.addView(holder.iv_remove, new LinearLayout.LayoutParams(size, size));
			convertView = row;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(mList.get(position));
		// The handler is replaced on every bind, since a recycled row would otherwise report the
		// position it was first built for.
		holder.iv_remove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCustomerListener(v, position);
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView tv_name;
		ImageView iv_remove;
	}
}
