package com.yk.banma.obj;

import java.io.Serializable;

/**
 * Home menu or rolling notice entry (ShufflingObj.menus, notices).
 */
public class MenusObj implements Serializable {

	private String img;
	private String title;
	private String url;

	public String getImg() {
		return img;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
