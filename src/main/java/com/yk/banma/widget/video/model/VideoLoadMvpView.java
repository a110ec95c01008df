package com.yk.banma.widget.video.model;

import android.media.MediaPlayer;

import com.waynell.videolist.widget.TextureVideoView;

/**
 * A view that plays a downloaded video; VideoLoadTarget drives it.
 */
public interface VideoLoadMvpView {

	TextureVideoView getVideoView();

	/** The first video frame is on screen. */
	void videoBeginning();

	/** Playback ended or failed. */
	void videoStopped();

	void videoPrepared(MediaPlayer player);

	/** The video file is downloaded to videoPath. */
	void videoResourceReady(String videoPath);

	void videoSize(int videoWidth, int videoHeight);
}
