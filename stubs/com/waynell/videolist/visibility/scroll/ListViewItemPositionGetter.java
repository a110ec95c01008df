// Stand-in for VideoListPlayer's visibility tracking (com.waynell.videolist.visibility.scroll): only the
// members this app calls. Reads the shown rows of a ListView.
package com.waynell.videolist.visibility.scroll;

import android.view.View;
import android.widget.ListView;

public class ListViewItemPositionGetter implements ItemsPositionGetter {

	private final ListView mListView;

	public ListViewItemPositionGetter(ListView listView) {
		mListView = listView;
	}

	@Override
	public View getChildAt(int index) {
		return mListView.getChildAt(index);
	}

	@Override
	public int getChildCount() {
		return mListView.getChildCount();
	}

	@Override
	public int getFirstVisiblePosition() {
		return mListView.getFirstVisiblePosition();
	}

	@Override
	public int getLastVisiblePosition() {
		return mListView.getLastVisiblePosition();
	}
}
