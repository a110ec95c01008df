// Stand-in for the old WeChat SDK (com.tencent.mm.sdk): only the members this app calls. No request
// reaches WeChat from here and nothing can be registered with it; WeChat counts as installed only when
// the device's package manager has its package (here it never has, unless a test installs one), and its
// answers are read from the intents that open the app's entry activities (see IWXAPI.handleIntent).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return false;
			}

			@Override
			public boolean isWXAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			@Override
			public boolean sendReq(BaseReq req) {
				return false;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				String kind = intent.getStringExtra("wx_resp");
				BaseResp resp;
				if ("auth".equals(kind)) {
					SendAuth.Resp auth = new SendAuth.Resp();
					auth.code = intent.getStringExtra("wx_code");
					resp = auth;
				} else if ("pay".equals(kind)) {
					resp = new PayResp();
				} else {
					return false;
				}
				resp.errCode = intent.getIntExtra("wx_errcode", -1);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
