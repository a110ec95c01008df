/*
 * Read-only serializable block of a category page: title, top label and link, a more link, the
 * item list and the has_item_label flag.
 */
package com.yk.banma.obj;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A block of a top category (TypeObj.children).
 */
public class TypeChildObj implements Serializable {

	private String title;
	private String top_label;
	private String top_url;
	private String more_url;
	/**
	 * Primitive boolean, false when absent; it applies to the whole block, not to each item.
	 */
	private boolean has_item_label;
	private ArrayList<TypeChildDetailObj> items;

	public String getTitle() {
		return title;
	}

	public String getTop_label() {
		return top_label;
	}

	public String getTop_url() {
		return top_url;
	}

	public String getMore_url() {
		return more_url;
	}

	public boolean isHas_item_label() {
		return has_item_label;
	}

	public ArrayList<TypeChildDetailObj> getItems() {
		return items;
	}
}
