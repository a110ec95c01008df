// Stand-in for the old WeChat SDK (com.tencent.mm.sdk): only the members this app calls.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean sendReq(BaseReq req);

	/**
	 * Hands the answer WeChat put in the intent that opened one of the app's entry activities to the handler, and
	 * answers whether there was one. This stand-in reads it from the extras "wx_resp" (the kind: "auth" a sign-in,
	 * "pay" a payment), "wx_errcode" (an int, BaseResp.ErrCode.ERR_OK when the user went through with it; an answer
	 * without one is taken as refused) and, for a sign-in, "wx_code" (the sign-in code).
	 */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
