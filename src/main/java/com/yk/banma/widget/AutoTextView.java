/*
 * A TextSwitcher that cycles through the titles of a MenusObj list with a 3D flip animation. A
 * background MeThread sleeps, advances index and posts an empty message. mHandler, bound to the
 * looper of the thread that built the view, then shows that title and records its url for getUrl.
 * The thread starts on the first setTextList, or on re-attach if rotation was running, and is
 * interrupted on detach. text_list and index are shared by the thread and the handler.
 */
package com.yk.banma.widget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.yk.banma.R;
import com.yk.banma.obj.MenusObj;

import java.util.ArrayList;

public class AutoTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {
	/**
	 * Pause between flips, in milliseconds. It is read on every loop of MeThread.
	 */
	private long sleep_time = 3800;
	/**
	 * Length of each flip, in milliseconds. It is applied only in createAnim during init, so
	 * changing it later does not affect the existing animations.
	 */
	private long wheel_time = 800;
	private ArrayList<MenusObj> text_list;
	private int index = 0;
	/**
	 * Tells onAttachedToWindow whether to start a new thread after the view was detached.
	 */
	private boolean isWheeling = false;
	private float textsize;
	private int padding;
	private Context mContext;
	private Rotate3dAnimation mInUp;
	private Rotate3dAnimation mOutUp;
	private Rotate3dAnimation mInDown;
	private Rotate3dAnimation mOutDown;
	/**
	 * Url of the title last shown by a tick. It is "" before the first tick and when index is out
	 * of range.
	 */
	private String url="";
	private MeThread mythread;

	public AutoTextView(Context context) {
		this(context, null);
	}

