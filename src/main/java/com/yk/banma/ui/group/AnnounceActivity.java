/*
 * Shows a paged, pull-to-refresh list of announcements whose rows offer download and share
 * buttons. findView wires the list, its adapter and a visibility calculator fed by ScrollListener,
 * and refreshView loads the current page. Pull-down resets page to 0, pull-up increments it,
 * onSuccess replaces or appends rows and onFail rolls the page back. Download either streams a
 * video on a background task through DOWNLOAD or saves each image through ImageLoader, then
 * announces the files to the media scanner. btn_share stores the tapped item in
 * clickAnnounceDataObj. ReturnShare, the share-dialog callback, waits until the item's images are
 * in the disk cache before realShare dispatches on the chosen target.
 */
package com.yk.banma.ui.group;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.internal.$Gson$Types;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.waynell.videolist.visibility.calculator.SingleListViewItemActiveCalculator;
import com.waynell.videolist.visibility.scroll.ListViewItemPositionGetter;
import com.yk.banma.BaseInteractActivity;
import com.yk.banma.R;
import com.yk.banma.adapter.AnnounceAdapter;
import com.yk.banma.finals.InterfaceFinals;
import com.yk.banma.finals.OtherFinals;
import com.yk.banma.net.BaseAsyncTask;
import com.yk.banma.obj.AnnounceDataObj;
import com.yk.banma.obj.BaseModel;
import com.yk.banma.obj.ShareObj;
import com.yk.banma.ui.fragment.ShareFragment;
import com.yk.banma.ui.login.LoginActivity;
import com.yk.banma.util.BitmapUtil;
import com.yk.banma.util.DialogUtil;
import com.yk.banma.util.ShareUtil;
import com.yk.banma.widget.ProcessingDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//公告
public class AnnounceActivity extends BaseInteractActivity implements View.OnClickListener, ShareFragment.ShareListener {


    /**
     * Filled by AnnounceActivity$$ViewBinder, which assigns these fields directly, so they cannot
     * be private.
     */
    @Bind(R.id.iv_back)
    ImageView mbackView;
    @Bind(R.id.tv_title)
    TextView mTitle;
    private PullToRefreshListView mPullToRefreshListView;
    private AnnounceAdapter announceAdapter;
    private List<AnnounceDataObj> announceDataObjList;
    /**
     * Page counter sent as start_num; pull-up increments it before the request, and onFail
     * decrements it so the failed page is requested again next time.
     */
    private int page = 0;

    private ListViewItemPositionGetter getter;
    /**
     * Tracks which list item is currently active from scroll events, using positions read through
     * getter; ScrollListener feeds it.
     */
    private SingleListViewItemActiveCalculator mCalculator;
    /**
     * Last scroll state reported by ScrollListener, passed to the calculator on every scroll.
     */
    private int mScrollState;
    /**
     * Replaced with a new dialog at the start of each video download and dismissed when it ends.
     */
    private ProcessingDialog mProcessingDialog;

    /**
     * Item whose share button was tapped last; ReturnShare and realShare read it, so btn_share
     * must set it first.
     */
    private AnnounceDataObj clickAnnounceDataObj;

