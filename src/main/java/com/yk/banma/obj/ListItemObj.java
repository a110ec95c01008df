package com.yk.banma.obj;

import java.io.Serializable;

/**
 * Menu row of the mine page (MINE_LIST_MEMBER).
 */
public class ListItemObj implements Serializable {

	private String name;
	private String image;
	private String url;

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	public String getUrl() {
		return url;
	}
}
