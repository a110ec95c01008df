/*
 * Serializable wrapper for a single boolean flag that stays false until set.
 */
package com.yk.banma.obj;

import java.io.Serializable;

/**
 * 激活obj
 *
 */
public class StartObj implements Serializable{

	private boolean is_active;

	public boolean getIs_active() {
		return is_active;
	}

	public void setIs_active(boolean is_active) {
		this.is_active = is_active;
	}

}
