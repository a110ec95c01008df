/*
 * Renders the same share card as ShareCodeActivity inside a FrameLayout, so it can be built and
 * drawn without an activity. The three-argument constructor stores the code item and user, then
 * init inflates the card layout and writes the styled text and the QR image. The avatar loads only
 * when setSetImageResultListener is called, and the caller's listener learns when that load ends.
 */
package com.yk.banma.ui.mine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.yk.banma.R;
import com.yk.banma.obj.InviteCodeObj;
import com.yk.banma.obj.UserObj;
import com.yk.banma.util.DeviceUtil;
import com.yk.banma.util.QRCodeUtil;
import com.yk.banma.widget.RichTextBuilder;

public class ShareCodeView extends FrameLayout{

    private InviteCodeObj.InvitationCodeItem invitationCodeItem;
    private UserObj userObj;
    private DisplayImageOptions mImageOptions;
    private ImageView mUserImageView;
    /**
     * Drawable shown while loading, for an empty URL and on failure.
     */
    protected int mDefaultImageId = R.drawable.ic_launcher;

    /**
     * Leaves invitationCodeItem and userObj null and inflates nothing; only the three-argument
     * constructor builds the card.
     */
    public ShareCodeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ShareCodeView(@NonNull Context context,
                         InviteCodeObj.InvitationCodeItem invitationCodeItem, UserObj userObj) {
        this(context, null);
        // Both fields are set before init because init reads them to build the text and QR code.
        this.invitationCodeItem = invitationCodeItem;
        this.userObj = userObj;
        init(context);
    }

    private void init(Context context) {
        // Inflating with this view as root attaches the layout's views as children, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.activity_share_code, this);

        // The avatar is rounded with a 40dp radius converted to pixels, and RGB_565 uses two bytes
        // per pixel instead of four.
        mImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(mDefaultImageId)
                .resetViewBeforeLoading(true)
                .showImageForEmptyUri(mDefaultImageId)
                .showImageOnFail(mDefaultImageId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(DeviceUtil.dip2px(context, 40)))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        mUserImageView = (ImageView) findViewById(R.id.iv_head_view);
        TextView codeDesView = (TextView) findViewById(R.id.tv_code_des);
        ImageView qrView = (ImageView) findViewById(R.id.iv_dowload_app_view);

        CharSequence charSequence = new RichTextBuilder("来自")
                .append(new RichTextBuilder(userObj.getNickname())
                        .setForegroundColor(getResources().getColor(R.color.color_red))
                        .build())
                .append("邀请码\n")
                .append(new RichTextBuilder(invitationCodeItem.getInvitation_code())
                        .setBoldStyle()
                        .setForegroundColor(getResources()
                                .getColor(android.R.color.background_dark))
                        .setTextSizeDip(19)
                        .build())
                .build();
        codeDesView.setText(charSequence);

        // The QR code is 100dp square in pixels; a null result leaves qrView as inflated.
        Bitmap bitmap = QRCodeUtil.createQRCodeBitmap(
                invitationCodeItem.getUrl(), DeviceUtil.dip2px(context, 100),
                DeviceUtil.dip2px(context, 100));
        if(bitmap != null){
            qrView.setImageDrawable(new BitmapDrawable(bitmap));
        }
    }

    /**
     * Starts the avatar load and reports progress to the caller's listener. It relies on
     * mUserImageView and mImageOptions from init, so it only works on a view built with the
     * three-argument constructor.
     */
    public void setSetImageResultListener(ImageLoadingListener listener){
        ImageLoader.getInstance().displayImage(userObj.getHead_img(),
                mUserImageView, mImageOptions,listener);
    }
}
