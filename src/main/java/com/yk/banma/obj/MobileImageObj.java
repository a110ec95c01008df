package com.yk.banma.obj;

import java.io.Serializable;

/**
 * Home banner image (HomeDataObj.mobile_images): the picture and the link it opens.
 */
public class MobileImageObj implements Serializable {

	private String img;
	private String url;

	public String getImg() {
		return img;
	}

	public String getUrl() {
		return url;
	}
}
