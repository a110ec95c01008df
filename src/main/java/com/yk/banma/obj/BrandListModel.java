/*
 * Plain serializable bean for one product row in a list, with its SKUs in typeList. Every value,
 * including price and inventory, is kept as a string, so any arithmetic or comparison needs
 * parsing by the caller.
 */
package com.yk.banma.obj;

import java.io.Serializable;
import java.util.List;

/**
 * Product row of a brand or activity list, built by JsonUtil.parseBrandList.
 */
public class BrandListModel implements Serializable {

	private String brandImageUrl;
	private String brandTitle;
	private String id;
	private String inventory;
	private String price;
	/**
	 * Null until setTypeList is called; readers should check before iterating.
	 */
	private List<ProductTypeModel> typeList;

	public String getBrandImageUrl() {
		return brandImageUrl;
	}

	public void setBrandImageUrl(String brandImageUrl) {
		this.brandImageUrl = brandImageUrl;
	}

	public String getBrandTitle() {
		return brandTitle;
	}

	public void setBrandTitle(String brandTitle) {
		this.brandTitle = brandTitle;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getInventory() {
		return inventory;
	}

	public void setInventory(String inventory) {
		this.inventory = inventory;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public List<ProductTypeModel> getTypeList() {
		return typeList;
	}

	public void setTypeList(List<ProductTypeModel> typeList) {
		this.typeList = typeList;
	}
}
