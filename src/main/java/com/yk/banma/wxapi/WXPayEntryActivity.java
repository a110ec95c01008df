package com.yk.banma.wxapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * 微信支付回调页面：WeChat opens it with the answer of a WeChat Pay payment, handed on as the
 * "pay_result" broadcast, "OK" when paid, "FAIL" otherwise. Opening it is as for WXEntryActivity.
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof PayResp) {
            Intent intent = new Intent();
            intent.setAction("pay_result");
            intent.putExtra("data", resp.errCode == BaseResp.ErrCode.ERR_OK ? "OK" : "FAIL");
            sendBroadcast(intent);
        }
    }
}
