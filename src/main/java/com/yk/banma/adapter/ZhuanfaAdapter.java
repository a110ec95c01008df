/*
 * Shows one product per pager page for forwarding: its name and text with copy buttons, price
 * lines chosen by the current user's member code, a row of colour/size buttons, and up to four
 * images. setPrimaryItem records the page on screen, so getSelectProductItem returns the product
 * being forwarded. Tapping a size button stores that item in the product's slectItem and rewrites
 * the same page's price views, which it reaches through the holder stored as the button's tag. The
 * context must be a ForwardActivity, because user data and image options are read from it by
 * casting.
 */
package com.yk.banma.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yk.banma.R;
import com.yk.banma.obj.ProductDetailObj;
import com.yk.banma.obj.ProductDetailObj.ProductItem;
import com.yk.banma.obj.UserObj;
import com.yk.banma.ui.forward.ForwardActivity;
import com.yk.banma.util.DeviceUtil;
import com.yk.banma.widget.RichTextBuilder;

import java.util.List;

public class ZhuanfaAdapter extends PagerAdapter {

    /**
     * Cast to ForwardActivity in instantiateItem and in the size listener, so any other context
     * type fails at runtime.
     */
    private Context mContext;
    private List<ProductDetailObj> listProductDetail;
    /**
     * Stays null until the pager first calls setPrimaryItem.
     */
    private ProductDetailObj selectProductItem;

    public ZhuanfaAdapter(Context context, List<ProductDetailObj> listProductDetail) {

        this.listProductDetail = listProductDetail;
        mContext = context;
    }

    @Override
    public int getCount() {
        // The list must be non-null, and each element becomes exactly one page.
        return listProductDetail.size();
    }

    /**
     * Returns null if called before any page has become primary.
     */
    public ProductDetailObj getSelectProductItem() {
        return selectProductItem;
    }

