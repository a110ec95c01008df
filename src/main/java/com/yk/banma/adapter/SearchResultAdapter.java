/*
 * Binds a list of products to search-result rows, each showing a name, a description, up to four
 * images, a strip of variant buttons and several price lines. getView recycles rows through the
 * Holder kept in the view tag. It fills the prices from the first variant when the product has
 * variants and from the product itself otherwise, then builds the variant strip with
 * initProductItem. Each variant button carries its row's Holder in its tag, so
 * SizeItemClickListener can later rewrite that row's prices for the tapped variant. Which member
 * prices appear depends on the member code of the user given at construction.
 */
package com.yk.banma.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.waynell.videolist.visibility.items.ListItem;
import com.waynell.videolist.visibility.scroll.ItemsProvider;
import com.yk.banma.BaseActivity;
import com.yk.banma.R;
import com.yk.banma.obj.PicShowObj;
import com.yk.banma.obj.ProductDetailObj;
import com.yk.banma.obj.UserObj;
import com.yk.banma.ui.product.PicPreviewActivity;
import com.yk.banma.util.DeviceUtil;
import com.yk.banma.widget.RichTextBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as an ItemsProvider, reporting the same product count through listItemSize as
 * getCount does.
 */
public class SearchResultAdapter extends BaseAdapter implements ItemsProvider {

    private static final int WRAP_CONTENT = LinearLayout.LayoutParams.WRAP_CONTENT;

    /**
     * The list reference passed in is kept as is and read by position in getView, so later changes
     * to it appear once the adapter is notified.
     */
    private List<ProductDetailObj> mProductObj;
    private Context mContext;
    /**
     * Click handler given to every row's share button. It stays null until setOnCustomListener is
     * called, and rows bound before that get no handler.
     */
    private OnClickListener listener;
    protected DisplayImageOptions activityImageOptions;
    /**
     * May be null, in which case no member price line is ever filled.
     */
    private UserObj userObj;

    public SearchResultAdapter(Context context, List<ProductDetailObj> obj, UserObj userObj) {
        mProductObj = obj;
        mContext = context;
        this.userObj = userObj;
        // Shared by every image slot: loading, empty and failed states all show the default
        // drawable, and bitmaps are cached in memory only. Corners are rounded by 3dp converted to
        // pixels, and RGB_565 stores two bytes per pixel with no alpha.
        activityImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_default) // resource or drawable
                .resetViewBeforeLoading(true)
                .showImageForEmptyUri(R.drawable.ic_default) // resource or drawable
                .showImageOnFail(R.drawable.ic_default) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .displayer(new RoundedBitmapDisplayer(DeviceUtil.dip2px(mContext, 3)))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int listItemSize() {
        return mProductObj.size();
    }

    @Override
    public ListItem getListItem(int position) {
        return null;
    }

