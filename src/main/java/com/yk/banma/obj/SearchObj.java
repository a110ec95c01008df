/*
 * Serializable bundle of search parameters: a search type, a free-text name, and a global category
 * given by both id and display name. Each is set on its own through its setter.
 */
package com.yk.banma.obj;

import java.io.Serializable;

/**
 * Search request passed to SearchActivity in the "data" extra.
 */
public class SearchObj implements Serializable {

	private String search_type;
	private String search_name;
	private String global_category_id;
	/**
	 * Holds the display name that goes with global_category_id; the two are set separately, so
	 * nothing keeps them in step.
	 */
	private String global_catefory_name;

	public String getSearch_type() {
		return search_type;
	}

	public void setSearch_type(String search_type) {
		this.search_type = search_type;
	}

	public String getSearch_name() {
		return search_name;
	}

	public void setSearch_name(String search_name) {
		this.search_name = search_name;
	}

	public String getGlobal_category_id() {
		return global_category_id;
	}

	public void setGlobal_category_id(String global_category_id) {
		this.global_category_id = global_category_id;
	}

	public String getGlobal_catefory_name() {
		return global_catefory_name;
	}

	public void setGlobal_catefory_name(String global_catefory_name) {
		this.global_catefory_name = global_catefory_name;
	}
}