	public AutoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}

	private void init() {
		textsize = mContext.getResources().getDimension(R.dimen.txt30);
		padding = (int) mContext.getResources().getDimension(R.dimen.dim3);
		text_list = new ArrayList<MenusObj>();
		// textsize and padding must be read before setFactory, because the switcher calls makeView
		// at that point to build its two TextViews.
		this.setFactory(this);
		// Up pair: the incoming view turns -90 to 0 degrees and the outgoing one 0 to 90. The down
		// pair mirrors these angles.
		mInUp = createAnim(-90, 0, true, true);
		mOutUp = createAnim(0, 90, false, true);
		mInDown = createAnim(90, 0, true, false);
		mOutDown = createAnim(0, -90, false, false);
		setInAnimation(mInUp);
		setOutAnimation(mOutUp);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			setClickable(false);
			next();
			// An index past the end, or a null item, shows an empty title and clears url.
			if (index < text_list.size()&&text_list.get(index)!=null) {
				url = text_list.get(index).getUrl();
				setText(text_list.get(index).getTitle());
				
			}else{
				url="";
				setText("");
			}
			setClickable(true);
		}
	};

	public void setTextList(ArrayList<MenusObj> text_list) {
		setClickable(false);
		// A null or empty list only clears isWheeling. Any running thread and the previous titles
		// stay as they are.
		if (text_list == null || text_list.isEmpty()) {
			isWheeling = false;
			return;
		}
		this.text_list.clear();
		this.text_list.addAll(text_list);

		// Only a call while no thread runs starts one. Later calls replace the list contents and
		// keep index. url stays "" until the first tick.
		if (mythread == null) {
			setText(text_list.get(0).getTitle());
			isWheeling = true;
			mythread = new MeThread();
			mythread.start();
		}
	}

	/**
	 * 创建翻转动画
	 * 
	 * @param fromDegrees
	 * @param toDegrees
	 * @param turnIn
	 * @param turnUp
	 * @return
	 */
	private Rotate3dAnimation createAnim(float fromDegrees, float toDegrees,
			boolean turnIn, boolean turnUp) {
		Rotate3dAnimation rotation = new Rotate3dAnimation(fromDegrees,
				toDegrees, turnIn, turnUp);
		rotation.setDuration(wheel_time);
		rotation.setFillAfter(false);
		rotation.setInterpolator(new AccelerateInterpolator());
		return rotation;
	}

	/**
	 * Once the list holds titles, each pass posts one tick, every sleep_time milliseconds.
	 */
	class MeThread extends Thread {
		public void run() {
			// An interrupt that arrives during sleep is caught here and ends the loop.
			while (!this.isInterrupted()) {
				try {
					sleep(sleep_time);
				} catch (InterruptedException e) {
					return;
				}
				if (!text_list.isEmpty()) {
					// The index wraps at the end: with three titles it runs 0, 1, 2, 0. If the
					// list shrank below index, it wraps back to 0.
					if (index < (text_list.size() - 1)) {
						index++;
					} else {
						index = 0;
					}
					// The view is updated on the handler's thread, not on this background thread.
					mHandler.sendEmptyMessage(0);
				}
			}
		}
	}

	@Override
	public View makeView() {
		TextView tv = new TextView(mContext);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
		tv.setSingleLine(true);
		tv.setMaxLines(1);
		// valueOf("END") yields TruncateAt.END, so long titles end in an ellipsis.
		tv.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		tv.setPadding(padding, padding, padding, padding);
		return tv;
	}

	/**
	 * 切换为向下翻转的动画
	 */
	public void previous() {
		// Only swaps the animation pair and leaves index unchanged. The handler calls next() on
		// every tick, so this pair lasts until the next flip.
		if (getInAnimation() != mInDown) {
			setInAnimation(mInDown);
		}
		if (getOutAnimation() != mOutDown) {
			setOutAnimation(mOutDown);
		}
	}

	/**
	 * 切换为向上翻转的动画
	 */
	public void next() {
		if (getInAnimation() != mInUp) {
			setInAnimation(mInUp);
		}
		if (getOutAnimation() != mOutUp) {
			setOutAnimation(mOutUp);
		}
	}

	/**
	 * 对文本进行旋转 3D 动画。
	 */
	class Rotate3dAnimation extends Animation {
		/**
		 * Start and end angles of the X-axis rotation, and flags choosing slide-in versus
		 * slide-out and the up versus down direction.
		 */
		private final float mFromDegrees;
		private final float mToDegrees;
		private final boolean mTurnIn;
		private final boolean mTurnUp;

		private Camera mCamera;

		private float mCenterX;
		private float mCenterY;

		public Rotate3dAnimation(float fromDegrees, float toDegrees,
				boolean turnIn, boolean turnUp) {
			mFromDegrees = fromDegrees;
			mToDegrees = toDegrees;
			mTurnIn = turnIn;
			mTurnUp = turnUp;
		}

		@Override
		public void initialize(int width, int height, int parentWidth,
				int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			mCamera = new Camera();
			// Animation has no getWidth or getHeight, so these resolve to the enclosing
			// AutoTextView's size, not the width and height passed in. The integer halves are
			// stored as floats.
			mCenterY = getHeight() / 2;
			mCenterX = getWidth() / 2;
		}

		/**
		 * interpolatedTime 的范围 [0,1]
		 */
		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			final float fromDegrees = mFromDegrees;
			// Example: for mInUp at interpolatedTime 0.5, the angle is -90 + (0 - -90) * 0.5 = -45
			// degrees.
			float degrees = fromDegrees
					+ (mToDegrees - fromDegrees) * interpolatedTime;

			final float centerX = mCenterX;
			final float centerY = mCenterY;
			final Camera camera = mCamera;
			final boolean turnUp = mTurnUp;

			// 向上翻转为 1，向下翻转为 -1
			int flag = turnUp ? 1 : -1;

			final Matrix matrix = t.getMatrix();

			// save and restore keep this frame's translate and rotate from accumulating in the
			// shared Camera across frames.
			camera.save();
			if (mTurnIn) {
				// 滑入时，偏移量从半个高度逐渐变为 0
				camera.translate(0.0f, flag * mCenterY * (interpolatedTime - 1),
						0.0f);
			} else {
				// 滑出时，偏移量从 0 逐渐变为半个高度
				camera.translate(0.0f, flag * mCenterY * (interpolatedTime),
						0.0f);
			}

			camera.rotateX(degrees);
			camera.getMatrix(matrix);

			camera.restore();

			// Moving the origin to the centre before and back after makes the rotation pivot on
			// the view's middle instead of its top-left corner.
			matrix.preTranslate(-centerX, -centerY);
			matrix.postTranslate(centerX, centerY);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts rotation after a re-attach only if setTextList had already started it.
		if (mythread == null && isWheeling) {
			mythread = new MeThread();
			mythread.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mythread != null) {
			// The interrupt ends the thread, either during sleep or at the loop check. Clearing
			// the field lets a later attach create a new one.
			mythread.interrupt();
			mythread = null;
		}
	}

	public String getUrl() {
		return url;
	}
}
