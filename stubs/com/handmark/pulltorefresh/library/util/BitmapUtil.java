// Stand-in for the app's fork of Android-PullToRefresh (com.handmark.pulltorefresh.library.util): only
// the members this app calls.
package com.handmark.pulltorefresh.library.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapUtil {

	/** Writes the bitmap as a JPEG to path, making its folder; false when there is no bitmap or it fails. */
	public static boolean saveBitmap2file(Bitmap bmp, String path) {
		if (bmp == null) {
			return false;
		}
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try (OutputStream out = new FileOutputStream(file)) {
			return bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (IOException e) {
			return false;
		}
	}
}
