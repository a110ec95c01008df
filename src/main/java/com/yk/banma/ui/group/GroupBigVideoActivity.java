/*
 * Plays one video whose URL arrives in the intent extra "data". If the stored preference map
 * "key_video_path" holds a local path for that URL, the path is played; otherwise the URL is
 * streamed. refreshView picks the source, starts playback and registers this activity as the
 * player callback. onPrepared then hides the spinner and unmutes the sound, and onVideoSizeChanged
 * resizes the view to keep the video's aspect ratio. Playback stops in onPause and starts again in
 * onResume.
 */
package com.yk.banma.ui.group;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.waynell.videolist.widget.TextureVideoView;
import com.yk.banma.AppSession;
import com.yk.banma.BaseInteractActivity;
import com.yk.banma.R;
import com.yk.banma.obj.BaseModel;
import com.yk.banma.util.PrefUtil;

import java.util.Map;

/**
 * 团购大视频
 */

public class GroupBigVideoActivity extends BaseInteractActivity implements TextureVideoView.MediaPlayerCallback {
    private TextureVideoView ttv_video;
    private ProgressBar pb_video;
    private String url;

    public GroupBigVideoActivity() {
        super(R.layout.act_group_big_video);
    }

    @Override
    protected void getData() {
        // Holds the remote URL, which is also the lookup key into the cached path map in
        // refreshView.
        url = (String) getIntent().getSerializableExtra("data");
    }

    @Override
    protected void findView() {
        ttv_video = (TextureVideoView) findViewById(R.id.ttv_video);
        pb_video = (ProgressBar) findViewById(R.id.pb_video);
    }

    @Override
    protected void refreshView() {
        // Keys are remote URLs and values are local file paths, so a URL already saved locally
        // plays from disk instead of the network.
        Map<String, String> hashMap = (Map<String, String>) PrefUtil.getPreferences(this, "key_video_path");
        if (hashMap.containsKey(url)){
            ttv_video.setVideoPath(hashMap.get(url));
        }else {
            Uri uri = Uri.parse(url);
            ttv_video.setVideoURI(uri);
        }
        ttv_video.start();
        // The callback is set after start, so onPrepared and onVideoSizeChanged depend on the view
        // reporting events that arrive after registration.
        ttv_video.setMediaPlayerCallback(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ttv_video.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check covers a resume that happens before findView has bound the view.
        if (ttv_video != null){
            ttv_video.start();
        }
    }
    @Override
    public void onSuccess(BaseModel m) {
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        pb_video.setVisibility(View.GONE);
        ttv_video.unMute();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        ViewGroup.LayoutParams layoutParams = ttv_video.getLayoutParams();
        // -1 is MATCH_PARENT, so the width fills the parent and only the height is computed.
        layoutParams.width = -1;
        // The height keeps the video's aspect ratio at width AppSession.Wid, e.g. Wid 1080 and a
        // 1920x1080 video give 1080*1.0/1920*1080 = 607.5, which truncates to 607.
        layoutParams.height = (int)(AppSession.Wid * 1.0/width*height);
        ttv_video.setLayoutParams(layoutParams);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }
}
