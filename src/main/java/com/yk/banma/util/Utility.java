package com.yk.banma.util;

/**
 * File name checks.
 */
public class Utility {

	/**
	 * Whether path names an image file by its extension (jpg, jpeg, png, gif, bmp, webp), in any
	 * letter case.
	 */
	public static boolean isImage(String path) {
		if (path == null) {
			return false;
		}
		String name = path.toLowerCase();
		return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
				|| name.endsWith(".gif") || name.endsWith(".bmp") || name.endsWith(".webp");
	}
}
