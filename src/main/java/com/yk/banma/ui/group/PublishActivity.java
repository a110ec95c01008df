/*
 * Lets the user write a post with up to nine pictures, taken with the camera or picked from the
 * album, and submits it. When started with a GroupObj it fills in that post's text and pictures
 * for editing. The grid's list mixes local file paths, remote URLs and an "add_photo" tile that
 * addList keeps at the end. Tapping tv_right copies the pictures into list_temp and walks them in
 * order: remote URLs go straight into key_list, while local files are uploaded one at a time, with
 * onSuccess resuming the walk after each upload. Once every picture has a key or URL, publish
 * sends them with the text.
 */
package com.yk.banma.ui.group;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yk.banma.BaseInteractActivity;
import com.yk.banma.R;
import com.yk.banma.adapter.PublishAdapter;
import com.yk.banma.finals.InterfaceFinals;
import com.yk.banma.finals.OtherFinals;
import com.yk.banma.net.BaseAsyncTask;
import com.yk.banma.obj.BaseModel;
import com.yk.banma.obj.GroupObj;
import com.yk.banma.obj.PicShowObj;
import com.yk.banma.ui.album.PhotoAlbumActivity;
import com.yk.banma.ui.album.ReleaseModel;
import com.yk.banma.ui.product.PicPreviewActivity;
import com.yk.banma.upyun.UploadTask;
import com.yk.banma.util.DateUtil;
import com.yk.banma.util.DeviceUtil;
import com.yk.banma.util.DialogUtil;
import com.yk.banma.util.PrefUtil;
import com.yk.banma.widget.recyclerview.widget.BaseQuickAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/*
发布动态
 */
public class PublishActivity extends BaseInteractActivity {
    RecyclerView rv;
    private PublishAdapter adapter;
    /**
     * Items shown in the grid: image paths or URLs in display order, plus the "add_photo" entry
     * that acts as the add-picture tile.
     */
    private ArrayList<String> list = new ArrayList<>();
    /**
     * For each picture in list_temp order, either its upload key or its remote URL; its size is
     * the index of the next picture still to process.
     */
    private ArrayList<String> key_list = new ArrayList<>();
    /**
     * Copy of list without the add tile, taken when publishing starts, so grid edits during
     * uploads do not shift the indexes the upload chain relies on.
     */
    private ArrayList<String> list_temp = new ArrayList<>();
    private EditText etContent;
    /**
     * File name of the latest camera shot inside OtherFinals.DIR_IMG; both the crop step and the
     * final add rebuild the path from it.
     */
    private String picName="";
    RelativeLayout rl_title;
    TextView tv_left,tv_right;
    private ProgressDialog progressDialog;
    /**
     * Storage key of the upload in progress; onSuccess appends it to key_list, so it must keep its
     * value until that upload reports back.
     */
    private String save_key;
    /**
     * Text taken when publishing starts; publish sends this copy, not the live EditText.
     */
    private String content="";
    /**
     * Post being edited; null means a new post.
     */
    private GroupObj groupObj;

    public PublishActivity() {
        super(R.layout.act_publish);
    }

    /**
     * Starts an asynchronous upload of one local file under the current save_key; the UPLOAD_FILE
     * branch of onSuccess then records the key and moves on.
     */
    private void UpdatePic(String path)
         {
            UploadTask upload = new UploadTask(PublishActivity.this);
            HashMap<String, String> map = new HashMap<>();
            map.put("save_key", save_key);
            map.put("path",path);
            upload.execute(map);
        }


