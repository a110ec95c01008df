/*
 * Loads a page of user posts about the current product from the server and shows them in a
 * pull-to-refresh list, where each row has a 3-column image grid or a video thumbnail, a like
 * button, a download button and a send button. List loading and like requests share one NoHttp
 * queue; likes reload the list when they finish. The download button saves images with Glide into
 * a gallery folder. The send button queues the images on NoHttp's download queue, and
 * mDownloadListener counts the finished files against mImageSize before starting the share intent
 * and copying the files. The send path relies on imageUris, imagePaths, mImageSize and
 * isShareWechat, which the button handlers reset before each batch.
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
import com.yalantis.ucrop.util.FileUtils;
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
 * initData casts getActivity() to MaterialActivity to read the product id, so this fragment must
 * be hosted by that activity or the cast throws.
 */
public class ComprehensiveFragment extends BaseInteractFragment {

    private static final String TAG = "ComprehensiveFragment";

    /**
     * Both endpoint paths below are appended to this base to form the request URL.
     */
    private static final String HTTP_BASE = "https://backend.example/";

    /**
     * 获取他人评论列表
     */
    private static final String REQUEST_PRODUCT_EVALUATE = "api/product_evaluate_list/";

    /**
     * 点赞
     */
    private static final String REQUEST_LIKE = "api/thumb_up/";

    /**
     * Request code passed to startActivityForResult when shareWechat launches the share screen.
     */
    private static final int WX_QUEST = 7;

    private SwipeRefreshLayout mRefresh;

    private SwipeMenuRecyclerView mComprehensiveList;

    private ProgressDialog mProgress;

    private ComprehensiveAdapter mAdapter;

    private String mTitle;

    /**
     * The adapter reads this list directly, so loads replace its contents in place rather than
     * assigning a new list.
     */
    private List<MaterialModel> mMaterialData = new ArrayList<>();

    /**
     * Set to true by the send button and to false by the download button; mDownloadListener reads
     * it when the last file of a batch finishes, to decide whether to share before copying.
     */
    private boolean isShareWechat;

    //下载列表
    private ArrayList<Uri> imageUris = new ArrayList<>();

    //下载文件路径
    private ArrayList<String> imagePaths = new ArrayList<>();

    /**
     * Created in the constructor so it exists before findView triggers the first load, and stopped
     * in onDestroy; it carries both the list request and like requests.
     */
    private RequestQueue mQueue;

    /**
     * Sent as start_num. Nothing in this class changes it, so every load asks for the first 50
     * entries.
     */
    private int mPageNo = 0;

    /**
     * Number of files the current send batch expects. onDownloadError sets it to -1, and because
     * imageUris.size() is never negative, no later onFinish in that batch can reach the completion
     * branch.
     */
    private int mImageSize = 0;

    /**
     * The queue is built here, before any view exists, because findView calls initData right after
     * wiring the list.
     */
    public ComprehensiveFragment() {
        super(R.layout.fragment_comprehensive);
        mQueue = NoHttp.newRequestQueue();
    }

    public static ComprehensiveFragment getInstance(String title) {
        ComprehensiveFragment fragment = new ComprehensiveFragment();
        fragment.mTitle = title;
        return fragment;
    }

    /**
     * Loading is started from findView and from pull-to-refresh instead, so this hook is left
     * empty.
     */
    @Override
    protected void getData() {

    }

