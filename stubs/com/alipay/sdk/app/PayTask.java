// Stand-in for the Alipay pay service: only the members this app calls. No pay service is here, so
// every payment comes back unpaid, with the status the service gives when the payer cancels. Only a
// test may set paidResult, to show the app's path after a paid answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

	/** Set only by tests: the signed result a paid answer carries; null (unpaid) otherwise. */
	public static String paidResult;

	public PayTask(Activity activity) {
	}

	public Map<String, String> payV2(String orderInfo, boolean showLoading) {
		Map<String, String> result = new HashMap<String, String>();
		if (paidResult != null) {
			result.put("resultStatus", "9000");
			result.put("result", paidResult);
			return result;
		}
		result.put("resultStatus", "6001");
		result.put("result", "");
		result.put("memo", "the pay service is not available; nothing was paid");
		return result;
	}
}
