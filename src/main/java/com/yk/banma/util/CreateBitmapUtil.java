/*
 * Turns product image URLs into share and save actions. Three list-based methods derive a local
 * name for each URL and move ImageLoader's disk-cached file to that name. Two of them send the
 * collected file URIs to an explicitly named external share activity, and the third registers the
 * files with the media store. shareFourBitmap and shareOneBitmap inflate a poster layout, fill in
 * name, price and text, and load up to four images. When loading has completed, they hand the view
 * to sharePicByType, which renders it to a screen-sized bitmap, saves it under the cache directory
 * and shares it.
 */
package com.yk.banma.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.yk.banma.BaseActivity;
import com.yk.banma.R;
import com.yk.banma.finals.OtherFinals;
import com.yk.banma.obj.ProductDetailObj;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CreateBitmapUtil {
	/**
	 * Values for shareType; sharePicByType only tests for SHARE_TO_WEIXIN_FRIEND, so any other
	 * value takes the plain intent branch.
	 */
	public static final int SHARE_TO_WEIXIN = 289;
	public static final int SHARE_TO_WEIXIN_FRIEND = 290;
	
	/**
	 * Request code passed to startActivityForResult for every share intent launched here.
	 */
	private static final int WX_QUEST = 0x07;//微信转发返回码
	
	/** 分享整个商品的所有图片到微信 */
	public static void shareAllImageToWeixin(Context context,ProductDetailObj productDetailObj){
		// A null list returns without sharing; an empty list still launches the share intent, with
		// no URIs.
		if(productDetailObj.product_images_list==null) return;
		File[] files = new File[productDetailObj.product_images_list.size()];
		ArrayList<Uri> imageUris = new ArrayList<Uri>();		
		for (int i = 0; i < productDetailObj.product_images_list.size(); i++) {
			String fileName = null;
			// Example: "a/b/c.jpg!p200" is cut to "a/b/c.jpg", and the last "/" segment "c.jpg" is
			// appended directly to DIR_CACHE.
			if(productDetailObj.product_images_list.get(i).indexOf("!p")!=-1){
			fileName = productDetailObj.product_images_list.get(i).substring(0, productDetailObj.product_images_list.get(i).indexOf("!p"));
			}else{
			fileName = productDetailObj.product_images_list.get(i);
			}
			File cacheFile = new File(OtherFinals.DIR_CACHE + fileName.split("/")[fileName.split("/").length-1]);
			files[i] = cacheFile;
			if(!cacheFile.exists()){
				// The disk cache is looked up by the full original URL, suffix included. renameTo
				// moves the cached file, so later calls find cacheFile already present. Images
				// whose cached file is missing or cannot be moved are left out, so the URI list
				// can be shorter than the input.
				File tempfile = ImageLoader.getInstance().getDiskCache().get(productDetailObj.product_images_list.get(i));//ImageLoader的磁盘缓存文件
				if(tempfile.exists()&&tempfile.renameTo(cacheFile)){
					imageUris.add(Uri.fromFile(cacheFile));
				}
			}else{
				imageUris.add(Uri.fromFile(cacheFile));
			}
		}
		
		// The intent names its target component explicitly and carries every collected file URI in
		// EXTRA_STREAM.
		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		intent.setClassName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
		intent.setType("image/*");
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
		((BaseActivity)context).startActivityForResult(intent,WX_QUEST);
	}
	
	/** 分享素材的所有图片到微信 */
	public static void shareMaterialAllImageToWX(Context context,List<String> imgStr){
		// Same path as shareAllImageToWeixin, but it takes a plain list of image URLs instead of a
		// product object.
		if(imgStr==null) return;
		File[] files = new File[imgStr.size()];
		ArrayList<Uri> imageUris = new ArrayList<Uri>();		
		for (int i = 0; i < imgStr.size(); i++) {
			String fileName = null;
			if(imgStr.get(i).indexOf("!p")!=-1){
			fileName = imgStr.get(i).substring(0, imgStr.get(i).indexOf("!p"));
			}else{
			fileName = imgStr.get(i);
			}
			File cacheFile = new File(OtherFinals.DIR_CACHE + fileName.split("/")[fileName.split("/").length-1]);
			files[i] = cacheFile;
			if(!cacheFile.exists()){
				File tempfile = ImageLoader.getInstance().getDiskCache().get(imgStr.get(i));//ImageLoader的磁盘缓存文件
				if(tempfile.exists()&&tempfile.renameTo(cacheFile)){
					imageUris.add(Uri.fromFile(cacheFile));
				}
			}else{
				imageUris.add(Uri.fromFile(cacheFile));
			}
		}
		
		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		intent.setClassName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
		intent.setType("image/*");
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
		((BaseActivity)context).startActivityForResult(intent,WX_QUEST);
	}
	
	/** 下载商品所有图片到手机 */
	public static void downloadAllImage(Context context,List<String> imgStr){
		// A null list returns at once; unlike the share methods, this one does not cast the
		// context.
		if(imgStr==null) return;
		File[] files = new File[imgStr.size()];
		ArrayList<Uri> imageUris = new ArrayList<Uri>();	

		for (int i = 0; i < imgStr.size(); i++) {
			String fileName = null;
			if(imgStr.get(i).indexOf("!p")!=-1){
			fileName = imgStr.get(i).substring(0, imgStr.get(i).indexOf("!p"));
			}else{
			fileName = imgStr.get(i);
			}
			// The millisecond prefix gives each saved copy its own name under DIR_IMG, for example
			// "1700000000000_c.jpg", so cacheFile.exists() is normally false and the cached file
			// gets moved.
			File cacheFile = new File(OtherFinals.DIR_IMG + "/"+System.currentTimeMillis()+"_"+fileName.split("/")[fileName.split("/").length-1]);
			files[i] = cacheFile;
			if(!cacheFile.exists()){
				File tempfile = ImageLoader.getInstance().getDiskCache().get(imgStr.get(i));//ImageLoader的磁盘缓存文件
				if(tempfile.exists()){
					// The rename result is ignored; insertImage is given the moved file if it
					// exists and otherwise the original cache file. A scan broadcast is then sent
					// for the target path.
					tempfile.renameTo(cacheFile);
					imageUris.add(Uri.fromFile(cacheFile));
					
					try {
						MediaStore.Images.Media.insertImage(context.getContentResolver(), (cacheFile.exists() ? cacheFile : tempfile).getAbsolutePath(),
								files[i].getName(), null);
						context.sendBroadcast(new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
										.parse("file://" + files[i]
												.getAbsolutePath())));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
			}else{
				imageUris.add(Uri.fromFile(cacheFile));
			}
		}
		
		// Shown after the loop whatever number of images were actually saved.
		Toast.makeText(context, "图片下载完成", Toast.LENGTH_SHORT).show();
	}
	
	/** 分享四张图片样式 */
	public static void shareFourBitmap(final Context context,final ProductDetailObj productDetailObj,float price,final int shareType){
		// Inflated without a parent, so the view has no size until sharePicByType measures and
		// lays it out.
		final View contentView = LayoutInflater.from(context).inflate(R.layout.layout_view_four_pintu, null, false);
		((TextView)contentView.findViewById(R.id.tv_product_name)).setText(productDetailObj.name);
		((TextView)contentView.findViewById(R.id.tv_price)).setText("¥ "+price);
		((TextView)contentView.findViewById(R.id.tv_content)).setText(productDetailObj.content);
		final int imageNum;
		// imageNum is the list size capped at 4, and 0 for a null or empty list.
		if(productDetailObj.product_images_list!=null&&productDetailObj.product_images_list.size()>0){
			if(productDetailObj.product_images_list.size()<=4){
				imageNum = productDetailObj.product_images_list.size();
			}else{
				imageNum = 4;
			}
		}else{
			imageNum = 0;
		}
		final ImageView oneImage = (ImageView)contentView.findViewById(R.id.iv_one_pic);
		final ImageView twoImage = (ImageView)contentView.findViewById(R.id.iv_two_pic);
		final ImageView threeImage = (ImageView)contentView.findViewById(R.id.iv_three_pic);
		final ImageView fourImage = (ImageView)contentView.findViewById(R.id.iv_four_pic);
		
		// 没有对应图片的位置视为已加载
		final boolean[] hasLoad = {imageNum < 1, imageNum < 2, imageNum < 3, imageNum < 4};
		
		// Each slot gets its own listener that sets its own flag and ImageView. Whichever
		// completion callback finds all four flags set starts the share. A failed or cancelled
		// load leaves its flag false, and then no share happens.
		for(int i = 0;i<imageNum;i++){
			switch(i){
			case 0:
				ImageLoader.getInstance().loadImage(productDetailObj.product_images_list.get(i), new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						hasLoad[0] = true;
						oneImage.setImageBitmap(loadedImage);
						if(hasLoad[0]&&hasLoad[1]&&hasLoad[2]&&hasLoad[3]){
							sharePicByType(context, contentView, productDetailObj,shareType);
						}
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
					}
				});
				break;
			case 1:
				ImageLoader.getInstance().loadImage(productDetailObj.product_images_list.get(i), new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						hasLoad[1] = true;
						twoImage.setImageBitmap(loadedImage);
						if(hasLoad[0]&&hasLoad[1]&&hasLoad[2]&&hasLoad[3]){
							sharePicByType(context, contentView, productDetailObj,shareType);
						}
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
					}
				});
				break;
			case 2:
				ImageLoader.getInstance().loadImage(productDetailObj.product_images_list.get(i), new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						hasLoad[2] = true;
						threeImage.setImageBitmap(loadedImage);
						if(hasLoad[0]&&hasLoad[1]&&hasLoad[2]&&hasLoad[3]){
							sharePicByType(context, contentView, productDetailObj,shareType);
						}
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
					}
				});
				break;
			case 3:
				ImageLoader.getInstance().loadImage(productDetailObj.product_images_list.get(i), new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						hasLoad[3] = true;
						fourImage.setImageBitmap(loadedImage);
						if(hasLoad[0]&&hasLoad[1]&&hasLoad[2]&&hasLoad[3]){
							sharePicByType(context, contentView, productDetailObj,shareType);
						}
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
					}
				});
				break;
			}
		}
	}
	
	/**
	 * Renders contentView at the full screen size using EXACTLY measure specs, saves the result as
	 * a file, and sends it according to shareType.
	 */
	private static void sharePicByType(Context context,View contentView,ProductDetailObj productDetailObj,int shareType){
		try {
			contentView.layout(0, 0, DeviceUtil.getScreenWidth(context), DeviceUtil.getScreenHeight(context));
			contentView.measure(View.MeasureSpec.makeMeasureSpec(DeviceUtil.getScreenWidth(context), View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(DeviceUtil.getScreenHeight(context), View.MeasureSpec.EXACTLY));
			contentView.layout(0, 0, contentView.getMeasuredWidth(),contentView.getMeasuredHeight());
			contentView.buildDrawingCache();
			
			
			// RGB_565 has no alpha channel, so the white fill drawn first becomes the background
			// behind any transparent parts of the layout.
			Bitmap bitmap=Bitmap.createBitmap(DeviceUtil.getScreenWidth(context), DeviceUtil.getScreenHeight(context), Config.RGB_565);  
			Canvas c=new Canvas(bitmap);  
			c.drawColor(Color.WHITE);  
			/* 白色背景 */
			   
			contentView.draw(c);
			
				// The file is named after the current time in milliseconds. Missing parent
				// directories and an empty file are created before the bitmap is written to that
				// name.
				File newFile = new File(OtherFinals.DIR_CACHE,System.currentTimeMillis()+".jpg");
				if(!newFile.exists()){
					newFile.getParentFile().mkdirs();
					newFile.createNewFile();
				}
				
				BitmapUtil.saveBitmap2file(bitmap, OtherFinals.DIR_CACHE+newFile.getName());
				
				// For SHARE_TO_WEIXIN_FRIEND, the single file goes through ShareUtil.ShareWchat
				// with a final argument of 1. Every other value sends one ACTION_SEND intent to
				// the explicit component, using request code WX_QUEST.
				if(shareType == SHARE_TO_WEIXIN_FRIEND){
					File [] files = new File[1];
					files[0] = newFile;
					ShareUtil.ShareWchat((BaseActivity)context, files, null, null, 1);
				}else{
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_SEND);
					intent.setType("image/*");
					Uri uri = Uri.fromFile(newFile);
					intent.putExtra(Intent.EXTRA_STREAM, uri);
					intent.setClassName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
									
					((BaseActivity)context).startActivityForResult(intent,WX_QUEST);
				}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
		
	/** 分享一张图片样式 */
	public static void shareOneBitmap(final Context context,final ProductDetailObj productDetailObj,float price,final int shareType){
		final View contentView = LayoutInflater.from(context).inflate(R.layout.layout_view_forward_pintu, null, false);
		((TextView)contentView.findViewById(R.id.tv_product_name)).setText(productDetailObj.name);
		((TextView)contentView.findViewById(R.id.tv_price)).setText("¥ "+price);
		((TextView)contentView.findViewById(R.id.tv_content)).setText(productDetailObj.content);
		// Only the first image is used. It is shown through displayImage in the layout's own
		// ImageView before the completion callback renders the view, and with no images nothing is
		// shared.
		if(productDetailObj.product_images_list!=null&&productDetailObj.product_images_list.size()>0){
			final ImageView productImage = (ImageView)contentView.findViewById(R.id.iv_product_img);
			ImageLoader.getInstance().displayImage(productDetailObj.product_images_list.get(0), productImage, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					sharePicByType(context, contentView, productDetailObj,shareType);
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					
				}
			});
		}
	}


	/**
	 * Returns the string from MediaStore's insertImage, or "" when the image file is not found.
	 */
	private static String insertImageToSystem(Context context, String imagePath, String imageName) {
   	 String url = "";
        try {
            url = MediaStore.Images.Media.insertImage(context.getContentResolver(), imagePath, imageName, "你对图片的描述");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return url;
    }

}
