// Stand-in for Album (com.yanzhenjie.album): only the members this app calls.
package com.yanzhenjie.album;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.yanzhenjie.album.api.widget.Widget;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks one video from the device's media store. On this host no picker or camera app can be
 * started, so the choice is offered in a dialog listing the videos that pass the duration filter;
 * tapping one reports it to onResult with a thumbnail made from it. Nothing is reported when the
 * dialog is dismissed, as with the real picker when the user backs out.
 */
public class Album {

    public static VideoChoice video(Context context) {
        return new VideoChoice(context);
    }

    public static class VideoChoice {

        private final Context mContext;
        private Filter<Long> mDurationFilter;
        private Widget mWidget;
        private Action<ArrayList<AlbumFile>> mResult;

        VideoChoice(Context context) {
            mContext = context;
        }

        public VideoChoice singleChoice() {
            return this;
        }

        /** Recording is not offered: no camera can be started on this host. */
        public VideoChoice camera(boolean hasCamera) {
            return this;
        }

        public VideoChoice columnCount(int count) {
            return this;
        }

        /** The longest recording; recording is not offered on this host. */
        public VideoChoice limitDuration(long duration) {
            return this;
        }

        public VideoChoice filterDuration(Filter<Long> filter) {
            mDurationFilter = filter;
            return this;
        }

        /** Filtered videos are never offered in this dialog, as the app asks (false). */
        public VideoChoice afterFilterVisibility(boolean visibility) {
            return this;
        }

        public VideoChoice widget(Widget widget) {
            mWidget = widget;
            return this;
        }

        public VideoChoice onResult(Action<ArrayList<AlbumFile>> result) {
            mResult = result;
            return this;
        }

        public void start() {
            final List<String> paths = new ArrayList<>();
            Cursor cursor = mContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION}, null, null,
                    MediaStore.Video.Media.DATE_ADDED + " DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    if (mDurationFilter == null || !mDurationFilter.filter(cursor.getLong(1))) {
                        paths.add(cursor.getString(0));
                    }
                }
                cursor.close();
            }
            String[] names = new String[paths.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = new File(paths.get(i)).getName();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                    .setTitle(mWidget == null ? null : mWidget.getTitle());
            if (names.length == 0) {
                builder.setMessage("没有可选的视频");
            }
            builder.setItems(names, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String path = paths.get(which);
                    ArrayList<AlbumFile> result = new ArrayList<>();
                    result.add(new AlbumFile(path, thumbnail(path)));
                    mResult.onAction(result);
                }
            }).show();
        }

        private String thumbnail(String videoPath) {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
            if (bitmap == null) {
                return null;
            }
            File thumb = new File(mContext.getCacheDir(), "album_" + new File(videoPath).getName() + ".jpg");
            try {
                FileOutputStream out = new FileOutputStream(thumb);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
                return thumb.getAbsolutePath();
            } catch (IOException e) {
                return null;
            }
        }
    }
}
