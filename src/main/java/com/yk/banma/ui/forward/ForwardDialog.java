/*
 * Shows a share dialog with two buttons that both run the same click handler. A click renders one
 * image or four images of the product through CreateBitmapUtil, copies the product text to the
 * clipboard and shows a toast. The product, price and share type come from the four-argument
 * constructor. They must be set before the dialog is shown, because the handler reads them on
 * every click.
 */
package com.yk.banma.ui.forward;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.yk.banma.R;
import com.yk.banma.obj.ProductDetailObj;
import com.yk.banma.util.CreateBitmapUtil;

public class ForwardDialog extends Dialog {

    /**
     * Set only by the four-argument constructor. The click handler uses it for the clipboard
     * service, the share calls and the toast.
     */
    private Context mContext;
    private float addPrice;
    private ProductDetailObj productDetailObj;
    /**
     * Compared only against SHARE_TYPE_ONE_PIC. Any other value, not just SHARE_TYPE_FOUR_PIC,
     * takes the four-picture path.
     */
    private int shareType;
    /**
     * 分享一张图片
     */
    public static final int SHARE_TYPE_ONE_PIC = 18;
    /**
     * 分享四张图片
     */
    public static final int SHARE_TYPE_FOUR_PIC = 19;

    public ForwardDialog(@NonNull Context mContext, ProductDetailObj productDetailObj, float addPrice,
                         int shareType) {
        // Applies the fixed AttentionDialogStyle theme and then stores the share inputs. These are
        // in place before onCreate, which the Dialog runs when it is first created or shown.
        this(mContext, R.style.AttentionDialogStyle);
        this.productDetailObj = productDetailObj;
        this.addPrice = addPrice;
        this.mContext = mContext;
        this.shareType = shareType;

    }

    /**
     * Leaves the product, price, context and share type at null or zero. The four-argument
     * constructor fills them in after calling this one.
     */
    public ForwardDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain tv_weixin_friend and tv_weixin. Both get one listener, which
        // branches on the clicked view's id.
        setContentView(R.layout.dialog_forward);
        TextView mWeixinFriend = (TextView) findViewById(R.id.tv_weixin_friend);
        TextView mWeixin = (TextView) findViewById(R.id.tv_weixin);

        mWeixinFriend.setOnClickListener(onClickListener);
        mWeixin.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);

            // Both cases do the same steps in the same order. They differ only in the last
            // argument to CreateBitmapUtil: 289 for tv_weixin and 290 for tv_weixin_friend.
            switch (v.getId()) {
                case R.id.tv_weixin:
                    if (SHARE_TYPE_ONE_PIC == shareType) {
                        CreateBitmapUtil.shareOneBitmap(mContext, productDetailObj, addPrice, 289);

                    } else {
                        CreateBitmapUtil.shareFourBitmap(mContext, productDetailObj, addPrice, 289);

                    }
                    // Replaces the clipboard text with productDetailObj.content once the share
                    // call has returned. The toast then tells the user the description was copied.
                    clipboardManager.setText(productDetailObj.content);
                    Toast.makeText(mContext, "产品描述已成功复制到剪贴板", Toast.LENGTH_LONG).show();
                    break;
                case R.id.tv_weixin_friend:
                    if (SHARE_TYPE_ONE_PIC == shareType) {
                        CreateBitmapUtil.shareOneBitmap(mContext, productDetailObj, addPrice, 290);

                    } else {
                        CreateBitmapUtil.shareFourBitmap(mContext, productDetailObj, addPrice, 290);

                    }
                    clipboardManager.setText(productDetailObj.content);
                    Toast.makeText(mContext, "产品描述已成功复制到剪贴板", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

}
