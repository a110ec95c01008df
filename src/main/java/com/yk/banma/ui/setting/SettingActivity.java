/*
 * The settings screen. It shows the cache size and app version, and lets the user call support,
 * clear the image cache, check for updates, give feedback, log out and unbind WeChat. On start it
 * fetches a settings JSON through a NoHttp queue, which can reveal the gift and membership entries
 * and set whether the unbind entry is visible. Version check, logout and unbind go through
 * BaseAsyncTask, and their replies come back to onSuccess keyed by interface code. Cache deletion
 * reports back through mHandler with codes 0 and 1.
 */
package com.yk.banma.ui.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;
import com.yk.banma.BaseInteractActivity;
import com.yk.banma.R;
import com.yk.banma.finals.InterfaceFinals;
import com.yk.banma.finals.OtherFinals;
import com.yk.banma.net.BaseAsyncTask;
import com.yk.banma.net.HttpUtil;
import com.yk.banma.obj.BaseModel;
import com.yk.banma.obj.UserObj;
import com.yk.banma.obj.VersionMsgObj;
import com.yk.banma.ui.WebActivity;
import com.yk.banma.ui.login.LoginOldActivity;
import com.yk.banma.util.DeviceUtil;
import com.yk.banma.util.MarketUtils;
import com.yk.banma.util.PrefUtil;
import com.yk.banma.widget.CommonTitle;

