// Stand-in for the old WeChat SDK (com.tencent.mm.sdk): only the members this app calls.
package com.tencent.mm.sdk.modelbase;

/** An answer from WeChat; errCode is ErrCode.ERR_OK when the user went through with it. */
public abstract class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
	}

	public int errCode;
}
