// Stand-in for the Easemob customer-service chat SDK: only the members this app calls. The chat
// service is not here: init fails, nobody is logged in, and register and login report an error.
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.helpdesk.callback.Callback;

public class ChatClient {

	private static final int SERVICE_NOT_AVAILABLE = 2;
	private static final ChatClient instance = new ChatClient();

	public static ChatClient getInstance() {
		return instance;
	}

	public boolean init(Context context, Options options) {
		return false;
	}

	public boolean isLoggedInBefore() {
		return false;
	}

	public void register(String username, String password, Callback callback) {
		callback.onError(SERVICE_NOT_AVAILABLE, "the customer-service chat is not available");
	}

	public void login(String username, String password, Callback callback) {
		callback.onError(SERVICE_NOT_AVAILABLE, "the customer-service chat is not available");
	}

	public static class Options {
		private String appkey;
		private String tenantId;
		private boolean consoleLog;

		public void setAppkey(String appkey) {
			this.appkey = appkey;
		}

		public void setTenantId(String tenantId) {
			this.tenantId = tenantId;
		}

		public void setConsoleLog(boolean consoleLog) {
			this.consoleLog = consoleLog;
		}
	}
}
