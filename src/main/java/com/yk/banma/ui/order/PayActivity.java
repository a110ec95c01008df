/*
 * Shows a payment screen that starts paying as soon as it is built. It asks the server to prepare
 * the order and then hands the reply to either the WeChat SDK or the Alipay SDK, depending on the
 * order's payment type. The Alipay outcome goes from a worker thread to mHandler on the main
 * thread, which sends a local "pay_result" broadcast. mBroadcast receives any "pay_result"
 * broadcast and closes the screen, after first sending "auto_login" on success. The receiver is
 * registered in getData and must be unregistered in onDestroy.
 */
package com.yk.banma.ui.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.yk.banma.BaseInteractActivity;
import com.yk.banma.EmptyApplication;
import com.yk.banma.R;
import com.yk.banma.alipay.OrderInfoUtil2_0;
import com.yk.banma.alipay.PayResult;
import com.yk.banma.finals.InterfaceFinals;
import com.yk.banma.net.BaseAsyncTask;
import com.yk.banma.obj.BaseModel;
import com.yk.banma.obj.PayObj;
import com.yk.banma.obj.ToPayObj;

import java.util.HashMap;
import java.util.Map;

public class PayActivity extends BaseInteractActivity {

	/**
	 * Message codes that mHandler switches on; an SDK_PAY_FLAG message carries the Alipay result
	 * map in obj.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	private ToPayObj data;
	/**
	 * Created in findView and filled by payWx, so it must exist before the WX_PAY reply arrives.
	 */
	PayReq req;

	public PayActivity() {
		super(R.layout.act_pay);
	}
	
	@Override
	protected void getData() {
		// Holds the batch number and payment type that Pay, sendSign and onSuccess all read.
		data=(ToPayObj) getIntent().getSerializableExtra("data");
		IntentFilter filter = new IntentFilter();
		filter.addAction("pay_result");
		// Must stay paired with unregisterReceiver in onDestroy, or the receiver leaks or the
		// unregister call throws.
		registerReceiver(mBroadcast, filter);
	}
	
	private void Pay(){
		// Asks the WX_PAY endpoint to prepare the order; the reply reaches onSuccess as a JSON
		// string, whichever payment type is used.
		BaseAsyncTask<String> task=new BaseAsyncTask<String>(this, String.class, InterfaceFinals.WX_PAY, false);
		HashMap<String, Object> map=new HashMap<String, Object>();
		map.put("batch_no", data.getBatch_no());
		map.put("payment", data.getPayment());
		task.execute(map);
	}
	
	private void sendSign(String transcationId){
		BaseAsyncTask<String> task=new BaseAsyncTask<String>(this, String.class, InterfaceFinals.SEND_SIGN, false);
		HashMap<String, Object> map=new HashMap<String, Object>();
		map.put("batch_no", data.getBatch_no());
		// Posts the Alipay result string under the key "sign", tied to the same batch number.
		map.put("sign", transcationId);
		task.execute(map);
	}

	@Override
	protected void findView() {
		req = new PayReq();
	}

	@Override
	protected void refreshView() {
		Pay();
	}
	
	private void payAli(PayObj data2) {
		alipay(data2.getProduct_name(),data2.getPayment_money(),data2.getBatch_no());
	}

	private void payWx(PayObj data2) {
		req.appId=data2.getAppid();
		req.partnerId=data2.getPartnerid();
		req.prepayId=data2.getPrepayid();
		req.packageValue="Sign=WXPay";
		req.nonceStr=data2.getNoncestr();
		req.timeStamp=data2.getTimestamp();
		req.sign=data2.getSign();
		sendPayReq();
	}
	
	@Override
	public void onSuccess(BaseModel model) {
		switch (model.getInfCode()) {
		case WX_PAY:
			// The local data shadows the field, so the payment type check below uses this.data.
			String data = (String) model.getDatas();
			Gson gson=new Gson();
			PayObj data2 = gson.fromJson(data, PayObj.class);
			// "1" selects WeChat; any other value, including null, falls through to Alipay.
			if("1".equals(this.data.getPayment())){
				payWx(data2);
			}else{
				payAli(data2);
			}
			
			break;
		}
	}
	
	@Override
	public void onFail(BaseModel model) {
		super.onFail(model);
	}
	private void sendPayReq() {
		EmptyApplication.api.sendReq(req);
	}
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The intent is built before the switch so that every message ends in a broadcast; an
			// SDK_CHECK_FLAG message adds no "data" extra, so the receiver closes the screen
			// without sending auto_login.
			Intent intent=new Intent();
			intent.setAction("pay_result");
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// Reports the result to the server before broadcasting success.
					sendSign(resultInfo);
					intent.putExtra("data", "OK");
				} else {
					intent.putExtra("data", "FAIL");
				}
				break;
			}	
			case SDK_CHECK_FLAG: {
				Toast.makeText(PayActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
			sendBroadcast(intent);
		};
	};
	
	private BroadcastReceiver mBroadcast = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("pay_result".equals(intent.getAction())) {
				// Only "OK" triggers auto_login, but finish runs for success and failure alike.
				if ("OK".equals(intent.getStringExtra("data"))) {
					Intent mintent = new Intent();
					mintent.setAction("auto_login");
					sendBroadcast(mintent);
				}
				finish();
			}

		};

	};
	
//************************zhifubao的

	private void alipay(String shopName,String shopFee,String out_trade_no) {
		// The batch number is used as the trade number, and the fee is the server's payment_money.
		Map<String, String> map=OrderInfoUtil2_0.buildOrderParamMap(shopName, out_trade_no, shopFee, true);
		String orderParam = OrderInfoUtil2_0.buildOrderParam(map);

		String sign = OrderInfoUtil2_0.getSign(map, true);
		// The signed part is appended after the encoded parameters to form the full order string
		// that payV2 expects.
		final String orderInfo = orderParam + "&" + sign;

		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(PayActivity.this);
				// payV2 blocks until the user finishes in the Alipay UI, which is why it runs on
				// its own thread and returns the result through mHandler.
				Map<String, String> result = alipay.payV2(orderInfo, true);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}


/*-------------------zhifubaode结束------------------------*/

	@Override
	protected void onDestroy() {
		unregisterReceiver(mBroadcast);
		super.onDestroy();
	}
	
}
