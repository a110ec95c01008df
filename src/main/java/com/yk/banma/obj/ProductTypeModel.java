/*
 * Serializable SKU bean with id, name, price and inventory stored as strings and filled through
 * setters.
 */
package com.yk.banma.obj;

import java.io.Serializable;

/**
 * A product SKU (spec), built by JsonUtil.
 */
public class ProductTypeModel implements Serializable {

	private String id;
	private String name;
	private String price;
	private String inventory;

	public String getId() {
		return id;
	}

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

	/**
	 * inventory has a setter but no getter here, so the stored stock value cannot be read back
	 * through this class.
	 */
	public void setInventory(String inventory) {
		this.inventory = inventory;
	}
}
