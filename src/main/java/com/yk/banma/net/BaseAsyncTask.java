package com.yk.banma.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.yk.banma.BaseInteractActivity;
import com.yk.banma.BaseInteractFragment;
import com.yk.banma.BuildConfig;
import com.yk.banma.R;
import com.yk.banma.finals.InterfaceFinals;
import com.yk.banma.obj.BaseModel;
import com.yk.banma.util.DialogUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * One server call. execute(params) posts the params as a form to the call's path on
 * BuildConfig.host; a "url" key in params replaces that path (an absolute url is used as is).
 * A second map is sent along with the params, or, when it holds "file" (a local path), the call
 * becomes a multipart upload of that file. The reply envelope is parsed with datas of the given
 * type, and goes to onSuccess when is_succ is "1", else to onFail: on the fragment given to
 * setFragment, otherwise on the BaseInteractActivity that started the call.
 */
public class BaseAsyncTask<T> extends AsyncTask<Object, Void, BaseModel<T>> {

	private Context mContext;
	private Type mType;
	private InterfaceFinals mInfCode;
	private boolean mShowDialog;
	private BaseInteractFragment mFragment;
	private ProgressDialog mDialog;

	public BaseAsyncTask(Context context, Type type, InterfaceFinals infCode) {
		this(context, type, infCode, false);
	}

	/**
	 * showDialog shows a progress dialog while the call runs.
	 */
	public BaseAsyncTask(Context context, Type type, InterfaceFinals infCode, boolean showDialog) {
		mContext = context;
		mType = type;
		mInfCode = infCode;
		mShowDialog = showDialog;
	}

	public void setFragment(BaseInteractFragment fragment) {
		mFragment = fragment;
	}

	@Override
	protected void onPreExecute() {
		if (mShowDialog) {
			mDialog = DialogUtil.getProgressDialog(mContext, "加载中...");
			mDialog.show();
		}
	}

	@Override
	protected BaseModel<T> doInBackground(Object... args) {
		// Object, not Map: callers on the raw type hand execute an Object[] of their maps.
		Map[] maps = Arrays.copyOf(args, args.length, Map[].class);
		BaseModel<T> model;
		if (!HttpUtil.checkConnection(mContext)) {
			model = new BaseModel<T>();
			model.setError_msg(mContext.getResources().getString(R.string.err_net));
			model.setInfCode(mInfCode);
			return model;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		HashMap<String, String> files = null;
		if (maps.length > 0) {
			params = toStrings(maps[0]);
		}
		if (maps.length > 1 && maps[1] != null) {
			if (maps[1].containsKey("file")) {
				files = toStrings(maps[1]);
			} else {
				params.putAll(toStrings(maps[1]));
			}
		}
		String url = BuildConfig.host + mInfCode.getPath();
		String path = params.remove("url");
		if (path != null) {
			url = path.startsWith("http") ? path : BuildConfig.host + path;
		}
		String result = null;
		try {
			if (files != null) {
				result = HttpUtil.postFile(mContext, url, params, files);
			} else {
				result = HttpUtil.httpPost(mContext, url, params);
			}
			Type type = TypeToken.getParameterized(BaseModel.class, mType).getType();
			model = new Gson().fromJson(result, type);
			if (model == null) {
				model = failure(result);
			} else if (model.getIs_succ() == null
					&& (mInfCode == InterfaceFinals.WX_ACCESS_TOKEN || mInfCode == InterfaceFinals.WX_INFO)) {
				// WeChat's sign-in server has no is_succ: it refuses with an errcode.
				model.setIs_succ(JsonParser.parseString(result).getAsJsonObject().has("errcode") ? "0" : "1");
			}
		} catch (IOException e) {
			model = failure(mContext.getResources().getString(R.string.err_net));
		} catch (JsonParseException e) {
			// A reply that is not the JSON envelope (e.g. an HTML error page) becomes the message.
			model = failure(result);
		}
		model.setInfCode(mInfCode);
		return model;
	}

	@Override
	protected void onPostExecute(BaseModel<T> model) {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		if ("1".equals(model.getIs_succ())) {
			if (mFragment != null) {
				mFragment.onSuccess(model);
			} else {
				((BaseInteractActivity) mContext).onSuccess(model);
			}
		} else {
			if (mFragment != null) {
				mFragment.onFail(model);
			} else {
				((BaseInteractActivity) mContext).onFail(model);
			}
		}
	}

	private BaseModel<T> failure(String msg) {
		BaseModel<T> model = new BaseModel<T>();
		model.setIs_succ("0");
		model.setError_msg(msg);
		return model;
	}

	/**
	 * Values are sent as text; null values stay null (HttpUtil leaves them out).
	 */
	private static HashMap<String, String> toStrings(Map map) {
		HashMap<String, String> strings = new HashMap<String, String>();
		if (map == null) {
			return strings;
		}
		for (Object key : map.keySet()) {
			Object value = map.get(key);
			strings.put(String.valueOf(key), value == null ? null : String.valueOf(value));
		}
		return strings;
	}
}
