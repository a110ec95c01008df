// Stand-in for VideoListPlayer's visibility tracking (com.waynell.videolist.visibility.calculator): only
// the members this app calls. Keeps at most one row active: when the list rests, the tracked row shown
// the most (at least 70% of it) becomes active and the one before is deactivated; while the list moves,
// an active row that scrolls out of view is deactivated.
package com.waynell.videolist.visibility.calculator;

import android.view.View;
import android.widget.AbsListView;

import com.waynell.videolist.visibility.items.ListItem;
import com.waynell.videolist.visibility.scroll.ItemsPositionGetter;
import com.waynell.videolist.visibility.scroll.ItemsProvider;

public class SingleListViewItemActiveCalculator {

	private static final int ACTIVE_PERCENT = 70;

	private final ItemsProvider mItemsProvider;
	private final ItemsPositionGetter mPositionGetter;
	private ListItem mActiveItem;
	private View mActiveView;
	private int mActivePosition = -1;

	public SingleListViewItemActiveCalculator(ItemsProvider itemsProvider, ItemsPositionGetter positionGetter) {
		mItemsProvider = itemsProvider;
		mPositionGetter = positionGetter;
	}

	/** Called on every scroll with the list's scroll state; a list at rest (e.g. after a layout) is weighed at once. */
	public void onScrolled(int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			calculateActiveItem();
		} else if (mActiveItem != null && visiblePercent(activeView()) < ACTIVE_PERCENT) {
			deactivateCurrent();
		}
	}

	public void onScrollStateIdle() {
		calculateActiveItem();
	}

	private void calculateActiveItem() {
		int first = mPositionGetter.getFirstVisiblePosition();
		ListItem bestItem = null;
		View bestView = null;
		int bestPosition = -1;
		int bestPercent = 0;
		if (mItemsProvider.listItemSize() > 0) {
			for (int i = 0; i < mPositionGetter.getChildCount(); i++) {
				ListItem item = mItemsProvider.getListItem(first + i);
				if (item == null) {
					continue;
				}
				View view = mPositionGetter.getChildAt(i);
				int percent = visiblePercent(view);
				if (percent > bestPercent) {
					bestItem = item;
					bestView = view;
					bestPosition = first + i;
					bestPercent = percent;
				}
			}
		}
		if (bestItem == null || bestPercent < ACTIVE_PERCENT) {
			if (mActiveItem != null && visiblePercent(activeView()) < ACTIVE_PERCENT) {
				deactivateCurrent();
			}
			return;
		}
		if (bestItem == mActiveItem && bestPosition == mActivePosition) {
			return;
		}
		deactivateCurrent();
		mActiveItem = bestItem;
		mActiveView = bestView;
		mActivePosition = bestPosition;
		bestItem.setActive(bestView, bestPosition);
	}

	/** The active row's view while it is shown, or null once it has scrolled away. */
	private View activeView() {
		int index = mActivePosition - mPositionGetter.getFirstVisiblePosition();
		if (index < 0 || index >= mPositionGetter.getChildCount()) {
			return null;
		}
		return mPositionGetter.getChildAt(index);
	}

	private void deactivateCurrent() {
		if (mActiveItem == null) {
			return;
		}
		View view = activeView();
		mActiveItem.deactivate(view != null ? view : mActiveView, mActivePosition);
		mActiveItem = null;
		mActiveView = null;
		mActivePosition = -1;
	}

	/** How much of the row, in percent of its height, lies inside its list. */
	private static int visiblePercent(View view) {
		if (view == null || view.getHeight() == 0 || !(view.getParent() instanceof View)) {
			return 0;
		}
		View list = (View) view.getParent();
		int top = Math.max(view.getTop(), list.getPaddingTop());
		int bottom = Math.min(view.getBottom(), list.getHeight() - list.getPaddingBottom());
		return Math.max(0, bottom - top) * 100 / view.getHeight();
	}
}
