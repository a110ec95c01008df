/*
 * Serializable description of one share: text, link, remote image address, local image and file
 * paths, and the target platform name.
 */
package com.yk.banma.obj;

import java.io.Serializable;

/**
 * What to share: text, link, picture and the chosen platform.
 */
public class ShareObj implements Serializable {

	private String content;
	private String url;
	private String imageUrl;
	/**
	 * imagePath and filePath have getters only, so they stay null unless the fields are filled
	 * directly; imageUrl is the image field a caller can set.
	 */
	private String imagePath;
	private String filePath;
	private String platName;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImagePath() {
		return imagePath;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getPlatName() {
		return platName;
	}

	public void setPlatName(String platName) {
		this.platName = platName;
	}
}
