/*
 * Serializable bean for one followed shop. shop_id, name and logo come only from the reply, while
 * letter and the four pinyin fields have setters so the client can add sort and search keys
 * afterwards.
 */
package com.yk.banma.obj;

import java.io.Serializable;

/**
 * Followed shop (GET_USER_FAVORITE_SHOP). letter and the pinyin fields are filled on the client for the
 * A-Z index and the local search.
 */
public class CollectShopObj implements Serializable {

	private String shop_id;
	private String name;
	private String logo;
	private String letter;
	/**
	 * These four stay null until the client sets them, so a search or sort over shops that skipped
	 * that step sees null keys.
	 */
	private String upPing;
	private String lowPing;
	private String firstUpPing;
	private String firstLowPing;

	public String getShop_id() {
		return shop_id;
	}

	public String getName() {
		return name;
	}

	public String getLogo() {
		return logo;
	}

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

	public String getUpPing() {
		return upPing;
	}

	public void setUpPing(String upPing) {
		this.upPing = upPing;
	}

	public String getLowPing() {
		return lowPing;
	}

	public void setLowPing(String lowPing) {
		this.lowPing = lowPing;
	}

	public String getFirstUpPing() {
		return firstUpPing;
	}

	public void setFirstUpPing(String firstUpPing) {
		this.firstUpPing = firstUpPing;
	}

	public String getFirstLowPing() {
		return firstLowPing;
	}

	public void setFirstLowPing(String firstLowPing) {
		this.firstLowPing = firstLowPing;
	}
}
