/*
 * Grid adapter that shows one product per cell with its name, price and image. Views are cached in
 * a holder stored as the row tag, and the image is loaded with the base adapter's display options.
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

public class ProductAdapter extends BaseListAdapter<MobileProductListObj> {

    public ProductAdapter(Context context, ArrayList<MobileProductListObj> list) {
        super(context, list, R.drawable.ic_default_img);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The layout is inflated and its views are looked up only for a new cell; a recycled cell
        // reuses the holder from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.gv_item_product, null);
            holder.tv_product_name = (TextView) convertView.findViewById(R.id.tv_product_name);
            holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.tv_product_price = (TextView) convertView.findViewById(R.id.tv_product_price);
            holder.tv_hot = (TextView) convertView.findViewById(R.id.tv_hot);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MobileProductListObj mpl = mList.get(position);


        holder.tv_product_name.setText(mpl.getProduct_name());
        holder.tv_product_price.setText(mpl.getProduct_price());
        // The hot label is hidden on every bind, so no cell in this adapter shows it.
        holder.tv_hot.setVisibility(View.GONE);


        ImageLoader.getInstance().displayImage(mpl.getProduct_image(),holder.iv_pic,options);

        return convertView;
    }

    /**
     * Cached child views of one grid cell, created once per inflated view.
     */
    private class ViewHolder {
        TextView tv_product_name;
        ImageView iv_pic;
        TextView tv_product_price;
        TextView tv_hot;
    }
}
