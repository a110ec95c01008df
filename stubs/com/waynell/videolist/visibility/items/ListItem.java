// Stand-in for VideoListPlayer's visibility tracking (com.waynell.videolist.visibility.items): only the
// members this app calls. A row that can be made the active one (its video plays) and left again.
package com.waynell.videolist.visibility.items;

import android.view.View;

public interface ListItem {

	void setActive(View newActiveView, int newActiveViewPosition);

	void deactivate(View currentView, int position);
}
