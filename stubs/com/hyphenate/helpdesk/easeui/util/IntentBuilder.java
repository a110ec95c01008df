// Stand-in for the Easemob customer-service chat UI: only the members this app calls. There is no
// chat screen here, so the Intent it builds only carries the values set on it and names no screen.
package com.hyphenate.helpdesk.easeui.util;

import android.content.Context;
import android.content.Intent;

import com.hyphenate.helpdesk.model.QueueIdentityInfo;
import com.hyphenate.helpdesk.model.VisitorInfo;

public class IntentBuilder {

	private final Intent intent = new Intent();

	public IntentBuilder(Context context) {
	}

	public IntentBuilder setServiceIMNumber(String imNumber) {
		intent.putExtra("im_number", imNumber);
		return this;
	}

	public IntentBuilder setShowUserNick(boolean showUserNick) {
		intent.putExtra("show_user_nick", showUserNick);
		return this;
	}

	public IntentBuilder setTitleName(String titleName) {
		intent.putExtra("title_name", titleName);
		return this;
	}

	public IntentBuilder setVisitorInfo(VisitorInfo visitorInfo) {
		intent.putExtra("visitor_info", visitorInfo);
		return this;
	}

	public IntentBuilder setScheduleQueue(QueueIdentityInfo queue) {
		intent.putExtra("schedule_queue", queue);
		return this;
	}

	public Intent build() {
		return intent;
	}
}
