package com.yk.banma.finals;

import android.os.Environment;

/**
 * The app's folders on external storage (each ends with "/") and the share-in-progress flag.
 */
public class OtherFinals {
	public static final String PATH_SD = Environment.getExternalStorageDirectory().getPath() + "/斑马Outlets/";
	public static final String DIR_CACHE = PATH_SD + "cache/";
	public static final String DIR_IMG = PATH_SD + "img/";
	public static final String DIR_VIDEO = DIR_CACHE + "video/";

	/**
	 * Set before a share is started, so the screen that comes back can tell a share was running.
	 */
	public static boolean isShare = false;
}
