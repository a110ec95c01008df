/*
 * A RelativeLayout that builds its children in code: a full-size ListView, a centred hint TextView
 * that starts hidden, and a 50-pixel Sliderbar pinned to the right edge. setAdapter binds the
 * adapter to the list and passes the list and the hint view to the Sliderbar. notifyDataSetChanged
 * refreshes the adapter and then calls updateData on the bar.
 */
package com.yk.banma.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yk.banma.R;

public class AlphaListView extends RelativeLayout {

	private ListView mListView;
	private Sliderbar mSliderbar;
	private TextView mShowText;
	private BaseAdapter adapter;

	public AlphaListView(Context context) {
		super(context);
		init(context);
	}

	public AlphaListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AlphaListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * 创建列表、提示文字和侧边索引栏
	 * 
	 * @param context
	 */
	private void init(Context context) {
		// 动态的addView
		LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// The list is added first, so the hint and the bar, added later, draw above it.
		mListView = new ListView(context);
		mListView.setLayoutParams(param);

		mListView.setDividerHeight(0);
		mListView.setSelector(R.color.transparent);
		this.addView(mListView);

		mShowText = new TextView(context);
		mShowText.setTextColor(Color.WHITE);
		mShowText.setTextSize(30);
		mShowText.setBackgroundColor(Color.GRAY);
		// The hint box is a fixed 200 by 200 raw pixels, not dp.
		LayoutParams paramTxt = new LayoutParams(200, 200);
		paramTxt.addRule(CENTER_IN_PARENT);

		mShowText.setLayoutParams(paramTxt);
		mShowText.setGravity(Gravity.CENTER);
		mShowText.setVisibility(View.GONE);

		this.addView(mShowText);

		mSliderbar = new Sliderbar(context);

		// The bar is 50 raw pixels wide and as tall as this layout.
		LayoutParams paramSick = new LayoutParams(50,
				LayoutParams.MATCH_PARENT);
		paramSick.addRule(ALIGN_PARENT_RIGHT);
		mSliderbar.setLayoutParams(paramSick);
		this.addView(mSliderbar);

	}

	/**
	 * 设置被选择的颜色
	 */
	public void setSliderSelectBackColor(int color) {
		// Can be called before setAdapter, because every constructor creates the bar in init.
		mSliderbar.setSelectColor(color);
	}

	/**
	 * 设置被选择的图片资源
	 * 
	 */
	public void setSliderSelectBackRes(int res) {
		mSliderbar.setSelectRes(res);
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		mListView.setAdapter(adapter);
		// The bar receives the list only here, after the adapter is set, so it sees the adapter
		// when it is handed the list.
		mSliderbar.setView(mListView, mShowText);
	}

	public void notifyDataSetChanged() {
		// adapter is null until setAdapter runs, so calling this first throws
		// NullPointerException.
		adapter.notifyDataSetChanged();
		mSliderbar.updateData();
	}

	public ListView getListView() {
		return mListView;
	}

}
