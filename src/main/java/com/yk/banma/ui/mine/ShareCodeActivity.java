/*
 * Displays a share card for one invitation code: the user's avatar, a styled line naming the user
 * and the code, and a QR image built from the code's URL. getData reads the avatar URL and
 * nickname from the stored user. findView reads the code item from the EXTRA_INVATE_CODE extra and
 * fills the views from it and from those two fields.
 */
package com.yk.banma.ui.mine;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yk.banma.BaseActivity;
import com.yk.banma.R;
import com.yk.banma.obj.InviteCodeObj;
import com.yk.banma.obj.UserObj;
import com.yk.banma.util.DeviceUtil;
import com.yk.banma.util.QRCodeUtil;
import com.yk.banma.widget.RichTextBuilder;

public class ShareCodeActivity extends BaseActivity {

    /**
     * Key of the Serializable InvitationCodeItem extra that findView reads.
     */
    public static final String EXTRA_INVATE_CODE = "invite_code";

    private ImageView mUserImageView;
    private TextView mCodeDesView;
    private ImageView mQrImage;
    private String imageUrl;
    private String nickName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the 40dp radius is already in place for anything the base
        // onCreate does with it.
        mLoadImageRadius = DeviceUtil.dip2px(this, 40);
        super.onCreate(savedInstanceState);
    }

    public ShareCodeActivity() {
        super(R.layout.activity_share_code);
    }

    @Override
    protected void getData() {
        // With no user, imageUrl and nickName stay null, and findView passes those nulls on to the
        // image loader and the text builder.
        UserObj userData = getUserData();
        if(userData != null){
            imageUrl = userData.getHead_img();
            nickName = userData.getNickname();
        }
    }

    @Override
    protected void findView() {
        InviteCodeObj.InvitationCodeItem inviteCodeJSON = (InviteCodeObj.InvitationCodeItem)
                getIntent().getSerializableExtra(EXTRA_INVATE_CODE);

        mUserImageView = (ImageView) findViewById(R.id.iv_head_view);
        mCodeDesView = (TextView) findViewById(R.id.tv_code_des);
        mQrImage = (ImageView) findViewById(R.id.iv_dowload_app_view);
        ImageLoader.getInstance().displayImage(imageUrl, mUserImageView, mImageOptions);

        // Builds "来自", then the nickname in red, then "邀请码" and a line break, then the code in
        // bold, dark colour at 19dip.
        CharSequence charSequence = new RichTextBuilder("来自")
                .append(new RichTextBuilder(nickName)
                        .setForegroundColor(getResources().getColor(R.color.color_red))
                        .build())
                .append("邀请码\n")
                .append(new RichTextBuilder(inviteCodeJSON.getInvitation_code())
                        .setBoldStyle()
                        .setForegroundColor(getResources()
                                .getColor(android.R.color.background_dark))
                        .setTextSizeDip(19)
                        .build())
                .build();
        mCodeDesView.setText(charSequence);

        // The QR code is 100dp square in pixels, for example 300 by 300 at density 3; a null
        // result leaves the QR view as the layout defines it.
        Bitmap bitmap = QRCodeUtil.createQRCodeBitmap(
                inviteCodeJSON.getUrl(), DeviceUtil.dip2px(this, 100),
                DeviceUtil.dip2px(this, 100));
        if(bitmap != null){
            mQrImage.setImageDrawable(new BitmapDrawable(bitmap));
        }
    }

    @Override
    protected void refreshView() {

    }
}
