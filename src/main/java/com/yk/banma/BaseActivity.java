package com.yk.banma;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.yk.banma.obj.HomeDataObj;
import com.yk.banma.obj.UserObj;
import com.yk.banma.ui.fragment.ShareFragment;
import com.yk.banma.util.PrefUtil;

import java.io.Serializable;

/**
 * Base of the app's screens. onCreate sets the layout, binds views, then runs getData, findView
 * and refreshView in that order. Each screen is kept in the application's CustomActivityManager
 * while it exists.
 */
public abstract class BaseActivity extends FragmentActivity {

	protected int mLayoutId;
	protected boolean mNeedBack;
	protected Toast mToast;

	/**
	 * Corner radius of mImageOptions in px; a subclass sets it before super.onCreate, 0 means
	 * square images.
	 */
	protected int mLoadImageRadius = 0;
	/**
	 * Kept in memory and on disk, so shares can read loaded images back from the disk cache.
	 */
	public DisplayImageOptions mImageOptions;

	public BaseActivity(int layoutId) {
		this(layoutId, true);
	}

	public BaseActivity(int layoutId, boolean needBack) {
		mLayoutId = layoutId;
		mNeedBack = needBack;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EmptyApplication.getInstance().getActivityManager().addActivity(this);
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565);
		if (mLoadImageRadius > 0) {
			builder.displayer(new RoundedBitmapDisplayer(mLoadImageRadius));
		}
		mImageOptions = builder.build();
		setContentView(mLayoutId);
		ButterKnife.bind(this);
		getData();
		findView();
		refreshView();
	}

	@Override
	protected void onDestroy() {
		EmptyApplication.getInstance().getActivityManager().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * Back closes the screen only when it was built with needBack.
	 */
	@Override
	public void onBackPressed() {
		if (mNeedBack) {
			super.onBackPressed();
		}
	}

	protected abstract void getData();

	protected abstract void findView();

	protected abstract void refreshView();

	/**
	 * One Toast is reused, so a new message replaces the visible one. Empty text is ignored.
	 */
	public void showToast(String msg) {
		if (TextUtils.isEmpty(msg))
			return;
		if (mToast == null)
			mToast = Toast.makeText(this, "", Toast.LENGTH_LONG);
		mToast.setText(msg);
		mToast.show();
	}

	public String getResString(int id) {
		return getResources().getString(id);
	}

	/**
	 * The stored user, or null when nobody is logged in.
	 */
	public UserObj getUserData() {
		return (UserObj) PrefUtil.getPreferences(this, "user");
	}

	/**
	 * null logs the user out.
	 */
	public void setUserData(UserObj obj) {
		PrefUtil.setPreferences(this, "user", obj);
	}

	public HomeDataObj getHomeData() {
		return (HomeDataObj) PrefUtil.getPreferences(this, "homedata");
	}

	public void startActivity(Class<?> cls) {
		startActivity(cls, null);
	}

	/**
	 * param goes into the "data" extra and must be Serializable (a String is read back with
	 * getStringExtra). An instance of cls already open is brought back with the screens above it
	 * closed.
	 */
	public void startActivity(Class<?> cls, Object param) {
		Intent intent = new Intent(this, cls);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (param != null) {
			intent.putExtra("data", (Serializable) param);
		}
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

	public void startActivityForResult(Class<?> cls, Object param, int requestCode) {
		Intent intent = new Intent(this, cls);
		if (param != null) {
			intent.putExtra("data", (Serializable) param);
		}
		startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

	/**
	 * Closes every open screen, this one included.
	 */
	public void finishAll() {
		EmptyApplication.getInstance().getActivityManager().finishAll();
	}

	/**
	 * Closes every open screen except those of the given class.
	 */
	public void finishAllExt(Class<?> cls) {
		EmptyApplication.getInstance().getActivityManager().finishAllExt(cls);
	}

	/**
	 * Opens the share panel; the screen must implement ShareFragment.ShareListener.
	 */
	public void showShareDialog() {
		ShareFragment.newInstance().show(getSupportFragmentManager(), "share");
	}

	/**
	 * As showShareDialog(), with copy as the label of the copy option.
	 */
	public void showShareDialog(String copy) {
		ShareFragment.newInstance(copy).show(getSupportFragmentManager(), "share");
	}
}
