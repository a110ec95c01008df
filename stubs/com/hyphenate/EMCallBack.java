// Stand-in for the Easemob customer-service chat SDK: only the members this app calls.
package com.hyphenate;

public interface EMCallBack {

	void onSuccess();

	void onError(int code, String error);

	void onProgress(int progress, String status);
}
