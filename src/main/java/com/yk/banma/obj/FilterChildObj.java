package com.yk.banma.obj;

import java.io.Serializable;
import java.util.List;

/**
 * A category or discount type of FilterObj; categories carry their sub-categories in children.
 */
public class FilterChildObj implements Serializable {

	private String id;
	private String name;
	private List<FilterChildObj> children;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<FilterChildObj> getChildren() {
		return children;
	}
}
