/*
 * Serializable start-ad record: image, link and time as strings, plus a cart-hidden flag.
 */
package com.yk.banma.obj;

import java.io.Serializable;

public class StartAdObj implements Serializable {
	
	protected String start_ad_img;
	protected String start_ad_url;
	/**
	 * The time is text; nothing here converts it to a number or a duration.
	 */
	protected String start_ad_time;
	/**
	 * Defaults to false; its getter is named is_cart_hidden() rather than following the isX or
	 * getX pattern.
	 */
	protected boolean is_cart_hidden;
	
	public String getStart_ad_img() {
		return start_ad_img;
	}
	public void setStart_ad_img(String start_ad_img) {
		this.start_ad_img = start_ad_img;
	}
	public String getStart_ad_url() {
		return start_ad_url;
	}
	public void setStart_ad_url(String start_ad_url) {
		this.start_ad_url = start_ad_url;
	}
	public String getStart_ad_time() {
		return start_ad_time;
	}
	public void setStart_ad_time(String start_ad_time) {
		this.start_ad_time = start_ad_time;
	}
	public boolean is_cart_hidden() {
		return is_cart_hidden;
	}
	public void setIs_cart_hidden(boolean is_cart_hidden) {
		this.is_cart_hidden = is_cart_hidden;
	}

}
