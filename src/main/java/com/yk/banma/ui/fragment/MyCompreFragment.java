/*
 * Shows a list of evaluation posts for the product whose id comes from the hosting
 * MaterialActivity, and lets the user like a post, save its images to the gallery or send them to
 * WeChat. initData posts the list request, replaces mMaterialData with the parsed result and
 * notifies ComprehensiveAdapter, which binds each row as an image grid or a video thumbnail. The
 * download button goes through downloadImage, which loads bytes with Glide and writes them with
 * savaBitmap. The send button goes through downloadImages and the NoHttp download queue, whose
 * mDownloadListener collects file Uris until the batch is complete and then calls shareWechat. The
 * shared mProgress dialog, imageUris, mImageSize and isShareWechat tie these paths together.
 */
package com.yk.banma.ui.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.download.DownloadRequest;
import com.yanzhenjie.nohttp.download.SimpleDownloadListener;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yk.banma.BaseInteractFragment;
import com.yk.banma.EmptyApplication;
import com.yk.banma.R;
import com.yk.banma.finals.OtherFinals;
import com.yk.banma.net.HttpUtil;
import com.yk.banma.obj.BaseModel;
import com.yk.banma.obj.MaterialModel;
import com.yk.banma.ui.group.MaterialActivity;
import com.yk.banma.ui.product.VideoPreviewActivity;
import com.yk.banma.util.JsonUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的-综合
 */

public class MyCompreFragment extends BaseInteractFragment {
    private static final String TAG = "MyCompreFragment";
    /**
     * 请求地址
     */
    private static final String HTTP_BASE = "https://api.example/";
    /**
     * 请求分组的素材
     */
    private static final String REQUEST_MY_PRODUCT_EVALUATE = "api/my_product_evaluate_list/";
    /**
     * Endpoint for liking a post; its response only triggers a toast and a full reload through
     * initData.
     */
    private static final String REQUEST_LIKE = "api/thumb_up/";
    /**
     * RequestQueue帮助类
     */
    private RequestQueue mQueue = NoHttp.newRequestQueue();
    private ProgressDialog mProgress;
    private String mTitle;
    private SwipeRefreshLayout mRefresh;
    private SwipeMenuRecyclerView mComprehensiveList;
    private ComprehensiveAdapter mAdapter;
    /**
     * Backing list for ComprehensiveAdapter; initData clears and refills it in place, so the
     * adapter keeps the same reference.
     */
    private List<MaterialModel> mMaterialData = new ArrayList<>();
    /**
     * File Uris collected by mDownloadListener for the current send batch, passed as-is to
     * shareWechat.
     */
    private ArrayList<Uri> imageUris = new ArrayList<>();
    /**
     * Expected number of files in the current batch; mDownloadListener compares imageUris.size()
     * against it to detect completion.
     */
    private int mImageSize = 0;
    /**
     * Sent as start_num; this class never changes it from 0, so each load asks for the first 50
     * posts and replaces the list.
     */
    private int mPageNo = 0;
    private static final int WX_QUEST = 7;
    /**
     * Set by the send button and cleared by the download button, so the shared listener knows
     * whether a finished batch should open WeChat.
     */
    private boolean isShareWechat;

    public MyCompreFragment() {
        super(R.layout.fragment_comprehensive);
    }

    /**
     * The title is stored straight on the field, not in fragment arguments, so it is only set on
     * instances made through this factory.
     */
    public static MyCompreFragment getInstance(String title) {
        MyCompreFragment fragment = new MyCompreFragment();
        fragment.mTitle = title;
        return fragment;
    }

    @Override
    protected void findView(View view) {
        mProgress = new ProgressDialog(getActivity());
        mProgress.setMessage("请稍后...");
        mRefresh = (SwipeRefreshLayout) view.findViewById(R.id.comprehensive_refresh);
        mComprehensiveList = (SwipeMenuRecyclerView) view.findViewById(R.id.comprehensive_list);
        mComprehensiveList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new ComprehensiveAdapter();
        mComprehensiveList.setAdapter(mAdapter);
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
        initData();
    }

