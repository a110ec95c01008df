// Stand-in for PictureSelector (com.luck.picture.lib.config): only the members this app calls.
package com.luck.picture.lib.config;

public class PictureMimeType {

	private static final int TYPE_IMAGE = 1;

	public static int ofImage() {
		return TYPE_IMAGE;
	}
}
