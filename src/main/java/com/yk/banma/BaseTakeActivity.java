package com.yk.banma;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.yk.banma.finals.OtherFinals;
import com.yk.banma.util.BitmapUtil;
import com.yk.banma.util.PrefUtil;

import java.io.IOException;
import java.util.ArrayList;

/**
 * A screen that picks a picture from the album and keeps the product and store search histories.
 * The picked picture is saved under OtherFinals.DIR_IMG and handed to showData.
 */
public abstract class BaseTakeActivity extends BaseInteractActivity {

	protected static final int INTENT_SELECT = 102;

	public BaseTakeActivity(int layoutId) {
		super(layoutId);
	}

	/**
	 * Receives the local path of the picked picture.
	 */
	protected abstract void showData(String filePath, boolean isHuodong);

	protected void selectFromAlbum() {
		try {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			startActivityForResult(intent, INTENT_SELECT);
		} catch (ActivityNotFoundException e) {
			showToast("没有找到所选照片");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == INTENT_SELECT && resultCode == RESULT_OK && data != null && data.getData() != null) {
			String path = OtherFinals.DIR_IMG + System.currentTimeMillis() + ".jpg";
			try {
				Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
				BitmapUtil.saveBitmap2file(bitmap, path);
				showData(path, false);
			} catch (IOException e) {
				showToast("没有找到所选照片");
			}
		}
	}

	/**
	 * Never null; empty when nothing was saved.
	 */
	public ArrayList<String> getHistoryProduct() {
		return getHistory("history_product");
	}

	public void setHistoryProduct(ArrayList<String> list) {
		PrefUtil.setPreferences(this, "history_product", list);
	}

	public ArrayList<String> getHistoryStore() {
		return getHistory("history_store");
	}

	public void setHistoryStore(ArrayList<String> list) {
		PrefUtil.setPreferences(this, "history_store", list);
	}

	private ArrayList<String> getHistory(String key) {
		ArrayList<String> list = (ArrayList<String>) PrefUtil.getPreferences(this, key);
		return list == null ? new ArrayList<String>() : list;
	}
}
