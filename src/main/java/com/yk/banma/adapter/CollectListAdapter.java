/*
 * Lists collected shops in a swipe list grouped under letter headers. A row shows its header only
 * when its letter differs from the row above, and its divider only when the row below has the same
 * letter, so dividers separate rows inside a group but never close one. Grouping is only correct
 * when the list is ordered so that equal letters are adjacent. Taps on the row body and on the
 * delete text reach the listener set through setOnCustomListener, together with the position, and
 * the receiver tells them apart by the clicked view.
 */
package com.yk.banma.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yk.banma.R;
import com.yk.banma.obj.CollectShopObj;
import com.yk.banma.widget.swipe.SwipeBaseListAdapter;

import java.util.ArrayList;

public class CollectListAdapter extends SwipeBaseListAdapter<CollectShopObj> implements SectionIndexer{

	/**
	 * Kept in this class by the overriding setter, and read at tap time, so a listener set after
	 * binding still receives clicks.
	 */
	private OnCustomListener onCustomCListener;
	
	@Override
	public void setOnCustomListener(OnCustomListener onCustomCListener) {
		this.onCustomCListener = onCustomCListener;
	}

	public CollectListAdapter(Context context, ArrayList<CollectShopObj> list) {
		super(context, list, R.drawable.ic_common_user);
	}
	
	@Override
	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_list_collect, null);
			viewHolder.ll_letter = (LinearLayout) convertView.findViewById(R.id.ll_letter);
			viewHolder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
			viewHolder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
			viewHolder.tv_letter = (TextView) convertView.findViewById(R.id.tv_letter);
			viewHolder.iv_user_photo = (ImageView) convertView.findViewById(R.id.iv_user_photo);
			viewHolder.divider = convertView.findViewById(R.id.divider);
			viewHolder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final CollectShopObj obj = mList.get(position);
		
		// For letters A, A, B the header shows "A" at row 0, is hidden at row 1 and shows "B" at
		// row 2. Every letter must be non-null for equals to run.
		if (position == 0) {
			viewHolder.ll_letter.setVisibility(View.VISIBLE);
			viewHolder.tv_letter.setText(obj.getLetter());
		} else {
			String lastLetter = mList.get(position - 1).getLetter();
			if (obj.getLetter().equals(lastLetter)) {
				viewHolder.ll_letter.setVisibility(View.GONE);
			} else {
				viewHolder.ll_letter.setVisibility(View.VISIBLE);
				viewHolder.tv_letter.setText(obj.getLetter());
			}
		}
		
		// With the same A, A, B list, row 0 shows its divider, row 1 hides it because B follows,
		// and row 2 hides it as the last row. INVISIBLE keeps the divider's space, so row heights
		// stay equal.
		if(position == mList.size() - 1){
			viewHolder.divider.setVisibility(View.INVISIBLE);
		}else{
			String nextLetter = mList.get(position + 1).getLetter();
			if (obj.getLetter().equals(nextLetter)){
				viewHolder.divider.setVisibility(View.VISIBLE);
			} else {
				viewHolder.divider.setVisibility(View.INVISIBLE);
			}
		}
		
		
		viewHolder.tv_user_name.setText(mList.get(position).getName());
		ImageLoader.getInstance().displayImage(obj.getLogo(), viewHolder.iv_user_photo, options);
		
		// The delete text and the row body report the same position, so the receiver must check
		// the view's id to tell a delete from an open.
		viewHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onCustomCListener != null) {
					onCustomCListener.onCustomerListener(v, position);
				}
			}
		});
		viewHolder.ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onCustomCListener != null) {
					onCustomCListener.onCustomerListener(v, position);
				}
			}
		});
		
		return convertView;
	}

	private class ViewHolder {
		
		LinearLayout ll;
		LinearLayout ll_letter;
		
		TextView tv_user_name;
		TextView tv_letter;
		TextView tv_delete;
		
		ImageView iv_user_photo;
		View divider;
	}
	
	@Override
	public Object[] getSections() {
		// A fixed array of 27 sections, A to Z and "#", is returned whatever the list contains.
		return new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
				"S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
	}

	@Override
	public int getPositionForSection(int section) {
		// section is compared as a character code, not an index, so callers pass the letter
		// itself.
		// Returns the first row whose letter starts with that character, or -1 if none does.
		for(int i = 0; i < getCount(); i++){
			String firstChar = mList.get(i).getLetter();
			// Null or empty letters are skipped, so such rows can never be found by section.
			if(!TextUtils.isEmpty(firstChar)){
				char ch = firstChar.charAt(0);
				// Passing 'C' (code 67) for letters A, B, C, C returns 2, the first C row.
				if(ch == section)
					return i;
			}
		}
		return -1;
	}

	/**
	 * Every position reports section 0.
	 */
	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}
	
}
