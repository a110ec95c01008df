/*
 * Connects a Glide download of a video file and the player callbacks of a TextureVideoView to one
 * VideoLoadMvpView. The constructor makes this target the video view's player callback. Glide then
 * hands over the finished file through onResourceReady, and later player events come back to the
 * view as plain calls. Completion and errors both end in videoStopped.
 */
package com.yk.banma.widget.video.target;

import android.media.MediaPlayer;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BaseTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.waynell.videolist.widget.TextureVideoView;
import com.yk.banma.widget.video.model.VideoLoadMvpView;

import java.io.File;

/**
 * Glide target for a video file: hands the downloaded file to the view, and passes the player
 * events of the view's TextureVideoView back to it.
 */
public class VideoLoadTarget extends BaseTarget<File> implements TextureVideoView.MediaPlayerCallback {

	private final VideoLoadMvpView mView;

	/**
	 * view.getVideoView() must already return its video view.
	 */
	public VideoLoadTarget(VideoLoadMvpView view) {
		mView = view;
		view.getVideoView().setMediaPlayerCallback(this);
	}

	@Override
	public void getSize(SizeReadyCallback cb) {
		// Reports SIZE_ORIGINAL for both sides straight away, so Glide starts the file request
		// without waiting for a layout measurement.
		cb.onSizeReady(SIZE_ORIGINAL, SIZE_ORIGINAL);
	}

	@Override
	public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
		mView.videoResourceReady(resource.getAbsolutePath());
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mView.videoPrepared(mp);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		mView.videoStopped();
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		mView.videoSize(width, height);
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// Only the first rendered frame is consumed; every other info code returns false, so it
		// stays unhandled.
		if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
			mView.videoBeginning();
			return true;
		}
		return false;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Errors end playback the same way completion does, and returning true tells the player
		// that the error was handled.
		mView.videoStopped();
		return true;
	}
}
