// Stand-in for lzy's VerticalSlide (com.lzy.widget): only the members this app calls. Two pages, each
// the height of this view, stacked one above the other: dragging up past the end of the first page
// slides to the second, dragging down at the top of the second slides back.
package com.lzy.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class VerticalSlide extends ViewGroup {

	public interface OnGoTopListener {
		void goTop();
	}

	private final int mTouchSlop;
	private int mPage;
	private float mInitialX;
	private float mInitialY;
	private boolean mIsBeingDragged;
	private ValueAnimator mAnimator;

	public VerticalSlide(Context context) {
		this(context, null);
	}

	public VerticalSlide(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Slides back to the first page, then calls the listener. */
	public void goTop(final OnGoTopListener listener) {
		slideTo(0, listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int w = getMeasuredWidth();
		int h = getMeasuredHeight();
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int h = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(0, i * h, r - l, (i + 1) * h);
		}
		if (mAnimator == null && !mIsBeingDragged) {
			scrollTo(0, mPage * h);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mInitialX = ev.getX();
				mInitialY = ev.getY();
				mIsBeingDragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - mInitialY;
				if (mAnimator == null && getChildCount() > 1 && Math.abs(dy) > mTouchSlop
						&& Math.abs(dy) > Math.abs(ev.getX() - mInitialX)) {
					View page = getChildAt(mPage);
					if (mPage == 0 && dy < 0 && !canScroll(page, 1)
							|| mPage == 1 && dy > 0 && !canScroll(page, -1)) {
						mIsBeingDragged = true;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mIsBeingDragged = false;
				break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mIsBeingDragged) {
			return false;
		}
		int h = getHeight();
		float dy = ev.getY() - mInitialY;
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				scrollTo(0, Math.max(0, Math.min(h, (int) (mPage * h - dy))));
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mIsBeingDragged = false;
				// A drag of a fifth of the page or more turns it; a shorter one springs back.
				int target = Math.abs(dy) >= h / 5f ? 1 - mPage : mPage;
				slideTo(target, null);
				break;
		}
		return true;
	}

	private void slideTo(final int page, final OnGoTopListener listener) {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mPage = page;
		mAnimator = ValueAnimator.ofInt(getScrollY(), page * getHeight());
		mAnimator.setDuration(300);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				scrollTo(0, (Integer) animation.getAnimatedValue());
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			private boolean mCancelled;

			@Override
			public void onAnimationCancel(Animator animation) {
				mCancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (mCancelled) {
					return;
				}
				mAnimator = null;
				if (listener != null) {
					listener.goTop();
				}
			}
		});
		mAnimator.start();
	}

	/** Whether the view, or a view inside it, can still scroll in the direction (1 down, -1 up). */
	private static boolean canScroll(View view, int direction) {
		if (view.getVisibility() != VISIBLE) {
			return false;
		}
		if (view.canScrollVertically(direction)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (canScroll(group.getChildAt(i), direction)) {
					return true;
				}
			}
		}
		return false;
	}
}
