// Stand-in for the app's fork of Android-PullToRefresh (com.handmark.pulltorefresh.library): only the
// members this app calls. A vertical layout around the refreshable view: pulling down at the top, or up
// at the end, past a set distance and letting go refreshes; the pull shows in a row of the inner view.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Which ends may be pulled. */
	public enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean allowsStart() {
			return this != PULL_FROM_END;
		}

		boolean allowsEnd() {
			return this != PULL_FROM_START;
		}
	}

	public enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnPullEventListener<V extends View> {
		void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
	}

	/** A pull is shown at half the finger's travel. */
	private static final float FRICTION = 2f;

	protected final T mRefreshableView;
	/** Rows that show the pull at the start and at the end; the subclass places them in its view. */
	protected final TextView mHeaderRow;
	protected final TextView mFooterRow;

	private final int mTouchSlop;
	private final int mRefreshDistance;

	// Layouts here cannot carry the library's ptrMode attribute; the lists the app gives no mode page
	// both ways (they all take an OnRefreshListener2), so both ends may be pulled unless setMode says.
	private Mode mMode = Mode.BOTH;
	private Mode mCurrentMode = Mode.PULL_FROM_START;
	private State mState = State.RESET;

	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private OnPullEventListener<T> mOnPullEventListener;

	private float mInitialX;
	private float mInitialY;
	private boolean mIsBeingDragged;

	protected PullToRefreshBase(Context context, AttributeSet attrs, T refreshableView) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
		mRefreshableView = refreshableView;
		addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mHeaderRow = createRow(context);
		mFooterRow = createRow(context);
	}

	private static TextView createRow(Context context) {
		TextView row = new TextView(context);
		row.setGravity(Gravity.CENTER);
		row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		return row;
	}

	/** True when the inner view shows its first row at the top. */
	protected abstract boolean isReadyForPullStart();

	/** True when the inner view shows its last row at the bottom. */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	public final void setOnPullEventListener(OnPullEventListener<T> listener) {
		mOnPullEventListener = listener;
	}

	/** Starts a refresh from the top as if pulled, calling the refresh listener. */
	public final void setRefreshing() {
		if (isRefreshing()) {
			return;
		}
		mCurrentMode = Mode.PULL_FROM_START;
		setState(State.MANUAL_REFRESHING);
		callRefreshListener();
	}

	/** Ends the refresh in progress, if any, and hides the pull row. */
	public final void onRefreshComplete() {
		if (isRefreshing()) {
			setState(State.RESET);
		}
	}

	private boolean isRefreshing() {
		return mState == State.REFRESHING || mState == State.MANUAL_REFRESHING;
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
				if (mIsBeingDragged || isRefreshing()) {
					break;
				}
				float dy = ev.getY() - mInitialY;
				if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(ev.getX() - mInitialX)) {
					if (dy > 0 && mMode.allowsStart() && isReadyForPullStart()) {
						mCurrentMode = Mode.PULL_FROM_START;
						mIsBeingDragged = true;
					} else if (dy < 0 && mMode.allowsEnd() && isReadyForPullEnd()) {
						mCurrentMode = Mode.PULL_FROM_END;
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
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				float travel = mCurrentMode == Mode.PULL_FROM_START ? ev.getY() - mInitialY : mInitialY - ev.getY();
				int distance = Math.max(0, (int) (travel / FRICTION));
				setRowHeight(currentRow(), distance);
				State state = distance >= mRefreshDistance ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
				if (state != mState) {
					setState(state);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mIsBeingDragged = false;
				if (mState == State.RELEASE_TO_REFRESH && ev.getActionMasked() == MotionEvent.ACTION_UP) {
					setState(State.REFRESHING);
					callRefreshListener();
				} else {
					setState(State.RESET);
				}
				break;
		}
		return true;
	}

	private TextView currentRow() {
		return mCurrentMode == Mode.PULL_FROM_END ? mFooterRow : mHeaderRow;
	}

	private static void setRowHeight(TextView row, int height) {
		ViewGroup.LayoutParams lp = row.getLayoutParams();
		lp.height = height;
		row.setLayoutParams(lp);
	}

	private void setState(State state) {
		mState = state;
		boolean start = mCurrentMode != Mode.PULL_FROM_END;
		switch (state) {
			case RESET:
				setRowHeight(mHeaderRow, 0);
				setRowHeight(mFooterRow, 0);
				break;
			case PULL_TO_REFRESH:
				currentRow().setText(start ? "下拉刷新" : "上拉加载更多");
				break;
			case RELEASE_TO_REFRESH:
				currentRow().setText(start ? "松开刷新" : "松开加载更多");
				break;
			case REFRESHING:
			case MANUAL_REFRESHING:
				currentRow().setText(start ? "正在刷新..." : "正在加载...");
				setRowHeight(currentRow(), mRefreshDistance);
				break;
		}
		if (mOnPullEventListener != null) {
			mOnPullEventListener.onPullEvent(this, state, mCurrentMode);
		}
	}

	private void callRefreshListener() {
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (mCurrentMode == Mode.PULL_FROM_END) {
				mOnRefreshListener2.onPullUpToRefresh(this);
			} else {
				mOnRefreshListener2.onPullDownToRefresh(this);
			}
		}
	}
}
