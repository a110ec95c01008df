/*
 * Serializable card bean for a shop or brand, with a top image and three fixed product slots. Each
 * slot holds an id, an image address and a price as strings. The slots are separate fields rather
 * than a list, so a card holds at most three products and an unfilled slot is left null.
 */
package com.yk.banma.obj;

import java.io.Serializable;

/**
 * Shop or brand card with up to three product thumbnails, built by JsonUtil.
 */
public class ShoppeModel implements Serializable {

	/**
	 * id and shopId are stored independently; nothing here requires them to match.
	 */
	private String id;
	private String shopId;
	/**
	 * shopName and content have setters but no getters, so once written they cannot be read back
	 * through this class.
	 */
	private String shopName;
	private String content;
	private String topImageUrl;
	/**
	 * Slot order is first, second, third. A parser that fills fewer than three products leaves the
	 * later slots' id, image and price all null, so readers should check each slot's id before
	 * showing it.
	 */
	private String firstId;
	private String firstImageUrl;
	private String firstImagePrice;
	private String secondId;
	private String secondImageUrl;
	private String secondImagePrice;
	private String thirdId;
	private String thirdImageUrl;
	private String thirdImagePrice;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTopImageUrl() {
		return topImageUrl;
	}

	public void setTopImageUrl(String topImageUrl) {
		this.topImageUrl = topImageUrl;
	}

	public String getFirstId() {
		return firstId;
	}

	public void setFirstId(String firstId) {
		this.firstId = firstId;
	}

	public String getFirstImageUrl() {
		return firstImageUrl;
	}

	public void setFirstImageUrl(String firstImageUrl) {
		this.firstImageUrl = firstImageUrl;
	}

	public String getFirstImagePrice() {
		return firstImagePrice;
	}

	public void setFirstImagePrice(String firstImagePrice) {
		this.firstImagePrice = firstImagePrice;
	}

	public String getSecondId() {
		return secondId;
	}

	public void setSecondId(String secondId) {
		this.secondId = secondId;
	}

	public String getSecondImageUrl() {
		return secondImageUrl;
	}

	public void setSecondImageUrl(String secondImageUrl) {
		this.secondImageUrl = secondImageUrl;
	}

	public String getSecondImagePrice() {
		return secondImagePrice;
	}

	public void setSecondImagePrice(String secondImagePrice) {
		this.secondImagePrice = secondImagePrice;
	}

	public String getThirdId() {
		return thirdId;
	}

	public void setThirdId(String thirdId) {
		this.thirdId = thirdId;
	}

	public String getThirdImageUrl() {
		return thirdImageUrl;
	}

	public void setThirdImageUrl(String thirdImageUrl) {
		this.thirdImageUrl = thirdImageUrl;
	}

	public String getThirdImagePrice() {
		return thirdImagePrice;
	}

	public void setThirdImagePrice(String thirdImagePrice) {
		this.thirdImagePrice = thirdImagePrice;
	}
}
