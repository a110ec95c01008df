/*
 * Friend list screen that groups entries by an uppercase initial letter and filters them by name
 * on the device. refreshView clears both lists and the map, then shows a loading dialog. When the
 * handler receives a message, it labels every entry in friends with a letter, sorts them, copies
 * them into friTmp and closes the dialog. friTmp is the list the adapter displays, so the handler
 * and localSearch both change what is shown by refilling it from friends, which keeps the full
 * set.
 */
package com.yk.banma.ui.share;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.yk.banma.BaseActivity;
import com.yk.banma.R;
import com.yk.banma.adapter.FriendsListAdapter;
import com.yk.banma.obj.FriendObj;
import com.yk.banma.util.Pinyin4jUtil;
import com.yk.banma.util.PinyinComparator;
import com.yk.banma.widget.AlphaListView;
import com.yk.banma.widget.ClearEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class FriendsListActivity extends BaseActivity implements View.OnClickListener {
	private AlphaListView lv_friends;
	/**
	 * Full, unfiltered set of friends; friTmp holds the subset handed to the adapter.
	 */
	private ArrayList<FriendObj> friends;
	private ArrayList<FriendObj> friTmp;
	private FriendsListAdapter friAdapter;
	private ClearEditText et_search;
	private Handler handler;
	private HashMap<String, FriendObj> map;
	/**
	 * Paging state, which refreshView resets to true and -1.
	 */
	private boolean hasNext = true;
	private int page = -1;
	private ProgressDialog proDialog;

	public FriendsListActivity() {
		super(R.layout.act_friend_list);
	}

	@Override
	protected void getData() {
		friends = new ArrayList<FriendObj>();
		map = new HashMap<String, FriendObj>();
	}

	@Override
	protected void findView() {
		ImageView iv_search = (ImageView) findViewById(R.id.iv_search);
		iv_search.setOnClickListener(this);
		et_search = (ClearEditText) findViewById(R.id.et_search);
		lv_friends = (AlphaListView) findViewById(R.id.lv_friends);
		friTmp = new ArrayList<FriendObj>();
		friAdapter = new FriendsListAdapter(FriendsListActivity.this, friTmp);
		lv_friends.setAdapter(friAdapter);
		lv_friends.getListView()
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent it = new Intent();
					}
				});
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// An empty name gets "#". Otherwise the first character of the util's pinyin is
				// uppercased and kept only if it falls in A–Z. A result starting with "z" gives
				// "Z", while one starting with a digit gives "#".
				for (FriendObj f : friends) {
					if (TextUtils.isEmpty(f.getName())) {
						f.setLetter("#");
					} else {
						String initialStr = Pinyin4jUtil.getPinyinFirstToUpperCase(f.getName()).substring(0, 1).toUpperCase();
						char initial = initialStr.charAt(0);
						if (initial >= 'A' && initial <= 'Z') {
							f.setLetter(initialStr);
						}else {
							f.setLetter("#");
						}
					}
				}
				Collections.sort(friends, new PinyinComparator());
				// addAll appends, so friTmp must be empty first; refreshView clears it before the
				// dialog is shown.
				friTmp.addAll(friends);
				lv_friends.notifyDataSetChanged();
				if (proDialog != null) {
					proDialog.dismiss();
					proDialog = null;
				}
			}
		};
	}

	@Override
	protected void refreshView() {
		// Relies on getData and findView having run, since it clears the lists and the map they
		// create.
		friends.clear();
		friTmp.clear();
		hasNext = true;
		page = -1;
		map.clear();
		showDialog();
	}

	private void showDialog() {
		proDialog = new ProgressDialog(this, R.style.DialogStyles);
		proDialog.setMessage(getResources().getString(R.string.LoadingData));
		proDialog.setCanceledOnTouchOutside(false);
		proDialog.show();
	}

	private void parseList(HashMap<String, Object> map) {
		if (map != null && !map.isEmpty()) {
			return;
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.iv_right:
			refreshView();
			break;
		case R.id.iv_search:
			localSearch();
			break;
		default:
			break;
		}
	}

	private void localSearch() {
		friTmp.clear();
		String s = et_search.getText().toString();
		if (TextUtils.isEmpty(s)) {
			friTmp.addAll(friends);
		} else {
			for (FriendObj f : friends) {
				// Matching is a case-sensitive substring test, so "an" matches "Brian" but not
				// "ANNA". Entries with a null name are skipped.
				if (f.getName() != null && f.getName().contains(s)) {
					friTmp.add(f);
				}
			}
		}
		lv_friends.notifyDataSetChanged();
	}
}
