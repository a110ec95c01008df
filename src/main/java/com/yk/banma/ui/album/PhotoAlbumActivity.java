/*
 * Lists the device's image folders from MediaStore and lets the user pick one. getData scans every
 * image path once, newest first, and groups the paths by parent folder. refreshView shows each
 * folder with its cover and count. A tap stores the folder in the ReleaseModel and opens
 * MultiAlbumActivity with request code 1. onActivityResult passes a successful pick back to this
 * screen's caller and closes.
 */
package com.yk.banma.ui.album;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.yk.banma.BaseActivity;
import com.yk.banma.R;
import com.yk.banma.adapter.BaseListAdapter;
import com.yk.banma.util.PrefUtil;
import com.yk.banma.widget.CommonTitle;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * description: 相册列表
 * The phone's image folders, newest first. A folder opens MultiAlbumActivity with the ReleaseModel
 * it was given; the paths picked there come back under "list" and are passed on to the caller.
 */
public class PhotoAlbumActivity extends BaseActivity {

    private ReleaseModel releaseModel;
    private ListView lv_album;
    private ArrayList<String> folders = new ArrayList<String>();
    // folder -> its newest image and its image count
    private HashMap<String, String> covers = new HashMap<String, String>();
    private HashMap<String, Integer> counts = new HashMap<String, Integer>();

    public PhotoAlbumActivity() {
        super(R.layout.act_photo_album);
    }

    @Override
    protected void getData() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            releaseModel = (ReleaseModel) getIntent().getExtras().getSerializable("data");
        }
        // Falls back to an empty model so the item click can always call setFilepath.
        if (releaseModel == null) {
            releaseModel = new ReleaseModel();
        }
        // Only the file path column is queried, sorted by modification time descending; this
        // ordering makes the first path seen for each folder its newest image, and fixes the
        // folder order.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // A null cursor leaves the lists empty, so the screen shows no folders.
        if (cursor == null)
            return;
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            if (path == null)
                continue;
            String folder = new File(path).getParent();
            // On the first path of a folder, records its order and cover and starts the count at
            // zero, so the increment below counts this image too. For paths a/1.jpg, a/2.jpg,
            // b/3.jpg this gives folders [a, b] with counts a=2 and b=1.
            if (!counts.containsKey(folder)) {
                folders.add(folder);
                covers.put(folder, path);
                counts.put(folder, 0);
            }
            counts.put(folder, counts.get(folder) + 1);
        }
        cursor.close();
    }

    @Override
    protected void findView() {
        CommonTitle title = new CommonTitle(this);
        title.setTitleColor(PrefUtil.getStringPreferences(this, "title_color"));
        title.setTitle("相册");
        lv_album = (ListView) findViewById(R.id.lv_album);
    }

    @Override
    protected void refreshView() {
        lv_album.setAdapter(new BaseListAdapter<String>(this, folders, R.drawable.ic_default_img) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.lv_item_album, null);
                }
                String folder = mList.get(position);
                loadLocImage((ImageView) convertView.findViewById(R.id.iv_cover), covers.get(folder));
                ((TextView) convertView.findViewById(R.id.tv_name)).setText(new File(folder).getName());
                ((TextView) convertView.findViewById(R.id.tv_num)).setText("(" + counts.get(folder) + ")");
                return convertView;
            }
        });
        lv_album.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                releaseModel.setFilepath(folders.get(position));
                // The same ReleaseModel instance is reused, so each tap overwrites its filepath
                // before the model is sent.
                startActivityForResult(MultiAlbumActivity.class, releaseModel, 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK is passed on, using the same intent that carries the
        // picked paths; a cancelled pick keeps this list open.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
