/*
 * Binds MobileProductListObj entries from the base list into lv_item_product_search rows for
 * product search results. getView inflates a row only when no convertView is offered, and it
 * caches the row's child views in a ViewHolder kept in the view tag. Each bind then sets the name,
 * price, shop name, share count and download count, and loads the picture through ImageLoader with
 * the options held by the base class.
 */
package com.yk.banma.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yk.banma.R;
import com.yk.banma.obj.MobileProductListObj;

import java.util.ArrayList;

/***
 * @Description:商品搜索adapter
 */
public class ProductSearchAdapter extends BaseListAdapter<MobileProductListObj> {


    public ProductSearchAdapter(Context context, ArrayList<MobileProductListObj> list) {
        super(context, list, R.drawable.ic_default_img);
    }

    /**
     * Holds the row's child views so that a reused row skips the findViewById lookups.
     */
    private class ViewHolder {
        TextView tv_product_name;
        TextView tv_product_price;
        TextView tv_hot;
        TextView tv_collect;
        TextView tv_share_count;
        TextView tv_download_count;
        TextView tv_store;
        ImageView iv_pic;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            v = mInflater.inflate(R.layout.lv_item_product_search, null);
            holder.tv_product_name = (TextView) v.findViewById(R.id.tv_product_name);
            holder.tv_product_price = (TextView) v.findViewById(R.id.tv_product_price);
            holder.tv_hot = (TextView) v.findViewById(R.id.tv_hot);
            holder.tv_collect = (TextView) v.findViewById(R.id.tv_collect);
            holder.tv_store = (TextView) v.findViewById(R.id.tv_store);
            holder.tv_share_count = (TextView) v.findViewById(R.id.tv_share_count);
            holder.tv_download_count = (TextView) v.findViewById(R.id.tv_download_count);
            holder.iv_pic = (ImageView) v.findViewById(R.id.iv_pic);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (ViewHolder) v.getTag();
        }
        // The position comes straight from the list view, so it indexes mList directly; the base
        // class supplies the row count.
        final MobileProductListObj obj = mList.get(position);
        holder.tv_product_name.setText(obj.getProduct_name());
        holder.tv_product_price.setText(obj.getProduct_price());
        // The hot and collect labels are hidden on every bind, so no row shows them, whatever the
        // data holds.
        holder.tv_hot.setVisibility(View.GONE);
        holder.tv_collect.setVisibility(View.GONE);
        holder.tv_store.setText(obj.getProduct_shop_name());
        holder.tv_share_count.setText(obj.getShare_time());
        holder.tv_download_count.setText(obj.getDownload_time());
        // A reused row's image view is given the new product's picture here, using the options
        // object from the base class.
        ImageLoader.getInstance().displayImage(obj.getProduct_image(), holder.iv_pic, options);
        return v;
    }

}
