// Stand-in for the Crosswalk web engine: only the members this app calls. It is the history of the
// WebView under XWalkView.
package org.xwalk.core;

import android.webkit.WebView;

public class XWalkNavigationHistory {

	public enum Direction {
		BACKWARD, FORWARD
	}

	private final WebView view;

	XWalkNavigationHistory(WebView view) {
		this.view = view;
	}

	public boolean canGoBack() {
		return view.canGoBack();
	}

	public void navigate(Direction direction, int steps) {
		view.goBackOrForward(direction == Direction.BACKWARD ? -steps : steps);
	}
}
