/*
 * Full-screen pager of zoomable images, one per path or URL, inside PicPreviewActivity. Each page
 * is built in instantiateItem and removed again in destroyItem. A long press loads the image and
 * saves it to the cache directory and the system gallery, and a single tap closes the activity.
 */
package com.yk.banma.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.yk.banma.R;
import com.yk.banma.finals.OtherFinals;
import com.yk.banma.ui.product.PicPreviewActivity;
import com.yk.banma.util.BitmapUtil;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class PicPreviewAdapter extends BasePagerAdapter<String> {
    private Context mContext; /** 上下文 */

    public PicPreviewAdapter(Context mContext, ArrayList<String> list) {
        super(mContext, list, R.drawable.ic_default_img);
        this.mContext = mContext;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Each page gets a fresh zoomable view sized to the pager and fitted to the screen through
        // its matrix.
        ImageViewTouch iv = new ImageViewTouch(mContext, null);
        iv.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        iv.setScaleType(ImageView.ScaleType.MATRIX);
        iv.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        // A long press only starts the load; the save runs in the loading callback, and returning
        // false leaves the long click unconsumed.
        iv.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                // Loads in the background; the result is delivered back on the thread handling the long press.
                ImageLoader.getInstance().loadImage(mList.get(position), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap pic) {
                        try {
                            // Nothing is saved for a null bitmap or an empty path.
                            if ( pic!= null) {
                                if(!TextUtils.isEmpty(mList.get(position))){
                                    // The file name is the last path segment, so ".../a/b.jpg" is
                                    // saved as DIR_CACHE plus "b.jpg"; a file already there is
                                    // reported by a toast rather than overwritten.
                                    String[] temp = mList.get(position).split("/");
                                    String fileName = OtherFinals.DIR_CACHE + temp[temp.length - 1];
                                    File f = new File(fileName);
                                    if (f.exists()) {
                                        Toast.makeText(mContext, "图片已存在目录 " + OtherFinals.DIR_CACHE + "中"
                                                , Toast.LENGTH_LONG).show();
                                    } else {
                                        BitmapUtil.saveBitmap2file(pic, OtherFinals.DIR_CACHE + temp[temp.length - 1]);
                                        // After writing the file, it is added to MediaStore and a
                                        // media scan is broadcast for it so the image shows up in
                                        // the gallery.
                                        MediaStore.Images.Media.insertImage(mContext.getContentResolver(), new File(fileName).getAbsolutePath(), temp[temp.length - 1], null);
                                        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + fileName)));
                                        Toast.makeText(mContext, "图片保存成功", Toast.LENGTH_LONG).show();
                                    }
                                }

                            }
                        } catch (FileNotFoundException e) {
                            // A FileNotFoundException thrown while saving or inserting is reported
                            // as a failed save.
                            e.printStackTrace();
                            Toast.makeText(mContext, "图片保存失败", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                return false;
            }
        });

        if(mList.get(position).contains(Environment.getExternalStorageDirectory().getPath())){
            ImageLoader.getInstance().displayImage("file://"+ mList.get(position), iv, options);
        }else{
            ImageLoader.getInstance().displayImage(mList.get(position), iv, options);
        }





        container.addView(iv);
        // A single tap closes the preview, which requires mContext to be a PicPreviewActivity.
        iv.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {

            @Override
            public void onSingleTapConfirmed() {
                ((PicPreviewActivity) mContext).onBackPressed();
            }
        });

        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem added and returned as this page's key object.
        container.removeView((View) object);
    }

}
