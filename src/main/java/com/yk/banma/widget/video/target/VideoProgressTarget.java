/*
 * Wraps a VideoLoadTarget and adds download progress. setModel registers this object in
 * VideoListGlideModule for one url, and progress from the network thread is posted to the main
 * thread to fill the bar. Each final Glide callback (ready, failed or cleared) unregisters the url
 * and hides the bar before passing the call on. Request and lifecycle calls go straight to the
 * wrapped target. setModel must come before the load starts, or no progress is reported.
 */
package com.yk.banma.widget.video.target;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.yk.banma.widget.video.VideoListGlideModule;

import java.io.File;

/**
 * Wraps a VideoLoadTarget and shows the download of the video set by setModel in a circular
 * progress bar (0 to 100). When the download fails the play button layout comes back, so it can
 * be tried again.
 */
public class VideoProgressTarget implements Target<File>, VideoListGlideModule.ProgressListener {

	private final VideoLoadTarget mTarget;
	private final CircularProgressBar mProgressBar;
	private final RelativeLayout mPlayLayout;
	/**
	 * Progress arrives on OkHttp threads, and this handler moves the bar updates onto the UI
	 * thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private String mModel;

	public VideoProgressTarget(VideoLoadTarget target, CircularProgressBar progressBar, RelativeLayout playLayout) {
		mTarget = target;
		mProgressBar = progressBar;
		mPlayLayout = playLayout;
	}

	/**
	 * The url whose download this target shows; the previous one is no longer followed.
	 */
	public void setModel(String url) {
		// Drops the old url's registration so that its progress no longer reaches this target.
		if (mModel != null) {
			VideoListGlideModule.forget(mModel);
		}
		mModel = url;
		if (url != null) {
			VideoListGlideModule.expect(url, this);
		}
	}

	@Override
	public void onProgress(final long bytesRead, final long contentLength) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// An unknown length comes as -1 and a length of 0 would divide by zero, so the bar
				// moves only when the total is known. For example, 512 of 2048 bytes gives 100 *
				// 512 / 2048 = 25.
				if (contentLength > 0) {
					mProgressBar.setProgress(100f * bytesRead / contentLength);
				}
			}
		});
	}

	@Override
	public void onLoadStarted(Drawable placeholder) {
		mProgressBar.setProgress(0);
		mProgressBar.setVisibility(View.VISIBLE);
		mTarget.onLoadStarted(placeholder);
	}

	@Override
	public void onLoadFailed(Exception e, Drawable errorDrawable) {
		finish();
		// Only a failure brings the play layout back; success leaves the play layout as it is.
		mPlayLayout.setVisibility(View.VISIBLE);
		mTarget.onLoadFailed(e, errorDrawable);
	}

	@Override
	public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
		finish();
		mTarget.onResourceReady(resource, glideAnimation);
	}

	@Override
	public void onLoadCleared(Drawable placeholder) {
		finish();
		mTarget.onLoadCleared(placeholder);
	}

	private void finish() {
		// mModel stays set after finish, so a later setModel removes the same key again, and
		// removing a key that is already gone is harmless.
		if (mModel != null) {
			VideoListGlideModule.forget(mModel);
		}
		mProgressBar.setVisibility(View.GONE);
	}

	@Override
	public void getSize(SizeReadyCallback cb) {
		mTarget.getSize(cb);
	}

	@Override
	public void setRequest(Request request) {
		mTarget.setRequest(request);
	}

	@Override
	public Request getRequest() {
		return mTarget.getRequest();
	}

	@Override
	public void onStart() {
		mTarget.onStart();
	}

	@Override
	public void onStop() {
		mTarget.onStop();
	}

	@Override
	public void onDestroy() {
		mTarget.onDestroy();
	}
}
