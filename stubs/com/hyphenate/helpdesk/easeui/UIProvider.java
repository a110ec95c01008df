// Stand-in for the Easemob customer-service chat UI: only the members this app calls. There is no
// chat UI to set up.
package com.hyphenate.helpdesk.easeui;

import android.content.Context;

public class UIProvider {

	private static final UIProvider instance = new UIProvider();

	public static UIProvider getInstance() {
		return instance;
	}

	public void init(Context context) {
	}
}