    @Override
    public int getCount() {
        return mProductObj.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated once and its Holder stored in the tag. A recycled row reuses
        // that Holder, so findViewById runs only once per row view.
        Holder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.search_result_item, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final ProductDetailObj obj = mProductObj.get(position);
        holder.nameView.setText(obj.name);
        holder.contentTextView.setText(obj.content);
        // All four price lines are cleared first because a recycled row still shows the previous
        // product's prices, and every fill below is conditional.
        holder.priceView.setText("");
        holder.retailPriceView.setText("");
        holder.vipPriceView.setText("");
        holder.superVipPriceView.setText("");
        // With variants present, the row opens on the first variant's prices, which matches the
        // button that initProductItem marks as selected at index 0.
        if (obj.product_item_list != null && obj.product_item_list.size() != 0) {
            ProductDetailObj.ProductItem item = obj.product_item_list.get(0);
            if (!TextUtils.isEmpty(item.price)) {
                holder.priceView.setText("\u00A5" + item.price);
            }
            if (!TextUtils.isEmpty(item.retail_price)) {
                holder.retailPriceView.setText("建议售价：\u00A5" + item.retail_price);
            }
            // A VIP1_MEMBER sees only the vip price, prefixed by the fixed label drawn in the grey
            // t666666 colour.
            if (userObj != null && "VIP1_MEMBER".equals(userObj.getMember_code())) {
                if (!TextUtils.isEmpty(item.vip_price)) {
                    RichTextBuilder builder = new RichTextBuilder("斑马店主:").setForegroundColor(mContext.getResources().getColor(R.color.t666666)).append("¥" + item.vip_price);
                    holder.vipPriceView.setText(builder.build());
                }
            }
            // A VIP2_MEMBER sees both member lines. For example, a variant with super_vip_price
            // "79" and vip_price "89" puts the label plus "¥79" in superVipPriceView and the label
            // plus "¥89" in vipPriceView.
            if (userObj != null && "VIP2_MEMBER".equals(userObj.getMember_code())) {
                if (!TextUtils.isEmpty(item.super_vip_price)) {
                    RichTextBuilder builder = new RichTextBuilder("斑马店主:").setForegroundColor(mContext.getResources().getColor(R.color.t666666)).append("¥" + item.super_vip_price);
                    holder.superVipPriceView.setText(builder.build());
                }
                if (!TextUtils.isEmpty(item.vip_price)) {
                    RichTextBuilder builder = new RichTextBuilder("斑马店主:").setForegroundColor(mContext.getResources().getColor(R.color.t666666)).append("¥" + item.vip_price);
                    holder.vipPriceView.setText(builder.build());
                }
            }
        } else {
            // Without variants, the same price rules are applied to the price fields of the
            // product itself.
            if (!TextUtils.isEmpty(obj.price)) {
                holder.priceView.setText("\u00A5" + obj.price);
            }
            if (!TextUtils.isEmpty(obj.retail_price)) {
                holder.retailPriceView.setText("建议售价：\u00A5" + obj.retail_price);
            }
            if (userObj != null && "VIP1_MEMBER".equals(userObj.getMember_code())) {
                if (!TextUtils.isEmpty(obj.vip_price)) {
                    RichTextBuilder builder = new RichTextBuilder("斑马店主:").setForegroundColor(mContext.getResources().getColor(R.color.t666666)).append("¥" + obj.vip_price);
                    holder.vipPriceView.setText(builder.build());
                }
            }
            if (userObj != null && "VIP2_MEMBER".equals(userObj.getMember_code())) {
                if (!TextUtils.isEmpty(obj.super_vip_price)) {
                    RichTextBuilder builder = new RichTextBuilder("斑马店主:").setForegroundColor(mContext.getResources().getColor(R.color.t666666)).append("¥" + obj.super_vip_price);
                    holder.superVipPriceView.setText(builder.build());
                }
                if (!TextUtils.isEmpty(obj.vip_price)) {
                    RichTextBuilder builder = new RichTextBuilder("斑马店主:").setForegroundColor(mContext.getResources().getColor(R.color.t666666)).append("¥" + obj.vip_price);
                    holder.vipPriceView.setText(builder.build());
                }
            }
        }
        if (obj.product_item_list != null && obj.product_item_list.size() > 0) {
            holder.horizontalScrollView.setVisibility(View.VISIBLE);
            initProductItem(obj.product_item_list, holder);
            // initProductItem skips items that have neither a colour nor a size, so the
            // strip can still end up with no buttons. An empty strip is hidden rather than shown
            // blank.
            if (holder.sizeLayout.getChildCount() == 0) {
                holder.horizontalScrollView.setVisibility(View.GONE);
            }
        } else {
            holder.horizontalScrollView.setVisibility(View.GONE);
        }
        // The share button carries its product in the tag, so one shared listener can tell which
        // row was tapped.
        holder.shareButton.setTag(obj);
        holder.shareButton.setBackgroundResource(R.drawable.btn_background_share_gray);
        holder.shareButton.setTextColor(Color.parseColor("#dabd6b"));
        holder.shareButton.setOnClickListener(listener);
        final List<String> imgUrlList = obj.product_images_list;
        // Every image slot is first cleared of its click handler and given a null URI, which shows
        // the default drawable. Without this, a recycled row would keep old images and open the
        // previous product's preview.
        ImageView[] imageViews = {holder.productImage1, holder.productImage2, holder.productImage3, holder.productImage4};
        for (ImageView imageView : imageViews) {
            imageView.setOnClickListener(null);
            ImageLoader.getInstance().displayImage(null, imageView, activityImageOptions);
        }
        // Only indexes 0 to 3 match a case, so a product with six images fills the four slots and
        // ignores the rest. With two images, slots three and four keep the default drawable and
        // have no click handler.
        if (imgUrlList != null && imgUrlList.size() > 0) {
            for (int i = 0; i < imgUrlList.size(); i++) {
                final int index = i;
                switch (index) {
                    case 0:
                        holder.productImage1.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PicShowObj picShowObj = new PicShowObj();
                                picShowObj.setIndex(0);
                                // The whole list is handed to the preview along with the tapped
                                // index, so the preview can page through every image and not just
                                // the visible ones.
                                picShowObj.setPathlist((ArrayList<String>) imgUrlList);
                                PicPreview(picShowObj);
                            }
                        });
                        ImageLoader.getInstance().displayImage(imgUrlList.get(0), holder.productImage1, activityImageOptions);
                        break;
                    case 1:
                        holder.productImage2.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PicShowObj picShowObj = new PicShowObj();
                                picShowObj.setIndex(1);
                                picShowObj.setPathlist((ArrayList<String>) imgUrlList);
                                PicPreview(picShowObj);

                            }
                        });
                        ImageLoader.getInstance().displayImage(imgUrlList.get(1), holder.productImage2, activityImageOptions);
                        break;
                    case 2:
                        holder.productImage3.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PicShowObj picShowObj = new PicShowObj();
                                picShowObj.setIndex(2);
                                picShowObj.setPathlist((ArrayList<String>) imgUrlList);
                                PicPreview(picShowObj);
                            }
                        });
                        ImageLoader.getInstance().displayImage(imgUrlList.get(2), holder.productImage3, activityImageOptions);
                        break;
                    case 3:
                        holder.productImage4.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PicShowObj picShowObj = new PicShowObj();
                                picShowObj.setIndex(3);
                                picShowObj.setPathlist((ArrayList<String>) imgUrlList);
                                PicPreview(picShowObj);

                            }
                        });
                        ImageLoader.getInstance().displayImage(imgUrlList.get(3), holder.productImage4, activityImageOptions);
                        break;
                }

            }
        }

        return convertView;
    }

    /**
     * Opens PicPreviewActivity with the picture data under the "data" extra, then plays the
     * zoom_in transition. mContext must be a BaseActivity for the cast on the transition call.
     */
    private void PicPreview(PicShowObj picShowObj) {
        Intent intent = new Intent(mContext, PicPreviewActivity.class);
        if (picShowObj != null) {
            intent.putExtra("data", picShowObj);
        }
        mContext.startActivity(intent);
        ((BaseActivity) mContext).overridePendingTransition(R.anim.zoom_in, 0);
    }

    /**
     * Rebuilds the variant strip of one row from scratch, adding one button per variant that has a
     * colour, a size or both. Each button is wired to update that row's prices when tapped.
     */
    private void initProductItem(List<ProductDetailObj.ProductItem> list, Holder holder) {
        // Recycled rows still hold the previous product's buttons, so they are removed before new
        // ones are added.
        if (holder.sizeLayout.getChildCount() > 0) {
            holder.sizeLayout.removeAllViews();
        }
        for (int i = 0; i < list.size(); i++) {
            ProductDetailObj.ProductItem item = list.get(i);

            final Button button = new Button(mContext);
            if (TextUtils.isEmpty(item.color_val) && TextUtils.isEmpty(item.size_val)) {
                // Only this item is skipped; later items still get their buttons.
                continue;
            }
            // The label is whichever of colour and size is present, or both joined by a slash:
            // colour "Red" with size "M" gives "Red/M", and size "M" alone gives "M".
            if (TextUtils.isEmpty(item.color_val)) {
                button.setText(item.size_val);
            } else if (TextUtils.isEmpty(item.size_val)) {
                button.setText(item.color_val);
            } else {
                button.setText(item.color_val + "/" + item.size_val);
            }
            // The id is the variant's position in the full list, so a skipped variant leaves a gap
            // in the ids.
            button.setId(i);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            // Each button is 30dp high and wraps its text, with 7dp of horizontal padding.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(WRAP_CONTENT, DeviceUtil.dip2px(mContext, 30));
            button.setBackgroundResource(R.drawable.product_item_bg);
            button.setPadding(DeviceUtil.dip2px(mContext, 7), 0, DeviceUtil.dip2px(mContext, 7), 0);
            button.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            // Index 0 starts selected in red with no margin, and each later button gets a 15dp
            // left margin. The last button also gets a 30dp right margin, so three variants give
            // margins of 0, 15 and 15 on the left and 30 on the right of the third. A single
            // variant takes only the index-0 branch and gets no right margin.
            if (i == 0) {
                button.setSelected(true);
                button.setTextColor(mContext.getResources().getColor(R.color.color_red));
            } else {
                params.leftMargin = DeviceUtil.dip2px(mContext, 15);
                if (i == (list.size() - 1)) {
                    params.rightMargin = DeviceUtil.dip2px(mContext, 30);
                }
            }
            button.setLayoutParams(params);
            holder.sizeLayout.addView(button);
            // The row's Holder rides in the button tag, so the click listener can reach that row's
            // price views without a position lookup.
            button.setTag(holder);
            button.setOnClickListener(new SizeItemClickListener(item));
        }
    }
    /**
     * Handles a tap on one variant button: it moves the selection highlight to that button and
     * refills the row's price lines from the captured variant, using the same member rules as
     * getView.
     */
    private class SizeItemClickListener implements OnClickListener {

        private ProductDetailObj.ProductItem productItem;

        public SizeItemClickListener(ProductDetailObj.ProductItem productItem) {
            this.productItem = productItem;
        }

        @Override
        public void onClick(View v) {
            // The parent is the row's sizeLayout, whose children are all Buttons added by
            // initProductItem, so every child can be cast and reset to unselected grey.
            LinearLayout layout = (LinearLayout) v.getParent();
            for (int i = 0; i < layout.getChildCount(); i++) {
                Button button = (Button) layout.getChildAt(i);
                button.setSelected(false);
                button.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            }
            v.setSelected(true);
            ((Button) v).setTextColor(mContext.getResources().getColor(R.color.color_red));
            // The lines are cleared before refilling, so a variant lacking a price does not keep
            // the previously selected variant's value.
            Holder holder = (Holder) v.getTag();
            holder.priceView.setText("");
            holder.retailPriceView.setText("");
            holder.vipPriceView.setText("");
            holder.superVipPriceView.setText("");

            if (!TextUtils.isEmpty(productItem.price)) {
                holder.priceView.setText("\u00A5" + productItem.price);
            }
            if (!TextUtils.isEmpty(productItem.retail_price)) {
                holder.retailPriceView.setText("建议售价：\u00A5" + productItem.retail_price);
            }

            // A VIP1_MEMBER again sees only the vip price line.
            if (userObj != null && "VIP1_MEMBER".equals(userObj.getMember_code())) {
                if (!TextUtils.isEmpty(productItem.vip_price)) {
                    RichTextBuilder builder = new RichTextBuilder("斑马店主:").setForegroundColor(mContext.getResources().getColor(R.color.t666666)).append("¥" + productItem.vip_price);
                    holder.vipPriceView.setText(builder.build());
                }
            }
            // A VIP2_MEMBER sees both the super vip and the vip price lines, as in getView.
            if (userObj != null && "VIP2_MEMBER".equals(userObj.getMember_code())) {
                if (!TextUtils.isEmpty(productItem.super_vip_price)) {
                    RichTextBuilder builder = new RichTextBuilder("斑马店主:").setForegroundColor(mContext.getResources().getColor(R.color.t666666)).append("¥" + productItem.super_vip_price);
                    holder.superVipPriceView.setText(builder.build());
                }
                if (!TextUtils.isEmpty(productItem.vip_price)) {
                    RichTextBuilder builder = new RichTextBuilder("斑马店主:").setForegroundColor(mContext.getResources().getColor(R.color.t666666)).append("¥" + productItem.vip_price);
                    holder.vipPriceView.setText(builder.build());
                }
            }
        }

    }

    /**
     * Must be set before rows are bound, because getView copies the current value onto each share
     * button it binds.
     */
    public void setOnCustomListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Caches the views of one inflated row. It lives in the row's tag and in each variant button's
     * tag, so getView and SizeItemClickListener update the same views.
     */
    private class Holder {
        public HorizontalScrollView horizontalScrollView;
        public ImageView productImage1; //商品图 1
        public ImageView productImage2; //商品图 2
        public ImageView productImage3; //商品图 3
        public ImageView productImage4; //商品图 4
        public LinearLayout sizeLayout; //尺码布局
        public TextView nameView;       //商品名称
        public TextView priceView;      //商品现价
        public TextView retailPriceView; //零售价
        public TextView contentTextView;
        public TextView vipPriceView; // vip
        public TextView superVipPriceView; // 超级vip价格
        public Button shareButton; // 分享按钮


        /**
         * 初始化控件
         */
        public Holder(View view) {
            nameView = (TextView) view.findViewById(R.id.tv_product_name);
            priceView = (TextView) view.findViewById(R.id.tv_price);
            retailPriceView = (TextView) view.findViewById(R.id.tv_retail_price);
            productImage1 = (ImageView) view.findViewById(R.id.iv_product_img1);
            productImage2 = (ImageView) view.findViewById(R.id.iv_product_img2);
            productImage3 = (ImageView) view.findViewById(R.id.iv_product_img3);
            productImage4 = (ImageView) view.findViewById(R.id.iv_product_img4);
            sizeLayout = (LinearLayout) view.findViewById(R.id.ll_size_switch);
            horizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.hs_scrollview);
            contentTextView = (TextView) view.findViewById(R.id.tv_content);
            vipPriceView = (TextView) view.findViewById(R.id.tv_vip_price);
            superVipPriceView = (TextView) view.findViewById(R.id.tv_super_vip_price);
            shareButton = (Button) view.findViewById(R.id.iv_share);
        }
    }

}
