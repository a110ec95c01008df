// Stand-in for VideoListPlayer's visibility tracking (com.waynell.videolist.visibility.scroll): only the
// members this app and the calculator use. The rows a list shows and where they sit.
package com.waynell.videolist.visibility.scroll;

import android.view.View;

public interface ItemsPositionGetter {

	View getChildAt(int index);

	int getChildCount();

	int getFirstVisiblePosition();

	int getLastVisiblePosition();
}
