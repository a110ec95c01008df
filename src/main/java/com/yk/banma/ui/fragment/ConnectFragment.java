/*
 * Contact screen that shows QQ, WeChat, phone and mobile values fetched from the server.
 * refreshView underlines the four fields, makes this fragment their click handler and starts a
 * BaseAsyncTask for the ABOUTUS interface; onSuccess then fills the fields from the returned
 * model. A click on QQ or WeChat copies the shown text to the clipboard. A click on either number
 * asks for confirmation before opening the dialer with that text.
 */
package com.yk.banma.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.internal.$Gson$Types;
import com.yk.banma.BaseInteractFragment;
import com.yk.banma.R;
import com.yk.banma.finals.InterfaceFinals;
import com.yk.banma.net.BaseAsyncTask;
import com.yk.banma.obj.BaseModel;
import com.yk.banma.ui.HomeActivity;
import com.yk.banma.util.DialogUtil;

import java.lang.reflect.ParameterizedType;
import java.util.HashMap;

public class ConnectFragment extends BaseInteractFragment implements View.OnClickListener {

    private TextView tv_qq, tv_wechat, tv_call, tv_phone;

    public ConnectFragment() {super(R.layout.frag_connect);}

    @Override
    protected void findView(View view) {
        tv_qq = (TextView) view.findViewById(R.id.tv_qq);
        tv_wechat = (TextView) view.findViewById(R.id.tv_wechat);
        tv_call = (TextView) view.findViewById(R.id.tv_call);
        tv_phone = (TextView) view.findViewById(R.id.tv_phone);
    }

    @Override
    public void refreshView() {
        // Listeners are attached here and not in findView, so findView must already have run when
        // refreshView is called.
        tv_qq.setOnClickListener(this);
        tv_wechat.setOnClickListener(this);
        tv_call.setOnClickListener(this);
        tv_phone.setOnClickListener(this);
        // setFlags replaces the paint's whole flag set with the underline flag, which clears any
        // other paint flags on these views.
        tv_qq.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_wechat.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_call.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_phone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // The task gets a parameterized type over Object and an empty parameter map. This fragment
        // is attached to the task so the reply can reach onSuccess.
        final ParameterizedType type = $Gson$Types.newParameterizedTypeWithOwner(null, Object.class);
        BaseAsyncTask asyncTask = new BaseAsyncTask(mActivity, type, InterfaceFinals.ABOUTUS);
        asyncTask.setFragment(this);
        asyncTask.execute(new HashMap[]{new HashMap()});
    }

    @Override
    protected void getData() {}

    @Override
    public void onSuccess(BaseModel obj) {
        tv_qq.setText(obj.getQq());
        tv_wechat.setText(obj.getWechat());
        tv_call.setText(obj.getTel());
        tv_phone.setText(obj.getMobile());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be HomeActivity; attaching to any other activity throws
        // ClassCastException.
        mActivity = (HomeActivity) activity;
    }

    /**
     * 点击微信、QQ账号复制到系统剪贴板，点击电话弹出拨号确认
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // The clipboard service is looked up on every click, including the dial cases where it
        // goes unused.
        ClipboardManager copy = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        switch (view.getId()) {
            case R.id.tv_call:
                // The dialog message and the dial URI both read tv_call's current text, so the
                // number dialled is whatever onSuccess last set. If the dialer fails to start, a
                // toast reports it, and the dialog is dismissed either way.
                DialogUtil.getAlertDialog(mActivity, "", "是否拨打电话：" + tv_call.getText().toString(), "确定", "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_DIAL);
                                    Uri data = Uri.parse("tel:" + tv_call.getText().toString());
                                    intent.setData(data);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showToast("拨打失败");
                                }
                                dialog.dismiss();
                            }
                        }).show();
                break;
            case R.id.tv_wechat:
                // The copied value is the field's displayed text, so before onSuccess runs it is
                // whatever the layout shows.
                copy.setText(tv_wechat.getText().toString());
                showToast("联系微信已复制到粘贴板");
                break;
            case R.id.tv_qq:
                copy.setText(tv_qq.getText().toString());
                showToast("联系QQ已复制到粘贴板");
                break;
            case R.id.tv_phone:
                DialogUtil.getAlertDialog(mActivity, "", "是否拨打电话：" + tv_phone.getText().toString(), "确定", "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_DIAL);
                                    Uri data = Uri.parse("tel:" + tv_phone.getText().toString());
                                    intent.setData(data);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showToast("拨打失败");
                                }
                                dialog.dismiss();
                            }
                        }).show();
                break;
        }
    }
}
