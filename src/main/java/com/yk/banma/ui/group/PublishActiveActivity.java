/*
 * Screen where the user writes a text about a product and attaches either up to nine images or one
 * short video, then posts it. Each picked file starts uploading at once, under a storage key built
 * from the user id, the current time and a running number. The keys are kept in key_list,
 * mUploading counts uploads not yet answered and mUploadFailed records a failed one. The publish
 * button checks the text, waits until no upload is pending and none has failed, then posts either
 * a VIDEO form with the thumbnail and video keys or an IMG form with a JSON array of image keys.
 * The screen closes when the server answers with is_succ equal to 1; isVideo keeps images and
 * video apart.
 */
package com.yk.banma.ui.group;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ccr.achenglibrary.photopicker.widget.CCRSortableNinePhotoLayout;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.Filter;
import com.yanzhenjie.album.api.widget.Widget;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;
import com.yk.banma.BaseInteractActivity;
import com.yk.banma.R;
import com.yk.banma.finals.InterfaceFinals;
import com.yk.banma.net.HttpUtil;
import com.yk.banma.obj.BaseModel;
import com.yk.banma.ui.qr.utils.TextUtil;
import com.yk.banma.upyun.UploadTask;
import com.yk.banma.util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The grid callbacks below are empty, so tapping, adding or deleting in the grid changes neither
 * the keys nor the uploads.
 */
public class PublishActiveActivity extends BaseInteractActivity implements CCRSortableNinePhotoLayout.Delegate {
    private static final String TAG = "PublishActiveActivity";
    private View mBackBtn;
    private TextView mPublishBtn;
    private EditText mPublishEdit;
    private TextView mEditCount;
    private View mPublishImageBtn;
    private View mPublishVideoBtn;
    private CCRSortableNinePhotoLayout mGridLayout;

    private static final String REQUEST_PUBLISH_URL = "api/save_product_evaluate/";
    private static final String HTTP_BASE = "https://publish-api.example/";

    private ProgressDialog mProgress;
    private boolean isVideo;
    private String productId;

    /**
     * Key of the uploaded video thumbnail, sent as video_img. It is kept outside key_list, so
     * key_list holds only the video key in video mode.
     */
    private String mThumbImgKey;
    private String mVideoThumbPath;
    /**
     * Keys in the order their uploads started. It is cleared each time a new selection arrives, so
     * it describes only the latest pick.
     */
    private List<String> key_list = new ArrayList<>();
    // Uploads started but not yet answered, and whether one of them failed.
    private int mUploading;
    private boolean mUploadFailed;

    /**
     * Queue for the publish request only; uploads go through UploadTask. It is stopped in
     * onDestroy.
     */
    private RequestQueue mQueue = NoHttp.newRequestQueue();

    public PublishActiveActivity() {
        super(R.layout.activity_publish_active);
    }

