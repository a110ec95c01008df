// Stand-in for the old WeChat SDK (com.tencent.mm.sdk): only the members this app calls.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

/** A WeChat Pay answer. */
public class PayResp extends BaseResp {
}
