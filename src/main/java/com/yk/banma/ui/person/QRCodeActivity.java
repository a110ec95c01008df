/*
 * Shows the current user's avatar, display name and QR code image, all taken from the cached user
 * data. The avatar and the QR code load through ImageLoader with separate option sets. There are
 * no requests and no input; everything happens once in refreshView.
 */
package com.yk.banma.ui.person;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.yk.banma.BaseActivity;
import com.yk.banma.R;
import com.yk.banma.obj.UserObj;
import com.yk.banma.util.PrefUtil;
import com.yk.banma.widget.CommonTitle;

public class QRCodeActivity extends BaseActivity {

	protected TextView tvName;
	
	protected ImageView ivQrcode, ivHead;

	public QRCodeActivity() {
		super(R.layout.act_qrcode);
	}

	@Override
	protected void findView() {
		ivHead=(ImageView)findViewById(R.id.iv_head);
		tvName = (TextView) findViewById(R.id.tv_name);
		ivQrcode = (ImageView) findViewById(R.id.iv_qrcode);
	}

	@Override
	protected void refreshView() {
		CommonTitle title = new CommonTitle(this);
		title.setTitle("我的二维码");
		title.setTitleColor(PrefUtil.getStringPreferences(this, "title_color"));
		
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.resetViewBeforeLoading(true).cacheOnDisk(true)
				.cacheInMemory(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565);
		// The avatar shows the default picture while it is empty, loading or failed, and is drawn
		// with a corner radius large enough to make it round.
		builder.showImageForEmptyUri(R.drawable.ic_defualt_my)
				.showImageOnFail(R.drawable.ic_defualt_my)
				.showImageOnLoading(R.drawable.ic_defualt_my)
				.displayer(new RoundedBitmapDisplayer(1000));
		DisplayImageOptions options = builder.build();
		
		// The QR code gets caching but no rounding and no placeholders, so it keeps its square
		// edges and the view stays blank until it loads.
		DisplayImageOptions.Builder builder2 = new DisplayImageOptions.Builder();
		builder2.resetViewBeforeLoading(true).cacheOnDisk(true)
				.cacheInMemory(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565);

		DisplayImageOptions options2 = builder2.build();
		
		UserObj data = getUserData();
		
		ImageLoader.getInstance().displayImage(data.getHead_img(), ivHead, options);
		// isEmpty treats both null and "" as missing, so the mobile number is shown instead.
		if (TextUtils.isEmpty(data.getNickname())) {
			tvName.setText(data.getMobile());
		} else {
			tvName.setText(data.getNickname());
		}
		// Loads the QR image from the URL stored in the cached user data.
		ImageLoader.getInstance().displayImage(data.getWp_qr_code(), ivQrcode, options2);
	}

	@Override
	protected void getData() {

	}

	
}
