// Stand-in for VideoListPlayer's visibility tracking (com.waynell.videolist.visibility.scroll): only the
// members this app calls. Gives the tracked row at a list position (null for rows that are not tracked).
package com.waynell.videolist.visibility.scroll;

import com.waynell.videolist.visibility.items.ListItem;

public interface ItemsProvider {

	ListItem getListItem(int position);

	int listItemSize();
}
