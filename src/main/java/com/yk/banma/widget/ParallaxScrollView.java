package com.yk.banma.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

/**
 * A ScrollView with a header picture that stretches when the content is pulled down at the top
 * and springs back on release, and a title bar that fades in as the picture scrolls away.
 */
public class ParallaxScrollView extends ScrollView {

	private ImageView mImageView;
	private RelativeLayout mRl;
	/** The picture's height at rest and the most it may stretch to, in pixels. */
	private int mImageViewHeight = -1;
	private int mMaxHeight = -1;

	public ParallaxScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setParallaxImageView(ImageView imageView) {
		mImageView = imageView;
	}

	/**
	 * The title bar whose alpha goes from 0 at the top to 1 once the picture has scrolled under it.
	 */
	public void setRl(RelativeLayout rl) {
		mRl = rl;
	}

	/**
	 * Takes the picture's current height as its rest height; it may stretch to zoomRatio times
	 * that. Call once the picture is laid out.
	 */
	public void setViewsBounds(double zoomRatio) {
		if (mImageView != null && mImageView.getHeight() > 0 && mImageViewHeight == -1) {
			mImageViewHeight = mImageView.getHeight();
			mMaxHeight = (int) (mImageViewHeight * zoomRatio);
		}
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
			int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		if (isTouchEvent && mImageView != null && mImageViewHeight > 0) {
			int height = mImageView.getHeight();
			if (deltaY < 0 && scrollY == 0 && height < mMaxHeight) {
				setImageHeight(Math.min(height - deltaY / 2, mMaxHeight));
				return true;
			}
			if (deltaY > 0 && height > mImageViewHeight) {
				setImageHeight(Math.max(height - deltaY, mImageViewHeight));
				return true;
			}
		}
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
				maxOverScrollX, maxOverScrollY, isTouchEvent);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				&& mImageView != null && mImageViewHeight > 0 && mImageView.getHeight() > mImageViewHeight) {
			ValueAnimator animator = ValueAnimator.ofInt(mImageView.getHeight(), mImageViewHeight);
			animator.setDuration(300);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					setImageHeight((Integer) animation.getAnimatedValue());
				}
			});
			animator.start();
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mRl != null && mImageView != null) {
			int range = mImageView.getHeight() - mRl.getHeight();
			float alpha = range <= 0 ? 1f : Math.min(1f, Math.max(0f, (float) t / range));
			mRl.setAlpha(alpha);
		}
	}

	private void setImageHeight(int height) {
		ViewGroup.LayoutParams lp = mImageView.getLayoutParams();
		lp.height = height;
		mImageView.setLayoutParams(lp);
	}
}
