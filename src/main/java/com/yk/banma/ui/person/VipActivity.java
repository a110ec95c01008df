/*
 * Shows the member center screen: the user's avatar, name and remaining member or trial days, plus
 * two buyable packages and two help links loaded from the server. refreshView fills the header
 * from the stored user and requests the package list, and onSuccess sorts each server reply by its
 * interface code. Buying runs through shared fields in three steps: a buy button stores the
 * package type, a dialog row stores the pay method and requests a batch number, and the reply
 * combines both to open PayActivity. An "auto_login" broadcast, registered in getData and
 * unregistered in onDestroy, triggers a mobile or WeChat re-login whose reply refreshes the stored
 * user and the days line.
 */
package com.yk.banma.ui.person;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.yk.banma.BaseInteractActivity;
import com.yk.banma.R;
import com.yk.banma.finals.InterfaceFinals;
import com.yk.banma.net.BaseAsyncTask;
import com.yk.banma.obj.BaseModel;
import com.yk.banma.obj.ToPayObj;
import com.yk.banma.obj.UserObj;
import com.yk.banma.ui.WebActivity;
import com.yk.banma.ui.order.PayActivity;
import com.yk.banma.util.DialogUtil;
import com.yk.banma.util.PrefUtil;
import com.yk.banma.util.StrParseUtil;
import com.yk.banma.widget.CommonTitle;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 会员中心
 */
public class VipActivity extends BaseInteractActivity implements View.OnClickListener {
    /**
     * Holds the two package rows; it is made visible only when the server returns exactly two
     * packages.
     */
    private LinearLayout ll;
    protected TextView tvTitle1;
    protected TextView tvTitle2;
    protected TextView tvRecommend1;
    protected TextView tvTime1;
    protected TextView tvTime2;
    protected TextView tvName;
    protected TextView tvDay;
    protected TextView tvBuy1;
    protected TextView tvRecommend2;
    protected TextView tvBuy2;
    protected TextView tvVipRights;
    protected TextView tvVipHow;
    protected ImageView ivHead;
    private DisplayImageOptions options;//图片加载参数
    private String type1 = "";//套餐1的type
    private String type2 = "";//套餐2的type
    private String url1 = "";//规则的url
    private String url2 = "";//如何开通的url
    /**
     * Copied from type1 or type2 when a buy button is tapped; getNo sends it as fee_type and sends
     * nothing while it is empty.
     */
    private String type;//套餐type
    /**
     * Built on the first showDialog call and reused after that.
     */
    private Dialog dialog;//支付弹窗
    /**
     * Set by a dialog row just before getNo; a FETCH_PAYMENT_NO reply is ignored while this is
     * still empty.
     */
    private String paytype = "";//支付方式1微信2支付宝

    public VipActivity() {
        super(R.layout.act_vip);
    }


    /**
     * Sends an empty parameter map; the reply comes back to onSuccess under GET_MEMBERSHIP_SUITE.
     */
    public void getVIPInfo() {
        new BaseAsyncTask<Object>(this, Object.class, InterfaceFinals.GET_MEMBERSHIP_SUITE, true).execute(new HashMap<String, Object>());
    }

