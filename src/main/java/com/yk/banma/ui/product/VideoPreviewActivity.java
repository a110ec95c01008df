/*
 * Plays a video full screen from the URI string passed as "data", with a loading dialog until the
 * picture appears. findView wires the player, starts playback and creates the dialog, and
 * refreshView shows the dialog. The dialog closes either when the first frame renders or when a
 * buffering update finds the position past 0. A tap on the video or its container, or the end of
 * playback, goes back with a zoom-out animation, and onDestroy pauses the player and closes the
 * dialog.
 */
package com.yk.banma.ui.product;

import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.yk.banma.BaseActivity;
import com.yk.banma.R;

/**
 * 视频预览
 */
public class VideoPreviewActivity extends BaseActivity implements
		MediaPlayer.OnPreparedListener {
	private VideoView vv_player;
	private Uri uri;
	private LinearLayout ll_video;
	private ProgressDialog proDialog;// 数据加载框

	public VideoPreviewActivity() {
		super(R.layout.act_videopreview);
	}

	@Override
	protected void getData() {
		// The intent must carry a "data" string; Uri.parse throws on null.
		uri = Uri.parse(getIntent().getStringExtra("data"));
	}

	@Override
	protected void findView() {
		vv_player = (VideoView) findViewById(R.id.vv_player);
		ll_video = (LinearLayout) findViewById(R.id.ll_video);

		ll_video.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		vv_player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				// The first rendered frame means playback is visible, so loading ends; returning
				// false marks the event as not consumed.
				if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
					proDialog.dismiss();
				}
				return false;
			}
		});
		// 连接视频文件
		vv_player.setVideoURI(uri);
		// 开始播放
		vv_player.start();
		// 获取焦点
		vv_player.requestFocus();

		vv_player.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		 vv_player.setOnPreparedListener(this);
		// 播放完成
		vv_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				onBackPressed();
			}
		});
		
		// Touches outside the dialog cannot close it; it is shown in refreshView.
		proDialog = new ProgressDialog(this,R.style.DialogStyles);
		proDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	protected void refreshView() {
		proDialog.show();
		// The custom progress layout replaces the dialog's default content once the dialog is
		// showing.
		proDialog.setContentView(R.layout.dia_progress);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.zoom_out);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// A second way to close the dialog: once a buffering update sees a current position above
		// 0, playback has moved forward.
		mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				int time = vv_player.getCurrentPosition();
				if (time > 0) {
					proDialog.dismiss();
				}
			}
		});
	}
	@Override
	protected void onDestroy() {
		// The player is paused and its field cleared, and the dialog is closed so it is not left
		// on the closing screen.
		vv_player.pause();
		vv_player = null;
		proDialog.dismiss();
		super.onDestroy();
	}
}
