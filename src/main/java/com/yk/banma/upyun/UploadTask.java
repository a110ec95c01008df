/*
 * Uploads one local file in the background and reports the outcome to the hosting activity.
 * doInBackground builds an upload policy that expires 50000 seconds from now, signs it, and calls
 * Uploader.upload. It wraps the returned string, or a failure flag, in a BaseModel tagged
 * UPLOAD_FILE. onPostExecute then passes that model to onSuccess or onFail on the UI thread.
 */
package com.yk.banma.upyun;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.yk.banma.BaseInteractActivity;
import com.yk.banma.R;
import com.yk.banma.finals.InterfaceFinals;
import com.yk.banma.net.HttpUtil;
import com.yk.banma.obj.BaseModel;
import com.yk.banma.upyun.utils.UpYunException;
import com.yk.banma.upyun.utils.UpYunUtils;

import java.util.HashMap;

/**
 * @Package com.yk.banma.upyun
 * @Description 后台上传
 */
public class UploadTask extends
		AsyncTask<HashMap<String, String>, Void, BaseModel> {

	private static final String BUCKET = "daka-prod";
	private static final String TEST_API_KEY = "YOUR_UPYUN_API_KEY";
	
	/**
	 * Used on the worker thread for the network check and resources, and on the UI thread it is
	 * cast to BaseInteractActivity, so the constructor must receive such an activity.
	 */
	protected Context mContext;

	public UploadTask(Context context) {
		this.mContext = context;
	}

	@Override
	protected BaseModel doInBackground(HashMap<String, String>... map) {

		BaseModel baseModel = new BaseModel<String>();
		baseModel.setInfCode(InterfaceFinals.UPLOAD_FILE);
		
		// When offline, is_succ is never set, so onPostExecute's "1" check fails and onFail
		// receives the network error message.
		if (!HttpUtil.checkConnection(mContext)) {
			baseModel.setError_msg(mContext.getResources().getString(R.string.err_net));
			return baseModel;
		}
		
		// Only the first map is read; it must hold "save_key" (put into the policy) and "path"
		// (the local file to send).
		HashMap<String, String> params = map[0];
		String result = null;

		try {
			// The expiry is in seconds: for example, a clock of 1700000000 s gives 1700050000.
			String policy = UpYunUtils.makePolicy((String) params.get("save_key"), System.currentTimeMillis() / 1000L + 50000L, BUCKET);
			String signature = UpYunUtils.signature(policy + "&" + TEST_API_KEY);
			result = Uploader.upload(policy, signature, BUCKET,	(String) params.get("path"));
		} catch (UpYunException e) {
			// A failed policy, signature or upload leaves result null, which sends the task down
			// the failure branch below.
			e.printStackTrace();
		}
		Log.e("SAVE_KEY", (String) params.get("save_key"));
		Log.e("result", String.valueOf(result));
		
		
		if (null != result) {
			// The string returned by the upload is carried back to the activity in the headimgurl
			// field.
			baseModel.setHeadimgurl(result);
			baseModel.setIs_succ("1");
			baseModel.setError_msg("上传成功");
		} else {
			baseModel.setIs_succ("0");
			baseModel.setError_msg("上传失败");
		}

		return baseModel;
	}

	@Override
	protected void onPostExecute(BaseModel baseModel) {
		super.onPostExecute(baseModel);
		if ("1".equals(baseModel.getIs_succ())) {
			((BaseInteractActivity) mContext).onSuccess(baseModel);
		} else {
			((BaseInteractActivity) mContext).onFail(baseModel);
		}
	}
}