    @Override
    public void onSuccess(BaseModel model) {
        switch (model.getInfCode()) {
            case GET_MEMBERSHIP_SUITE://获取会员套餐和信息
                // Each link entry is read as [label, url] and each package entry as [name, price,
                // type]; e.g. the entry ["A","99","t"] shows "99元 A会员" and stores type "t".
                ArrayList<ArrayList<String>> related_link = model.getMembership_related_link();
                ArrayList<ArrayList<String>> product_pack = model.getProduct_pack();
                // With any count other than two, ll is left as it is and type1/type2 stay empty,
                // so a later getNo returns without a request.
                if (product_pack != null && product_pack.size() == 2) {
                    ll.setVisibility(View.VISIBLE);
                    tvTitle1.setText(product_pack.get(0).get(1) + "元 " + product_pack.get(0).get(0) + "会员");
                    type1 = product_pack.get(0).get(2);
                    tvTitle2.setText(product_pack.get(1).get(1) + "元 " + product_pack.get(1).get(0) + "会员");
                    type2 = product_pack.get(1).get(2);
                }
                // Links also need exactly two entries; otherwise url1/url2 stay empty and taps on
                // the link views do nothing.
                if (related_link != null && related_link.size() == 2) {
                    tvVipRights.setVisibility(View.VISIBLE);
                    tvVipHow.setVisibility(View.VISIBLE);
                    tvVipRights.setText(related_link.get(0).get(0));
                    url1 = related_link.get(0).get(1);
                    tvVipHow.setText(related_link.get(1).get(0));
                    url2 = related_link.get(1).get(1);
                }
                break;
            case LOGIN:
            case WX_LOGIN:
                // Reply to Login or WxLogin: the password and login type are copied from the
                // currently stored user onto the new one, so the next auto_login still has them.
                UserObj obj = (UserObj) model.getDatas();
                obj.setPswd(getUserData().getPswd());
                obj.setLogin_type(getUserData().getLogin_type());
                setUserData(obj);
                // Same rule as refreshView: a member value that parses to 0 counts as expired, and
                // then trial days are shown, or "已到期" when trial is 0 too; e.g. member "0" with
                // trial "3" shows "试用期：3天".
                if (StrParseUtil.parseInt(obj.getMember_expire_time()) == 0) {//已到期
                    if (StrParseUtil.parseInt(obj.getTrial_expire_time()) == 0) {//试用期
                        tvDay.setText("试用期：已到期");
                    } else {
                        tvDay.setText("试用期：" + StrParseUtil.parseInt(obj.getTrial_expire_time()) + "天");
                    }
                } else {
                    tvDay.setText("会员：" + StrParseUtil.parseInt(obj.getMember_expire_time()) + "天");
                }
                break;
            case FETCH_PAYMENT_NO://购买会员
                // A batch number alone is not enough; the chosen pay method must be known too
                // before PayActivity is opened.
                if (TextUtils.isEmpty(paytype)) {
                    return;
                }
                if (TextUtils.isEmpty(model.getBatch_no())) {
                    return;
                }
                ToPayObj payObj = new ToPayObj();
                payObj.setBatch_no(model.getBatch_no());
                payObj.setPayment(paytype);
                startActivity(PayActivity.class, payObj);
                break;
        }
    }

    @Override
    protected void getData() {
        // This registration is paired with unregisterReceiver in onDestroy.
        IntentFilter filter = new IntentFilter(); // 创建IntentFilter对象
        filter.addAction("auto_login");
        registerReceiver(mBroadcast, filter); // 注册Broadcast Receiver
    }

    private BroadcastReceiver mBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("auto_login".equals(intent.getAction())) {
                // Without a stored user there are no credentials to log in again with.
                if (getUserData() == null) {
                    return;
                }
                // Only the login type "mobile" uses password login; any other value, null
                // included, goes through WeChat login.
                if ("mobile".equals(getUserData().getLogin_type())) {
                    Login();
                } else {
                    WxLogin();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcast);
    }


    /**
     * 微信登录
     */
    private void WxLogin() {
        // Sends the stored open_id and union_id; the reply is handled in onSuccess under WX_LOGIN.
        BaseAsyncTask<UserObj> task = new BaseAsyncTask<>(this,
                UserObj.class, InterfaceFinals.WX_LOGIN, false);
        HashMap<String, Object> params = new HashMap<>();
        params.put("open_id", getUserData().getOpen_id());
        params.put("union_id", getUserData().getUnion_id());
        task.execute(params);
    }

    /**
     * 密码登录
     */
    private void Login() {
        BaseAsyncTask<UserObj> task = new BaseAsyncTask<>(this,
                UserObj.class, InterfaceFinals.LOGIN, false);
        HashMap<String, Object> params = new HashMap<>();
        // The stored mobile number is sent as the username, with the stored password; the reply is
        // handled under LOGIN.
        params.put("username", getUserData().getMobile());
        params.put("password", getUserData().getPswd());
        task.execute(params);
    }

    /**
     * 获取商户订单号
     */
    private void getNo() {
        // With no package type, because none was chosen or the packages never loaded, no order
        // number is requested.
        if (TextUtils.isEmpty(type)) {
            return;
        }
        BaseAsyncTask<Object> task = new BaseAsyncTask<>(this, Object.class, InterfaceFinals.FETCH_PAYMENT_NO, true);
        HashMap<String, Object> params = new HashMap<>();
        params.put("fee_type", type);
        task.execute(params);
    }

