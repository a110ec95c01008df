/*
 * Shows the images of one folder in a grid, lets the user check some of them, and returns the
 * checked paths. getData takes the folder from a ReleaseModel passed in the intent, refreshView
 * loads that folder into the shared list of PhotoModel objects behind AlbumGridAdapter, and each
 * grid event either refreshes the bottom bar or opens ViewBigPicActivity with request code 1. The
 * bottom bar, the result and both previews read the checked state from the isSelect flags of that
 * list. A reply from the viewer is either passed on as this screen's own result or used to restore
 * those flags.
 */
package com.yk.banma.ui.album;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.yk.banma.BaseActivity;
import com.yk.banma.R;
import com.yk.banma.adapter.AlbumGridAdapter;
import com.yk.banma.adapter.OnCustomListener;
import com.yk.banma.util.PrefUtil;
import com.yk.banma.util.Utility;
import com.yk.banma.widget.CommonTitle;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * description: 自定义相册
 */
public class MultiAlbumActivity extends BaseActivity implements View.OnClickListener {
    private GridView gv_photo;
    /**
     * Models shown by the grid; the adapter is built on this same instance, so code changes it in
     * place with clear, addAll or set and then notifies the adapter rather than assigning a new
     * list.
     */
    private ArrayList<PhotoModel> list;
    private AlbumGridAdapter adapter;
    /**
     * Folder whose images are shown; it is the empty string when no ReleaseModel could be read.
     */
    private String filepath;
    private TextView tv_preview;
    private TextView tv_complete;
    /**
     * Passed on to the viewer, which adds its getPic() count to the checked images when it
     * enforces the 9-picture limit.
     */
    private ReleaseModel releaseModel;
    private TextView tv_num;

    CommonTitle title;

    public MultiAlbumActivity() {
        super(R.layout.act_multialbum);

    }

    @Override
    protected void getData() {
        if (getIntent() != null && getIntent().getExtras() != null) {// 获取相册路径
            // If extras exist but hold no "data" entry, the cast yields null and filepath falls
            // back to the empty string.
            releaseModel = (ReleaseModel) getIntent().getExtras().getSerializable("data");
        } else {
            releaseModel = new ReleaseModel();
        }
        filepath = releaseModel != null ? releaseModel.getFilepath() : "";
    }

    @Override
    protected void findView() {
        // refreshView uses title and the views found below, so it must run after this method.
        title = new CommonTitle(this);
        String titleColor = PrefUtil.getStringPreferences(this, "title_color");
        title.setTitleColor(titleColor);
        title.setTitle("");
        // The right button only closes the screen, without setting a result.
        title.setOnRightListener("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        gv_photo = (GridView) findViewById(R.id.gv_photo);
        tv_preview = (TextView) findViewById(R.id.tv_preview);
        tv_complete = (TextView) findViewById(R.id.tv_complete);
        tv_num = (TextView) findViewById(R.id.tv_num);

    }

    @Override
    protected void refreshView() {
        tv_preview.setOnClickListener(this);
        tv_complete.setOnClickListener(this);
        list = new ArrayList<>();
        adapter = new AlbumGridAdapter(this, list);
        adapter.setOnCustomListener(new OnCustomListener() {
            @Override
            public void onCustomerListener(View view, int position) {
                switch (view.getId()) {
                    case R.id.im_check:// 选择事件
                        // Only the bottom bar is refreshed here; the checked count is read back
                        // from the flags in list.
                        updateBottomView();
                        break;
                    case R.id.im_photo:// 图片预览监听
                        Map<String, Object> map = new HashMap<>();
                        // The viewer pairs this path list with "select" by index. The paths are
                        // taken from the grid models themselves, so entry i in each names the
                        // same file.
                        map.put("list", getAllImagePaths());
                        map.put("position", position);
                        // A non-null "select" puts the viewer in checkable mode, opening at the
                        // tapped image.
                        map.put("select", list);
                        map.put("model", releaseModel);
                        startActivityForResult(ViewBigPicActivity.class, map, 1);
                        break;
                }
            }

            @Override
            public void onCustomerListener(View view, int position, int type) {

            }
        });
        gv_photo.setAdapter(adapter);
        // 100 is the only type updateView acts on; it loads filepath and sets the title from it.
        updateView(100, filepath);
        tv_complete.setOnClickListener(this);

    }

    /**
     * Paths of every model in grid order, so they line up index by index with list.
     */
    private ArrayList<String> getAllImagePaths() {
        ArrayList<String> paths = new ArrayList<>();
        for (PhotoModel model : list) {
            paths.add(model.getPath());
        }
        return paths;
    }

    /**
     * With nothing checked, the done text is greyed, the count hidden and both buttons disabled;
     * otherwise the badge shows the count, e.g. three checked models give "3".
     */
    private void updateBottomView() {
        if (getSelectImagePaths().isEmpty()) {
            tv_complete.setTextColor(Color.parseColor("#3a3a3a"));
            tv_num.setVisibility(View.GONE);
            tv_complete.setEnabled(false);
            tv_preview.setEnabled(false);
        } else {
            tv_complete.setTextColor(Color.parseColor("#5bc860"));
            tv_num.setVisibility(View.VISIBLE);
            tv_num.setText("" + getSelectImagePaths().size());
            tv_complete.setEnabled(true);
            tv_preview.setEnabled(true);
        }

    }

    /**
     * Clears the list and notifies first, so any type other than 100 leaves the grid empty. The
     * title is the text after the last separator, e.g. "/sdcard/DCIM/Camera" gives "Camera"; a
     * path with no separator gives lastIndexOf -1 and so the whole path.
     */
    private void updateView(int type, String path) {
        list.clear();
        adapter.notifyDataSetChanged();// 更新ui
        if (type == 100) {
            String folderName = path.substring(path.lastIndexOf(File.separator) + 1);
            title.setTitle(folderName);
            list.addAll(getAllImage(path));
        }
        adapter.notifyDataSetChanged();
        if (list.size() > 0) {
            gv_photo.smoothScrollToPosition(0);// 滑动至顶
        }
    }

    /**
     * Walks File.list() backwards and keeps only names Utility.isImage accepts. Every model starts
     * unchecked.
     */
    private ArrayList<PhotoModel> getAllImage(String folder) {
        File f = new File(folder);
        ArrayList<PhotoModel> list = new ArrayList<PhotoModel>();
        String[] files = f.list();
        // File.list returns null when the path is not a directory or cannot be read; the empty
        // result then leaves the grid empty.
        if (files == null) {
            return list;
        }
        // 倒序
        for (int i = files.length - 1; i >= 0; i--) {
            if (Utility.isImage(files[i])) {// 只取图片
                PhotoModel model = new PhotoModel();
                model.setIsSelect(false);
                model.setPath(folder + File.separator + files[i]);
                list.add(model);
            }
        }
        return list;
    }

    private ArrayList<String> getSelectImagePaths() {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < this.list.size(); i++) {
            if (this.list.get(i).isSelect()) {
                list.add(this.list.get(i).getPath());
            }
        }
        return list;
    }

