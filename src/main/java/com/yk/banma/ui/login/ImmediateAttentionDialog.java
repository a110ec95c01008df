/*
 * Shows a dialog 85% of the screen wide with one button. The button saves a bundled QR code image
 * to external storage, adds it to the gallery, asks the media scanner to index the file and opens
 * WeChat. If saving throws FileNotFoundException, it shows a toast and leaves the dialog open.
 */
package com.yk.banma.ui.login;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.yk.banma.R;
import com.yk.banma.util.BitmapUtil;
import com.yk.banma.util.DeviceUtil;

import java.io.File;
import java.io.FileNotFoundException;

public class ImmediateAttentionDialog extends Dialog {
    private Button mAttentionButton;
    private Context mContext;

    public ImmediateAttentionDialog(@NonNull Context context) {
        // Uses R.style.AttentionDialogStyle when no theme is given.
        this(context,R.style.AttentionDialogStyle);
    }

    public ImmediateAttentionDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_immediate_attention);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The width is derived from the screen width; for example, a 1080-pixel-wide screen gives
        // (int)(1080 × 0.85) = 918.
        lp.width = (int) (DeviceUtil.getScreenWidth(mContext) * 0.85f);
        getWindow().setAttributes(lp);
        mAttentionButton = (Button) findViewById(R.id.btn_to_attention);
        mAttentionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    //1.复制公众号二维码图片到手机默认的图片存放位置
                    Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.attention_core);
                    // The file goes at the top of the external storage directory under a fixed
                    // name, so each click writes to the same path.
                    String QRCodeNativePath = Environment.getExternalStorageDirectory().getPath() + "/qr_core_banma.jpg";
                    BitmapUtil.saveBitmap2file(bitmap, QRCodeNativePath);
                    //2.将图片插入到图库
                    MediaStore.Images.Media.insertImage(mContext.getContentResolver(), new File(QRCodeNativePath).getAbsolutePath(), "qr_core_banma.jpg", null);
                    //3.发送广播通知图库更新，这样才可以在图库中看到保存的这个图片，否则得重启手机后才可以看到图片
                    Intent updateIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + QRCodeNativePath));
                    // This sends the file path to the media scanner, as the step comment above
                    // explains.
                    mContext.sendBroadcast(updateIntent);
                    //4.跳转微信
                    getWechatApi();
                    //关闭弹窗
                    dismiss();
                } catch (FileNotFoundException e) {
                    // Reached when saving the bitmap fails. The gallery insert, the launch and the
                    // dismiss are all skipped, so the dialog stays open.
                    e.printStackTrace();
                    Toast.makeText(mContext, "二维码保存失败", Toast.LENGTH_LONG).show();
                }

            }
        });

    }


    /**
     * 唤起微信
     */
    private void getWechatApi() {
        try {
            // Launches WeChat's launcher activity by its explicit component name.
            // FLAG_ACTIVITY_NEW_TASK is needed because mContext may not be an Activity.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Reached when that component cannot be resolved, such as when the app is not
            // installed.
            Toast.makeText(mContext, R.string.no_weixin_tip, Toast.LENGTH_LONG).show();
        }
    }

}
