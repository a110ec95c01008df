/*
 * Shows the signed-in user's dashboard. Each resume fetches user-center JSON with the session
 * cookie, fills the revenue, invitation, sales and balance views, and keeps the parsed model whose
 * URLs the order, wallet and about buttons open in WebActivity. Until a response with is_succ 1
 * arrives, mLoginState stays false and those buttons open the login screen instead. Binding WeChat
 * is a chain: an auth request goes out, a "wx_login" broadcast returns the code, and the code is
 * exchanged for a token, then for profile data, which is posted to the shop's bind endpoint. All
 * of these requests share the queue created in onCreateView.
 */
package com.yk.banma.ui.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;
import com.yk.banma.BaseInteractFragment;
import com.yk.banma.EmptyApplication;
import com.yk.banma.R;
import com.yk.banma.finals.Constants;
import com.yk.banma.net.HttpUtil;
import com.yk.banma.obj.BaseModel;
import com.yk.banma.obj.NewMineModel;
import com.yk.banma.obj.WxInfoObj;
import com.yk.banma.ui.WebActivity;
import com.yk.banma.ui.login.LoginOldActivity;
import com.yk.banma.ui.mine.MyInviteActivity;
import com.yk.banma.ui.setting.SettingActivity;
import com.yk.banma.util.JsonUtil;
import com.yk.banma.util.UserUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are looked up and wired in findView and filled from the user-center response. The string
 * fields hold WeChat OAuth results passed between the chained requests.
 */
public class NewMineFragment extends BaseInteractFragment {

    private CircleImageView mProfileImg;

    private TextView mUserName;
    private TextView mUserLevel;
    private TextView mTodayEstimateRevenues;
    private TextView mMonthEstimateRevenues;
    private ImageView mSharedShop;
    private ImageView mInvisitOwener;
    private TextView mInvisitAll;
    private TextView mTodayInvisitNum;
    private TextView mTodayInvistMoney;
    private TextView mMonthInvistNum;
    private TextView mMonthInvisitMoney;
    private TextView mAllInvisitNum;
    private TextView mAllInvisitMoney;
    private TextView mMoreResult;
    private TextView mTodayResult;
    private TextView mMonthResult;
    private TextView mLastMonthSales;
    private TextView mTodayPerResult;
    private TextView mMonthPerResult;
    private TextView mLastMonthResult;
    private TextView mAvailableMoney;
    private TextView mLockedMoney;
    private TextView mAllSales;
    private TextView mAllOrder;
    private View mUnpayOrder, mUnsendOrder, mUnreceiveOrder, mCancelOrder;
    private TextView mAfterAll;
    private View mAfterStock;
    private View mAfterCancel;
    private View mAfterRefunding;
    private View mAfterRefunded;
    private View mIndividualBtn;
    private View mReconcBtn;
    private View mWalletBtn;
    private View mAboutBtn;
    private ImageView mMineWechat;
    private ImageView mBindWechat;
    private ImageView mSettingBtn;

    /**
     * Carries the user-center, token, user-info and bind requests. It is created in onCreateView
     * and stopped in onDestroy, so no request can be queued before onCreateView has run.
     */
    private RequestQueue mQueue;
    /**
     * Shown when the user-center request starts and hidden on success or failure.
     */
    private ProgressDialog mProgress;

    /**
     * Set by the token exchange or by onSuccess, then read by getWxUserInfo and bindWechat. They
     * must hold values before those requests are built.
     */
    private String access_token;
    private String openid;
    private String unionid;

    /**
     * Null until the first response with is_succ 1. Click handlers read it only after checking
     * mLoginState, which becomes true in the same branch that assigns it.
     */
    private NewMineModel mMineModel;

    private IWXAPI mApi;

    /**
     * Starts false and is reset to false by is_succ -2. Other is_succ codes leave it as it was.
     */
    private boolean mLoginState;

    /**
     * Makes onDestroy unregister the receiver only when this fragment registered it, and only
     * once.
     */
    private boolean mReceiverRegistered;