    /**
     * The page on screen is the product forwarded.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The pager can call this repeatedly for the same position, so it does only a plain
        // assignment.
        selectProductItem = listProductDetail.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Each page gets a fresh view and holder, because destroyItem discards views instead of
        // keeping them for reuse.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_forward_detail_item, null);
        ProductDetailHolder holder = new ProductDetailHolder(view);

        ProductDetailObj productDetailObj = listProductDetail.get(position);

        holder.nameView.setText(productDetailObj.name);
        holder.contentTextView.setText(productDetailObj.content);
        // Both copy buttons share one listener type, which picks name or content by the clicked
        // view's id.
        holder.contentCopyButton.setOnClickListener(new CopyListener(productDetailObj));
        holder.titleCopyButton.setOnClickListener(new CopyListener(productDetailObj));
        // userObj may be null, in which case only the base and suggested retail prices are filled
        // in.
        UserObj userObj = ((ForwardActivity) mContext).getUserData();

        // Without item variants the prices come from the product itself. Otherwise they come from
        // item 0, which initProductItem marks as selected when it gets a button.
        if (productDetailObj.product_item_list == null || productDetailObj.product_item_list.size() == 0) {

            //商品价格的处理
            if (!TextUtils.isEmpty(productDetailObj.price))
                holder.priceView.setText("¥" + productDetailObj.price);

            if (!TextUtils.isEmpty(productDetailObj.retail_price))
                holder.retailPriceView.setText("建议售价：¥" + productDetailObj.retail_price);

            // Both member price lines start hidden here and are shown again only for a matching
            // member code with a non-empty price.
            holder.vipPriceView.setVisibility(View.GONE);
            holder.superVipPriceView.setVisibility(View.GONE);

            // VIP1 members see only vip_price.
            if (userObj != null && "VIP1_MEMBER".equals(userObj.getMember_code())) {

                if (!TextUtils.isEmpty(productDetailObj.vip_price)) {

                    RichTextBuilder richTextBuilder = new RichTextBuilder("斑马店主:").setForegroundColor(mContext.getResources().getColor(R.color.t666666)).append("¥" + productDetailObj.vip_price);
                    holder.vipPriceView.setText(richTextBuilder.build());
                    holder.vipPriceView.setVisibility(View.VISIBLE);
                }
            }

            //VIP2_MEMBER会员
            if (userObj != null && "VIP2_MEMBER".equals(userObj.getMember_code())) {
                if (!TextUtils.isEmpty(productDetailObj.super_vip_price)) {

                    RichTextBuilder richTextBuilder = new RichTextBuilder("斑马店主:").setForegroundColor(mContext.getResources().getColor(R.color.t666666)).append("¥" + productDetailObj.super_vip_price);
                    holder.superVipPriceView.setText(richTextBuilder.build());
                    holder.superVipPriceView.setVisibility(View.VISIBLE);
                }

                if (!TextUtils.isEmpty(productDetailObj.vip_price)) {

                    RichTextBuilder richTextBuilder = new RichTextBuilder("斑马店主:").setForegroundColor(mContext.getResources().getColor(R.color.t666666)).append("¥" + productDetailObj.vip_price);
                    holder.vipPriceView.setText(richTextBuilder.build());
                    holder.vipPriceView.setVisibility(View.VISIBLE);
                }
            }
        } else {

            // Item 0 supplies the first prices shown, the same item that a size tap would load
            // when it is selected.
            ProductItem productItem = productDetailObj.product_item_list.get(0);

            //商品价格的处理
            if (!TextUtils.isEmpty(productItem.price))
                holder.priceView.setText("¥" + productItem.price);

            if (!TextUtils.isEmpty(productItem.retail_price))
                holder.retailPriceView.setText("建议售价：¥" + productItem.retail_price);

            //VIP1_MEMBER会员
            if (userObj != null && "VIP1_MEMBER".equals(userObj.getMember_code())) {
                if (!TextUtils.isEmpty(productItem.vip_price)) {

                    RichTextBuilder richTextBuilder = new RichTextBuilder("斑马店主:").setForegroundColor(mContext.getResources().getColor(R.color.t666666)).append("¥" + productItem.vip_price);
                    // This branch sets text only. Visibility is left as the layout defines it.
                    holder.vipPriceView.setText(richTextBuilder.build());
                }
            }

            //VIP2_MEMBER会员
            if (userObj != null && "VIP2_MEMBER".equals(userObj.getMember_code())) {
                if (!TextUtils.isEmpty(productItem.super_vip_price)) {

                    RichTextBuilder richTextBuilder = new RichTextBuilder("斑马店主:").setForegroundColor(mContext.getResources().getColor(R.color.t666666)).append("¥" + productItem.super_vip_price);
                    holder.superVipPriceView.setText(richTextBuilder.build());
                }

                if (!TextUtils.isEmpty(productItem.vip_price)) {

                    RichTextBuilder richTextBuilder = new RichTextBuilder("斑马店主:").setForegroundColor(mContext.getResources().getColor(R.color.t666666)).append("¥" + productItem.vip_price);
                    holder.vipPriceView.setText(richTextBuilder.build());
                }
            }
        }
        //添加商品细节图片的规格类型

        if (productDetailObj.product_item_list != null && productDetailObj.product_item_list.size() > 0) {
            holder.horizontalScrollView.setVisibility(View.VISIBLE);
            initProductItem(productDetailObj, holder);
            // initProductItem skips items with neither colour nor size. When every item is like
            // that, no button exists and the row is hidden again.
            if (holder.sizeLayout.getChildCount() == 0) {
                holder.horizontalScrollView.setVisibility(View.GONE);
            }
        } else {
            // Without variants there is nothing to pick, so the scrollable button row is removed
            // from the layout.
            holder.horizontalScrollView.setVisibility(View.GONE);
        }

        //商品细节图片的处理
        List<String> picList = productDetailObj.product_images_list;
        if (picList != null && picList.size() > 0) {
            for (int i = 0; i < picList.size(); i++) {

                // Only indices 0 to 3 have an ImageView. With six URLs, entries 4 and 5 fall
                // through the switch, and with two URLs the third and fourth views keep their
                // layout content.
                switch (i) {
                    case 0:
                        // Display options are shared from ForwardActivity, so all pages load
                        // images with the same settings.
                        ImageLoader.getInstance().displayImage(picList.get(0), holder.productImage1, ((ForwardActivity) mContext).mImageOptions);
                        break;
                    case 1:
                        ImageLoader.getInstance().displayImage(picList.get(1), holder.productImage2, ((ForwardActivity) mContext).mImageOptions);
                        break;
                    case 2:
                        ImageLoader.getInstance().displayImage(picList.get(2), holder.productImage3, ((ForwardActivity) mContext).mImageOptions);
                        break;
                    case 3:
                        ImageLoader.getInstance().displayImage(picList.get(3), holder.productImage4, ((ForwardActivity) mContext).mImageOptions);
                        break;
                }
            }
        }

        // The inflated view itself is the page key that isViewFromObject compares against.
        container.addView(view);
        return view;
    }

    /**
     * Fills sizeLayout with one button per item that has a colour or a size, in list order. Each
     * button's text is "colour/size", or just the one value present. For example, items (白色,M),
     * (empty,empty), (empty,L) give buttons "白色/M" with id 0 and "L" with id 2. Index 0 starts
     * selected and red, and its item is written to slectItem.
     */
    private void initProductItem(ProductDetailObj productDetailObj, ProductDetailHolder holder) {

        // A holder built in instantiateItem starts empty, but clearing first keeps a second call
        // from doubling the buttons.
        if (holder.sizeLayout.getChildCount() > 0)
            holder.sizeLayout.removeAllViews();

        List<ProductItem> product_item_list = productDetailObj.product_item_list;
        for (int i = 0; i < product_item_list.size(); i++) {
            ProductItem productItem = product_item_list.get(i);
            Button button = new Button(mContext);
            String btnContent;

            //示例：白色/M
            if (TextUtils.isEmpty(productItem.color_val) && TextUtils.isEmpty(productItem.size_val)) {
                // An item with neither value gets no button; later items are still added.
                continue;
            } else if (TextUtils.isEmpty(productItem.color_val)) {
                // Only a size is present, so the label is the size alone.
                btnContent = productItem.size_val;
            } else if (TextUtils.isEmpty(productItem.size_val)) {
                btnContent = productItem.color_val;
            } else {
                // Both values are present and are joined with a slash, as in 白色/M.
                btnContent = productItem.color_val + "/" + productItem.size_val;
            }

            button.setText(btnContent);
            // The id is the item's list index, not the button's position among sizeLayout's
            // children, so skipped items leave gaps.
            button.setId(i);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

            // Buttons are 25dp tall and as wide as their text.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DeviceUtil.dip2px(mContext, 25));//那么它们的LayoutParams就是MarginLayoutParams
            button.setBackgroundResource(R.drawable.product_item_bg);
            button.setPadding(DeviceUtil.dip2px(mContext, 7), 0, DeviceUtil.dip2px(mContext, 7), 0);
            button.setTextColor(mContext.getResources().getColor(R.color.color_333333));

            //id从0开始
            if (i == 0) {
                // The default selection is tied to list index 0, matching the item whose prices
                // instantiateItem showed first.
                productDetailObj.slectItem = productItem;
                button.setSelected(true);
                button.setTextColor(mContext.getResources().getColor(R.color.color_red));
            } else {
                // Spacing goes only between buttons. The first button has no left margin.
                lp.leftMargin = DeviceUtil.dip2px(mContext, 15);
                // This compares against the list's last index, so the 30dp end margin appears only
                // if the last item actually got a button.
                if (i == product_item_list.size() - 1) {
                    lp.rightMargin = DeviceUtil.dip2px(mContext, 30);
                }
            }

            button.setLayoutParams(lp);
            holder.sizeLayout.addView(button);
            // The tag links the button to its own page's views, since one listener class serves
            // every page.
            button.setTag(holder);

            button.setOnClickListener(new SizeItemClickListener(productDetailObj, productItem));
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is dropped instead of cached, so revisiting a page rebuilds it through
        // instantiateItem.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Handles a tap on one colour/size button: it moves the selection to that button and refreshes
     * the page's prices from its item.
     */
    private class SizeItemClickListener implements View.OnClickListener {

        private ProductItem productItem;
        private ProductDetailObj productDetailObj;

        public SizeItemClickListener(ProductDetailObj productDetailObj, ProductItem productItem) {
            this.productItem = productItem;
            this.productDetailObj = productDetailObj;
        }

        @Override
        public void onClick(View view) {

            // The parent is sizeLayout, whose children are all Buttons because only
            // initProductItem adds to it.
            LinearLayout sizeLayout = (LinearLayout) view.getParent();

            // Every sibling is reset to unselected and normal colour before the tapped button is
            // marked, so only one appears chosen at a time.
            for (int i = 0; i < sizeLayout.getChildCount(); i++) {
                Button button = (Button) sizeLayout.getChildAt(i);
                button.setSelected(false);
                button.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            }
            view.setSelected(true);
            // The choice is stored on the product object, where it outlives this page view.
            productDetailObj.slectItem = productItem;

            Button textButton = (Button) view;

            textButton.setTextColor(mContext.getResources().getColor(R.color.color_red));
            // Each price view below is either rewritten or cleared to "", so the previously
            // selected item's price never lingers.
            ProductDetailHolder holder = (ProductDetailHolder) textButton.getTag();

            //商品价格的处理
            if (!TextUtils.isEmpty(productItem.price))
                holder.priceView.setText("¥" + productItem.price);
            else
                holder.priceView.setText("");

            if (!TextUtils.isEmpty(productItem.retail_price))
                holder.retailPriceView.setText("建议售价：¥" + productItem.retail_price);
            else
                holder.retailPriceView.setText("");

            // The user is read again on each tap instead of being captured when the page was
            // built.
            UserObj userObj = ((ForwardActivity) mContext).getUserData();

            //VIP1_MEMBER会员
            if (userObj != null && "VIP1_MEMBER".equals(userObj.getMember_code())) {
                if (!TextUtils.isEmpty(productItem.vip_price)) {

                    RichTextBuilder richTextBuilder = new RichTextBuilder("斑马店主:").setForegroundColor(mContext.getResources().getColor(R.color.t666666)).append("¥" + productItem.vip_price);
                    holder.vipPriceView.setText(richTextBuilder.build());
                } else {
                    holder.vipPriceView.setText("");
                }
            }

            //VIP2_MEMBER会员
            if (userObj != null && "VIP2_MEMBER".equals(userObj.getMember_code())) {
                if (!TextUtils.isEmpty(productItem.super_vip_price)) {

                    RichTextBuilder richTextBuilder = new RichTextBuilder("斑马店主:").setForegroundColor(mContext.getResources().getColor(R.color.t666666)).append("¥" + productItem.super_vip_price);
                    holder.superVipPriceView.setText(richTextBuilder.build());
                } else {
                    holder.superVipPriceView.setText("");
                }

                if (!TextUtils.isEmpty(productItem.vip_price)) {

                    RichTextBuilder richTextBuilder = new RichTextBuilder("斑马店主:").setForegroundColor(mContext.getResources().getColor(R.color.t666666)).append("¥" + productItem.vip_price);
                    holder.vipPriceView.setText(richTextBuilder.build());
                } else {
                    holder.vipPriceView.setText("");
                }
            }
        }
    }

    /**
     * Copies the product's name or text to the clipboard, depending on which of the page's two
     * copy buttons was tapped.
     */
    private class CopyListener implements View.OnClickListener {

        private ProductDetailObj productDetailObj;

        public CopyListener(ProductDetailObj productDetailObj) {
            this.productDetailObj = productDetailObj;
        }

        @Override
        public void onClick(View view) {

            // Only the two copy-button ids act. A click from any other view does nothing.
            int viewId = view.getId();
            ClipboardManager cmb;

            switch (viewId) {
                case R.id.btn_title_copy:
                    // This is the android.content ClipboardManager. Its setText replaces the
                    // current clipboard contents.
                    cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(productDetailObj.name);
                    Toast.makeText(mContext, "已成功复制到剪贴板", Toast.LENGTH_LONG).show();
                    break;

                case R.id.btn_content_copy:
                    cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(productDetailObj.content);
                    Toast.makeText(mContext, "已成功复制到剪贴板", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    }

    /**
     * Looks up a page's views once. Each page has its own holder, which its size buttons carry as
     * their tag.
     */
    private class ProductDetailHolder {

        public TextView nameView;
        public TextView priceView;
        public TextView retailPriceView;

        public ImageView productImage1;
        public ImageView productImage2;
        public ImageView productImage3;
        public ImageView productImage4;

        public TextView contentTextView;
        public TextView vipPriceView;
        public TextView superVipPriceView;

        public Button titleCopyButton, contentCopyButton;
        public HorizontalScrollView horizontalScrollView;
        public LinearLayout sizeLayout;

        public ProductDetailHolder(View view) {

            nameView = (TextView) view.findViewById(R.id.tv_product_name);

            priceView = (TextView) view.findViewById(R.id.tv_price);
            retailPriceView = (TextView) view.findViewById(R.id.tv_retail_price);

            productImage1 = (ImageView) view.findViewById(R.id.iv_product_img1);
            productImage2 = (ImageView) view.findViewById(R.id.iv_product_img2);
            productImage3 = (ImageView) view.findViewById(R.id.iv_product_img3);
            productImage4 = (ImageView) view.findViewById(R.id.iv_product_img4);

            contentTextView = (TextView) view.findViewById(R.id.tv_content);
            vipPriceView = (TextView) view.findViewById(R.id.tv_vip_price);
            superVipPriceView = (TextView) view.findViewById(R.id.tv_super_vip_price);

            // sizeLayout lives inside horizontalScrollView, and instantiateItem hides the scroll
            // view when sizeLayout ends up with no buttons.
            sizeLayout = (LinearLayout) view.findViewById(R.id.ll_size_switch);
            horizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.hs_scrollview);

            titleCopyButton = (Button) view.findViewById(R.id.btn_title_copy);
            contentCopyButton = (Button) view.findViewById(R.id.btn_content_copy);
        }
    }
}
