// Stand-in for the Easemob customer-service chat SDK: only the members this app calls.
package com.hyphenate.helpdesk.model;

import java.io.Serializable;

public class VisitorInfo implements Serializable {

	String phone;
	String name;
	String nickName;
	String companyName;

	public VisitorInfo phone(String phone) {
		this.phone = phone;
		return this;
	}

	public VisitorInfo name(String name) {
		this.name = name;
		return this;
	}

	public VisitorInfo nickName(String nickName) {
		this.nickName = nickName;
		return this;
	}

	public VisitorInfo companyName(String companyName) {
		this.companyName = companyName;
		return this;
	}
}
