/*
 * Builds the header of a product or activity detail screen from one ShopActivityObj. The
 * constructor stores the context and the object, prepares image-display options, then calls init.
 * init inflates the layout into this FrameLayout, fills the title, date and delivery text views,
 * and starts loading the cover image through the shared ImageLoader. All content is set once at
 * construction, and no method here refreshes it later.
 */
package com.yk.banma.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yk.banma.R;
import com.yk.banma.obj.ShopActivityObj;
import com.yk.banma.util.DateUtil;

public class ProductDetailHeadView extends FrameLayout {

    private Context mContext;
    private ShopActivityObj shopActivityObj;

    private ImageView mCoverView;
    private DisplayImageOptions options;
    private TextView mTitleAndDesView;
    private TextView mStartTime;
    private TextView mEndTime;
    private TextView mDeliveryTime;

    public ProductDetailHeadView(@NonNull Context context, ShopActivityObj shopActivityObj) {
        super(context);
        this.mContext = context;
        this.shopActivityObj = shopActivityObj;


        // The same placeholder drawable is shown while loading, for an empty URI and on failure.
        // RGB_565 stores 2 bytes per pixel instead of 4, halving bitmap memory but dropping alpha.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.bg_person_top)
                .resetViewBeforeLoading(true)
                .showImageForEmptyUri(R.drawable.bg_person_top)
                .showImageOnFail(R.drawable.bg_person_top)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // init reads the fields assigned above, so it must run after them.
        init();
    }


    private void init() {

        LayoutInflater.from(mContext).inflate(R.layout.headview_product_detail, this);

        mCoverView= (ImageView) findViewById(R.id.iv_cover_img);
        mTitleAndDesView= (TextView) findViewById(R.id.tv_title_des);
        mStartTime= (TextView) findViewById(R.id.tv_start_time);
        mEndTime= (TextView) findViewById(R.id.tv_end_time);
        mDeliveryTime= (TextView) findViewById(R.id.tv_delivery_time);

        // The title is the shop name. Content, when present, follows after a newline at 14 dip;
        // that size span covers only the appended part, so the name keeps the view's own size.
        // Without a shop name the view keeps its layout text, even if content exists.
        if (!TextUtils.isEmpty(shopActivityObj.shop_name)) {
            RichTextBuilder text = new RichTextBuilder(shopActivityObj.shop_name);
            if (!TextUtils.isEmpty(shopActivityObj.content)) {
                RichTextBuilder content = new RichTextBuilder("\n"+shopActivityObj.content).setTextSizeDip(14);
                text.append(content.build());
            }
            mTitleAndDesView.setText(text.build());
        }
        if (!TextUtils.isEmpty(shopActivityObj.start_time)) {
            // DateUtil is given the stored full date-time pattern and a date-only target pattern.
            String s = DateUtil.format(shopActivityObj.start_time, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
            mStartTime.setText("开始："+s);
        }
        if (!TextUtils.isEmpty(shopActivityObj.end_time)) {
            String s = DateUtil.format(shopActivityObj.end_time, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
            mEndTime.setText("结束："+s);
            // The delivery text is set only inside the end-time branch, so it keeps the layout
            // default when end_time is empty.
            mDeliveryTime.setText("发货："+shopActivityObj.delivery_time);
        }
        ImageLoader.getInstance().displayImage(shopActivityObj.activitie_image, mCoverView, options);

    }

}
