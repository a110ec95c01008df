/*
 * Serializable product-detail bean that gathers two sources into one object. Description, name,
 * images, SKUs and labels come from the parsed reply; the sale window, original price and stock
 * counts are copied in afterwards. Every value is a string, a list of strings or a list of SKUs.
 * None is set in a constructor, so each stays null until its setter runs.
 */
package com.yk.banma.obj;

import java.io.Serializable;
import java.util.List;

/**
 * Product detail built by JsonUtil.parseProductDetail; the times, original price and counts are set by
 * NewDetailActivity from its intent.
 */
public class DetailModel implements Serializable {

	private String cover_img;
	private String description;
	private String name;
	private String price_range;
	/**
	 * Stored as text like startTime and endTime; any countdown must parse all three in the same
	 * format, because this class does no conversion.
	 */
	private String currentTime;
	/**
	 * Image addresses for the photo grid; nothing here bounds the list size.
	 */
	private List<String> ninePhotos;
	private List<ProductTypeModel> typeList;
	private List<String> shop_labels;
	private String startTime;
	private String endTime;
	private String orignalPrice;
	/**
	 * soldCount and totalCount are strings, so a sold ratio such as 30 of 120 needs both parsed to
	 * numbers before dividing (30/120 = 0.25).
	 */
	private String soldCount;
	private String totalCount;

	public String getCover_img() {
		return cover_img;
	}

	public void setCover_img(String cover_img) {
		this.cover_img = cover_img;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice_range() {
		return price_range;
	}

	public void setPrice_range(String price_range) {
		this.price_range = price_range;
	}

	public String getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(String currentTime) {
		this.currentTime = currentTime;
	}

	public List<String> getNinePhotos() {
		return ninePhotos;
	}

	public void setNinePhotos(List<String> ninePhotos) {
		this.ninePhotos = ninePhotos;
	}

	public List<ProductTypeModel> getTypeList() {
		return typeList;
	}

	public void setTypeList(List<ProductTypeModel> typeList) {
		this.typeList = typeList;
	}

	public List<String> getShop_labels() {
		return shop_labels;
	}

	public void setShop_labels(List<String> shop_labels) {
		this.shop_labels = shop_labels;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getOrignalPrice() {
		return orignalPrice;
	}

	public void setOrignalPrice(String orignalPrice) {
		this.orignalPrice = orignalPrice;
	}

	public String getSoldCount() {
		return soldCount;
	}

	public void setSoldCount(String soldCount) {
		this.soldCount = soldCount;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}
}
