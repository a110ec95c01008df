// Stand-in for PictureSelector (com.luck.picture.lib.entity): only the members this app calls. One
// picked file; nothing is compressed here, so its compressed path is the file's own path.
package com.luck.picture.lib.entity;

public class LocalMedia {

	private final String compressPath;

	public LocalMedia(String path) {
		this.compressPath = path;
	}

	public String getCompressPath() {
		return compressPath;
	}
}
