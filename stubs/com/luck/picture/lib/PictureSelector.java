// Stand-in for PictureSelector (com.luck.picture.lib): only the members this app calls. There is no
// picker screen of its own here: it asks the device's gallery app for pictures (ACTION_GET_CONTENT) and
// reads back the files that app returns.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureSelector {

	private final Activity mActivity;

	private PictureSelector(Activity activity) {
		mActivity = activity;
	}

	public static PictureSelector create(Activity activity) {
		return new PictureSelector(activity);
	}

	public PictureSelectionModel openGallery(int mimeType) {
		return new PictureSelectionModel(mActivity, mimeType);
	}

	/**
	 * The pictures in a gallery result: its clip data, or its one Uri. Only file Uris name a file the
	 * app can upload, so other Uris are left out; no result means nothing was picked (an empty list).
	 * At most the request's maxSelectNum come back.
	 */
	public static List<LocalMedia> obtainMultipleResult(Intent data) {
		List<LocalMedia> list = new ArrayList<>();
		if (data == null) {
			return list;
		}
		List<Uri> uris = new ArrayList<>();
		ClipData clip = data.getClipData();
		if (clip != null) {
			for (int i = 0; i < clip.getItemCount(); i++) {
				uris.add(clip.getItemAt(i).getUri());
			}
		} else if (data.getData() != null) {
			uris.add(data.getData());
		}
		for (Uri uri : uris) {
			if (uri != null && (uri.getScheme() == null || "file".equals(uri.getScheme())) && list.size() < PictureSelectionModel.sMaxSelectNum) {
				list.add(new LocalMedia(uri.getPath()));
			}
		}
		return list;
	}
}
