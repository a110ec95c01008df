/*
 * Builds explicit share intents aimed at fixed activities of the WeChat and QQ Zone apps,
 * attaching local image files that exist as stream URIs and showing a toast through BaseActivity
 * when the target activity cannot be started. whenCached loads a set of urls through ImageLoader
 * and runs a callback once all of them have settled, so a following share can find the files in
 * the disk cache. The overloads taking a ShareObj build a new ShareUnshow from the object and the
 * activity and delegate to it. All methods are static and keep no state between calls.
 */
package com.yk.banma.util;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.yk.banma.BaseActivity;
import com.yk.banma.obj.ShareObj;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareUtil {
	/**
	 * Loads every url into the image cache, then runs share once each load has finished, failed
	 * or been cancelled, so a share sees the cached files of all of them.
	 */
	public static void whenCached(List<String> urls, DisplayImageOptions options, final Runnable share) {
		// A one-element array lets the anonymous listener decrement the count. With an empty list
		// no load starts, so share is never run.
		final int[] left = {urls.size()};
		SimpleImageLoadingListener listener = new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// With two urls the count goes 2, 1, 0, so share runs exactly once, on the second
				// callback.
				if (--left[0] == 0) {
					share.run();
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// A failed load counts as finished, so one bad url still lets the share run.
				onLoadingComplete(imageUri, view, null);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				onLoadingComplete(imageUri, view, null);
			}
		};
		for (String url : urls) {
			// Every load uses the same listener, so all of them decrement the same counter.
			ImageLoader.getInstance().loadImage(url, options, listener);
		}
	}

	/**
	 * Only files that exist are sent. If type is above zero and none of the files exist, the
	 * method shows a toast and returns. If type is 0, the disk-cache file for url is appended if it exists. A
	 * negative type skips both branches.
	 */
	public static void ShareWchat(BaseActivity act, File[] file,
			String title, String url, int type) {
		// The component name sends the intent straight to WeChat's timeline share screen. The
		// title goes in the "Kdescription" extra.
		Intent intent = new Intent();
		ComponentName comp = new ComponentName("com.tencent.mm",
				"com.tencent.mm.ui.tools.ShareToTimeLineUI");

		intent.setComponent(comp);
		intent.setAction("android.intent.action.SEND_MULTIPLE");
		intent.setType("image/*");
	intent.putExtra("Kdescription",title);
		ArrayList<Uri> uris = new ArrayList<Uri>();
		// A null array throws NullPointerException here. Missing files are dropped silently.
		for (File f : file) {
			if(f.exists()){
				uris.add(Uri.fromFile(f));
			}
		}
		
		// Example: with type 1 and no existing files, a toast is shown and nothing is sent. With
		// type 0 or -1 the method continues even if the list is empty.
		if(uris.size() == 0&&type>0){
			act.showToast("请等待图片加载完成!");
			return;
		}
		if(type==0){
			// The file is appended after the empty check, only when it is present in the disk cache.
			File imageFile = ImageLoader.getInstance().getDiskCache().get(url);
			if(imageFile != null && imageFile.exists()){
				uris.add(Uri.fromFile(imageFile));
			}
		}
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

		try {
			// If WeChat is absent, or the component does not exist, ActivityNotFoundException
			// becomes a toast instead of a crash.
			act.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			act.showToast("请先安装微信应用");
		}
	}
	/**
	 * Follows the same steps as ShareWchat, with the same rules for type and the disk cache, but
	 * targets WeChat's image share screen and sets no caption extra.
	 */
	public static void ShareToWchat(BaseActivity act, File[] file,
			String title, String url, int type) {
		Intent intent = new Intent();
		ComponentName comp = new ComponentName("com.tencent.mm",
				"com.tencent.mm.ui.tools.ShareImgUI");

		intent.setComponent(comp);
		intent.setAction("android.intent.action.SEND_MULTIPLE");
		intent.setType("image/*");
		ArrayList<Uri> uris = new ArrayList<Uri>();
		for (File f : file) {
			if(f.exists()){
				uris.add(Uri.fromFile(f));
			}
		}
		
		if(uris.size() == 0&&type>0){
			act.showToast("请等待图片加载完成!");
			return;
		}
		if(type==0){
			File imageFile = ImageLoader.getInstance().getDiskCache().get(url);
			if(imageFile != null && imageFile.exists()){
				uris.add(Uri.fromFile(imageFile));
			}
		}
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

		try {
			act.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			act.showToast("请先安装微信应用");
		}
	}
	/**
	 * Sends only text. str is placed in the "Kdescription" extra under a text/plain type, and no
	 * stream extra is set.
	 */
	public static void ShareWchat(BaseActivity act,String str) {
		Intent intent = new Intent();
		ComponentName comp = new ComponentName("com.tencent.mm",
				"com.tencent.mm.ui.tools.ShareToTimeLineUI");

		intent.setComponent(comp);
		intent.setAction("android.intent.action.SEND_MULTIPLE");
		intent.setType("text/plain");
	 intent.putExtra("Kdescription",str);
		try {
			act.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			act.showToast("请先安装微信应用");
		}
	}
	/**
	 * 分享图片到QQ空间
	 */
	public static void shareQzone(BaseActivity act, File[] file, String txt,
			int type) {

		// Unlike the WeChat methods there is no disk-cache branch here, so type matters only when
		// it is above zero. The text travels in EXTRA_TEXT.
		final ComponentName comp = new ComponentName("com.qzone",
				"com.qzonex.module.operation.ui.QZonePublishMoodActivity");

		Intent i = new Intent(Intent.ACTION_SEND_MULTIPLE);
		i.setType("image/*");
		i.putExtra(Intent.EXTRA_TEXT, txt);
		ArrayList<Uri> uris = new ArrayList<Uri>();
		for (File f : file) {
			if(f.exists()){
				uris.add(Uri.fromFile(f));
			}
		}
		if(uris.size() == 0&&type>0){
			act.showToast("请等待图片加载完成!");
			return;
		}
		i.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		// setFlags replaces every flag the intent held, leaving only NEW_TASK.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setComponent(comp);
		try {
			act.startActivity(i);
		} catch (ActivityNotFoundException e) {
			act.showToast("请先安装QQ空间应用");
		}
	}

	/**
	 * 构造一个用来识别不同请求的transaction字符串
	 */
	private static String buildTransaction(final String type) {
		// A null type yields only the millisecond clock; otherwise type is prefixed to it. Two
		// calls with the same type in the same millisecond therefore return equal strings.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * 分享文字到QQ空间
	 */
	@SuppressLint("WrongConstant")
	public static void shareQzone(BaseActivity act, String txt,final ShareSuccessListener listener) {

		final ComponentName comp = new ComponentName("com.qzone",
				"com.qzonex.module.operation.ui.QZonePublishMoodActivity");

		Intent i = new Intent(Intent.ACTION_SEND_MULTIPLE);
		i.setType("image/*");
		i.putExtra(Intent.EXTRA_TEXT, txt);

		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setComponent(comp);
		try {
			act.startActivity(i);
			// The listener fires as soon as the activity starts, not when the user posts. It does
			// not fire when the app is missing, and it must not be null.
			listener.ShareSuccess();
		} catch (ActivityNotFoundException e) {
			act.showToast("请先安装QQ空间应用");
		}
	}

	public static void shareSina(BaseActivity mContext, ShareObj text) {
		// Each call creates a new ShareUnshow, so nothing carries over between shares.
		new ShareUnshow(text, mContext).ShareSina();
	}

	public static void shareSina(BaseActivity mContext, ShareObj str,int res,final ShareSuccessListener listener) {
		new ShareUnshow(str, mContext).ShareSina(res, listener);
	}

	public static void shareSina(BaseActivity mContext, ShareObj str,
			final ShareSuccessListener listener) {
		new ShareUnshow(str, mContext).ShareSina(listener);
	}

	/**
	 * 分享到QQ空间
	 */
	public static void shareQzone(BaseActivity act, ShareObj str,
			final ShareSuccessListener listener) {
		// These Qzone and WeChat overloads differ only in whether a types value is passed on to
		// ShareUnshow.
		new ShareUnshow(str, act).ShareQzone(listener);
	}

	/**
	 * 分享到微信
	 */
	public static void shareWechat(BaseActivity act, ShareObj str,
			final ShareSuccessListener listener) {
		new ShareUnshow(str, act).ShareWechat(listener);

	}

	/**
	 * 分享到QQ空间
	 */
	public static void shareQzone(BaseActivity act, ShareObj str,int types,
			final ShareSuccessListener listener) {
		new ShareUnshow(str, act).ShareQzone(types,listener);
	}

	/**
	 * 分享到微信
	 */
	public static void shareWechat(BaseActivity act, ShareObj str,int types,
			final ShareSuccessListener listener) {
		new ShareUnshow(str, act).ShareWechat(types,listener);

	}
	

}