    /**
     * Sends key_list as img1, img2, … in order, numbered from 1, together with content; with no
     * pictures only content is sent. Success comes back to onSuccess as UPDATE_WECHAT_NINE_IMG.
     */
    private void publish(){

        //发布动态
        BaseAsyncTask task = new BaseAsyncTask<>(this, Object.class,
                InterfaceFinals.UPDATE_WECHAT_NINE_IMG, false);
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < key_list.size(); i++) {
            map.put("img"+(i+1), key_list.get(i));
        }
            map.put("content", content);//内容
        task.execute(map);
    }

    /**
     * Puts the add tile back in place: the first "add_photo" is removed, then one is appended if
     * the list is empty or holds fewer than 9 entries, so at 9 pictures the tile disappears.
     * Example: 3 pictures plus the tile → tile removed, size 3 < 9, tile appended at the end
     * again.
     */
    private void addList() {
        if (list == null) {
            list = new ArrayList<>();
        }
        list.remove("add_photo");
        if (list.size() == 0) {
            list.add("add_photo");
        } else if (list.size() < 9 ) {
            // Keeps a second tile from being appended if one still ends the list after the single
            // removal above.
            if(!"add_photo".equals(list.get(list.size()  - 1))){
                list.add("add_photo");
            }

        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(BaseModel model) {
        // Stays true unless another local upload is started, in which case publishing waits for
        // that upload to finish.
        boolean isAddpic = true;
        switch (model.getInfCode()) {
            case UPDATE_WECHAT_NINE_IMG:
                // Dismissed before finish() so the dialog is not left showing over a closing
                // activity.
                if(progressDialog!= null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                showToast("发布成功");
                Intent it = new Intent();
                // Sent so that any receiver registered for "refresh_feed" can reload; the extra
                // data is true.
                it.setAction("refresh_feed");
                it.putExtra("data",true);
                sendBroadcast(it);
                finish();
                break;
            case UPLOAD_FILE:

                // The finished upload fills the slot of the picture whose index equals
                // key_list.size() before this add.
                key_list.add(save_key);
                // Trace: list_temp [URL A, local B, local C] → the click stores A and uploads B as
                // circle2; here key_list becomes [A, key2] and C is uploaded as circle3; on the
                // next call key_list has 3 entries, the loop is skipped and publish sends img1 to
                // img3.
                int index = key_list.size();
                int size = list_temp.size();
                if(key_list.size()< list_temp.size()){
                    for (int i = index;i<size;i++){
                        if(!list_temp.get(i).contains("http://") && !list_temp.get(i).contains("https://")){
                            isAddpic = false;
                            // The number in the key is the picture's 1-based position in
                            // list_temp, joined with the user id and DateUtil's current time.
                            save_key =  "daka/"+ getUserData().getUser_id() +
                                    "/" + DateUtil.getCurrentTime() + "/circle" + (key_list.size()+1) + ".jpg";
                            UpdatePic(list_temp.get(i));
                            break;
                        }else {
                            key_list.add(list_temp.get(i));
                        }
                    }
                }
                //所有图片上传完成
                if(isAddpic){
                    publish();
                }
                break;
        }
    }

    @Override
    public void onFail(BaseModel model) {
        // Closes the progress dialog after a failed upload or publish so the screen can be used
        // again; the chain stops there, and the next tv_right tap starts over with key_list
        // cleared.
        super.onFail(model);
        if(progressDialog!= null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    @Override
    protected void getData() {
        // A missing extra leaves groupObj null, which means new-post mode.
        groupObj = (GroupObj) getIntent().getSerializableExtra("data");
    }


    @Override
    protected void findView() {
        rv= (RecyclerView) findViewById(R.id.rv);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_right = (TextView) findViewById(R.id.tv_right);

    }

    @Override
    protected void refreshView() {
        // Created once here and shown each time publishing starts.
        progressDialog = DialogUtil.getProgressDialog(this, "发布中...");
        String title_color = PrefUtil.getStringPreferences(this, "title_color");
        // Expects a colour string that Color.parseColor accepts, such as "#RRGGBB".
        rl_title.setBackgroundColor(Color.parseColor(title_color));

        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceUtil.hideKeyboard(PublishActivity.this,etContent);
                finish();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String con = etContent.getText().toString();
                // Text that is empty or only whitespace is rejected; pictures alone cannot be
                // published.
                if (TextUtils.isEmpty(con.trim())) {
                    showToast("请输入发布内容");
                    return;
                }
                content = con;
                // Cleared so a retry after a failure rebuilds the keys from the first picture.
                key_list.clear();

                list_temp.clear();
                list_temp.addAll(list);
                // Only the first "add_photo" is removed from the copy.
                list_temp.remove("add_photo");

                boolean isAddpic = true;
                DeviceUtil.hideKeyboard(PublishActivity.this,etContent);
                progressDialog.show();
                for (int i = 0;i<list_temp.size();i++){
                    if(!list_temp.get(i).contains("http://") && !list_temp.get(i).contains("https://")){
                        isAddpic = false;
                        save_key =  "daka/"+ getUserData().getUser_id() +
                                "/" + DateUtil.getCurrentTime() + "/circle" + (key_list.size()+1) + ".jpg";
                        UpdatePic(list_temp.get(i));
                        break;
                    }else {
                        key_list.add(list_temp.get(i));
                    }
                }
                //所有图片都为网络图片
                if(isAddpic){
                    publish();
                }

            }
        });
        // Four-column grid; the header holds the text box and the footer is a fixed view.
        rv.setLayoutManager(new GridLayoutManager(this, 4));
        View head = getLayoutInflater().inflate(R.layout.head_publish, null);
        View foot = getLayoutInflater().inflate(R.layout.foot_publish, null);

        // etContent lives in the header view, so it is looked up here instead of in findView, and
        // it must be set before updateData runs.
        etContent = (EditText) head.findViewById(R.id.et_content);
        adapter = new PublishAdapter(list);
        adapter.addHeaderView(head);
        adapter.addFooterView(foot);
        rv.setAdapter(adapter);
        // Shows the add tile on the still-empty list.
        addList();


        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                // The clicked position is used directly as an index into list.
                if ("add_photo".equals(list.get(position))) {
                    //添加图片
                    new AlertDialog.Builder(PublishActivity.this)
                            .setItems(new String[]{"拍照", "从手机相册选择"}, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case 0://拍照
                                            takePhoto();
                                            break;
                                        case 1://选择相册
                                            // The album screen gets the current pictures without
                                            // the add tile; request code 1 matches the album case
                                            // in onActivityResult.
                                            ReleaseModel release = new ReleaseModel();
                                            ArrayList<String> pathlist = new ArrayList<String>();
                                            pathlist.addAll(list);
                                            pathlist.remove("add_photo");
                                            release.setPic(pathlist);
                                            startActivityForResult(PhotoAlbumActivity.class, release, 1);
                                            break;

                                    }
                                }

                            }).create().show();
                } else {
                    //点击图片预览
                    PicShowObj obj = new PicShowObj();
                    // The preview opens at the tapped position over the picture list without the
                    // add tile.
                    obj.setIndex(position);
                    ArrayList<String> pathlist = new ArrayList<String>();
                    pathlist.addAll(list);
                    pathlist.remove("add_photo");
                    obj.setPathlist(pathlist);
                    startActivity(PicPreviewActivity.class, obj);

                }

            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_delete:
                        // Positions outside the list are ignored; after a removal addList brings
                        // the add tile back if there is room.
                        if (position < list.size() && position >= 0) {
                            list.remove(position);
                            addList();
                        }
                        break;
                }
            }
        });
        updateData();

    }

    /**
     * 编辑状态，更新数据
     */
    void updateData() {
        // Runs after the adapter exists because addList calls notifyDataSetChanged on it; the
        // post's images are appended before the tile is put back.
        if (groupObj != null) {
            etContent.setText(groupObj.getContent());
            list.addAll(groupObj.getImgs());
            addList();
        }
    }

    /**
     * Request code for the camera step; INTENT_CUT below is the one for the crop step.
     */
    protected static final int INTENT_TAKE = 0x65;

    /***
     * 使用照相机拍照获取图片
     * */
    protected void takePhoto() {
        try {
            // The directory is created if needed so the camera app can write the file into it.
            File out = new File(OtherFinals.DIR_IMG);
            if (!out.exists()) {
                out.mkdirs();
            }
            picName = UuidName(".jpg");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(OtherFinals.DIR_IMG + picName)));
            startActivityForResult(intent, INTENT_TAKE);
        } catch (  ActivityNotFoundException e) {
            showToast("拍照异常");
        }
    }

    protected static final int INTENT_CUT = 0x68;
    /**
     * Asks for a square 1:1 crop written to outUri; the caller passes the same URI as input and
     * output, so the crop replaces the photo file. If starting the crop throws for any reason, the
     * uncropped photo is added directly.
     */
    protected void startCrop(Uri uri, Uri outUri) {
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
            startActivityForResult(intent, INTENT_CUT);
        } catch (Exception e) {
            list.add(OtherFinals.DIR_IMG + picName);
            addList();
        }
    }


    /**
     * 根据字符串创建本地图片名称
     */
    protected String UuidName(String fileName) {
        // Name-based (MD5, version 3) UUID of the current millisecond written as text, so two
        // calls in the same millisecond give the same name; UuidName(".jpg") returns the
        // 36-character UUID followed by ".jpg".
        UUID uuid = UUID.nameUUIDFromBytes(String.valueOf(
                System.currentTimeMillis()).getBytes());
        return uuid.toString() + fileName;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results stop here, so a dismissed camera, album or crop adds
        // nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                // Album results arrive as a serializable "list" extra and are appended to the
                // current pictures.
                ArrayList<String> temp = (ArrayList<String>) data.getSerializableExtra("list");
                list.addAll(temp);
                addList();
                break;
            case INTENT_TAKE://拍照
                Uri photoOutUri = Uri.fromFile(new File(OtherFinals.DIR_IMG + picName));
                // Camera output goes through the crop step before it is added to the grid.
                startCrop(photoOutUri, photoOutUri);
                break;

            case INTENT_CUT://裁剪后数据回执
                list.add(OtherFinals.DIR_IMG + picName);
                addList();
                break;
        }

    }


}
