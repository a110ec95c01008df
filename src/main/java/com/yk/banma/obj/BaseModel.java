/*
 * Generic, serializable holder for one parsed server reply: a status string, error text, a typed
 * payload and a set of top-level values. Callers read is_succ and error_msg to decide what to do,
 * then take datas as the type T they asked for. setInfCode tags the reply with its call so one
 * handler can tell replies apart. Apart from headimgurl, datas and the extra fields have only
 * getters here, so they are filled by writing the private fields directly.
 */
package com.yk.banma.obj;

import com.yk.banma.finals.InterfaceFinals;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply envelope of every server call: is_succ ("1" success, "0" failure, "-2" session expired),
 * error_msg, and datas parsed into the type the request asked for. infCode is the call it answers.
 * The other fields are top-level values that a few replies carry beside datas.
 */
public class BaseModel<T> implements Serializable {

	/**
	 * A string, not a number, so checks must compare text such as "1"; a missing key leaves it
	 * null.
	 */
	private String is_succ;
	private String error_msg;
	private T datas;
	private InterfaceFinals infCode;

	private String access_token;
	private String openid;
	private String unionid;
	private String nickname;
	private String headimgurl;
	private String head_img;
	private String mobile;
	private String qq;
	private String tel;
	private String wechat;
	private String url;
	private String space_img;
	private String batch_no;
	/**
	 * Each inner list is one row of strings; what each position means comes from the server reply,
	 * not from this class.
	 */
	private ArrayList<ArrayList<String>> membership_related_link;
	private ArrayList<ArrayList<String>> product_pack;

	public String getIs_succ() {
		return is_succ;
	}

	public void setIs_succ(String is_succ) {
		this.is_succ = is_succ;
	}

	public String getError_msg() {
		return error_msg;
	}

	public void setError_msg(String error_msg) {
		this.error_msg = error_msg;
	}

	public T getDatas() {
		return datas;
	}

	public InterfaceFinals getInfCode() {
		return infCode;
	}

	public void setInfCode(InterfaceFinals infCode) {
		this.infCode = infCode;
	}

	public String getAccess_token() {
		return access_token;
	}

	public String getOpenid() {
		return openid;
	}

	public String getUnionid() {
		return unionid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}

	public String getHead_img() {
		return head_img;
	}

	public String getMobile() {
		return mobile;
	}

	public String getQq() {
		return qq;
	}

	public String getTel() {
		return tel;
	}

	public String getWechat() {
		return wechat;
	}

	public String getUrl() {
		return url;
	}

	public String getSpace_img() {
		return space_img;
	}

	public String getBatch_no() {
		return batch_no;
	}

	public ArrayList<ArrayList<String>> getMembership_related_link() {
		return membership_related_link;
	}

	public ArrayList<ArrayList<String>> getProduct_pack() {
		return product_pack;
	}
}
