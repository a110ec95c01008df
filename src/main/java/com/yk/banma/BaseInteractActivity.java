/*
 * Abstract activity base that pairs an onSuccess defined by each subclass with a shared onFail,
 * which shows the result's error message as a toast.
 */
package com.yk.banma;

import android.content.Intent;

import com.yk.banma.obj.BaseModel;

public abstract class BaseInteractActivity extends BaseActivity{

    public BaseInteractActivity(int layoutId) {
        super(layoutId);
    }

    public BaseInteractActivity(int layoutId, boolean needBack) {
        super(layoutId, needBack);
    }

    public void onFail(BaseModel result){
        if(result == null)
            return;
        showToast(result.getError_msg());
        // The "auto_login" broadcast goes out only when is_succ is "-2" and a user object is
        // stored; a null result does nothing at all.
        if("-2".equals(result.getIs_succ()) && getUserData() != null){
            Intent intent = new Intent();
            intent.setAction("auto_login");
            sendBroadcast(intent);
        }
    }

    public abstract void onSuccess(BaseModel result);
}
