/*
 * Fragment base that inflates the layout id passed to its constructor and drives subclasses
 * through a fixed order. onCreateView binds ButterKnife views and calls secondFindView;
 * onActivityCreated then calls getData, findView and refreshView in that order; onDestroyView
 * unbinds. Toasts, activity launches and stored-preference access all go through mActivity, the
 * host cast to BaseActivity in onAttach. Server failures arrive through onFail, which can trigger
 * an "auto_login" broadcast.
 */
package com.yk.banma;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.yk.banma.obj.BaseModel;
import com.yk.banma.obj.HomeDataObj;
import com.yk.banma.obj.SecondModel;
import com.yk.banma.obj.UserObj;
import com.yk.banma.ui.fragment.SecondsActivity;
import com.yk.banma.util.PrefUtil;

import java.io.Serializable;
import java.util.List;

public abstract class BaseInteractFragment extends Fragment {

    protected Toast mToast;
    protected int mLayoutId = 0;

    protected BaseActivity mActivity;

    public BaseInteractFragment(int layoutId){
        mLayoutId = layoutId;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // mActivity is assigned only for hosts that are not SecondsActivity; under that host it
        // stays null, so every helper here that uses mActivity depends on a BaseActivity host.
        if (!(activity instanceof SecondsActivity)){
            mActivity = (BaseActivity) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(mLayoutId, null);
        ButterKnife.bind(this, view);
        secondFindView(view);
        return view;
    }

    public void setSecondData(List<SecondModel> list){}


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getData is called before the views are looked up and refreshed, so refreshView runs
        // after the subclass has started loading its data.
        getData();
        View view = getView();
        findView(view);
        refreshView();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView, so the fragment keeps no
        // references to destroyed views.
        ButterKnife.unbind(this);
    }

    protected void secondFindView(View view){}
    protected abstract void getData();
    protected abstract void findView(View view);


    public void onFail(BaseModel result){
        if(result == null)
            return;
        // Error messages containing an HTML doctype marker, such as a returned web page, are not
        // toasted; the auto-login check below still runs.
        if(!result.getError_msg().contains("<!DOCTYPE")){
            showToast(result.getError_msg());
        }
        if("-2".equals(result.getIs_succ()) && getUserData() != null){
            Intent intent = new Intent();
            intent.setAction("auto_login");
            mActivity.sendBroadcast(intent);
        }
    }
    public abstract void onSuccess(BaseModel result);
    public abstract void refreshView();

    public void showToast(String msg){
        if(TextUtils.isEmpty(msg))
            return;
        // One Toast is created lazily and reused, so a new message replaces the shown text instead
        // of queuing another toast; null or empty messages are ignored.
        if(mToast == null)
            mToast = Toast.makeText(mActivity, "", Toast.LENGTH_LONG);
        mToast.setText(msg);
        mToast.show();
    }

    protected void startActivity(Class<?> cls){
        startActivity(cls, null);
    }

    public void startActivityForResult(Class<?> cls, Object param, int requestCode){
        Intent intent = new Intent(mActivity, cls);
        if (param != null) {
            // param must implement Serializable or the cast throws ClassCastException; it travels
            // under the extra key "data".
            intent.putExtra("data", (Serializable) param);
        }
        mActivity.startActivityForResult(intent, requestCode);
        mActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }


    public void startActivity(Class<?> cls, Object param) {
        // Returns without launching anything when the fragment is not attached to an activity.
        if (!isAdded()) {
            return;
        }
        Intent intent = new Intent(mActivity, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (param != null) {
            intent.putExtra("data", (Serializable) param);
        }
        mActivity.startActivity(intent);
        mActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    protected UserObj getUserData() {
        // Reads whatever is stored under the "user" preference key; onFail treats a non-null
        // result as the sign that a user is stored.
        UserObj obj = (UserObj) PrefUtil.getPreferences(mActivity, "user");
        return obj;
    }

    protected void setUserData(UserObj obj) {
        PrefUtil.setPreferences(mActivity, "user", obj);
    }

    public HomeDataObj getHomeData() {
        HomeDataObj obj = (HomeDataObj) PrefUtil.getPreferences(mActivity, "homedata");
        return obj;
    }

    public void setHomeData(HomeDataObj obj) {
        PrefUtil.setPreferences(mActivity, "homedata", obj);
    }


}
