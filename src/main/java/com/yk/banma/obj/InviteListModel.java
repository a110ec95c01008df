/*
 * Serializable bean for one product row on the invite page, filled entirely through setters. url
 * and forwardUrl are two separate links kept side by side.
 */
package com.yk.banma.obj;

import java.io.Serializable;

/**
 * Member product row of the invite page, built by JsonUtil.parseShareInviteList.
 */
public class InviteListModel implements Serializable {

	private String id;
	private String name;
	private String price;
	private String coverImg;
	private String url;
	private String forwardUrl;

	/**
	 * id can be written but has no getter here, so nothing in this class exposes it once set.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getCoverImg() {
		return coverImg;
	}

	public void setCoverImg(String coverImg) {
		this.coverImg = coverImg;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getForwardUrl() {
		return forwardUrl;
	}

	public void setForwardUrl(String forwardUrl) {
		this.forwardUrl = forwardUrl;
	}
}