    /**
     * The base class receives the layout to inflate.
     */
    public NewMineFragment() {
        super(R.layout.fragment_new_mine);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stops any queue left from an earlier view before creating a new one, so the old one is
        // not left dispatching.
        if (mQueue != null) {
            mQueue.stop();
        }
        mQueue = NoHttp.newRequestQueue();
        mProgress = new ProgressDialog(getActivity());
        mProgress.setMessage("请稍后...");
        // The receiver waits for a "wx_login" broadcast that carries the auth code in a "code"
        // extra.
        IntentFilter filter = new IntentFilter();
        filter.addAction("wx_login");
        // On API 33 and later the flag form is used, and RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(mBroadcast, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(mBroadcast, filter);
        }
        // Recorded so onDestroy knows an unregister is due.
        mReceiverRegistered = true;
        // This API object is registered with the app id. The bind click sends through
        // EmptyApplication.api, and sharing creates its own instance.
        mApi = WXAPIFactory.createWXAPI(getActivity(), Constants.APP_ID, true);
        mApi.registerApp(Constants.APP_ID);
        // The base class inflates the layout passed in the constructor.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Binds every view and installs all click handlers. The order and wallet handlers depend on
     * mMineModel, which onResume fills later.
     */
    @Override
    protected void findView(View view) {
        mProfileImg = (CircleImageView) view.findViewById(R.id.profile_image);

        mUserName = (TextView) view.findViewById(R.id.profile_user_nickname);
        mUserLevel = (TextView) view.findViewById(R.id.profile_user_level);
        mTodayEstimateRevenues = (TextView) view.findViewById(R.id.profile_forecast_income_day);
        mMonthEstimateRevenues = (TextView) view.findViewById(R.id.profile_forecast_income_month);
        mSharedShop = (ImageView) view.findViewById(R.id.profile_btn_share_shop);
        mInvisitOwener = (ImageView) view.findViewById(R.id.profile_btn_invisit_btn);
        mInvisitAll = (TextView) view.findViewById(R.id.profile_invisit_all);
        mTodayInvisitNum = (TextView) view.findViewById(R.id.profile_today_invisit_num);
        mTodayInvistMoney = (TextView) view.findViewById(R.id.profile_today_invisit_money);
        mMonthInvistNum = (TextView) view.findViewById(R.id.profile_month_invisit_num);
        mMonthInvisitMoney = (TextView) view.findViewById(R.id.profile_month_invisit_money);
        mAllInvisitNum = (TextView) view.findViewById(R.id.profile_all_invisit_num);
        mAllInvisitMoney = (TextView) view.findViewById(R.id.profile_all_invisit_money);
        mMoreResult = (TextView) view.findViewById(R.id.profile_more_result);
        mTodayResult = (TextView) view.findViewById(R.id.profile_today_result);
        mMonthResult = (TextView) view.findViewById(R.id.profile_month_result);
        mLastMonthSales = (TextView) view.findViewById(R.id.profile_last_month_result);
        mTodayPerResult = (TextView) view.findViewById(R.id.profile_today_perresult);
        mMonthPerResult = (TextView) view.findViewById(R.id.profile_month_perresult);
        mLastMonthResult = (TextView) view.findViewById(R.id.profile_last_month_income);
        mAvailableMoney = (TextView) view.findViewById(R.id.profile_available_money);
        mLockedMoney = (TextView) view.findViewById(R.id.profile_locked_money);
        mAllSales = (TextView) view.findViewById(R.id.profile_all_sales);
        mAllOrder = (TextView) view.findViewById(R.id.profile_all_order);
        mUnpayOrder = view.findViewById(R.id.profile_order_unpay);
        mUnsendOrder = view.findViewById(R.id.profile_order_unsend);
        mUnreceiveOrder = view.findViewById(R.id.profile_order_unreceive);
        mCancelOrder = view.findViewById(R.id.profile_order_cancel);
        mAfterAll = (TextView) view.findViewById(R.id.profile_after_all);
        mAfterStock = view.findViewById(R.id.profile_after_stock);
        mAfterCancel = view.findViewById(R.id.profile_after_cancel);
        mAfterRefunding = view.findViewById(R.id.profile_after_refunding);
        mAfterRefunded = view.findViewById(R.id.profile_after_refunded);
        mIndividualBtn = view.findViewById(R.id.profile_individual_order);
        mReconcBtn = view.findViewById(R.id.profile_reconciliation_order);
        mWalletBtn = view.findViewById(R.id.profile_wallet_order);
        mAboutBtn = view.findViewById(R.id.profile_about_order);
        mMineWechat = (ImageView) view.findViewById(R.id.new_mine_wechat);
        mBindWechat = (ImageView) view.findViewById(R.id.new_mine_wechat);
        mSettingBtn = (ImageView) view.findViewById(R.id.new_mine_setting);
        // 旧版"我的"（个人信息、会员中心、二维码、菜单）接在新版下方
        getChildFragmentManager().beginTransaction().add(R.id.fl_mine_old, new MineFragment()).commit();

        // 跳转到设置页面
        mSettingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(SettingActivity.class, null);
            }
        });

        // 跳转到订单页面
        mAllOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every gated handler follows the same pattern. With no successful user-center
                // load it opens the login screen and returns, otherwise it opens one URL from
                // mMineModel in WebActivity.
                if (!mLoginState) {
                    startActivity(LoginOldActivity.class, null);
                    return;
                }
                startActivity(WebActivity.class, mMineModel.getAllOrdersUrl());
            }
        });
        mUnpayOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mLoginState) {
                    startActivity(LoginOldActivity.class, null);
                    return;
                }
                startActivity(WebActivity.class, mMineModel.getPayOrdersUrl());
            }
        });
        mUnsendOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mLoginState) {
                    startActivity(LoginOldActivity.class, null);
                    return;
                }
                startActivity(WebActivity.class, mMineModel.getShipOrdersUrl());
            }
        });
        mUnreceiveOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mLoginState) {
                    startActivity(LoginOldActivity.class, null);
                    return;
                }
                startActivity(WebActivity.class, mMineModel.getShipedOrderesUrl());
            }
        });
        mCancelOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mLoginState) {
                    startActivity(LoginOldActivity.class, null);
                    return;
                }
                startActivity(WebActivity.class, mMineModel.getCancelOrdersUrl());
            }
        });
        mAfterAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mLoginState) {
                    startActivity(LoginOldActivity.class, null);
                    return;
                }
                startActivity(WebActivity.class, mMineModel.getAfterAllOrdersUrl());
            }
        });
        mAfterStock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mLoginState) {
                    startActivity(LoginOldActivity.class, null);
                    return;
                }
                startActivity(WebActivity.class, mMineModel.getAfterSellerOrdersUrl());
            }
        });
        mAfterCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mLoginState) {
                    startActivity(LoginOldActivity.class, null);
                    return;
                }
                startActivity(WebActivity.class, mMineModel.getAfterBuyerOrdersUrl());
            }
        });
        mAfterRefunding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mLoginState) {
                    startActivity(LoginOldActivity.class, null);
                    return;
                }
                startActivity(WebActivity.class, mMineModel.getAfterRefundOrdersUrl());
            }
        });
        mAfterRefunded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mLoginState) {
                    startActivity(LoginOldActivity.class, null);
                    return;
                }
                startActivity(WebActivity.class, mMineModel.getAfterAlreadyRefundOrdersUrl());
            }
        });
        mIndividualBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mLoginState) {
                    startActivity(LoginOldActivity.class, null);
                    return;
                }
                startActivity(WebActivity.class, mMineModel.getFlowhisUrl());
            }
        });
        mReconcBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mLoginState) {
                    startActivity(LoginOldActivity.class, null);
                    return;
                }
                startActivity(WebActivity.class, mMineModel.getInvitationOrdersUrl());
            }
        });
        mWalletBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mLoginState) {
                    startActivity(LoginOldActivity.class, null);
                    return;
                }
                startActivity(WebActivity.class, mMineModel.getBalanceUrl());
            }
        });
        mAboutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mLoginState) {
                    startActivity(LoginOldActivity.class, null);
                    return;
                }
                startActivity(WebActivity.class, mMineModel.getAboutBanmaUrl());
            }
        });

        // 绑定微信
        mBindWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The snsapi_userinfo scope lets the later userinfo call return the nickname and
                // head image. The state string is sent along with the request, and the resulting
                // code is expected back through the "wx_login" broadcast.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "dkws_wx_login";
                EmptyApplication.getInstance();
                EmptyApplication.api.sendReq(req);
            }
        });

        // 分享店铺
        mSharedShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mLoginState) {
                    startActivity(LoginOldActivity.class, null);
                    return;
                }
                // The thumbnail loads asynchronously and the message is built only in
                // onLoadingComplete. If the image fails to load, nothing is shared.
                String miniWechatLogo = mMineModel.getMiniWechatLogo();
                ImageLoader.getInstance().loadImage(miniWechatLogo, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
                        miniProgramObj.webpageUrl = "http://www.qq.com"; // 兼容低版本的网页链接
                        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
                        miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始ID
                        // The mini-program path, title and description all come from the
                        // user-center model, so sharing needs a completed load.
                        miniProgramObj.path = mMineModel.getMiniWechatPath();
                        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
                        msg.title = mMineModel.getMiniWechatTitle();                    // 小程序消息title
                        msg.description = mMineModel.getMiniWechatContent();               // 小程序消息desc
                        // A null bitmap sends the card without a cover image.
                        if (loadedImage != null) {
                            // The bitmap is compressed into the cover bytes and then recycled.
                            msg.thumbData = bmpToByteArray(loadedImage, true);  // 小程序消息封面图片
                        }
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // The transaction id is this prefix followed by the current millisecond
                        // count. For example, prefix "x" at time 1500 gives "x1500".
                        req.transaction = buildTransaction("https://shop.example/m/about_banma/");
                        req.message = msg;
                        // WXSceneSession sends the card to a chat conversation that the user
                        // picks.
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                        IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), Constants.APP_ID);
                        api.sendReq(req);
                    }
                });
            }
        });

        // 跳转到邀请页面
        mInvisitOwener.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MineInviteActivity.class));
            }
        });

        // 跳转到邀请列表页面
        mInvisitAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This single-argument startActivity overload opens the invite list with no extra
                // data. The invite button above uses a plain Intent instead.
                startActivity(MyInviteActivity.class);
            }
        });

        // 业绩详情
        mMoreResult.setOnClickListener(new View.OnClickListener() {
            // Opens the performance page, gated on login like the order buttons.
            @Override
            public void onClick(View v) {
                if (!mLoginState) {
                    startActivity(LoginOldActivity.class, null);
                    return;
                }
                startActivity(WebActivity.class, mMineModel.getPerformanceUrl());
            }
        });
    }

    /**
     * Only the "wx_login" action is handled. Its code extra goes straight to the token exchange,
     * even when the extra is absent and the code is null.
     */
    private BroadcastReceiver mBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("wx_login".equals(action)) {
                String code = intent.getStringExtra("code");
                getAccess_token(code);
            }
        }
    };

    /**
     * Exchanges the auth code for access_token, openid and unionid at the WeChat OAuth endpoint,
     * then calls getWxUserInfo. A network failure does nothing, because onFailed is empty.
     */
    private void getAccess_token(String code) {
        Request request = NoHttp.createJsonObjectRequest("https://api.weixin.qq.com/sns/oauth2/access_token");
        request.add("appid", Constants.APP_ID);
        request.add("appid", Constants.APP_ID);
        // The app secret goes into the request parameters alongside the app id, code and grant
        // type.
        request.add("secret", Constants.API_KEY);
        request.add("code", code);
        request.add("grant_type", "authorization_code");
        mQueue.add(0, request, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                // If WeChat returns an error object without these keys, getString throws and the
                // user sees the retry toast.
                JSONObject wx = response.get();
                Log.d(TAG, "Wx access_token received");
                try {
                    access_token = wx.getString("access_token");
                    openid = wx.getString("openid");
                    // access_token and openid are assigned before this line. A missing unionid
                    // throws here after they have taken their new values, and no user-info request
                    // is made.
                    unionid = wx.getString("unionid");
                    getWxUserInfo();
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("微信授权失败，请重试");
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

    /**
     * Uses the token and openid stored by the previous step and passes nickname and headimgurl to
     * bindWechat. A missing key ends the chain with only a stack trace.
     */
    private void getWxUserInfo() {
        Request request = NoHttp.createJsonObjectRequest("https://api.weixin.qq.com/sns/userinfo");
        request.add("access_token", access_token);
        request.add("openid", openid);
        // Asks for profile fields in simplified Chinese.
        request.add("lang", "zh-CN");
        mQueue.add(0, request, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                JSONObject wx = response.get();
                // Logs the whole profile JSON at debug level.
                Log.d(TAG, "wx profile = " + wx.toString());
                try {
                    String username = wx.getString("nickname");
                    String imgUrl = wx.getString("headimgurl");
                    bindWechat(username, imgUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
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

    /**
     * Produces a unique-enough id from the current time. A null type gives just the millisecond
     * count, for example "1500".
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Turns a bitmap into JPEG bytes for a share thumbnail. When needRecycle is true the bitmap
     * cannot be used after this call.
     */
    private byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Quality 5 on the 0–100 scale keeps the bytes small. Compression must come before
        // recycle, because a recycled bitmap cannot be compressed.
        bmp.compress(Bitmap.CompressFormat.JPEG, 5, output);
        if (needRecycle) {
            bmp.recycle();
        }

        // The bytes are already in the stream, so recycling above does not affect them.
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Posts the WeChat identity and profile with the session cookie, so the server links them to
     * the logged-in account. The server's error_msg is shown as a toast whether it reports success
     * or failure.
     */
    private void bindWechat(String username, String img) {
        Request request = NoHttp.createJsonObjectRequest("https://shop.example/api/wechat_bind_user/", RequestMethod.POST);
        // Uses the same cookie format as the user-center request, so both run as the same server
        // session.
        request.setHeader("Cookie", "sessionid=" + HttpUtil.getSESSIONID(getActivity()) + ";" + "HTTP_USER_AGENT=Android");
        request.add("open_id", openid);
        request.add("union_id", unionid);
        request.add("nickname", username);
        request.add("head_img", img);
        mQueue.add(0, request, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                JSONObject result = response.get();
                Log.d(TAG, "wx bind result = " + result.toString());
                try {
                    // A response without error_msg shows no toast and only prints the stack trace.
                    String msg = result.getString("error_msg");
                    showToast(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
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

    /**
     * Reloads the dashboard on every resume, so returning from login, settings or a WebActivity
     * page refreshes the figures and the login state.
     */
    @Override
    public void onResume() {
        super.onResume();
        Request request = NoHttp.createJsonObjectRequest("https://shop.example/api/user_center/");
        request.setHeader("Cookie", "sessionid=" + HttpUtil.getSESSIONID(getActivity()) + ";" + "HTTP_USER_AGENT=Android");
        mQueue.add(0, request, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
                // The check avoids calling show again on a dialog that is already up.
                if (!mProgress.isShowing()) {
                    mProgress.show();
                }
            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                final JSONObject result = response.get();
                // A response without is_succ changes no view or state. It is only logged, and the
                // progress dialog is hidden.
                if (result.has("is_succ")) {
                    try {
                        switch (result.getInt("is_succ")) {
                            // -2 means no valid session. The level is hidden and the name becomes
                            // a login prompt.
                            case -2:
                                mUserLevel.setVisibility(View.GONE);
                                mUserName.setText("点击登录");
                                mLoginState = false;
                                break;
                            case 1:
                                // The model is parsed before any view is filled. mLoginState
                                // becomes true only after every setter has run, so a JSONException
                                // earlier in this branch leaves it unchanged.
                                mMineModel = JsonUtil.parseNewMine(result);
                                mUserLevel.setVisibility(View.VISIBLE);
                                // The name and level come from values stored locally by UserUtil,
                                // not from this response.
                                mUserName.setText(UserUtil.getUsername(getActivity()));
                                mUserLevel.setText(UserUtil.getLevel(getActivity()));
                                mTodayEstimateRevenues.setText(mMineModel.getTodayEstimateRevenues());
                                mMonthEstimateRevenues.setText(mMineModel.getMonthEstimateRevenues());
                                mTodayInvisitNum.setText(mMineModel.getTodayInvitePeopleNum());
                                mTodayInvistMoney.setText(mMineModel.getTodayInviteMoney());
                                mMonthInvistNum.setText(mMineModel.getMonthInvitePeopleNum());
                                mMonthInvisitMoney.setText(mMineModel.getMonthInviteMoney());
                                mAllInvisitNum.setText(mMineModel.getAllInvitePeopleNum());
                                mAllInvisitMoney.setText(mMineModel.getAllInviteMoney());
                                mTodayResult.setText(mMineModel.getTodaySales());
                                mMonthResult.setText(mMineModel.getMonthSales());
                                mLastMonthSales.setText(mMineModel.getLastMonthSales());
                                mTodayPerResult.setText(mMineModel.getTodayEstimateMoney());
                                mMonthPerResult.setText(mMineModel.getMonthEstimateMoney());
                                mLastMonthResult.setText(mMineModel.getLastMonthMoney());
                                mAvailableMoney.setText(mMineModel.getAvailableAmount());
                                mLockedMoney.setText(mMineModel.getLockedAmount());
                                mAllSales.setText(mMineModel.getAllSales());
                                // The bind-WeChat icon shows only when the model's flag asks for
                                // it.
                                mMineWechat.setVisibility(mMineModel.isShowBindWechat() ? View.VISIBLE : View.GONE);
                                mLoginState = true;
                                break;
                            // Other codes keep the previous views, model and login state.
                            default:
                                break;
                        }
                        // A new listener is installed on each response and captures that response,
                        // so tapping the name opens login only when the latest result was -2.
                        mUserName.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    if (result.getInt("is_succ") == -2) {
                                        startActivity(LoginOldActivity.class, null);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Log.d(TAG, "new mine result = " + result.toString());
                // The dialog is hidden rather than dismissed, so the same instance can be shown
                // again on the next resume.
                if (mProgress.isShowing()) {
                    mProgress.hide();
                }
            }

            // On failure only the progress dialog is hidden. The previous model and login state
            // remain in use.
            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                if (mProgress.isShowing()) {
                    mProgress.hide();
                }
            }

            @Override
            public void onFinish(int what) {

            }
        });
    }

    /**
     * Handles results from the base class's interface requests by their inf code. WX_ACCESS_TOKEN
     * stores the token and openid and continues to getWxUserInfo, like the broadcast path. The
     * union id goes into a local here, so the unionid field keeps its earlier value.
     */
    @Override
    public void onSuccess(BaseModel model) {
        switch (model.getInfCode()) {
            case WX_ACCESS_TOKEN:
                WxInfoObj obj = new WxInfoObj();
                access_token = model.getAccess_token();
                openid = model.getOpenid();
                String unionid = model.getUnionid();
                obj.setAccess_token(access_token);
                obj.setOpenid(openid);
                obj.setUnion_id(unionid);
                getWxUserInfo();
                break;
            case WX_INFO:
                // The nickname and icon are saved locally only when a nickname is present. The log
                // line runs either way.
                if (model.getNickname() != null) {
                    UserUtil.saveNickname(getActivity(), model.getNickname());
                    UserUtil.saveUserIcon(getActivity(), model.getHeadimgurl());
                }
                Log.e(TAG, "wx userinfo:" + model.getNickname() + "-" + model.getHeadimgurl());
                break;
        }
    }

    /**
     * No loading happens here. The dashboard data is requested in onResume.
     */
    @Override
    protected void getData() {

    }

    /**
     * Views are updated directly in the user-center response handler, so nothing is done here.
     */
    @Override
    public void refreshView() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only when onCreateView registered the receiver, then clears the flag so a
        // second call does not unregister again.
        if (mReceiverRegistered) {
            getActivity().unregisterReceiver(mBroadcast);
            mReceiverRegistered = false;
        }
        // Stops the shared queue when the fragment is destroyed. The null check covers the case
        // where onCreateView never ran.
        if (mQueue != null) {
            mQueue.stop();
        }
    }

    /**
     * Log tag used by the request callbacks above.
     */
    private static final String TAG = "NewMineFragment";
}
