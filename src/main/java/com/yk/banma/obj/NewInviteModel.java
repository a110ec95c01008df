/*
 * Serializable bean for one invited user, holding phone, WeChat id, state and date as strings set
 * through setters. state is stored as given, so whatever it encodes is left to the caller to
 * interpret.
 */
package com.yk.banma.obj;

import java.io.Serializable;

/**
 * Invited user row, built by JsonUtil.parseInviteList.
 */
public class NewInviteModel implements Serializable {

	private String phone;
	private String wechat;
	private String state;
	private String date;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getWechat() {
		return wechat;
	}

	public void setWechat(String wechat) {
		this.wechat = wechat;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