    @Override
    protected void findView() {
        // Sent unchanged as the product_id form field in both publish modes.
        productId = getIntent().getStringExtra("product_id");
        mBackBtn = findViewById(R.id.publish_top_back_btn);
        mPublishBtn = (TextView) findViewById(R.id.publish_top_publish_btn);
        mPublishEdit = (EditText) findViewById(R.id.publish_edit);
        mEditCount = (TextView) findViewById(R.id.publis_word_count);
        mPublishImageBtn = findViewById(R.id.publish_image_btn);
        mPublishVideoBtn = findViewById(R.id.publish_video_btn);
        mGridLayout = (CCRSortableNinePhotoLayout) findViewById(R.id.publis_grid_layout);
        mProgress = new ProgressDialog(this);
        mProgress.setMessage("提交中，请稍后...");
        mGridLayout.setDelegate(this);
        // Matches maxSelectNum(9) in the image picker, so a full pick fits the grid.
        mGridLayout.setMaxItemCount(9);
        mGridLayout.setSortable(false);

        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PublishActiveActivity.this.finish();
            }
        });

        mPublishImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Once a video is chosen, isVideo stays true, so this keeps refusing images.
                if (isVideo) {
                    showToast("图片视频不可同时发布！");
                    return;
                }
                isVideo = false;
                // The request code 188 passed to forResult is the one handled in onActivityResult,
                // where the picked images are shown and uploaded.
                PictureSelector.create(PublishActiveActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(9)
                        .imageSpanCount(4)
                        .selectionMode(2)
                        .previewImage(true)
                        .isCamera(true)
                        .compress(true)
                        .forResult(188);
            }
        });

        mPublishVideoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Grid items that are not a video mean images were picked; a video may still
                // replace an earlier video.
                if (mGridLayout.getData().size() > 0 && !isVideo) {
                    showToast("图片视频不可同时发布！");
                    return;
                }
                Album.video(PublishActiveActivity.this) // 选择视频。
                        .singleChoice()
                        .camera(true)
                        .columnCount(4)
                        .camera(true)
                        .limitDuration(1000 * 10)
                        .filterDuration(new Filter<Long>() {
                            @Override
                            public boolean filter(Long time) {
                                // Returns true for clips of 10,500 ms or more, which is half a
                                // second over the 10,000 ms limitDuration. With
                                // afterFilterVisibility(false) these clips are not listed.
                                return time >= 1000 * 10 + 500;
                            }
                        })
                        .afterFilterVisibility(false)
                        .widget(
                                Widget.newLightBuilder(PublishActiveActivity.this)
                                        .title("视频")
                                        .statusBarColor(Color.WHITE)
                                        .toolBarColor(Color.WHITE)
                                        .mediaItemCheckSelector(Color.WHITE, ContextCompat.getColor(PublishActiveActivity.this, R.color.style))
                                        .build()
                        )
                        .onResult(new Action<ArrayList<AlbumFile>>() {
                            @Override
                            public void onAction(@NonNull ArrayList<AlbumFile> result) {
                                isVideo = true;
                                AlbumFile item = result.get(0);
                                mVideoThumbPath = item.getThumbPath();
                                // Clearing first makes the numbering restart. Thumb and video both
                                // get number 1 (circle1.jpg and circle1.mp4) because the thumb key
                                // is not added to the list.
                                key_list.clear();
                                mUploadFailed = false;
                                // Removes the thumbnail of a video picked earlier, so the grid
                                // shows a single video.
                                if (mGridLayout.getData().size() > 0) {
                                    mGridLayout.removeItem(0);
                                }
                                mGridLayout.addLastItem(mVideoThumbPath);
                                // Both uploads run at the same time and add two to mUploading;
                                // publishing waits for both answers.
                                uploadThumbFile(mVideoThumbPath);
                                uploadVideoFile(item.getPath());
                            }
                        })
                        .start();
            }
        });

        mPublishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtil.isEmpty(mPublishEdit.getText().toString())) {
                    showToast("文字描述不可为空");
                    return;
                }
                // Only keys whose files are stored may be sent.
                if (mUploading > 0) {
                    showToast("图片上传中，请稍候");
                    return;
                }
                if (mUploadFailed) {
                    showToast("上传失败，请重新选择");
                    return;
                }
                // The request goes to HTTP_BASE followed by REQUEST_PUBLISH_URL, with the session
                // id taken from HttpUtil sent as a cookie.
                Request<JSONObject> request = NoHttp.createJsonObjectRequest(HTTP_BASE + REQUEST_PUBLISH_URL, RequestMethod.POST);
                request.setHeader("Cookie", "sessionid=" + HttpUtil.getSESSIONID(PublishActiveActivity.this) + ";HTTP_USER_AGENT=Android");
                if (isVideo) {
                    request.add("product_id", productId);
                    request.add("type", "VIDEO");
                    request.add("content", mPublishEdit.getText().toString());
                    request.add("video_img", mThumbImgKey);
                    // Index 0 is the mp4 key, because uploadThumbFile never adds its key to
                    // key_list.
                    request.add("video_url", key_list.get(0));
                } else {
                    // The keys go as one string field, for example
                    // ["daka/…/circle1.jpg","daka/…/circle2.jpg"], and keep the order of
                    // selection.
                    JSONArray array = new JSONArray();
                    for (int i = 0; i < key_list.size(); i++) {
                        array.put(key_list.get(i));
                    }
                    request.add("product_id", productId);
                    request.add("type", "IMG");
                    request.add("content", mPublishEdit.getText().toString());
                    request.add("img_list", array.toString());
                }
                // Request id 0. The progress dialog shows in onStart and is dismissed in onFinish,
                // which runs after both success and failure.
                mQueue.add(0, request, new OnResponseListener<JSONObject>() {
                    @Override
                    public void onStart(int what) {
                        if (!mProgress.isShowing()) {
                            mProgress.show();
                        }
                    }

                    @Override
                    public void onSucceed(int what, Response<JSONObject> response) {
                        JSONObject respJson = response.get();
                        Log.d(TAG, "publish image = " + respJson.toString());
                        try {
                            // Only is_succ equal to 1 shows the toast and closes the screen. A
                            // missing field, any other value or a parse error leaves the screen
                            // open with no message.
                            if (respJson.has("is_succ")) {
                                int is_succ = respJson.getInt("is_succ");
                                if (is_succ == 1) {
                                    showToast("发布成功");
                                    finish();
                                    return;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(int what, Response<JSONObject> response) {
                        Log.d(TAG, "publish image error = " + response.responseCode());
                        showToast("发布失败，请重试");
                    }

                    @Override
                    public void onFinish(int what) {
                        if (mProgress.isShowing()) {
                            mProgress.dismiss();
                        }
                    }
                });
            }
        });

        mPublishEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Counts characters, not words. At 201 characters the counter takes the first
                // colour, and at 200 or fewer the second. The length never stops a publish.
                mEditCount.setText(editable.length() + "字");
                if (editable.length() > 200) {
                    mEditCount.setTextColor(Color.parseColor("#dc4d5f"));
                } else {
                    mEditCount.setTextColor(Color.parseColor("#444444"));
                }
            }
        });
    }

    @Override
    protected void getData() {

    }

    /**
     * Called just after key_list is cleared, so a pick of three images gets numbers 1 to 3.
     */
    private void uploadImgFile(List<String> path) {
        for (int i = 0; i < path.size(); i++) {
            // Each key is recorded as soon as its upload starts, not when it finishes. Publishing
            // waits until every upload has answered and refuses after a failed one. The number is
            // the list size plus one, so three images give circle1.jpg, circle2.jpg and circle3.jpg.
            String kkk = "daka/" + getUserData().getUser_id() + "/" + DateUtil.getCurrentTime() + "/" + "circle" + (key_list.size() + 1) + ".jpg";
            key_list.add(kkk);
            uploadFile(kkk, path.get(i));
        }
    }

    /**
     * Its key is stored in mThumbImgKey, not in key_list. Because of that it does not move the
     * numbers of the keys that follow it.
     */
    private void uploadThumbFile(String thumbPath) {
        String kkk = "daka/" + getUserData().getUser_id() + "/" + DateUtil.getCurrentTime() + "/" + "circle" + (key_list.size() + 1) + ".jpg";
        mThumbImgKey = kkk;
        uploadFile(kkk, thumbPath);
    }

    /**
     * Adds its key to key_list, where the publish step reads it at index 0.
     */
    private void uploadVideoFile(String path) {
        String kkk = "daka/" + getUserData().getUser_id() + "/" + DateUtil.getCurrentTime() + "/" + "circle" + (key_list.size() + 1) + ".mp4";
        key_list.add(kkk);
        uploadFile(kkk, path);
    }

    /**
     * The counter rises before the task starts, so a publish click made while the upload is
     * running sees a pending upload. Each UPLOAD_FILE answer in onSuccess or onFail lowers it by
     * one.
     */
    private void uploadFile(String saveKey, String path) {
        UploadTask task = new UploadTask(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("save_key", saveKey);
        params.put("path", path);
        mUploading++;
        task.execute(params);
    }

    @Override
    public void onSuccess(BaseModel objParsed) {
        // Only UPLOAD_FILE answers are counted; other codes change nothing here.
        switch (objParsed.getInfCode()) {
            case UPLOAD_FILE:
                mUploading--;
                break;
        }
    }

    @Override
    public void onFail(BaseModel result) {
        // The base handling runs first. The null check guards a failure that comes with no model.
        super.onFail(result);
        // A failure also lowers the counter, so publishing is refused by mUploadFailed rather than
        // waiting forever. A new pick clears the flag.
        if (result != null && result.getInfCode() == InterfaceFinals.UPLOAD_FILE) {
            mUploading--;
            mUploadFailed = true;
        }
    }

    @Override
    protected void refreshView() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the publish queue along with the screen.
        mQueue.stop();
    }

    @Override
    public void onClickAddNinePhotoItem(CCRSortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
    }

    @Override
    public void onClickDeleteNinePhotoItem(CCRSortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {

    }

    @Override
    public void onClickNinePhotoItem(CCRSortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers return another result code and leave the grid and keys as they were.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 188:
                    // Resets the keys and the failure flag before the new images are numbered and
                    // uploaded.
                    key_list.clear();
                    mUploadFailed = false;
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    ArrayList<String> urls = new ArrayList<>();
                    for (int i = 0; i < selectList.size(); i++) {
                        LocalMedia media = selectList.get(i);
                        // The compressed file is used because the picker was opened with
                        // compress(true); it is both shown and uploaded.
                        String path = media.getCompressPath();
                        urls.add(path);
                    }
                    mGridLayout.setData(urls);
                    uploadImgFile(urls);
                    break;
                case 199:
                    // Shows the picked files in the grid only. It starts no upload, leaves
                    // key_list empty and keeps mUploadFailed as it was.
                    key_list.clear();
                    List<LocalMedia> selectList2 = PictureSelector.obtainMultipleResult(data);
                    ArrayList<String> urls2 = new ArrayList<>();
                    for (int i = 0; i < selectList2.size(); i++) {
                        LocalMedia media = selectList2.get(i);
                        String path = media.getCompressPath();
                        urls2.add(path);
                    }
                    mGridLayout.setData(urls2);
                    break;
                default:
                    break;
            }
        }
    }
}