    public AnnounceActivity() {
        super(R.layout.activity_announce);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        switch (i) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_download: {//下载
                // The adapter puts the row position in the button's tag; the cast assumes an
                // Integer tag.
                int position = (int) v.getTag();
                final AnnounceDataObj objTmp = announceDataObjList.get(position);
                if ("video".equals(objTmp.article_type)) {//video
                    if (TextUtils.isEmpty(objTmp.video)) return;
                    File videoDir = new File(OtherFinals.DIR_VIDEO);
                    if (!videoDir.exists()) {
                        videoDir.mkdirs();
                    }
                    int i1 = objTmp.video.lastIndexOf("/");
                    // The file name is whatever follows the last "/" of the video URL, e.g.
                    // ".../v/abc.mp4" saves to DIR_VIDEO + "abc.mp4"; with no "/" lastIndexOf
                    // gives -1 and the whole string is used.
                    final String targetPath = OtherFinals.DIR_VIDEO + objTmp.video.substring(i1 + 1, objTmp.video.length());
                    final File videoFile = new File(targetPath);
                    // An existing file counts as already downloaded: nothing is fetched, the user
                    // gets a toast and the file is rescanned.
                    if (!videoFile.exists()){
                        new AsyncTask<String, Integer, Boolean>() {
                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                mProcessingDialog = new ProcessingDialog(AnnounceActivity.this, true);
                                mProcessingDialog.setMessage("process...");
                                // Not cancelable, so the dialog stays up for the whole download.
                                mProcessingDialog.setCancelable(false);
                                mProcessingDialog.show();
                            }

                            @Override
                            protected Boolean doInBackground(String... params) {
                                // params[0] is the video URL and params[1] the target path, in the
                                // order passed to execute below.
                                return DOWNLOAD(params[0], params[1]);
                            }

                            @Override
                            protected void onPostExecute(Boolean aBoolean) {
                                super.onPostExecute(aBoolean);
                                // Shown again if hidden, so the result message is visible.
                                if (!mProcessingDialog.isShowing()) {
                                    mProcessingDialog.show();
                                }
                                if (aBoolean) {
                                    mProcessingDialog.setMessage("下载成功！");
                                    // The media-scanner broadcast makes the saved video visible to
                                    // gallery apps.
                                    Intent intent = new Intent(        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                    Uri uri = Uri.fromFile(videoFile);
                                    intent.setData(uri);
                                    sendBroadcast(intent);
                                } else {
                                    mProcessingDialog.setMessage("下载失败！");
                                }
                                // Dismissal is delayed by 500 ms so the result message can be
                                // read; posting on the list view runs it on the UI thread.
                                mPullToRefreshListView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mProcessingDialog.dismiss();
                                    }
                                }, 500);
                            }
                        }.execute(objTmp.video, targetPath);
                    }else{
                        showToast("已下载至：/斑马Outlets/cache/video/");
                        Intent intent = new Intent(        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(videoFile);
                        intent.setData(uri);
                        sendBroadcast(intent);
                    }
                } else {//images
                    // A null image list saves nothing and shows no toast.
                    if (objTmp.article_images_list == null)
                        break;
                    for (int i1 = 0; i1 < objTmp.article_images_list.size(); i1++) {//下载图片
                        String preUrl = objTmp.article_images_list.get(i1);
                        // A "!p" marker and everything after it is cut off to name the local file,
                        // e.g. ".../a.jpg!p3" becomes "a.jpg", while the load below still uses the
                        // full URL.
                        if(preUrl.indexOf("!p")!=-1) {
                            preUrl = objTmp.article_images_list.get(i1).substring(0, objTmp.article_images_list.get(i1).indexOf("!p"));
                        }
                        String[] split = preUrl.split("/");
                        final File file = new File(OtherFinals.PATH_SD + split[split.length - 1]);
                        // Images already saved under PATH_SD are skipped.
                        if(!file.exists()) {
                            ImageLoader.getInstance().loadImage(objTmp.article_images_list.get(i1), new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    // The loaded bitmap is written under PATH_SD, inserted into
                                    // the MediaStore images table and announced to the media
                                    // scanner; an IOException is only logged.
                                    if (loadedImage != null) {
                                        try {
                                            if (!file.exists()) {
                                                file.getParentFile().mkdirs();
                                                file.createNewFile();
                                            }
                                            BitmapUtil.saveBitmap2file(loadedImage, OtherFinals.PATH_SD
                                                    + file.getName());
                                            MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), file.getName(), null);
                                            AnnounceActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + OtherFinals.PATH_SD + file.getName())));
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {

                                }
                            });
                        }
                    }
                    // This toast comes right after the loads are requested, before they finish,
                    // and also when every file already existed.
                    showToast("已将图片保存至：/斑马Outlets/");
                }
            }
            break;
            case R.id.btn_share: {
                int position = (int) v.getTag();
                clickAnnounceDataObj = announceDataObjList.get(position);
                // Sharing needs a logged-in user; otherwise LoginActivity opens and no share
                // dialog is shown.
                if (getUserData() == null) {//还未登录
                    startActivity(LoginActivity.class);
                } else {
                    showShareDialog();
                }

            }
            break;

        }
    }

    /**
     * Copies the URL's stream into targetPath in 1024-byte chunks on the AsyncTask's background
     * thread. Success returns true from inside the try, so the delete below runs only after an
     * exception, removing any partial file before returning false.
     */
    private boolean DOWNLOAD(String path ,String targetPath){
            InputStream tup = null;
            OutputStream outputStream = null;
            try {
                URL url = new URL(path);
                tup  = url.openConnection().getInputStream();
                byte[] arr = new byte[1024];
                int a;
                outputStream = new FileOutputStream(targetPath);
                while ((a = tup.read(arr)) != -1){
                    outputStream.write(arr,0,a);
                }
                Log.e("announce","download-finish");
                outputStream.close();
                tup.close();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("announce","e.getMessage() --- "+e.getMessage());
            } finally {
                try {
                    if (outputStream != null) outputStream.close();
                } catch (IOException ignored) {
                }
                try {
                    if (tup != null) tup.close();
                } catch (IOException ignored) {
                }
            }
        new File(targetPath).delete();
        return false;
    }
    /**
     * Sends the given string under the "url" parameter to the H5_SHARE_STAT endpoint, with Object
     * as the response type.
     */
    private void H5ShareStat(String shareChannel) {
        BaseAsyncTask<Object> baseAsyncTask = new BaseAsyncTask<Object>(
                this, Object.class, InterfaceFinals.H5_SHARE_STAT);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("url", shareChannel);
        baseAsyncTask.execute(map);
    }

    @Override
    public void ReturnShare(View v) {

        // Defaults give an immediate share with no image: empty img_url, empty file array, flag
        // true. That happens when the item has no images or the copy action was chosen.
        String img_url = "";
        List<String> imgs = clickAnnounceDataObj.article_images_list;
        File[] file = new File[0];

        boolean flag = true;
        if (imgs != null && imgs.size() != 0 && R.id.tv_copy != v.getId()) {
            img_url = imgs.get(0);
            file = new File[imgs.size()];

            for (int i = 0; i < imgs.size(); i++) {
                // The disk cache returns the File an image URL maps to; only its existence is
                // tested here.
                File cacheFile = ImageLoader.getInstance().getDiskCache().get(imgs.get(i));
                file[i] = new File(cacheFile.toString());
                // The first uncached image ends the check and switches to the wait-then-share
                // path.
                if (!file[i].exists()) {//图片尚未缓存，先加载再分享
                    flag = false;
                    break;
                }
            }
        }
        if (flag) {
            realShare(v, img_url, file);
        } else {
            final Dialog dialog = DialogUtil.getProgressDialog(this, "正在准备分享");
            dialog.show();
            final String img_url2 = img_url;
            // Runs once every load below has finished, then shares whatever files are in the
            // disk cache at that point.
            final Runnable share = new Runnable() {
                @Override
                public void run() {
                    // The user has left the screen: neither the dialog nor the share is wanted.
                    if (isFinishing()) {
                        return;
                    }
                    dialog.dismiss();
                    // The file array is rebuilt from the cache after the loads, without checking
                    // existence again.
                    File[] file = new File[imgs.size()];
                    for (int i = 0; i < imgs.size(); i++) {
                        File cacheFile = ImageLoader.getInstance().getDiskCache().get(imgs.get(i));
                        file[i] = new File(cacheFile.toString());
                    }
                    realShare(v, img_url2, file);
                }
            };
            // ShareUtil.whenCached receives the image URLs, the display options and the share
            // runnable to run afterwards.
            ShareUtil.whenCached(imgs, mImageOptions, share);
        }
    }

    void realShare(View v, String img_url, File[] file) {
        // Image count passed to the share helpers; 0 when the item has no image list.
        int size = clickAnnounceDataObj.article_images_list == null ? 0 : clickAnnounceDataObj.article_images_list.size();
        switch (v.getId()) {
            case R.id.tv_sina:// 新浪
                ShareObj obj = new ShareObj();
                obj.setContent(clickAnnounceDataObj.content);
                // tv_sina shares the text plus the first image URL, with any "!p" suffix removed.
                if (!TextUtils.isEmpty(img_url)) {
                    String img_url_real = img_url;
                    if(img_url.indexOf("!p")!=-1){
                        img_url_real = img_url.substring(0,img_url.indexOf("!p"));
                    }
                    obj.setImageUrl(img_url_real);
                }
                ShareUtil.shareSina(AnnounceActivity.this, obj);
                break;
            case R.id.tv_wchat:// 微信
                // For a video article the text is copied to the clipboard and the launcher
                // activity of the package in the ComponentName opens in a new task; no files are
                // passed.
                if ("video".equals(clickAnnounceDataObj.article_type)) {//video
                    ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setText(clickAnnounceDataObj.content);
                    showToast("内容已成功复制到剪贴板");
                    Intent intent = new Intent();
                    ComponentName cmp = new ComponentName("com.tencent.mm",
                            "com.tencent.mm.ui.LauncherUI");
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cmp);
                    startActivity(intent);
                } else {
                    ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setText(clickAnnounceDataObj.content);
                    showToast("内容已成功复制到剪贴板");
                    // Other articles copy the text and hand the cached image files, first image
                    // URL and image count to ShareUtil.ShareWchat.
                    ShareUtil.ShareWchat(AnnounceActivity.this, file,clickAnnounceDataObj.content, img_url, size);
                }
                break;
            case R.id.tv_qzone:// QQ空间
                ShareUtil.shareQzone(this, file, clickAnnounceDataObj.content, size);
                break;
            // tv_copy only copies the text; ReturnShare skips the cache check for this id.
            case R.id.tv_copy:// 复制
                ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setText(clickAnnounceDataObj.content);
                showToast("已成功复制到剪贴板");
                break;
        }
    }

    /**
     * Stops the refresh indicator for any failed request; only a failed announce-list request
     * rolls the page back, and the page > 0 check keeps it from going negative.
     */
    @Override
    public void onFail(BaseModel baseModel) {
        super.onFail(baseModel);
        mPullToRefreshListView.onRefreshComplete();
        if (baseModel.getInfCode() == InterfaceFinals.GET_ANNOUNCE_LIST && page > 0) {
            page--;
        }
    }

    @Override
    public void onSuccess(BaseModel baseModel) {
        switch (baseModel.getInfCode()) {
            case GET_ANNOUNCE_LIST:
                List<AnnounceDataObj> list = (List<AnnounceDataObj>) baseModel.getDatas();
                // Null responses are ignored. Page 0 replaces the list and later pages
                // append to it.
                if (list != null) {
                    mPullToRefreshListView.onRefreshComplete();
                    // Page 0 means a fresh load, so the old rows are dropped before the new ones
                    // are added.
                    if (page == 0) {
                        announceDataObjList.clear();
                    }
                    if (list == null || list.isEmpty()) {
                        // An empty later page keeps the rows and shows a toast; page is not rolled
                        // back, so after an empty page 2 the next pull-up requests page 3.
                        if (page != 0) {
                            showToast("暂无更多数据");
                        }
                    } else {
                        announceDataObjList.addAll(list);
                    }
                    announceAdapter.notifyDataSetChanged();
                    if (page == 0 && announceDataObjList.size() > 0) {
                        mPullToRefreshListView.onRefreshComplete();
                    }

                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void findView() {
        mbackView.setOnClickListener(this);
        mTitle.setText(getResources().getString(R.string.announce));
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_group);
        announceDataObjList = new ArrayList<AnnounceDataObj>();
        announceAdapter = new AnnounceAdapter(this, announceDataObjList);
        // Positions are read from the inner ListView, not from the pull-to-refresh wrapper.
        getter = new ListViewItemPositionGetter(mPullToRefreshListView.getRefreshableView());
        mCalculator = new SingleListViewItemActiveCalculator(announceAdapter, getter);
        announceAdapter.setOnClickListener(this);
        mPullToRefreshListView.setAdapter(announceAdapter);
        // The scroll listener goes on the inner ListView so the calculator sees real list
        // scrolling.
        mPullToRefreshListView.getRefreshableView().setOnScrollListener(new ScrollListener());
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 0;
                getAnnounceList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page += 1;
                getAnnounceList();
            }
        });
    }

    @Override
    protected void refreshView() {
        // Loads the page currently in page, which is 0 on first display.
        getAnnounceList();
    }

    public void getAnnounceList() {
        // Describes ArrayList<AnnounceDataObj> so getDatas in onSuccess can be cast to a list of
        // AnnounceDataObj.
        ParameterizedType type = $Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class, AnnounceDataObj.class);
        BaseAsyncTask<BaseModel> baseAsyncTask = new BaseAsyncTask<BaseModel>(this, type, InterfaceFinals.GET_ANNOUNCE_LIST);
        HashMap<String, String> paramMap = new HashMap<String, String>();
        // start_num carries the page counter as text, e.g. page 2 sends "2", with numbers fixed at
        // "10".
        paramMap.put("start_num", page + "");
        paramMap.put("numbers", "10");

        baseAsyncTask.execute(paramMap);
    }

    @Override
    protected void getData() {

    }

    /**
     * Passes list scrolling to mCalculator: every scroll event reports the last state, and a
     * switch to idle triggers onScrollStateIdle only when the adapter has rows.
     */
    private class ScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {//滚动
            mScrollState = scrollState;
            if (scrollState == SCROLL_STATE_IDLE) {//空闲时在这里做处理

                if (announceAdapter.getCount() > 0) {
                    mCalculator.onScrollStateIdle();
                }

            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            mCalculator.onScrolled(mScrollState);
        }
    }

}