    /**
     * Runs once per finished file of a downloadImages batch; every file goes into the gallery, but
     * only the call that brings the count up to mImageSize ends the batch.
     */
    private SimpleDownloadListener mDownloadListener = new SimpleDownloadListener() {
        @Override
        public void onFinish(int what, String filePath) {
            super.onFinish(what, filePath);
            Log.d(TAG, "download filepath = " + filePath);
            File file = new File(filePath);
            Log.d(TAG, "download file exists = " + file.exists());
            imageUris.add(Uri.fromFile(file));
            if (imageUris.size() == mImageSize) {
                // When WeChat is missing, the early return hides the dialog and skips the gallery
                // insert below for this last file.
                if (isShareWechat) {
                    if (!EmptyApplication.api.isWXAppInstalled()) {
                        mProgress.hide();
                        showToast("未安装微信");
                        return;
                    }
                    shareWechat();
                }
                isShareWechat = false;
                showToast("图片下载完成");
                mProgress.hide();
            }
            //保存图片至本地相册
            try {
                // Copies the file into the system image store and broadcasts a scan so the gallery
                // lists it.
                MediaStore.Images.Media.insertImage(getActivity().getContentResolver(),
                        file.getAbsolutePath(), file.getName(), null);
                getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + file.getAbsolutePath())));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDownloadError(int what, Exception exception) {
            super.onDownloadError(what, exception);
            Log.d(TAG, "download error = " + exception.getMessage());
            mProgress.hide();
            showToast("图片下载失败");
        }
    };

    /**
     * Each URL's last two folder names become the target folder under DIR_CACHE: for a URL ending
     * in "/a/b/c.jpg", split on "/" gives "a", "b" and "c.jpg" as the last three parts, so the
     * file goes to DIR_CACHE + "a/b".
     */
    private void downloadImages(List<String> imgList) {
        // Resets the batch so onFinish counts only this call's files. A failed download adds no
        // Uri, so that batch never reaches mImageSize; onDownloadError hides the dialog instead.
        imageUris.clear();
        mImageSize = imgList.size();
        mProgress.show();
        for (int i = 0; i < imgList.size(); i++) {
            String[] names = imgList.get(i).split("/");
            Log.d(TAG, "image url = " + imgList.get(i));
            Log.d(TAG, "image path = " + OtherFinals.DIR_CACHE + names[names.length - 3]
                    + "/" + names[names.length - 2] + "/" + names[names.length - 1]);
            DownloadRequest downloadRequest = new DownloadRequest(imgList.get(i), RequestMethod.GET
                    , OtherFinals.DIR_CACHE + names[names.length - 3]
                    + "/" + names[names.length - 2], true, false);
            // Every request uses what = 0; the listener does not tell files apart by it, only by
            // count.
            NoHttp.getDownloadQueueInstance().add(0, downloadRequest, mDownloadListener);
        }
    }

    /**
     * Counts down with a one-element array, because the anonymous Glide targets need a final
     * reference they can decrement: three URLs give 3, 2, 1, 0, and only the success that reaches
     * 0 hides the dialog and shows the toast.
     */
    private void downloadImage(List<String> imgList) {
        final int[] left = {imgList.size()};
        for (int i = 0; i < imgList.size(); i++) {
            mProgress.show();
            final String url = imgList.get(i);
            Glide.with(getActivity()).load(imgList.get(i)).asBitmap().toBytes().into(new SimpleTarget<byte[]>() {
                @Override
                public void onResourceReady(final byte[] resource, GlideAnimation<? super byte[]> glideAnimation) {
                    String[] names = url.split("/");
                    // The name gets the current millis prefix plus the URL's last part, so two
                    // saves of the same image do not overwrite each other.
                    savaBitmap(System.currentTimeMillis() + "_" + names[names.length - 1], resource);
                    if (--left[0] == 0) {
                        mProgress.hide();
                        showToast("图片下载完成");
                    }
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    mProgress.hide();
                    showToast("图片下载失败");
                }
            });
        }
    }

    /**
     * Writes the raw bytes to MyImg under external storage, creating the folder when needed, then
     * registers the file with the gallery. This only happens when external storage is mounted;
     * otherwise the user gets a toast and nothing is written.
     */
    private void savaBitmap(String name, byte[] resource) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String filePath = name;
            FileOutputStream os = null;
            try {
                String path = Environment.getExternalStorageDirectory().getCanonicalPath() + "/MyImg";
                File appDir = new File(path);
                if (!appDir.exists()) {
                    appDir.mkdirs();
                }
                filePath = path + "/" + name;
                os = new FileOutputStream(filePath);
                os.write(resource);
            } catch (IOException e) {
                e.printStackTrace();
                // Returning here skips the gallery insert, since the file may be missing or
                // partial; the finally block still closes the stream.
                return;
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            try {
                //插入系统图库并通知媒体扫描
                MediaStore.Images.Media.insertImage(getActivity().getContentResolver(),
                        filePath, name, null);
                getActivity().sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + filePath)));


            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getActivity(), "请检查SD卡是否可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 请求数据
     */
    private void initData() {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(HTTP_BASE + REQUEST_MY_PRODUCT_EVALUATE);
        // The session cookie comes from HttpUtil on each call, so a session that changes between
        // requests is picked up.
        request.setHeader("Cookie", "sessionid=" + HttpUtil.getSESSIONID(getActivity())+";HTTP_USER_AGENT=Android");
        // The cast needs the hosting activity to be a MaterialActivity; any other host throws
        // ClassCastException here.
        request.add("product_id", ((MaterialActivity) getActivity()).getProductId());
        request.add("start_num", mPageNo);
        request.add("numbers", "50");
        mQueue.add(0, request, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
                if (!mProgress.isShowing()) {
                    mProgress.show();
                }
            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                JSONObject jsonObject = response.get();
                // A response without the is_succ key leaves the current list and adapter
                // untouched.
                if (jsonObject.has("is_succ")) {
                    Log.d(TAG, "Comprehensive result = " + jsonObject.toString());
                    try {
                        List<MaterialModel> data = JsonUtil.parseComprehensiveList(jsonObject);
                        mMaterialData.clear();
                        mMaterialData.addAll(data);
                        mAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast("数据解析失败");
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {

            }

            @Override
            public void onFinish(int what) {
                if (mProgress.isShowing()) {
                    mProgress.hide();
                }
                if (mRefresh.isRefreshing()) {
                    mRefresh.setRefreshing(false);
                }
            }
        });
    }


    @Override
    public void refreshView() {

    }

    @Override
    public void onSuccess(BaseModel model) {

    }

    @Override
    protected void getData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mQueue.stop();
        mProgress.dismiss();
    }

    // 第一个参数为item之间的间隔，第二个参数为每行的列数
    public class RecyclerItemDecoration extends RecyclerView.ItemDecoration {
        private int itemSpace;
        private int itemNum;

        public RecyclerItemDecoration(int portionSpace, int portionNum) {
            this.itemSpace = portionSpace;
            this.itemNum = portionNum;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.bottom = itemSpace;
            outRect.right = itemSpace;
            outRect.left = itemSpace;
            outRect.right = itemSpace;
            // 每行第一列左侧不留间距
            if (parent.getChildLayoutPosition(view) % itemNum == 0) {
                outRect.left = 0;
            } else {
                outRect.left = itemSpace;
            }
        }
    }

    /**
     * Binds one post per row from mMaterialData and wires its like, video, download and send
     * controls against the post at the bound position.
     */
    class ComprehensiveAdapter extends RecyclerView.Adapter<ComprehensiveHolder> {

        @Override
        public ComprehensiveHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent means layout params from the item root are not applied
            // against the list.
            return new ComprehensiveHolder(LayoutInflater.from(getActivity()).inflate(R.layout.material_list_item,
                    null));
        }

        @Override
        public void onBindViewHolder(ComprehensiveHolder holder, final int position) {
            // Only "IMG" and "VIDEO" change which block is visible; any other type keeps whatever
            // visibility a recycled holder had before.
            switch (mMaterialData.get(position).getType()) {
                case "IMG":
                    holder.itemVideo.setVisibility(View.GONE);
                    holder.imageGrid.setVisibility(View.VISIBLE);
                    // The decoration and GridAdapter are created only the first time a holder
                    // shows images; a recycled holder only swaps the list, so decorations are not
                    // stacked on each rebind.
                    if (holder.imageGrid.getOriginAdapter() == null) {
                        RecyclerItemDecoration decoration = new RecyclerItemDecoration(8, 3);
                        holder.imageGrid.addItemDecoration(decoration);
                        GridAdapter gridAdapter = new GridAdapter();
                        gridAdapter.setImageList(mMaterialData.get(position).getImageList());
                        holder.imageGrid.setAdapter(gridAdapter);
                    }
                    ((GridAdapter) holder.imageGrid.getOriginAdapter()).setImageList(mMaterialData.get(position).getImageList());
                    holder.imageGrid.getOriginAdapter().notifyDataSetChanged();
                    break;
                case "VIDEO":
                    holder.itemVideo.setVisibility(View.VISIBLE);
                    holder.imageGrid.setVisibility(View.GONE);
                    Glide.with(getActivity()).load(mMaterialData.get(position).getVideoImage()).into(holder.videoImg);
                    break;
            }
            holder.name.setText(mMaterialData.get(position).getName());
            holder.time.setText(mMaterialData.get(position).getTime());
            holder.content.setText(mMaterialData.get(position).getContent());
            Glide.with(getActivity()).load(mMaterialData.get(position).getUserIconUrl()).into(holder.icon);
            holder.likeText.setText("赞(" + mMaterialData.get(position).getLikeCount() + ")");
            holder.likeBtn.setImageResource(mMaterialData.get(position).isLike() ?
                    R.drawable.icon_like_selected : R.drawable.icon_like_unselected);
            // The click listeners capture the position at bind time and read mMaterialData at
            // click time, so they act on whatever item is at that index then.
            holder.likeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Request<JSONObject> request = NoHttp.createJsonObjectRequest(HTTP_BASE + REQUEST_LIKE);
                    request.add("product_evaluate_id", mMaterialData.get(position).getId());
                    request.setHeader("Cookie", "sessionid=" + HttpUtil.getSESSIONID(getActivity()) + ";HTTP_USER_AGENT=Android");
                    mQueue.add(0, request, new OnResponseListener<JSONObject>() {
                        @Override
                        public void onStart(int what) {
                            if (!mProgress.isShowing()) {
                                mProgress.show();
                            }
                        }

                        @Override
                        public void onSucceed(int what, Response<JSONObject> response) {
                            JSONObject jsonObject = response.get();
                            if (jsonObject.has("is_succ")) {
                                showToast("点赞成功");
                            } else {
                                showToast("点赞失败");
                            }
                        }

                        @Override
                        public void onFailed(int what, Response<JSONObject> response) {
                            showToast("点赞失败");
                        }

                        @Override
                        public void onFinish(int what) {
                            if (mProgress.isShowing()) {
                                mProgress.hide();
                            }
                            // Reloads the list whether the like succeeded or not, so the like
                            // count and icon come from the server rather than from local state.
                            initData();
                        }
                    });
                }
            });
            holder.itemVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the preview through the base fragment's helper, passing the post's
                    // video URL.
                    startActivity(VideoPreviewActivity.class, mMaterialData.get(position).getVideoUrl());
                }
            });
            holder.downloadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the share flag so a send batch still in flight does not open WeChat
                    // when it finishes; downloadImage keeps its own counter, so mImageSize is not
                    // used on this path.
                    isShareWechat = false;
                    if (mMaterialData.get(position).getType().equals("IMG")) {
                        mImageSize = mMaterialData.get(position).getImageList().size();
                        downloadImage(mMaterialData.get(position).getImageList());
                    } else {
                        showToast("非图片不可下载");
                    }
                }
            });
            holder.sendBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is read by mDownloadListener once all files of this post have
                    // finished.
                    isShareWechat = true;
                    if (mMaterialData.get(position).getType().equals("IMG")) {
                        mImageSize = mMaterialData.get(position).getImageList().size();
                        downloadImages(mMaterialData.get(position).getImageList());
                    } else {
                        showToast("非图片不可下载");
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mMaterialData.size();
        }
    }

    /**
     * Sends the collected Uris as one multi-image share to WeChat's image share screen, addressed
     * by explicit component, with request code WX_QUEST.
     */
    private void shareWechat() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.setClassName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        shareIntent.setType("image/*");
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        startActivityForResult(shareIntent, WX_QUEST);
    }

    /**
     * Shows up to nine thumbnails of one post; the list is held by reference, not copied.
     */
    class GridAdapter extends RecyclerView.Adapter<GridHolder> {
        private List<String> imageList = new ArrayList<>();

        public void setImageList(List<String> imageList) {
            this.imageList = imageList;
        }

        @Override
        public GridHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GridHolder(LayoutInflater.from(getActivity()).inflate(R.layout.grid_image_item, null));
        }

        @Override
        public void onBindViewHolder(GridHolder holder, int position) {
            Glide.with(getActivity()).load(imageList.get(position)).into(holder.gridImage);
        }

        @Override
        public int getItemCount() {
            // Caps the cell count at nine: 12 images give 9 cells, 4 give 4.
            int maxSize = 0;
            if (imageList.size() <= 9) {
                maxSize = imageList.size();
            } else {
                maxSize = 9;
            }
            return maxSize;
        }
    }

    /**
     * Caches the row's views once per holder; the image grid gets a three-column layout here to
     * match the RecyclerItemDecoration(8, 3) added at bind time.
     */
    class ComprehensiveHolder extends RecyclerView.ViewHolder {
        CircleImageView icon;
        ImageView likeBtn;
        SwipeMenuRecyclerView imageGrid;
        TextView name;
        TextView time;
        TextView content;
        View itemVideo;
        ImageView videoImg;
        TextView likeText;
        TextView sendBtn;
        TextView downloadBtn;

        public ComprehensiveHolder(View itemView) {
            super(itemView);
            icon = (CircleImageView) itemView.findViewById(R.id.material_item_icon);
            imageGrid = (SwipeMenuRecyclerView) itemView.findViewById(R.id.material_item_grid);
            name = (TextView) itemView.findViewById(R.id.material_item_name);
            time = (TextView) itemView.findViewById(R.id.material_item_time);
            content = (TextView) itemView.findViewById(R.id.material_item_content);
            sendBtn = (TextView) itemView.findViewById(R.id.material_item_send);
            downloadBtn = (TextView) itemView.findViewById(R.id.material_item_download);
            itemVideo = itemView.findViewById(R.id.material_item_video);
            videoImg = (ImageView) itemView.findViewById(R.id.material_item_video_image);
            // Set in the constructor so each recycled holder keeps one layout manager.
            imageGrid.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            likeBtn = (ImageView) itemView.findViewById(R.id.material_item_like);
            likeText = (TextView) itemView.findViewById(R.id.material_item_like_text);
        }
    }

    /**
     * Holds the single image view of one grid cell, which GridAdapter fills with Glide.
     */
    class GridHolder extends RecyclerView.ViewHolder {
        ImageView gridImage;

        public GridHolder(View itemView) {
            super(itemView);
            gridImage = (ImageView) itemView.findViewById(R.id.grid_item_image);
        }
    }
}
