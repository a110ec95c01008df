// Stand-in for PictureSelector (com.luck.picture.lib): only the members this app calls. Builds the
// request to the device's gallery app.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.luck.picture.lib.config.PictureMimeType;

public class PictureSelectionModel {

	/** The most pictures the latest request lets obtainMultipleResult return. */
	static int sMaxSelectNum = Integer.MAX_VALUE;

	private final Activity mActivity;
	private final Intent mIntent = new Intent(Intent.ACTION_GET_CONTENT);

	PictureSelectionModel(Activity activity, int mimeType) {
		mActivity = activity;
		sMaxSelectNum = Integer.MAX_VALUE;
		mIntent.setType(mimeType == PictureMimeType.ofImage() ? "image/*" : "*/*");
		mIntent.addCategory(Intent.CATEGORY_OPENABLE);
	}

	/** The gallery app may let the user pick more; only the first num come back. */
	public PictureSelectionModel maxSelectNum(int num) {
		sMaxSelectNum = num;
		return this;
	}

	/** The gallery app lays out its own grid. */
	public PictureSelectionModel imageSpanCount(int count) {
		return this;
	}

	/** 2 picks several pictures, any other mode one. */
	public PictureSelectionModel selectionMode(int mode) {
		mIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mode == 2);
		return this;
	}

	/** The gallery app shows its own preview. */
	public PictureSelectionModel previewImage(boolean enable) {
		return this;
	}

	/** No camera entry is offered in the gallery request. */
	public PictureSelectionModel isCamera(boolean enable) {
		return this;
	}

	/** Nothing is compressed here: the picked file is used as it is. */
	public PictureSelectionModel compress(boolean enable) {
		return this;
	}

	/** Opens the gallery app; with none on the device nothing is picked and no result comes. */
	public void forResult(int requestCode) {
		try {
			mActivity.startActivityForResult(mIntent, requestCode);
		} catch (ActivityNotFoundException e) {
			// no gallery app: nothing picked
		}
	}
}
