/*
 * Shows the pictures chosen for a post as tiles, one per String item in the data. An item equal to
 * "add_photo" draws the add tile instead of a picture. Any other item is a web URL or a local file
 * path, loaded through ImageLoader with one options object built in the constructor. The delete
 * icon's click is registered with the base adapter's child click handling.
 */
package com.yk.banma.adapter;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yk.banma.R;
import com.yk.banma.widget.recyclerview.widget.BaseQuickAdapter;
import com.yk.banma.widget.recyclerview.widget.BaseViewHolder;

import java.util.List;

public class PublishAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private DisplayImageOptions options;

    public PublishAdapter(@Nullable List data) {
        super(R.layout.rv_linear_publish, data);

        // These options are shared by every tile: reset before loading, caching in memory and on
        // disk, rotation from JPEG EXIF tags, and RGB_565 decoding.
        DisplayImageOptions.Builder bulibitmapConfiguilder = new DisplayImageOptions.Builder();
        bulibitmapConfiguilder.resetViewBeforeLoading(true)// 设置图片在下载前是否重置，复位
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .cacheInMemory(true)
                .considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .bitmapConfig(Bitmap.Config.RGB_565);// 设置图片的解码类型
        // ic_default_img is shown while loading, for an empty URI and when loading or decoding
        // fails.
        bulibitmapConfiguilder
                .showImageForEmptyUri(R.drawable.ic_default_img)
                // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.ic_default_img)
                // 设置图片加载或解码过程中发生错误显示的图片
                .showImageOnLoading(R.drawable.ic_default_img);// 设置图片在下载期间显示的图片
        options = bulibitmapConfiguilder.build();
    }

    @Override
    protected void convert(BaseViewHolder helper, String item,int position) {
        ImageView imageView = (ImageView) helper.getView(R.id.iv_pic);
        ImageView imageAdd = (ImageView) helper.getView(R.id.bg_take);
        ImageView imageDelete = (ImageView) helper.getView(R.id.iv_delete);

        helper.addOnClickListener(R.id.iv_delete);

        // The "add_photo" tile makes the delete icon INVISIBLE rather than GONE, so the icon still
        // takes its space and the tile keeps the same layout as a picture tile.
        if ("add_photo".equals(item)) {
            imageDelete.setVisibility(View.INVISIBLE);
            imageDelete.setOnClickListener(null);
            imageAdd.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
        } else {
            imageAdd.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            imageDelete.setVisibility(View.VISIBLE);
            if (item.contains("http://") || item.contains("https://")) {
                ImageLoader.getInstance().displayImage(item,imageView, options);
            } else {
                ImageLoader.getInstance().displayImage("file://"+item,imageView, options);
            }
        }
    }
}