    @Override
    protected void findView() {
        ivHead = (ImageView) findViewById(R.id.iv_head);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvDay = (TextView) findViewById(R.id.tv_day);
        tvTime1 = (TextView) findViewById(R.id.tv_time1);
        tvTitle1 = (TextView) findViewById(R.id.tv_title1);
        tvRecommend1 = (TextView) findViewById(R.id.tv_recommend1);
        tvBuy1 = (TextView) findViewById(R.id.tv_buy1);
        tvTime2 = (TextView) findViewById(R.id.tv_time2);
        tvTitle2 = (TextView) findViewById(R.id.tv_title2);
        tvRecommend2 = (TextView) findViewById(R.id.tv_recommend2);
        tvBuy2 = (TextView) findViewById(R.id.tv_buy2);
        tvVipRights = (TextView) findViewById(R.id.tv_vip_rights);
        tvVipHow = (TextView) findViewById(R.id.tv_vip_how);
        ll = (LinearLayout) findViewById(R.id.ll);
        // The dialog rows ll_wechat and ll_alipay get this same listener in showDialog, because
        // they live in the dialog layout.
        tvBuy1.setOnClickListener(this);
        tvBuy2.setOnClickListener(this);
        tvVipRights.setOnClickListener(this);
        tvVipHow.setOnClickListener(this);
    }

    @Override
    protected void refreshView() {
        CommonTitle title = new CommonTitle(this);
        title.setTitle("会员中心");
        // The title color comes from the "title_color" preference.
        title.setTitleColor(PrefUtil.getStringPreferences(this, "title_color"));

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // RGB_565 uses two bytes per pixel instead of four for ARGB_8888, which halves the bitmap
        // memory of the avatar.
        builder.resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
        // The default avatar covers an empty URL, a failed load and the loading time; the large
        // corner radius draws the avatar fully rounded.
        builder.showImageForEmptyUri(R.drawable.ic_user_default)
                .showImageOnFail(R.drawable.ic_user_default)
                .showImageOnLoading(R.drawable.ic_user_default)
                .displayer(new RoundedBitmapDisplayer(1000));
        options = builder.build();

        UserObj obj = getUserData();
        ImageLoader.getInstance().displayImage(obj.getHead_img(), ivHead, options);
        // Falls back to the mobile number when no nickname is set.
        if (TextUtils.isEmpty(obj.getNickname())) {
            tvName.setText(obj.getMobile());
        } else {
            tvName.setText(obj.getNickname());
        }
        if (StrParseUtil.parseInt(obj.getMember_expire_time()) == 0) {//已到期
            if (StrParseUtil.parseInt(obj.getTrial_expire_time()) == 0) {//试用期
                tvDay.setText("试用期：已到期");
            } else {
                tvDay.setText("试用期：" + StrParseUtil.parseInt(obj.getTrial_expire_time()) + "天");
            }
        } else {
            tvDay.setText("会员：" + StrParseUtil.parseInt(obj.getMember_expire_time()) + "天");
        }

        // The package request is sent after the header is filled, once for each call to
        // refreshView.
        getVIPInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_buy1:// 购买套餐1
                // Buying only records the package here; the order request waits until a pay method
                // is picked in the dialog.
                type = type1;
                showDialog();
                break;
            case R.id.tv_buy2://购买套餐2
                type = type2;
                showDialog();
                break;
            case R.id.ll_wechat://微信支付
                // paytype must be set before getNo so that the reply can read it; the dialog
                // closes whether or not getNo sent a request.
                paytype = "1";
                getNo();
                dismissDialog();
                break;
            case R.id.ll_alipay://支付宝支付
                paytype = "2";
                getNo();
                dismissDialog();
                break;
            case R.id.tv_vip_how://如何开通会员
                // An empty url2 means the links never loaded, so the tap is ignored.
                if (TextUtils.isEmpty(url2)) {
                    return;
                }
                startActivity(WebActivity.class, url2);
                break;
            case R.id.tv_vip_rights://会员权力规则
                if (TextUtils.isEmpty(url1)) {
                    return;
                }
                startActivity(WebActivity.class, url1);
                break;
        }
    }

    /**
     * 显示支付弹窗
     */
    private void showDialog() {
        // The layout is inflated and the row listeners are attached only once; later calls show
        // the same dialog again.
        if (dialog == null) {
            View dview = getLayoutInflater().inflate(R.layout.dia_pay, null);

            LinearLayout llalipay = (LinearLayout) dview.findViewById(R.id.ll_alipay);
            LinearLayout llwechat = (LinearLayout) dview.findViewById(R.id.ll_wechat);

            llalipay.setOnClickListener(this);
            llwechat.setOnClickListener(this);

            dialog = DialogUtil.getBottomDialog(this, dview, Gravity.BOTTOM, true);
        }
        // Closes the dialog if it is already showing, then shows it again.
        dismissDialog();
        dialog.show();
    }

    /**
     * Does nothing before the first showDialog call or when the dialog is already hidden.
     */
    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
