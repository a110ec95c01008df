package com.yk.banma.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yk.banma.util.DeviceUtil;

/**
 * A ViewPager that turns to the next page every few seconds (after the last page comes the first)
 * and keeps a row of dots in step with the current page.
 */
public class BannerPager extends ViewPager {

	private static final int SCROLL_INTERVAL = 3000;

	private Handler mHandler = new Handler();
	private LinearLayout mDotsLayout;
	private int mDotCount;
	private boolean mListenerAdded;

	private Runnable mScrollTask = new Runnable() {
		@Override
		public void run() {
			if (getAdapter() != null && getAdapter().getCount() > 1) {
				setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount());
			}
			mHandler.postDelayed(this, SCROLL_INTERVAL);
		}
	};

	public BannerPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Fills dotsLayout with count dots drawn with dotRes (a selector on the selected state); the dot
	 * of the current page is selected.
	 */
	public void setOvalLayout(Context context, LinearLayout dotsLayout, int count, int dotRes) {
		mDotsLayout = dotsLayout;
		mDotCount = count;
		dotsLayout.removeAllViews();
		int margin = DeviceUtil.dip2px(context, 3);
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(context);
			dot.setImageResource(dotRes);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(margin, 0, margin, 0);
			dotsLayout.addView(dot, lp);
		}
		if (!mListenerAdded) {
			mListenerAdded = true;
			addOnPageChangeListener(new SimpleOnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					selectDot(position);
				}
			});
		}
		selectDot(getCurrentItem());
	}

	/**
	 * Starts turning the pages; a second call does not speed it up.
	 */
	public void startScroll(Context context) {
		mHandler.removeCallbacks(mScrollTask);
		mHandler.postDelayed(mScrollTask, SCROLL_INTERVAL);
	}

	public void stopScroll() {
		mHandler.removeCallbacks(mScrollTask);
	}

	private void selectDot(int position) {
		if (mDotsLayout == null || mDotCount == 0) {
			return;
		}
		for (int i = 0; i < mDotsLayout.getChildCount(); i++) {
			mDotsLayout.getChildAt(i).setSelected(i == position % mDotCount);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		stopScroll();
		super.onDetachedFromWindow();
	}
}
