/*
 * Wraps the title-bar views that an activity's layout provides by fixed ids. The context passed in
 * must be an Activity whose content view already holds every one of those ids. Otherwise the cast
 * throws, or a null view throws on its first use. Defaults: the left icon finishes the activity,
 * the divider line is visible, the background is white, and the title and right texts are black.
 */
package com.yk.banma.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yk.banma.R;

public class CommonTitle {
	private ImageView iv_left;
	private ImageView im_line;
	private TextView tv_right;
	private ImageView iv_right;
	private TextView tv_title;
	private RelativeLayout rl_title;
	

	//初始化标题栏
	public CommonTitle(Context act){
		// Any context that is not an Activity throws ClassCastException here.
		this.init((Activity) act);
	}

	private void init(final Activity act){
		iv_left = (ImageView)act.findViewById(R.id.iv_left);
		im_line = (ImageView)act.findViewById(R.id.im_line);
		iv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(act !=null) {
					act.finish();
				}
			}
		});
		im_line.setVisibility(View.VISIBLE);
	    tv_right = (TextView)act.findViewById(R.id.tv_right);
		iv_right = (ImageView)act.findViewById(R.id.iv_right);
		tv_title = (TextView)act.findViewById(R.id.tv_title);
		rl_title = (RelativeLayout)act.findViewById(R.id.rl_title);
		// Color.parseColor accepts forms like "#ffffff" or "#80ffffff" and throws
		// IllegalArgumentException on anything it cannot parse.
		setTitleColor("#ffffff");
		tv_title.setTextColor(Color.parseColor("#000000"));//设置文字颜色
		tv_right.setTextColor(Color.parseColor("#000000"));
	}


	public ImageView getIv_left() {
		return iv_left;
	}

	/**
	 * Only replaces the field. Later setOnLeftListener and hideLeftIcon calls then act on the new
	 * view, not on the one found in the layout.
	 */
	public void setIv_left(ImageView iv_left) {
		this.iv_left = iv_left;
	}

	/**
	 * 设置标题文字
	 * @param title
	 */
	public void setTitle(String title){
		tv_title.setText(title);
	}

	public void setTitle(int titleid){
		tv_title.setText(titleid);
	}

	/**
	 * 设置标题底色
	 * @param color
	 */
	public void setTitleColor(String color){
		rl_title.setBackgroundColor(Color.parseColor(color));
	}

	/**
	 * 设置左边点击事件
	 * @param listener
	 */
	public void setOnLeftListener(View.OnClickListener listener){
		// Replaces the default listener, so the left icon no longer finishes the activity unless
		// the new listener does so.
		iv_left.setOnClickListener(listener);
	}
	
	/**
	 * 设置右边文字及点击事件
	 * @param text
	 * @param listener
	 */
	public void setOnRightListener(String text,View.OnClickListener listener){
		tv_right.setText(text);
		tv_right.setOnClickListener(listener);
	}
	/**
	 * 设置右边图片及点击事件
	 * @param id  图片id
	 * @param listener 点击事件
	 */
	public void setOnRightListener(int id,View.OnClickListener listener){
		iv_right.setImageResource(id);
		iv_right.setOnClickListener(listener);
	}

	public void hideLeftIcon(){
		iv_left.setVisibility(View.GONE);
	}

	public ImageView getIv_right() {
		return iv_right;
	}

	public TextView getTvRight() {
		return tv_right;
	}

	/**
	 * 设置隐/显
	 */
	public void setVisibility(int type){
		// type is a View visibility constant: VISIBLE, INVISIBLE or GONE.
		rl_title.setVisibility(type);
	}
}
