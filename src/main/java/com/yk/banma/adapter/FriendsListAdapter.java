/*
 * Shows friends with a name, an avatar and a letter header that appears only on the first row of
 * each run of equal letters. Sections are built from the list itself, one entry per run in list
 * order, so letters A, A, B, D give ["A", "B", "D"], and an empty list gives null. Finding the row
 * for a section treats the argument as a character code and scans from the top.
 */
package com.yk.banma.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yk.banma.R;
import com.yk.banma.obj.FriendObj;

import java.util.ArrayList;

/**
 * 这里是自己的<b>好友</b>列表的适配器
 * 
 * */
public class FriendsListAdapter extends BaseListAdapter<FriendObj> implements SectionIndexer{

	public FriendsListAdapter(Context context, ArrayList<FriendObj> list) {
		super(context, list, R.drawable.ic_launcher);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lv_item_friends, null);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_letter = (TextView) convertView.findViewById(R.id.tv_letter);
			viewHolder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		FriendObj friend = mList.get(position);
		
		// Row 0 always shows its header. Later rows show one only when their letter differs from
		// the previous row's, and every letter must be non-null.
		if(position == 0){
			viewHolder.tv_letter.setVisibility(View.VISIBLE);
			viewHolder.tv_letter.setText(friend.getLetter());
		}else{
			String lastLetter = mList.get(position - 1).getLetter();
			if(friend.getLetter().equals(lastLetter)){
				viewHolder.tv_letter.setVisibility(View.GONE);
			}else{
				viewHolder.tv_letter.setVisibility(View.VISIBLE);
				viewHolder.tv_letter.setText(friend.getLetter());
			}
		}
		viewHolder.tv_name.setText(mList.get(position).getName());
		ImageLoader.getInstance().displayImage(friend.getHead(), viewHolder.iv_head, options);
		
		return convertView;
	}
	
	private class ViewHolder {
		TextView tv_name;
		TextView tv_letter;
		
		ImageView iv_head;
	}

	@Override
	public Object[] getSections() {
		
		// An empty list yields null rather than an empty array.
		if(getCount() == 0)
			return null;
		
		ArrayList<String> list = new ArrayList<String>();
		list.add(mList.get(0).getLetter());
		int count = getCount();
		
		// Only neighbouring rows are compared, so an unsorted A, B, A produces three sections,
		// with "A" listed twice.
		for(int i = 1; i < count; i++){
			FriendObj mContact = mList.get(i);
			String lastLetter = mList.get(i - 1).getLetter();
			if(!lastLetter.equals(mContact.getLetter()))
				list.add(mContact.getLetter());
		}
		String[] letters = new String[list.size()];
		for (int i = 0; i < list.size(); i++)
			letters[i] = list.get(i);
		return letters;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// sectionIndex is treated as a character code. This returns the first row whose letter
		// starts with it, or -1.
		for(int i = 0; i < getCount(); i++){
			String name = mList.get(i).getLetter();
			if(!TextUtils.isEmpty(name)){
				char ch = name.charAt(0);
				// With letters A, A, D, passing 'D' returns 2; a character no row starts with
				// returns -1.
				if(ch == sectionIndex)
					return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Every position maps to section 0, whatever its letter.
		return 0;
	}
	
}
