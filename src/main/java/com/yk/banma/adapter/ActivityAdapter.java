/*
 * List adapter that renders one ShopActivityObj per row: shop name, content, start date, time
 * remaining until end_time, activity image, shop logo and delivery time. It handles no clicks
 * itself. Instead it tags the buy and share buttons, title, content, start time, logo and image
 * with the row's object and hands them all one external listener, which finds the row through
 * getTag. Rows built with type 3 get gray button backgrounds and a different buy label. As an
 * ItemsProvider it reports the same size as the list.
 */
package com.yk.banma.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.waynell.videolist.visibility.items.ListItem;
import com.waynell.videolist.visibility.scroll.ItemsProvider;
import com.yk.banma.R;
import com.yk.banma.obj.ShopActivityObj;
import com.yk.banma.util.DateUtil;

import java.util.ArrayList;

public class ActivityAdapter extends BaseAdapter implements ItemsProvider {
    /**
     * Built once in the constructor and shared by the image and logo loads. It shows the default
     * drawable while loading, for empty URIs and on failure, caches in memory and on disk, decodes
     * RGB_565 bitmaps at 2 bytes per pixel and downsamples by powers of two.
     */
    protected DisplayImageOptions activityImageOptions;

    private ArrayList<ShopActivityObj> list;

    private Context mContext;
    private int type;
    private static final int ANNOUNCEMENT_TYPE = 3;
    /**
     * Read at bind time in getView, so setOnCustomListener must be called before rows are shown;
     * rows bound earlier keep the listener that was set then, possibly null.
     */
    protected View.OnClickListener listener;

    public ActivityAdapter(Context context, ArrayList<ShopActivityObj> list, int type) {
        this.mContext = context;
        // The list is kept by reference, so changes to the caller's list show up once
        // notifyDataSetChanged is called.
        this.list = list;
        activityImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_default)
                .resetViewBeforeLoading(true).showImageForEmptyUri(R.drawable.ic_default)
                .showImageOnFail(R.drawable.ic_default).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
        this.type = type;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        Holder holder;
        // Recycled rows reuse the Holder stored in the view's tag, which skips the findViewById
        // lookups.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.activity_list_view_item, null);
            holder = new Holder(view);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        ShopActivityObj obj = list.get(i);
        holder.titleView.setText(obj.shop_name);
        holder.contentView.setText(obj.content);
        // start_time is parsed as "yyyy-MM-dd HH:mm:ss" and shown with only its date part.
        String dateStr = DateUtil.format(obj.start_time, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
        holder.startTimeView.setText("活动开始时间：" + dateStr);
        long delen = DateUtil.getIntervalTime(obj.end_time, "yyyy-MM-dd HH:mm:ss");
        // The interval is treated as milliseconds. 200,000,000 ms is at least one day (86,400,000
        // ms) and gives 2 days; 10,000,000 ms is below a day and gives 2 hours, because integer
        // division drops the remainder.
        if (delen >= 24 * 3600 * 1000) {
            long d = delen / (24 * 3600 * 1000);
            holder.remindTimeView.setText("剩余天数：" + d + "天");
        } else {
            long m = delen / (3600 * 1000);
            holder.remindTimeView.setText("剩余时间：" + m + "小时");
        }
        // Both branches are needed because views are recycled: gradView is hidden only on the last
        // row.
        if (i == list.size() - 1)
            holder.gradView.setVisibility(View.GONE);
        else
            holder.gradView.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(obj.activitie_image, holder.imageView, activityImageOptions);
        holder.deliveryTimeView.setText("发货时间:" + obj.delivery_time);

        ImageLoader.getInstance().displayImage(obj.shop_logo, holder.logoView, activityImageOptions);

        // Tagging each clickable view with obj lets the shared listener tell which row was
        // clicked, and the view itself tells which control was pressed.
        holder.shareButtonView.setTag(obj);
        holder.buyButtonView.setTag(obj);
        holder.buyButtonView.setOnClickListener(listener);
        holder.shareButtonView.setOnClickListener(listener);
        if (type == ANNOUNCEMENT_TYPE) {
            holder.buyButtonView.setBackgroundResource(R.drawable.btn_background_buy_gray);
            holder.shareButtonView.setBackgroundResource(R.drawable.btn_background_share_gray);
            holder.shareButtonView.setTextColor(Color.parseColor("#dabd6b"));

            holder.buyButtonView.setText("预览");
        }
        holder.titleView.setTag(obj);
        holder.contentView.setTag(obj);
        holder.startTimeView.setTag(obj);
        holder.logoView.setTag(obj);
        holder.logoView.setOnClickListener(listener);
        holder.imageView.setTag(obj);
        holder.imageView.setOnClickListener(listener);
        holder.titleView.setOnClickListener(listener);
        holder.contentView.setOnClickListener(listener);
        holder.startTimeView.setOnClickListener(listener);


        return view;
    }

    public void setOnCustomListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ListItem getListItem(int index) {
        return null;
    }

    @Override
    public int listItemSize() {
        // Reports the same count as getCount, so the ItemsProvider and the adapter agree on the
        // number of rows.
        return list.size();
    }

    /**
     * Caches the row's child views, looked up by id once per inflated row.
     */
    private class Holder {

        public ImageView logoView;
        public TextView titleView;
        public TextView startTimeView;
        public TextView contentView;
        public ImageView imageView;
        public TextView remindTimeView;
        public TextView deliveryTimeView;
        public Button shareButtonView;
        public Button buyButtonView;
        public View gradView;

        public Holder(View view) {
            titleView = (TextView) view.findViewById(R.id.tv_shop_name);
            startTimeView = (TextView) view.findViewById(R.id.tv_activity_time);
            contentView = (TextView) view.findViewById(R.id.tv_activity_content);
            imageView = (ImageView) view.findViewById(R.id.iv_image);
            logoView = (ImageView) view.findViewById(R.id.iv_logo);
            remindTimeView = (TextView) view.findViewById(R.id.tv_remind_time);
            deliveryTimeView = (TextView) view.findViewById(R.id.tv_delivery_time);
            shareButtonView = (Button) view.findViewById(R.id.iv_share);
            buyButtonView = (Button) view.findViewById(R.id.iv_addto);
            gradView = view.findViewById(R.id.grad_view);
        }
    }
}
