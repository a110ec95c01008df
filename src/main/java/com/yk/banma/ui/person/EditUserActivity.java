/*
 * Lets the user edit their nickname and avatar. The avatar comes from the camera or the gallery
 * and is cropped to a square into a file named by picName. A successful crop sets save_key, and
 * save_key decides what Save does. If it is empty, only the profile update request is sent. If it
 * is set, the file is uploaded first, and the UPLOAD_FILE reply then triggers the same update with
 * head_img. When the update succeeds, the cached user is changed, "auto_login" is broadcast and
 * the screen closes.
 */
package com.yk.banma.ui.person;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.yk.banma.BaseInteractActivity;
import com.yk.banma.R;
import com.yk.banma.finals.InterfaceFinals;
import com.yk.banma.finals.OtherFinals;
import com.yk.banma.net.BaseAsyncTask;
import com.yk.banma.obj.BaseModel;
import com.yk.banma.obj.UserObj;
import com.yk.banma.upyun.UploadTask;
import com.yk.banma.util.DateUtil;
import com.yk.banma.util.DeviceUtil;
import com.yk.banma.util.DialogUtil;
import com.yk.banma.util.PrefUtil;
import com.yk.banma.widget.CommonTitle;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

public class EditUserActivity extends BaseInteractActivity {

	/**
	 * Request codes that let onActivityResult tell the camera, gallery and crop results apart.
	 */
	protected static final int INTENT_TAKE = 101;
	protected static final int INTENT_SELECT = 102;
	protected static final int INTENT_CUT = 104;

	protected LinearLayout llHead;

	protected EditText etNickname;
	protected TextView tv_mobile;

	protected ImageView ivHead;

	private DisplayImageOptions options;

	private String nickname;

	/**
	 * Stays empty until a crop succeeds; while it is empty, Save skips the upload and sends no
	 * head_img.
	 */
	private String save_key = "";
	/**
	 * File name inside OtherFinals.DIR_IMG that is shared by the camera output, the crop output,
	 * the preview and the upload path.
	 */
	private String picName = "";

	private ProgressDialog progressDialog;

	public EditUserActivity() {
		super(R.layout.act_edit_user);
	}

	@Override
	protected void findView() {
		ivHead = (ImageView) findViewById(R.id.iv_head);
		llHead = (LinearLayout) findViewById(R.id.ll_head);
		etNickname = (EditText) findViewById(R.id.et_nickname);
		tv_mobile=(TextView)findViewById(R.id.tv_mobile);
	}

