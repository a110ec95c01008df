// Stand-in for the app's fork of Android-PullToRefresh (com.handmark.pulltorefresh.library): only the
// members this app calls. A real ListView that carries the pull rows as its one header and one footer.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		// The layout's list attributes (divider, selector, ...) go to the inner ListView too.
		super(context, attrs, new ListView(context, attrs));
		mRefreshableView.setId(android.R.id.list);
		mRefreshableView.setVisibility(VISIBLE);
		mRefreshableView.addHeaderView(mHeaderRow, null, false);
		mRefreshableView.addFooterView(mFooterRow, null, false);
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView lv = mRefreshableView;
		if (lv.getChildCount() == 0) {
			return true;
		}
		return lv.getFirstVisiblePosition() == 0 && lv.getChildAt(0).getTop() >= lv.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView lv = mRefreshableView;
		int n = lv.getChildCount();
		if (n == 0) {
			return true;
		}
		return lv.getLastVisiblePosition() == lv.getCount() - 1
				&& lv.getChildAt(n - 1).getBottom() <= lv.getHeight() - lv.getPaddingBottom();
	}
}
