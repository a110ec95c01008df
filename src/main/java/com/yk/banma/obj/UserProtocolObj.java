/*
 * Serializable holder of the user agreement text as one string, null until set.
 */
package com.yk.banma.obj;

import java.io.Serializable;

public class UserProtocolObj implements Serializable{

	protected String user_agreement;

	public String getUser_agreement() {
		return user_agreement;
	}

	public void setUser_agreement(String user_agreement) {
		this.user_agreement = user_agreement;
	}
}
