// Stand-in for the old WeChat SDK (com.tencent.mm.sdk): only the members this app calls.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

	public static class Req extends BaseReq {
		public String scope;
		public String state;
	}

	/** A sign-in answer: code is what the app trades for an access token at WeChat's sign-in server. */
	public static class Resp extends BaseResp {
		public String code;
	}
}