    /**
     * Each load requests the page at start_num = mPageNo, 50 entries, for the host activity's
     * product. The session id goes in the Cookie header. A response that parses is copied over
     * mMaterialData.
     */
    private void initData() {
        Request<JSONObject> byEvaList = NoHttp.createJsonObjectRequest(HTTP_BASE + REQUEST_PRODUCT_EVALUATE);
        // Same Cookie format as the like request: session id, followed by the user-agent marker
        // the server receives as a cookie value.
        byEvaList.setHeader("Cookie", "sessionid=" + HttpUtil.getSESSIONID(getActivity()) + ";HTTP_USER_AGENT=Android");
        byEvaList.add("product_id", ((MaterialActivity) getActivity()).getProductId());
        byEvaList.add("start_num", mPageNo);
        byEvaList.add("numbers", "50");
        mQueue.add(0, byEvaList, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
                // The guard avoids calling show again when another request on the queue, such as a
                // like, already opened the dialog.
                if (!mProgress.isShowing()) {
                    mProgress.show();
                }
            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                JSONObject fasterResult = response.get();
                // Only the presence of the key is checked, not its value. A response without it
                // leaves the current rows on screen.
                if (fasterResult.has("is_succ")) {
                    Log.d(TAG, "Comprehensive result = " + fasterResult.toString());
                    try {
                        // The parse runs before clear, so a JSONException keeps the old rows
                        // instead of emptying the list.
                        List<MaterialModel> parsed = JsonUtil.parseComprehensiveList(fasterResult);
                        mMaterialData.clear();
                        mMaterialData.addAll(parsed);
                        mAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {

            }

            @Override
            public void onFinish(int what) {
                // onFinish follows both success and failure, so the dialog and the refresh spinner
                // are reset in either case.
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
    protected void findView(View view) {
        // The dialog must exist before initData runs at the end of this method, because onStart
        // shows it.
        mProgress = new ProgressDialog(getActivity());
        mProgress.setMessage("请稍后...");
        mRefresh = (SwipeRefreshLayout) view.findViewById(R.id.comprehensive_refresh);
        mComprehensiveList = (SwipeMenuRecyclerView) view.findViewById(R.id.comprehensive_list);
        mComprehensiveList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new ComprehensiveAdapter();
        mComprehensiveList.setAdapter(mAdapter);

        // Pull-to-refresh reruns the full load; because mPageNo stays 0, it replaces the rows with
        // the first page again.
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });

        initData();
    }

    private String buildTransaction(final String type) {
        // Appends the current millisecond count to type, for example "img" followed by the millis,
        // or returns the millis alone when type is null.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    //分发
    private void downloadImages(List<String> image) {
        // Queues each URL on NoHttp's shared download queue with mDownloadListener; completion is
        // counted there, not here. The folder is DIR_CACHE plus the third-from-last path segment:
        // for ".../a/b/c.jpg" the split ends in "a", "b", "c.jpg", so the folder is DIR_CACHE +
        // "a". A URL with fewer than three segments indexes below zero and throws. The second log
        // line only prints a path; the request itself receives just the folder.
        mImageSize = image.size();
        mProgress.show();
        for (int i = 0; i < image.size();i++) {
            String[] strings = image.get(i).split("/");
            Log.d(TAG, "image url = " + image.get(i));
            Log.d(TAG, "image path = " + OtherFinals.DIR_CACHE + strings[strings.length - 3] + "/" + strings[strings.length - 2] + "/" + System.currentTimeMillis() + strings[strings.length - 1]);
            DownloadRequest downloadRequest = new DownloadRequest(image.get(i), RequestMethod.GET, OtherFinals.DIR_CACHE + strings[strings.length - 3], true, false);
            NoHttp.getDownloadQueueInstance().add(0, downloadRequest, mDownloadListener);
        }
    }

    private void downloadImage(List<String> image) {
        // A one-element array lets every anonymous callback decrement the same counter. With 3
        // URLs it starts at 3, and the third successful save brings it to 0 and shows the
        // completion toast. A failure hides the dialog without decrementing, so the completion
        // toast appears only if every load succeeds.
        final int[] left = {image.size()};
        for (int i = 0;i < image.size();i++) {
            mProgress.show();
            final String url = image.get(i);
            Glide.with(getActivity()).load(url).asBitmap().toBytes().into(new SimpleTarget<byte[]>() {
                @Override
                public void onResourceReady(byte[] resource, GlideAnimation<? super byte[]> glideAnimation) {
                    String[] split = url.split("/");
                    // The millisecond prefix keeps two URLs that end in the same file name from
                    // overwriting each other in MyImg.
                    String fileName = System.currentTimeMillis() + "_" + split[split.length - 1];
                    savaBitmap(fileName, resource);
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
     * Writes the bytes to a MyImg folder on external storage, then registers the file with the
     * media provider and sends a scan broadcast so it shows in the gallery. If storage is not
     * mounted, only a toast is shown.
     */
    private void savaBitmap(String name, byte[] bytes) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String path = name;
            FileOutputStream fos = null;
            try {
                String saveDir = Environment.getExternalStorageDirectory().getCanonicalPath() + "/MyImg";
                File dir = new File(saveDir);
                if (!dir.exists()) {
                    dir.mkdirs(); // 创建文件夹
                }
                path = saveDir + "/" + name;
                fos = new FileOutputStream(path);
                fos.write(bytes);
            } catch (IOException e) {
                e.printStackTrace();
                // The finally block still closes the stream before this return, and returning
                // skips the gallery registration for a file that was not written.
                return;
            }finally {
                try {
                    if (fos != null) {
                        fos.close(); // 关闭流
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                // insertImage reads the file from the given path and adds it to the media
                // provider. If the file is missing it throws FileNotFoundException, which is only
                // logged.
                MediaStore.Images.Media.insertImage(getActivity().getContentResolver(),
                        path, name, null);
                getActivity().sendBroadcast(
                        new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getActivity(), "请检查SD卡是否可用", Toast.LENGTH_SHORT).show();
            return;
        }
    }

    //下载监听
    private SimpleDownloadListener mDownloadListener = new SimpleDownloadListener(){
        // Each finished file adds its path and a file URI. When the count reaches mImageSize (for
        // example the fourth of 4), the batch is done. In share mode the share intent is started
        // first, and the copy loop then still runs after it.
        @Override
        public void onFinish(int what, String filePath) {
            super.onFinish(what, filePath);
            Log.d(TAG, "download filepath = " + filePath);
            File file = new File(filePath);
            Log.d(TAG, "download file exists = " + file.exists());
            imagePaths.add(filePath);
            imageUris.add(Uri.fromFile(file));

            if (imageUris.size() == mImageSize) {
                if (isShareWechat) {
                    if (EmptyApplication.api.isWXAppInstalled()) {
                        shareWechat();
                    } else {
                        mProgress.hide();
                        showToast("未安装微信");
                        // With no app installed, the paths and flag are reset here. imageUris is
                        // left as is until the next button click clears it.
                        imagePaths.clear();
                        isShareWechat = false;
                        // Returning here skips the copy loop and the toast below.
                        return;
                    }
                }
                // Resetting here means a later batch without the send button will not share.
                isShareWechat = false;

                try {
                    for (int i = 0; i < imagePaths.size(); i++) {
                        // Each file is copied to external storage plus the app_file resource path,
                        // named with the millis and the index i. The index keeps names distinct
                        // when several copies happen in the same millisecond.
                        FileUtils.copyFile(imagePaths.get(i), Environment.getExternalStorageDirectory().getPath() + EmptyApplication.getInstance().getResources().getString(R.string.app_file) + System.currentTimeMillis() + "_" + i + ".jpg");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                showToast("图片下载完成");
                mProgress.hide();
                imagePaths.clear();
            }
        }

        @Override
        public void onDownloadError(int what, Exception exception) {
            super.onDownloadError(what, exception);
            Log.d(TAG, "download error = " + exception.getMessage());
            // Setting -1 stops any later onFinish from this batch from reaching the completion
            // branch and its toast.
            mImageSize = -1;
            isShareWechat = false;
            imagePaths.clear();
            mProgress.hide();
            showToast("图片下载失败");
        }
    };

    private void shareWechat() {
        Intent intent = new Intent();

        //分享图片，并将图片发送至微信
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setClassName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        intent.setType("image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        startActivityForResult(intent, WX_QUEST);
    }

    /**
     * Binds mMaterialData rows. "IMG" shows the nested grid, and "VIDEO" shows a thumbnail that
     * opens the preview. Holders are recycled, so a type that matches neither case keeps whatever
     * visibility the holder last had.
     */
    class ComprehensiveAdapter extends RecyclerView.Adapter<ComprehensiveHolder> {

        @Override
        public ComprehensiveHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ComprehensiveHolder(LayoutInflater.from(getActivity()).inflate(R.layout.material_list_item, null));
        }

        @Override
        public void onBindViewHolder(final ComprehensiveHolder holder, final int position) {

            switch (mMaterialData.get(position).getType()) {
                case "IMG":
                    holder.itemVideo.setVisibility(View.GONE);
                    holder.imageGrid.setVisibility(View.VISIBLE);
                    // The decoration and GridAdapter are created only on a holder's first bind.
                    // Adding the decoration on every rebind would stack the offsets. Later binds
                    // cast the stored adapter back to GridAdapter and swap its list.
                    if (holder.imageGrid.getOriginAdapter() == null) {
                        // 8 px spacing, and 3 columns to match the GridLayoutManager span set in
                        // ComprehensiveHolder.
                        RecyclerItemDecoration itemDecoration = new RecyclerItemDecoration(8, 3);
                        holder.imageGrid.addItemDecoration(itemDecoration);
                        GridAdapter adapter = new GridAdapter();
                        adapter.setImageList(mMaterialData.get(position).getImageList());
                        holder.imageGrid.setAdapter(adapter);
                    } else {
                        ((GridAdapter) holder.imageGrid.getOriginAdapter()).setImageList(mMaterialData.get(position).getImageList());
                        holder.imageGrid.getOriginAdapter().notifyDataSetChanged();
                    }
                    break;
                case "VIDEO":
                    holder.itemVideo.setVisibility(View.VISIBLE);
                    holder.imageGrid.setVisibility(View.GONE);
                    //设置缩略图
                    Glide.with(getActivity()).load(mMaterialData.get(position).getVideoImage()).into(holder.videoImg);
                    break;
            }
            holder.name.setText(mMaterialData.get(position).getName());
            holder.time.setText(mMaterialData.get(position).getTime());
            holder.content.setText(mMaterialData.get(position).getContent());
            Glide.with(getActivity()).load(mMaterialData.get(position).getUserIconUrl()).into(holder.icon);
            // A like count of 5 shows as "赞(5)".
            holder.likeText.setText("赞(" + mMaterialData.get(position).getLikeCount() + ")");

            holder.likeBtn.setImageResource(mMaterialData.get(position).isLike() ? R.drawable.icon_like_selected : R.drawable.icon_like_unselected);
            // The listeners capture the bind-time position and read mMaterialData at click time.
            holder.likeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Request<JSONObject> like = NoHttp.createJsonObjectRequest(HTTP_BASE + REQUEST_LIKE);
                    like.add("product_evaluate_id", mMaterialData.get(position).getId());
                    like.setHeader("Cookie", "sessionid=" + HttpUtil.getSESSIONID(getActivity()) + ";HTTP_USER_AGENT=Android");
                    mQueue.add(0, like, new OnResponseListener<JSONObject>() {
                        @Override
                        public void onStart(int what) {
                            if (!mProgress.isShowing()) {
                                mProgress.show();
                            }
                        }

                        @Override
                        public void onSucceed(int what, Response<JSONObject> response) {
                            JSONObject fasterResult = response.get();
                            if (fasterResult.has("is_succ")) {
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
                            // The list is reloaded after every like attempt, whether it worked or
                            // failed, so the counts and icons come from the server.
                            initData();
                        }
                    });
                }
            });

            holder.itemVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(VideoPreviewActivity.class, mMaterialData.get(position).getVideoUrl());
                }
            });

            holder.downloadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The download button clears the share flag and accepts only "IMG" rows.
                    // downloadImage then counts completions with its own counter rather than
                    // through mDownloadListener.
                    isShareWechat = false;
                    if (!mMaterialData.get(position).getType().equals("IMG")) {
                        showToast("非图片不可下载");
                        return;
                    }
                    imageUris.clear();
                    mImageSize = mMaterialData.get(position).getImageList().size();
                    downloadImage(mMaterialData.get(position).getImageList());
                }
            });

            holder.sendBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is set before the type check. Clearing both lists makes the
                    // listener count this batch from 0 toward mImageSize.
                    isShareWechat = true;
                    if (!mMaterialData.get(position).getType().equals("IMG")) {
                        showToast("非图片不可下载");
                        return;
                    }
                    imageUris.clear();
                    imagePaths.clear();
                    mImageSize = mMaterialData.get(position).getImageList().size();
                    downloadImages(mMaterialData.get(position).getImageList());
                }
            });
        }

        @Override
        public int getItemCount() {
            return mMaterialData.size();
        }
    }

    /**
     * Caches each row's views once. The nested grid gets its 3-column layout manager here, so
     * onBindViewHolder only has to supply the adapter.
     */
    class ComprehensiveHolder extends RecyclerView.ViewHolder {

        CircleImageView icon;

        SwipeMenuRecyclerView imageGrid;

        TextView name;

        TextView time;

        TextView content;

        TextView sendBtn;

        TextView downloadBtn;

        View itemVideo;

        ImageView videoImg;

        ImageView likeBtn;

        TextView likeText;

        public ComprehensiveHolder(View view) {
            super(view);
            icon = (CircleImageView) view.findViewById(R.id.material_item_icon);
            imageGrid = (SwipeMenuRecyclerView) view.findViewById(R.id.material_item_grid);
            name = (TextView) view.findViewById(R.id.material_item_name);
            time = (TextView) view.findViewById(R.id.material_item_time);
            content = (TextView) view.findViewById(R.id.material_item_content);
            sendBtn = (TextView) view.findViewById(R.id.material_item_send);
            downloadBtn = (TextView) view.findViewById(R.id.material_item_download);

            itemVideo = view.findViewById(R.id.material_item_video);
            videoImg = (ImageView) view.findViewById(R.id.material_item_video_image);

            imageGrid.setLayoutManager(new GridLayoutManager(getActivity(), 3));

            likeBtn = (ImageView) view.findViewById(R.id.material_item_like);
            likeText = (TextView) view.findViewById(R.id.material_item_like_text);
        }
    }

    /**
     * Holds the image URL list given by setImageList by reference. getItemCount shows at most 9
     * cells: 12 images give 9 cells, and 4 give 4. The download and send buttons still use the
     * full list.
     */
    class GridAdapter extends RecyclerView.Adapter<GridHolder> {

        private List<String> imageList = new ArrayList<>();

        public void setImageList(List<String> imageList) {
            this.imageList = imageList;
        }

        public List<String> getImageList() {
            return imageList;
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
            return imageList.size() <= 9 ? imageList.size() : 9;
        }
    }

    class GridHolder extends RecyclerView.ViewHolder {

        ImageView gridImage;

        public GridHolder(View view) {
            super(view);
            gridImage = (ImageView) view.findViewById(R.id.grid_item_image);
        }
    }

    public class RecyclerItemDecoration extends RecyclerView.ItemDecoration {

        private int itemSpace;
        private int itemNum;

        public RecyclerItemDecoration(int itemSpace, int itemNum) {
            this.itemSpace = itemSpace;
            this.itemNum = itemNum;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            //Item的底部、左右的间隔是itemSpace
            outRect.bottom = itemSpace;
            outRect.right = itemSpace;
            outRect.left = itemSpace;
            outRect.right = itemSpace;
            //如果当前item是在第一列，左边的间隔是0
            if (parent.getChildLayoutPosition(view) % itemNum == 0) {
                outRect.left = 0;
            } else {
                outRect.left = itemSpace;
            }
        }
    }

    @Override
    public void onSuccess(BaseModel object) {

    }

    @Override
    public void onDestroy() {
        // Only this fragment's own queue is stopped here; downloads started by downloadImages sit
        // on NoHttp's shared download queue. dismiss releases the dialog created in findView.
        super.onDestroy();
        mQueue.stop();
        mProgress.dismiss();
    }

    @Override
    public void refreshView() {

    }
}
