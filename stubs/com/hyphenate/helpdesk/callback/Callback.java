// Stand-in for the Easemob customer-service chat SDK: only the members this app calls.
package com.hyphenate.helpdesk.callback;

public interface Callback {

	void onSuccess();

	void onError(int code, String error);

	void onProgress(int progress, String status);
}