	@Override
	protected void refreshView() {
		CommonTitle title = new CommonTitle(this);
		title.setTitle("个人信息");
		title.setOnLeftListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DeviceUtil.hideKeyboard(EditUserActivity.this, etNickname);
				finish();
			}
		});
		title.setOnRightListener("保存", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				nickname = etNickname.getText().toString();
				// The trim only rejects blank input; the untrimmed text is what gets sent.
				if (TextUtils.isEmpty(nickname.trim())) {
					showToast("请输入昵称");
					return;
				}
				// Dismissed either by the UPDATE_AVATAR_INFO success or by onFail.
				progressDialog.show();
				if (TextUtils.isEmpty(save_key)) {
					Update();
				} else {
					UpdatePic();
				}
			}
		});
		progressDialog = DialogUtil.getProgressDialog(this, "修改中...");
		title.setTitleColor(PrefUtil.getStringPreferences(this, "title_color"));
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.resetViewBeforeLoading(true).cacheOnDisk(true)
				.cacheInMemory(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565);
		// Shows the default avatar while the image is empty, loading or failed, and rounds it with
		// a radius far larger than the view.
		builder.showImageForEmptyUri(R.drawable.ic_defualt_my)
				.showImageOnFail(R.drawable.ic_defualt_my)
				.showImageOnLoading(R.drawable.ic_defualt_my)
				.displayer(new RoundedBitmapDisplayer(1000));

		options = builder.build();
		
		UserObj data = getUserData();
		ImageLoader.getInstance().displayImage(data.getHead_img(), ivHead,
				options);
		etNickname.setText(data.getNickname());

		llHead.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog dialog = new AlertDialog.Builder(EditUserActivity.this)
						.setItems(new String[] { "拍照", "从手机相册选择" },
								new android.content.DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										switch (which) {
										case 0:
											takePhoto();
											break;

										case 1:
											selectFromAlbum();
											break;
										}

									}
								}).create();
				dialog.show();
			}
		});

		tv_mobile.setText(data.getMobile());
	}

	protected void takePhoto() {
		try {
			// The directory must exist before the camera is asked to write into it.
			File file = new File(OtherFinals.DIR_IMG);
			if (!file.exists()) {
				file.mkdirs();
			}
			picName = UuidName(".jpg");
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// With EXTRA_OUTPUT set, the camera writes the full picture to this file instead of
			// returning a thumbnail.
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(OtherFinals.DIR_IMG + picName)));
			startActivityForResult(intent, INTENT_TAKE);
		} catch (ActivityNotFoundException e) {
			showToast("拍照异常");
		}
	}

	protected void selectFromAlbum() {
		try {
			Intent intent;
			// Below API 19 a generic content chooser is used; from 19 on, images are picked from
			// MediaStore.
			if (Build.VERSION.SDK_INT < 19) {
				intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			} else {
				intent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			}
			intent.setType("image/*");
			// The name is chosen now so that the later crop has a destination file.
			picName = UuidName(".jpg");
			startActivityForResult(intent, INTENT_SELECT);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			showToast("没有找到所选照片");
		}
	}

	protected void startCrop(Uri orgUri, Uri desUri) {
		try {
			// Asks a crop activity for a 1:1 crop written to desUri; if none is installed, the
			// exception is caught and a toast is shown.
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(orgUri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, desUri);
			startActivityForResult(intent, INTENT_CUT);
		} catch (Exception e) {
			e.printStackTrace();
			showToast("裁剪异常");
		}
	}

	/**
	 * Builds a name-based (MD5, version 3) UUID from the decimal current-millis string and adds
	 * the suffix, so calls in the same millisecond give the same name.
	 */
	protected String UuidName(String hz) {
		return UUID
				.nameUUIDFromBytes(
						String.valueOf(System.currentTimeMillis()).getBytes())
				.toString() + hz;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent arg2) {
		super.onActivityResult(requestCode, resultCode, arg2);
		// A cancelled camera, gallery or crop leaves save_key and the shown avatar unchanged.
		if (RESULT_OK != resultCode) {
			return;
		}
		switch (requestCode) {
		case INTENT_TAKE:
			// A camera photo is cropped in place, with the same file as source and destination.
			Uri uri = Uri.fromFile(new File(OtherFinals.DIR_IMG + picName));
			startCrop(uri, uri);
			break;
		case INTENT_SELECT:
			// The picker may return no intent or no URI; in that case nothing happens.
			if (arg2 == null || arg2.getData() == null) {
				return;
			}
			startCrop(arg2.getData(),
					Uri.fromFile(new File(OtherFinals.DIR_IMG + picName)));
			break;
		case INTENT_CUT:
			// The remote key combines the user id with DateUtil's current time, so each crop gets
			// a new path.
			save_key = "daka/"
					+ getUserData().getUser_id() + "/"
					+ DateUtil.getCurrentTime() + "/headimg.jpg";
			// This only previews the local cropped file; the server is not changed until Save.
			ImageLoader.getInstance().displayImage(
					"file://" + OtherFinals.DIR_IMG + picName, ivHead, options);
			break;
		}
	}
	
	private void Update() {
		BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this,
				Object.class, InterfaceFinals.UPDATE_AVATAR_INFO, false);
		HashMap<String, Object> map = new HashMap<String, Object>();
		// head_img is sent only after a new picture, so a nickname-only save keeps the old avatar.
		if (!TextUtils.isEmpty(save_key)) {
			map.put("head_img", save_key);
		}
		map.put("nick_name", nickname);
		task.execute(map);
	}

	private void UpdatePic() {
		// Uploads the local file at "path" under "save_key"; Update follows only when the
		// UPLOAD_FILE reply arrives in onSuccess.
		UploadTask task = new UploadTask(this);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("save_key", save_key);
		map.put("path", OtherFinals.DIR_IMG + picName);
		task.execute(map);
	}

	@Override
	protected void getData() {

	}
	
	@Override
	public void onSuccess(BaseModel model) {
		switch (model.getInfCode()) {
		case UPDATE_AVATAR_INFO:
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			UserObj data = getUserData();
			// The avatar URL comes from the server reply, while the nickname comes from the value
			// sent.
			data.setHead_img(model.getHead_img());
			data.setNickname(nickname);
			setUserData(data);
			showToast("修改成功");
			Intent mintent = new Intent();
			mintent.setAction("auto_login");
			// The same action that PayActivity sends after a successful payment.
			sendBroadcast(mintent);
			DeviceUtil.hideKeyboard(this, etNickname);
			finish();
			break;
		case UPLOAD_FILE:
			Update();
			break;
		}
	}

	@Override
	public void onFail(BaseModel model) {
		super.onFail(model);
		// Hiding the dialog allows a retry; save_key is kept, so the next Save uploads the picture
		// again.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
}
