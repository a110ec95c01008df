/*
 * Fills a list with one row per ProductDetailObj: name, description, prices, up to four thumbnails
 * and a strip of colour/size buttons. getView binds a recycled row through Holder. It clears the
 * prices, buttons and thumbnails left by the previous product before setting new ones. Prices come
 * from the first ProductItem when the product has items, and otherwise from the product itself.
 * Tapping a size button moves the selection and repaints the prices from that item through
 * SizeItemClickListener, which reaches the row's Holder through the button tag. Tapping a
 * thumbnail opens PicPreviewActivity; the row's other clickable views report to the one listener
 * set by setOnCustomListener.
 */
package com.yk.banma.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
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
import com.yk.banma.obj.ProductDetailObj.ProductItem;
import com.yk.banma.obj.UserObj;
import com.yk.banma.ui.product.PicPreviewActivity;
import com.yk.banma.util.DeviceUtil;
import com.yk.banma.widget.RichTextBuilder;

import java.util.ArrayList;
import java.util.List;

/***
 * 商品详情adapter
 */
public class ProductDetailAdapter extends BaseAdapter implements ItemsProvider {

    public static final int PRODUCT_DETAIL = 0x01;//详情
    public static final int SEARCH_RESULT = 0x02;//搜索

    /**
     * The list is held by reference, not copied. getCount and listItemSize read its size on each
     * call, so the caller's later changes show once the list is redrawn.
     */
    private List<ProductDetailObj> mProductObj;
    private Context mContext;

    //图片
    protected DisplayImageOptions activityImageOptions;

    /**
     * One listener serves every row's buy, share, name, content, price and retail price clicks;
     * the tapped view's tag holds its ProductDetailObj.
     */
    private View.OnClickListener listener;
    /**
     * Its member code decides which VIP price views are filled; when it is null, neither is
     * filled.
     */
    private UserObj userObj;

