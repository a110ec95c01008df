/*
 * Serializable account bean holding identity, profile, membership and WeChat ids as they arrive
 * from the server, plus pswd and login_type set by the client. Only nickname, head_img, pswd and
 * login_type have setters. A profile edit can therefore update the nickname and avatar in place
 * while the rest stays as received.
 */
package com.yk.banma.obj;

import java.io.Serializable;

/**
 * The logged-in user, stored through PrefUtil under "user". pswd and login_type are kept on the client
 * for the silent re-login.
 */
public class UserObj implements Serializable {

	private String user_id;
	private String username;
	private String nickname;
	private String head_img;
	private String mobile;
	private String member_code;
	private String member_name;
	/**
	 * Both expiry times are strings; comparing them with the current time needs parsing in the
	 * caller, as this class does no date handling.
	 */
	private String member_expire_time;
	private String trial_expire_time;
	private String wp_qr_code;
	private String open_id;
	private String union_id;
	private String pswd;
	private String login_type;

	public String getUser_id() {
		return user_id;
	}

	public String getUsername() {
		return username;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHead_img() {
		return head_img;
	}

	public void setHead_img(String head_img) {
		this.head_img = head_img;
	}

	public String getMobile() {
		return mobile;
	}

	public String getMember_code() {
		return member_code;
	}

	public String getMember_name() {
		return member_name;
	}

	public String getMember_expire_time() {
		return member_expire_time;
	}

	public String getTrial_expire_time() {
		return trial_expire_time;
	}

	public String getWp_qr_code() {
		return wp_qr_code;
	}

	public String getOpen_id() {
		return open_id;
	}

	public String getUnion_id() {
		return union_id;
	}

	public String getPswd() {
		return pswd;
	}

	public void setPswd(String pswd) {
		this.pswd = pswd;
	}

	public String getLogin_type() {
		return login_type;
	}

	public void setLogin_type(String login_type) {
		this.login_type = login_type;
	}
}
