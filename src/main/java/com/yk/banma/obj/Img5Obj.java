/*
 * Read-only serializable image entry: picture address, title, description and the link it opens,
 * with no setters.
 */
package com.yk.banma.obj;

import java.io.Serializable;

/**
 * One of the five home images (ShufflingObj.five_images).
 */
public class Img5Obj implements Serializable {

	private String img;
	private String img_title;
	private String img_desc;
	private String url;

	public String getImg() {
		return img;
	}

	public String getImg_title() {
		return img_title;
	}

	public String getImg_desc() {
		return img_desc;
	}

	public String getUrl() {
		return url;
	}
}
