/*
 * Read-only serializable set of filter choices: plain area names plus two trees of FilterChildObj.
 * The lists stay exactly as delivered and may be null.
 */
package com.yk.banma.obj;

import java.io.Serializable;
import java.util.List;

/**
 * Filter choices (FILTER_LIST): areas, categories and discount types.
 */
public class FilterObj implements Serializable {

	private List<String> areas;
	private List<FilterChildObj> categories;
	private List<FilterChildObj> discount_types;

	public List<String> getAreas() {
		return areas;
	}

	public List<FilterChildObj> getCategories() {
		return categories;
	}

	public List<FilterChildObj> getDiscount_types() {
		return discount_types;
	}
}
