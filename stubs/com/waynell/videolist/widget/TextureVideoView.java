// Stand-in for VideoListPlayer's TextureVideoView (com.waynell.videolist.widget): only the members this
// app calls. Plays a file or URL through android.media.MediaPlayer, drawing into this view's surface once
// it has one; the player's events go to the callback on the main thread. Sound is off until unMute.
package com.waynell.videolist.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {

	public interface MediaPlayerCallback {
		void onPrepared(MediaPlayer mp);

		void onCompletion(MediaPlayer mp);

		void onBufferingUpdate(MediaPlayer mp, int percent);

		void onVideoSizeChanged(MediaPlayer mp, int width, int height);

		boolean onInfo(MediaPlayer mp, int what, int extra);

		boolean onError(MediaPlayer mp, int what, int extra);
	}

	private Uri mUri;
	private MediaPlayer mMediaPlayer;
	private Surface mSurface;
	private boolean mPrepared;
	private boolean mTargetPlaying;
	private boolean mMuted = true;
	private MediaPlayerCallback mCallback;

	public TextureVideoView(Context context) {
		this(context, null);
	}

	public TextureVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSurfaceTextureListener(this);
	}

	public void setMediaPlayerCallback(MediaPlayerCallback callback) {
		mCallback = callback;
	}

	public void setVideoPath(String path) {
		setVideoURI(Uri.parse(path));
	}

	/** Sets what to play; any playback of the previous video ends. */
	public void setVideoURI(Uri uri) {
		releasePlayer();
		mTargetPlaying = false;
		mUri = uri;
	}

	/** Plays the video, opening it first if need be; it starts once prepared. */
	public void start() {
		mTargetPlaying = true;
		if (mMediaPlayer == null) {
			openVideo();
		} else if (mPrepared && !mMediaPlayer.isPlaying()) {
			mMediaPlayer.start();
		}
	}

	/** Stops playback and frees the player; start opens the video again. */
	public void stop() {
		mTargetPlaying = false;
		releasePlayer();
	}

	public void unMute() {
		mMuted = false;
		if (mMediaPlayer != null) {
			mMediaPlayer.setVolume(1f, 1f);
		}
	}

	private void openVideo() {
		if (mUri == null) {
			return;
		}
		final MediaPlayer mp = new MediaPlayer();
		mMediaPlayer = mp;
		mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer player) {
				mPrepared = true;
				if (mCallback != null) {
					mCallback.onPrepared(player);
				}
				if (mTargetPlaying && mMediaPlayer == player) {
					player.start();
				}
			}
		});
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {
				mTargetPlaying = false;
				if (mCallback != null) {
					mCallback.onCompletion(player);
				}
			}
		});
		mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer player, int percent) {
				if (mCallback != null) {
					mCallback.onBufferingUpdate(player, percent);
				}
			}
		});
		mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
			@Override
			public void onVideoSizeChanged(MediaPlayer player, int width, int height) {
				if (mCallback != null) {
					mCallback.onVideoSizeChanged(player, width, height);
				}
			}
		});
		mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer player, int what, int extra) {
				return mCallback != null && mCallback.onInfo(player, what, extra);
			}
		});
		mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer player, int what, int extra) {
				mTargetPlaying = false;
				return mCallback != null && mCallback.onError(player, what, extra);
			}
		});
		try {
			mp.setDataSource(getContext(), mUri);
			if (mSurface != null) {
				mp.setSurface(mSurface);
			}
			if (mMuted) {
				mp.setVolume(0f, 0f);
			}
			mp.prepareAsync();
		} catch (IOException | IllegalArgumentException | IllegalStateException e) {
			mTargetPlaying = false;
			if (mCallback != null) {
				mCallback.onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
			}
			releasePlayer();
		}
	}

	private void releasePlayer() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mPrepared = false;
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
		mSurface = new Surface(surfaceTexture);
		if (mMediaPlayer != null) {
			mMediaPlayer.setSurface(mSurface);
		} else if (mTargetPlaying) {
			openVideo();
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
		// The player goes with the surface; a start still wanted opens it again on the next surface.
		releasePlayer();
		if (mSurface != null) {
			mSurface.release();
			mSurface = null;
		}
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
	}
}
