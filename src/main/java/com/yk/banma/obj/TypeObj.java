/*
 * Read-only serializable category: a display name and its list of blocks.
 */
package com.yk.banma.obj;

import java.io.Serializable;
import java.util.List;

/**
 * Top product category (TYPE).
 */
public class TypeObj implements Serializable {

	private String name;
	private List<TypeChildObj> children;

	public String getName() {
		return name;
	}

	public List<TypeChildObj> getChildren() {
		return children;
	}
}
