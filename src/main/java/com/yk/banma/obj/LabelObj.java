package com.yk.banma.obj;

import java.io.Serializable;

/**
 * Feed label (GET_LABEL), one tab each.
 */
public class LabelObj implements Serializable {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