    /**
     * Same filter as getSelectImagePaths but returns the models, so index i in both lists names
     * the same image, which the viewer relies on.
     */
    private ArrayList<PhotoModel> getSelectImages() {
        ArrayList<PhotoModel> list = new ArrayList<>();
        for (int i = 0; i < this.list.size(); i++) {
            if (this.list.get(i).isSelect()) {
                list.add(this.list.get(i));
            }
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        Map<String, Object> map;
        switch (v.getId()) {
            case R.id.tv_complete:
                Intent in = new Intent();
                // Only the checked paths go back, under "list"; the viewer's done button uses the
                // same key, so the caller reads both replies alike.
                in.putExtra("list", getSelectImagePaths());

                setResult(RESULT_OK, in);
                finish();

                break;
            case R.id.tv_preview:
                map = new HashMap<>();
                // Preview shows only the checked images, starting at the first; paths and models
                // are filtered the same way, keeping them index-aligned.
                map.put("list", getSelectImagePaths());
                map.put("position", 0);
                map.put("select", (getSelectImages()));
                map.put("model", releaseModel);
                startActivityForResult(ViewBigPicActivity.class, map, 1);
                break;
        }
    }

    /**
     * Same sum the viewer compares with 9: pictures already in releaseModel plus those checked
     * here, e.g. 2 + 5 = 7.
     */
    public int getSelectSize() {
        return releaseModel.getPic().size() + getSelectImagePaths().size();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK comes from the viewer's done button; its intent already holds the "list"
        // extra, so it is handed straight to this screen's caller.
        if (resultCode == RESULT_OK && requestCode == 1) {
            setResult(RESULT_OK, data);
            finish();
        }
        // The viewer's finish override returns RESULT_CANCELED with the "select" list on every exit
        // other than complete.
        if (resultCode == RESULT_CANCELED && requestCode == 1) {
            ArrayList<PhotoModel> list = (ArrayList<PhotoModel>) data.getExtras().get("select");
            if (list == null)
                return;
            this.list.clear();
            // The reload builds fresh unchecked models, so the returned models are put back by
            // matching paths; e.g. if x.jpg comes back checked and the reload gives [y.jpg,
            // x.jpg], index 1 is replaced. A returned model whose file is no longer in the folder
            // matches nothing and is dropped.
            updateView(100, filepath);// 重新加载相册数据
            for (int i = 0; i < list.size(); i++)
                for (int j = 0; j < this.list.size(); j++) {
                    if (this.list.get(j).getPath().equals(list.get(i).getPath())) {
                        this.list.set(j, list.get(i));
                    }
                }
            // set does not notify the adapter, so the grid is refreshed once after all swaps.
            adapter.notifyDataSetChanged();
            updateBottomView();
        }
    }
}
