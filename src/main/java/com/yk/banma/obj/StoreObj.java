/*
 * Read-only serializable store result: name, logo, province, city, a list of label strings and the
 * link to open, all exposed only through getters.
 */
package com.yk.banma.obj;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Store search result (SEARCH_STORE).
 */
public class StoreObj implements Serializable {

	private String name;
	private String logo;
	private String province;
	private String city;
	private ArrayList<String> labels;
	private String url;

	public String getName() {
		return name;
	}

	public String getLogo() {
		return logo;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public ArrayList<String> getLabels() {
		return labels;
	}

	public String getUrl() {
		return url;
	}
}
