package com.yk.banma.obj;

import java.io.Serializable;

/**
 * An item of a category block (TypeChildObj.items). has_name is set on the client from the block's
 * has_item_label.
 */
public class TypeChildDetailObj implements Serializable {

	private String name;
	private String img;
	private String url;
	private boolean has_name;

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}

	public String getUrl() {
		return url;
	}

	public boolean isHas_name() {
		return has_name;
	}

	public void setHas_name(boolean has_name) {
		this.has_name = has_name;
	}
}