    public ProductDetailAdapter(Context mContext, List<ProductDetailObj> productObjs, UserObj userObj) {
        this.mProductObj = productObjs;
        this.mContext = mContext;
        this.userObj = userObj;

        // One options object serves every thumbnail. It shows ic_default while loading, on an
        // empty URI and on failure. It resets the view before each load so a recycled row does not
        // keep the old picture, and it caches in memory and on disk. Corners are rounded with a
        // radius of 3 passed through DeviceUtil.dip2px. RGB_565 decoding drops alpha and uses two
        // bytes per pixel instead of four.
        activityImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_default)// 设置图片下载期间显示的图片
                .resetViewBeforeLoading(true)
                .showImageForEmptyUri(R.drawable.ic_default) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.ic_default) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .displayer(new RoundedBitmapDisplayer(DeviceUtil.dip2px(mContext, 3)))// 设置成圆角图片
                .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
                .build(); // 构建完成
    }

    @Override
    public int getCount() {
        return mProductObj.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }



    /**
     * Binds row i. A recycled view reuses the Holder stored in its tag, so every piece of row
     * state below is reset for each product; otherwise it would carry over from the previous one.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder = null;
        if (view==null){
            view = LayoutInflater.from(mContext).inflate(R.layout.product_detail_item, null);
            holder = new Holder(view);
            view.setTag(holder);
        }else{
            holder = (Holder) view.getTag();
        }
        // The divider view is hidden only on the last row; for example, with 5 products only row 4
        // hides it.
        if (i==mProductObj.size()-1){
            holder.gradView.setVisibility(View.GONE);
        }else{
            holder.gradView.setVisibility(View.VISIBLE);
        }

        ProductDetailObj productDetailObj = mProductObj.get(i);

        holder.nameView.setText(productDetailObj.name);
        holder.contentTextView.setText(productDetailObj.content);
        // Blank all four price views first. Otherwise a recycled row would keep the previous
        // product's price when this product leaves that field empty.
        holder.priceView.setText("");
        holder.retailPriceView.setText("");
        holder.vipPriceView.setText("");
        holder.superVipPriceView.setText("");
        // With items, the prices shown are those of item 0, which matches the button
        // initProductItem preselects below. Without items, the product's own price fields are used
        // under the same rules.
        if (productDetailObj.product_item_list!=null && productDetailObj.product_item_list.size()!=0){

            ProductItem productItem = productDetailObj.product_item_list.get(0);

            // TextUtils.isEmpty catches both null and "", so a missing field leaves the view blank
            // instead of showing ¥null.
            if (!TextUtils.isEmpty(productItem.price)){
                // For example, a price of "99" is shown as ¥99.
                holder.priceView.setText("¥"+ productItem.price);
            }

            if (!TextUtils.isEmpty(productItem.retail_price)){
                holder.retailPriceView.setText("建议售价：¥"+ productItem.retail_price);
            }

            //促满VIP1
            if (userObj!=null && "VIP1_MEMBER".equals(userObj.getMember_code())){
                // Only VIP1 members reach here, and only vipPriceView is filled; superVipPriceView
                // stays blank from the reset above.
                if (!TextUtils.isEmpty(productItem.vip_price)){
                    RichTextBuilder builder = new RichTextBuilder("斑马店主:")
                            .setForegroundColor(mContext.getResources().getColor(R.color.t666666))
                            .append("¥" + productItem.vip_price);
                    holder.vipPriceView.setText(builder.build());
                }
            }

            //促满VIP2
            if (userObj!=null && "VIP2_MEMBER".equals(userObj.getMember_code())){
                // VIP2 members get both super_vip_price and vip_price filled in. VIP1 members get
                // only vip_price. An empty price field leaves its view blank.
                if (!TextUtils.isEmpty(productItem.super_vip_price)){
                    RichTextBuilder builder = new RichTextBuilder("斑马店主:")
                            .setForegroundColor(mContext.getResources().getColor(R.color.t666666))
                            .append("¥" + productItem.super_vip_price);
                    holder.superVipPriceView.setText(builder.build());
                }

                if (!TextUtils.isEmpty(productItem.vip_price)){
                    RichTextBuilder builder = new RichTextBuilder("斑马店主:")
                            .setForegroundColor(mContext.getResources().getColor(R.color.t666666))
                            .append("¥" + productItem.vip_price);
                    holder.vipPriceView.setText(builder.build());
                }
            }

        }else{
            // Fallback when the product has no items: the same rules apply, reading the
            // ProductDetailObj fields directly.
            if (!TextUtils.isEmpty(productDetailObj.price)){
                holder.priceView.setText("¥"+ productDetailObj.price);
            }

            if (!TextUtils.isEmpty(productDetailObj.retail_price)){
                holder.retailPriceView.setText("建议售价：¥"+ productDetailObj.retail_price);
            }

            //促满VIP1
            if (userObj!=null && "VIP1_MEMBER".equals(userObj.getMember_code())){
                if (!TextUtils.isEmpty(productDetailObj.vip_price)){
                    RichTextBuilder builder = new RichTextBuilder("斑马店主:")
                            .setForegroundColor(mContext.getResources().getColor(R.color.t666666))
                            .append("¥" + productDetailObj.vip_price);
                    holder.vipPriceView.setText(builder.build());
                }
            }

            //促满VIP2
            if (userObj!=null && "VIP2_MEMBER".equals(userObj.getMember_code())){
                if (!TextUtils.isEmpty(productDetailObj.super_vip_price)){
                    RichTextBuilder builder = new RichTextBuilder("斑马店主:")
                            .setForegroundColor(mContext.getResources().getColor(R.color.t666666))
                            .append("¥" + productDetailObj.super_vip_price);
                    holder.superVipPriceView.setText(builder.build());
                }

                if (!TextUtils.isEmpty(productDetailObj.vip_price)){
                    RichTextBuilder builder = new RichTextBuilder("斑马店主:")
                            .setForegroundColor(mContext.getResources().getColor(R.color.t666666))
                            .append("¥" + productDetailObj.vip_price);
                    holder.vipPriceView.setText(builder.build());
                }
            }
        }


        //尺寸选择
        if (productDetailObj.product_item_list!=null && productDetailObj.product_item_list.size()>0) {
            // The strip is made visible explicitly because a recycled row may have hidden it for a
            // previous product.
            holder.horizontalScrollView.setVisibility(View.VISIBLE);

            //初始化产品子项展示
            initProductItem(productDetailObj, holder);
            // initProductItem skips items with neither colour nor size. If every item is such
            // an item, no button exists and the strip stays hidden.
            if ( holder.sizeLayout.getChildCount()==0){
                holder.horizontalScrollView.setVisibility(View.GONE);
            }
        }else{
            holder.horizontalScrollView.setVisibility(View.GONE);
        }

        // Views are re-tagged on every bind because they are reused; a stale tag would hand the
        // shared listener the previous product.
        holder.toBuyButton.setTag(productDetailObj);
        holder.shareButton.setTag(productDetailObj);

        holder.toBuyButton.setOnClickListener(listener);
        holder.shareButton.setOnClickListener(listener);
        holder.contentTextView.setOnClickListener(listener);
        holder.nameView.setOnClickListener(listener);
        holder.priceView.setOnClickListener(listener);
        holder.retailPriceView.setOnClickListener(listener);

        holder.contentTextView.setTag(productDetailObj);
        holder.nameView.setTag(productDetailObj);
        holder.priceView.setTag(productDetailObj);
        holder.retailPriceView.setTag(productDetailObj);

        // Cancel pending loads and drop the images and click handlers before binding. Otherwise, a
        // product with fewer than four pictures would show, or open, the previous product's
        // pictures in the spare slots.
        clearThumbnail(holder.productImage1);
        clearThumbnail(holder.productImage2);
        clearThumbnail(holder.productImage3);
        clearThumbnail(holder.productImage4);
        final List<String> productImagesList = productDetailObj.product_images_list;
        if (productImagesList != null && productImagesList.size() > 0) {
            final List<String> bigImgUrlList = new ArrayList<>(productImagesList.size());
            for (int j = 0; j < productImagesList.size(); j++) {
                // Each preview entry is the thumbnail URL minus its last three characters. The
                // list has one entry per image, including any images past the fourth.
                bigImgUrlList.add(productImagesList.get(j).substring(0, productImagesList.get(j).length() - 3));
            }

            // Only indices 0 to 3 have a thumbnail slot; further images get no thumbnail but stay
            // in bigImgUrlList. Each slot's click opens the preview at its own index over the
            // whole list.
            for (int n = 0; n < productImagesList.size(); n++) {
                switch (n) {
                    case 0:
                        holder.productImage1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PicShowObj picShowObj = new PicShowObj();
                                picShowObj.setIndex(0);
                                // The cast holds because bigImgUrlList was created as an
                                // ArrayList.
                                picShowObj.setPathlist((ArrayList<String>) bigImgUrlList);
                                PicPreview(picShowObj);
                            }
                        });
                        ImageLoader.getInstance()
                                .displayImage(productImagesList.get(0), holder.productImage1, activityImageOptions);
                        break;
                    case 1:
                        holder.productImage2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PicShowObj picShowObj = new PicShowObj();
                                picShowObj.setIndex(1);
                                picShowObj.setPathlist((ArrayList<String>) bigImgUrlList);
                                PicPreview(picShowObj);
                            }
                        });
                        ImageLoader.getInstance()
                                .displayImage(productImagesList.get(1), holder.productImage2, activityImageOptions);
                        break;
                    case 2:
                        holder.productImage3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PicShowObj picShowObj = new PicShowObj();
                                picShowObj.setIndex(2);
                                picShowObj.setPathlist((ArrayList<String>) bigImgUrlList);
                                PicPreview(picShowObj);
                            }
                        });
                        ImageLoader.getInstance()
                                .displayImage(productImagesList.get(2), holder.productImage3, activityImageOptions);
                        break;
                    case 3:
                        holder.productImage4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PicShowObj picShowObj = new PicShowObj();
                                picShowObj.setIndex(3);
                                picShowObj.setPathlist((ArrayList<String>) bigImgUrlList);
                                PicPreview(picShowObj);
                            }
                        });
                        ImageLoader.getInstance()
                                .displayImage(productImagesList.get(3), holder.productImage4, activityImageOptions);
                        break;
                }
            }
        }

        return view;
    }

    /**
     * 图片大图展示查看
     * @param picShow
     */
    private void PicPreview(PicShowObj picShow) {
        // The extra is attached only for a non-null argument; every call in this class passes one.
        Intent intent = new Intent(mContext, PicPreviewActivity.class);
        if (picShow != null) {
            intent.putExtra("data", picShow);
        }
        // The transition override comes after startActivity so that it applies to this start: the
        // new screen zooms in and the current one gets no exit animation (0). mContext must be a
        // BaseActivity.
        mContext.startActivity(intent);
        ((BaseActivity)mContext).overridePendingTransition(R.anim.zoom_in, 0);
    }

    /**
     * Resets one thumbnail slot of a recycled row. It stops any load still aimed at the view, so a
     * late image cannot land on the new product, then clears the picture and its click handler.
     */
    private void clearThumbnail(ImageView imageView) {
        ImageLoader.getInstance().cancelDisplayTask(imageView);
        imageView.setImageDrawable(null);
        imageView.setOnClickListener(null);
    }

    /**
     * Rebuilds the size strip for one product. Old buttons are removed, then one Button is added
     * per item that has a colour or size, tagged with the Holder and given its own
     * SizeItemClickListener. Because this runs on each bind, rebinding resets the choice to item
     * 0.
     */
    private void initProductItem(ProductDetailObj productDetailObj, Holder holder){
        if (holder.sizeLayout.getChildCount()>0){
            holder.sizeLayout.removeAllViews();
        }
        for (int i=0;i<productDetailObj.product_item_list.size();i++){
            ProductItem productItem = productDetailObj.product_item_list.get(i);
            Button button = new Button(mContext);
            // A button label is "colour/size", or whichever one is non-empty. An item with both
            // empty gets no button; later items still get theirs.
            if (!TextUtils.isEmpty(productItem.color_val) || !TextUtils.isEmpty(productItem.size_val)){
                if (TextUtils.isEmpty(productItem.color_val)){
                    button.setText(productItem.size_val);
                }else if (TextUtils.isEmpty(productItem.size_val)){
                    button.setText(productItem.color_val);
                }else{
                    button.setText(productItem.color_val + "/" + productItem.size_val);
                }
            }else{
                continue;
            }
            // The id is the item's index in product_item_list, so skipped items leave gaps; for
            // example, the ids are 0 and 2 when item 1 has no label.
            button.setId(i);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

            // The width wraps the label; the height is 30 passed through dip2px.
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DeviceUtil.dip2px(mContext, 30));
            button.setBackgroundResource(R.drawable.product_item_bg);
            button.setPadding(DeviceUtil.dip2px(mContext, 7), 0, DeviceUtil.dip2px(mContext, 7), 0);
            button.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            // Item 0 is preselected and stored as slectItem, which overwrites any choice made
            // before the row was rebound. If item 0 was skipped, no button is preselected and
            // slectItem keeps its old value.
            if (i==0){
                productDetailObj.slectItem = productItem;
                button.setSelected(true);
                button.setTextColor(mContext.getResources().getColor(R.color.color_red));
            }else{
                // Spacing is keyed on the list index, not on the number of buttons added. Each
                // non-first item gets a left margin of 15, and only the last list item gets a
                // right margin of 30, so a skipped last item leaves the strip without its end
                // margin.
                linearLayoutParams.leftMargin = DeviceUtil.dip2px(mContext, 15);
                if (i==productDetailObj.product_item_list.size()-1){
                    linearLayoutParams.rightMargin = DeviceUtil.dip2px(mContext, 30);
                }
            }
            button.setLayoutParams(linearLayoutParams);

            holder.sizeLayout.addView(button);
            // The Holder tag lets the click listener reach this row's price views.
            button.setTag(holder);
            button.setOnClickListener(new SizeItemClickListener(productDetailObj, productItem));
        }
    }

    /**
     * Caches the product_detail_item child views once per inflated row, so rebinding skips the
     * findViewById lookups.
     */
    private class Holder{
        public TextView nameView;
        public TextView priceView;
        public TextView retailPriceView;
        public ImageView productImage1;
        public ImageView productImage2;
        public ImageView productImage3;
        public ImageView productImage4;
        public LinearLayout sizeLayout;
        public HorizontalScrollView horizontalScrollView;
        public View gradView;
        public TextView contentTextView;
        public TextView vipPriceView;
        public TextView superVipPriceView;
        public Button shareButton;
        public Button toBuyButton;

        public Holder(View view){
            nameView = (TextView) view.findViewById(R.id.tv_product_name);
            priceView = (TextView) view.findViewById(R.id.tv_price);
            retailPriceView = (TextView) view.findViewById(R.id.tv_retail_price);
            productImage1 = (ImageView) view.findViewById(R.id.iv_product_img1);
            productImage2 = (ImageView) view.findViewById(R.id.iv_product_img2);
            productImage3 = (ImageView) view.findViewById(R.id.iv_product_img3);
            productImage4 = (ImageView) view.findViewById(R.id.iv_product_img4);
            sizeLayout = (LinearLayout) view.findViewById(R.id.ll_size_switch);
            horizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.hs_scrollview);
            gradView = view.findViewById(R.id.grad_view);
            contentTextView = (TextView) view.findViewById(R.id.tv_content);
            vipPriceView = (TextView) view.findViewById(R.id.tv_vip_price);
            superVipPriceView = (TextView) view.findViewById(R.id.tv_super_vip_price);
            shareButton = (Button) view.findViewById(R.id.iv_share);
            toBuyButton = (Button) view.findViewById(R.id.iv_addto);
        }
    }


    /**
     * Handles a tap on one size button; each button gets its own instance bound to its product and
     * item.
     */
    private class SizeItemClickListener implements View.OnClickListener{

        private ProductItem productItem;
        private ProductDetailObj productDetailObj;

        public SizeItemClickListener(ProductDetailObj productDetailObj ,ProductItem productItem){
            this.productItem = productItem;
            this.productDetailObj = productDetailObj;
        }
        @Override
        public void onClick(View view) {
            // Every child of the strip is a Button added by initProductItem, so the cast holds.
            // All of them are deselected and reset to the normal colour before the tapped one is
            // marked.
            LinearLayout linearLayout = (LinearLayout)view.getParent();
            for (int i=0;i<linearLayout.getChildCount();i++){
                Button childView = (Button)linearLayout.getChildAt(i);
                childView.setSelected(false);
                childView.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            }

            view.setSelected(true);
            // The choice is written into the product object itself, so code that later reads the
            // product from a view tag sees the tapped item.
            productDetailObj.slectItem = productItem;
            Button button = (Button)view;
            button.setTextColor(mContext.getResources().getColor(R.color.color_red));
            Holder holder = (Holder)view.getTag();

            // The price rules are the same as in getView. An empty field leaves its view blank.
            holder.priceView.setText("");
            holder.retailPriceView.setText("");
            holder.vipPriceView.setText("");
            holder.superVipPriceView.setText("");
            if (!TextUtils.isEmpty(productItem.price)){
                holder.priceView.setText("¥"+ productItem.price);
            }

            if (!TextUtils.isEmpty(productItem.retail_price)){
                holder.retailPriceView.setText("建议售价：¥"+ productItem.retail_price);
            }

            //促满VIP1
            if (userObj!=null && "VIP1_MEMBER".equals(userObj.getMember_code())){
                if (!TextUtils.isEmpty(productItem.vip_price)){
                    RichTextBuilder builder = new RichTextBuilder("斑马店主:")
                            .setForegroundColor(mContext.getResources().getColor(R.color.t666666))
                            .append("¥" + productItem.vip_price);
                    holder.vipPriceView.setText(builder.build());
                }
            }

            //促满VIP2
            if (userObj!=null && "VIP2_MEMBER".equals(userObj.getMember_code())){
                if (!TextUtils.isEmpty(productItem.super_vip_price)){
                    RichTextBuilder builder = new RichTextBuilder("斑马店主:")
                            .setForegroundColor(mContext.getResources().getColor(R.color.t666666))
                            .append("¥" + productItem.super_vip_price);
                    holder.superVipPriceView.setText(builder.build());
                }

                if (!TextUtils.isEmpty(productItem.vip_price)){
                    RichTextBuilder builder = new RichTextBuilder("斑马店主:")
                            .setForegroundColor(mContext.getResources().getColor(R.color.t666666))
                            .append("¥" + productItem.vip_price);
                    holder.vipPriceView.setText(builder.build());
                }
            }

        }
    }

    /**
     * 设置点击监听
     * @param listener
     */
    public void setOnCustomListener(View.OnClickListener listener){
        // This takes effect only for rows bound after the call, since getView attaches the
        // listener at bind time; set it before the list is shown.
        this.listener = listener;
    }



    /**
     * Reports one entry per product to the ItemsProvider side, the same count as getCount.
     */
    @Override
    public int listItemSize() {
        return mProductObj.size();
    }

    @Override
    public ListItem getListItem(int position) {
        return null;
    }
}
