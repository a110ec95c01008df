/*
 * Serializable flash-sale bean: product id, title, image, sale and back prices, sale window times,
 * stock counts and SKUs, all strings except typeFlag. Every field has a setter except currentTime,
 * which has only a getter. Through this class it stays null unless the field is filled directly.
 */
package com.yk.banma.obj;

import java.io.Serializable;
import java.util.List;

/**
 * Flash-sale item, built by JsonUtil.parseSecondList and parseHomeSecondList.
 */
public class SecondModel implements Serializable {

	private String id;
	private String brandTitle;
	private String brandImageUrl;
	private String price;
	private String backPrice;
	private String startTime;
	private String endTime;
	private String currentTime;
	/**
	 * total and sale are kept as text; a progress value such as 40 sold of 200 needs both parsed
	 * first (40/200 = 20%).
	 */
	private String total;
	private String sale;
	/**
	 * Primitive boolean that defaults to false; its meaning comes from the caller that writes it,
	 * not from anything in this class.
	 */
	private boolean typeFlag;
	private List<ProductTypeModel> typeList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBrandTitle() {
		return brandTitle;
	}

	public void setBrandTitle(String brandTitle) {
		this.brandTitle = brandTitle;
	}

	public String getBrandImageUrl() {
		return brandImageUrl;
	}

	public void setBrandImageUrl(String brandImageUrl) {
		this.brandImageUrl = brandImageUrl;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getBackPrice() {
		return backPrice;
	}

	public void setBackPrice(String backPrice) {
		this.backPrice = backPrice;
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

	public String getCurrentTime() {
		return currentTime;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getSale() {
		return sale;
	}

	public void setSale(String sale) {
		this.sale = sale;
	}

	public boolean isTypeFlag() {
		return typeFlag;
	}

	public void setTypeFlag(boolean typeFlag) {
		this.typeFlag = typeFlag;
	}

	public List<ProductTypeModel> getTypeList() {
		return typeList;
	}

	public void setTypeList(List<ProductTypeModel> typeList) {
		this.typeList = typeList;
	}
}