import java.io.File;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseInteractActivity implements View.OnClickListener{
	private static final String TAG = "SettingActivity";
	private TextView tv_about,tv_requst,tv_appraise,tv_exit,tv_clear_size,tv_version,tv_my_gift,
	tv_buy_member;
	private TextView unBindWeixin;
	private LinearLayout ll_call,ll_clear,ll_version;
	private String mGiftUrl;
	private String mBuyMemberUrl;

	/**
	 * Code 0 means the cache path did not exist, and DeleteFile sends it. Code 1 comes from the
	 * clear dialog after deletion. It sets the label to 0B directly instead of measuring the
	 * folder again.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					showToast("文件或文件夹不存在");
					break;
				case 1:
					showToast("删除成功");
					tv_clear_size.setText("0B");
					break;
				default:
					break;
			}
		}
	};

	public SettingActivity() {
		super(R.layout.act_setting);
	}
	/**
	 * Created with the activity. onDestroy cancels pending requests and stops the queue before
	 * super.onDestroy(), so a late settings reply is dropped.
	 */
	private RequestQueue mQueue = NoHttp.newRequestQueue();

	@Override
	public void onDestroy() {
		mQueue.cancelAll();
		mQueue.stop();
		super.onDestroy();
	}
	
	private void versionMsg(){
		BaseAsyncTask doVersion = new BaseAsyncTask(this,VersionMsgObj.class,InterfaceFinals.VERSION);
		HashMap<String, Object> params = new HashMap<String,Object>();
		params.put("app_type", "1");
		params.put("version_no",DeviceUtil.getVersion(this));
		doVersion.execute(params,params);
	}
	
	private void loginout(){
		BaseAsyncTask doLoginOut = new BaseAsyncTask(this,Object.class,InterfaceFinals.LOGIN_OUT);
		HashMap<String, Object> params = new HashMap<String,Object>();
		doLoginOut.execute(params,params);
	}
	private void unBindWeixin() {
		BaseAsyncTask doLoginOut = new BaseAsyncTask(this,Object.class,InterfaceFinals.UNBIND_WEIXIN);
		HashMap<String, Object> params = new HashMap<String,Object>();
		doLoginOut.execute(params,params);
	}
	
	@Override
	protected void findView() {
		tv_about = (TextView) findViewById(R.id.tv_about);
		tv_about.setOnClickListener(this);
		tv_requst = (TextView) findViewById(R.id.tv_requst);
		tv_requst.setOnClickListener(this);
		tv_appraise = (TextView) findViewById(R.id.tv_appraise);
		tv_appraise.setOnClickListener(this);
		tv_exit = (TextView) findViewById(R.id.tv_exit);
		tv_exit.setOnClickListener(this);
		tv_clear_size = (TextView) findViewById(R.id.tv_clear_size);
		tv_version = (TextView)findViewById(R.id.tv_version);
		ll_call = (LinearLayout) findViewById(R.id.ll_call);
		ll_call.setOnClickListener(this);
		ll_clear = (LinearLayout) findViewById(R.id.ll_clear);
		ll_clear.setOnClickListener(this);
		ll_version = (LinearLayout) findViewById(R.id.ll_version);
		ll_version.setOnClickListener(this);
		unBindWeixin = (TextView) findViewById(R.id.tv_logout_weixin);
		unBindWeixin.setOnClickListener(this);
		tv_my_gift = (TextView) findViewById(R.id.tv_my_gift);
		tv_my_gift.setOnClickListener(this);
		tv_buy_member = (TextView) findViewById(R.id.tv_buy_member);
		tv_buy_member.setOnClickListener(this);

		// 调用config 获取url
		Request<JSONObject> request = NoHttp.createJsonObjectRequest("https://shop.example/api/get_settings/");
		// The session id from HttpUtil is sent as a cookie so the server can tailor the returned
		// settings to the current login.
		request.setHeader("Cookie", "sessionid=" + HttpUtil.getSESSIONID(this) + ";HTTP_USER_AGENT=Android");
		mQueue.add(0,request, new OnResponseListener<JSONObject>() {
			@Override
			public void onStart(int what) {

			}

			@Override
			public void onSucceed(int what, Response<JSONObject> response) {
				JSONObject obj = response.get();
				Log.d(TAG,"setting result = " + obj.toString());
				// The reply is expected as datas.urls_list, where each entry has a name and a url.
				// Only the two names matched below do anything: they reveal their entry and keep
				// its url for the click handler. After the loop, show_close_wechat_bind sets the
				// unbind entry's visibility. Because this reply can arrive after refreshView, it
				// can override the visibility refreshView set from the login type. A JSONException
				// stops the rest of the parsing, and anything already applied stays.
				if(obj.has("datas")){
					try {
						JSONObject datas = obj.getJSONObject("datas");
						JSONArray urlList = datas.getJSONArray("urls_list");
						for (int i = 0;i<urlList.length();++i) {
							JSONObject oneObj = urlList.getJSONObject(i);
							String name = oneObj.getString("name");
							switch (name) {
								case "我的礼品":
									tv_my_gift.setVisibility(View.VISIBLE);
									mGiftUrl = urlList.getJSONObject(i).getString("url");
									break;
								case "升级为斑马店主":
									tv_buy_member.setVisibility(View.VISIBLE);
									mBuyMemberUrl = urlList.getJSONObject(i).getString("url");
									break;
								default:
							}
						}
						boolean showUnbind = datas.getBoolean("show_close_wechat_bind");
						unBindWeixin.setVisibility(showUnbind ? View.VISIBLE : View.GONE);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailed(int what, Response<JSONObject> response) {
			}

			@Override
			public void onFinish(int what) {

			}
		});
	}

	@Override
	protected void getData() {
	}

	@Override
	protected void refreshView() {
		CommonTitle title = new CommonTitle(this);
		title.setTitle("设置");
		title.setTitleColor(PrefUtil.getStringPreferences(this, "title_color"));
		File file = new File(OtherFinals.DIR_CACHE);
		tv_clear_size.setText(getFileSize(file));
		tv_version.setText("v"+DeviceUtil.getVersion(this));
		
		UserObj obj = getUserData();
		if(obj==null){
			tv_exit.setVisibility(View.GONE);
		}else{
			tv_exit.setVisibility(View.VISIBLE);
		}

		// Only users whose login type is "wx" get the unbind entry here; any other user keeps its
		// current visibility.
		if(obj!=null&&"wx".equals(obj.getLogin_type())){
			unBindWeixin.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_call:
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:10000000000"));
		    startActivity(intent);
			break;
		case R.id.ll_clear:
			new AlertDialog.Builder(this)
			.setMessage("确认清除所有缓存图片吗？")
			.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Existence is captured before DeleteFile, because afterwards the folder is
					// gone and the check would always be false. A missing folder gets only the
					// code-0 toast from DeleteFile and no success message.
					File file = new File(OtherFinals.DIR_CACHE);
					boolean existed = file.exists();
					DeleteFile(file);
					if(existed){
						mHandler.sendEmptyMessage(1);
					}
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			})
			.show();
			break;
		case R.id.ll_version:
			versionMsg();
	    	break;
		case R.id.tv_about:
			startActivity(AboutActivity.class);
	    	break;
		case R.id.tv_appraise:
			MarketUtils.launchAppDetail(this,
					"com.yk.dkws", "");
	    	break;
		case R.id.tv_my_gift:
			startActivity(WebActivity.class,mGiftUrl);
			break;
		case R.id.tv_buy_member:
			startActivity(WebActivity.class,mBuyMemberUrl);
			break;
		case R.id.tv_requst:
			startActivity(RequstActivity.class);
	    	break;
		case R.id.tv_exit:
			new AlertDialog.Builder(this)
			.setTitle("提示")
			.setMessage("确认注销当前用户？")
			.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Logout resets the push alias, clears the local user and broadcasts
					// user_state with false before sending LOGIN_OUT, so the UI reacts at once.
					// finishAll then closes open screens, and the old login screen is started
					// last.
					JPushInterface.setAlias(SettingActivity.this, "", new TagAliasCallback() {

						@Override
						public void gotResult(int i, String s, Set<String> set) {

						}
					});
					setUserData(null);
					Intent intent = new Intent();
					intent.setAction("user_state");
					intent.putExtra("data",false);
					sendBroadcast(intent);
					tv_exit.setVisibility(View.GONE);
					loginout();
					finishAll();
					startActivity(LoginOldActivity.class);
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			})
			.show();
			break;
		case R.id.tv_logout_weixin:
			new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("确认解绑微信？")
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							unBindWeixin();
						}
					}).setNegativeButton("取消", null)
					.show();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Picks the largest unit with a non-zero whole count, using integer division, so values are
	 * truncated. For example, 3,500,000 bytes gives 0 GB, then 3500000/1048576 = 3, so the result
	 * is "3MB". 1536 bytes gives "1KB", and an empty or missing folder gives "0B".
	 */
	private String getFileSize(File file){
		long l = FileFolder_All_Size(file);
		long gb = l/(1024l*1024l*1024l);
		if(gb>0){
			return gb+"GB";
		}
		long mb = l/(1024l*1024l);
		if(mb>0){
			return mb+"MB";
		}
		long d = l/1024;
		if(d>0){
			return d+"KB";
		}
		if(l>0){
			return l+"B";
		}
		return "0B";
	}
	
	/**
	 * Sums file lengths recursively through subdirectories. listFiles returns null for a missing
	 * path or a plain file, so those count as 0 rather than their own length.
	 */
	public long FileFolder_All_Size(File file)
    {   
      File flist[] = file.listFiles(); 
      if(flist==null)
      {
          return 0;
      }
      long size = 0;
       for(int i=0;i<flist.length;i++)
       {
          if(flist[i].isDirectory())
          {
              size = size + FileFolder_All_Size(flist[i]);
          }else{
              size =size + flist[i].length();
          }
       }
       return size;
    }
	
	/**
	 * Deletes depth-first: each child is removed before its directory. File.delete does not remove
	 * a directory that still has contents. A missing path only posts code 0 to mHandler.
	 */
	public void DeleteFile(File file)
    {   
		if(!file.exists()){
			mHandler.sendEmptyMessage(0);
			return;
		}
       if(file.isFile())
       {
    	   file.delete();
       }
       else if(file.isDirectory())
       {
          File files[] = file.listFiles(); 
          if(files==null||files.length==0)
          {
        	  file.delete();
          }
          else
          {
        	  for(File f:files){
            	  DeleteFile(f);
              }
        	  file.delete();
          }
       }
    }

	@Override
	public void onSuccess(BaseModel obj) {
		switch (obj.getInfCode()) {
			case VERSION:
				final VersionMsgObj msgObj = (VersionMsgObj) obj.getDatas();
				if(msgObj.isHas_update()){
					new AlertDialog.Builder(this)
							.setMessage("检查到新版本,是否确认更新?")
							.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent();
									intent.setAction("android.intent.action.VIEW");
									String url = msgObj.getDownload_url();
									if("http".equals(url.substring(0,4))){
										intent.setData(Uri.parse(url));
									}else{
										intent.setData(Uri.parse("http://"+url));
									}
									startActivity(intent);
								}
							})
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

								}
							})
							.create().show();
				}else{
					showToast("已是最新版本");
				}
				break;
			case LOGIN_OUT:
				// the cookie goes only once LOGIN_OUT has taken the session it closes to the server
				HttpUtil.ClearCookie(this);
				break;
			case UNBIND_WEIXIN:{
				// The server reports success as the string "1". Only then does the screen close;
				// anything else shows a failure toast and stays.
				if("1".equals(obj.getIs_succ())) {
					finish();
				} else {
					showToast("解绑微信失败！");
				}
				break;
			}
			default:
				break;
		}
	}
}
