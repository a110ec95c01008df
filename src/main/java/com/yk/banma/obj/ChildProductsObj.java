/*
 * Serializable product variant with an id, colour and size values, price, stock and a chosen
 * quantity, exposed through plain getters and setters with no checks.
 */
package com.yk.banma.obj;

import java.io.Serializable;

public class ChildProductsObj implements Serializable{

	
	protected String id;
	/**
	 * The only int field, so it starts at 0; price and inventory are strings and are never parsed
	 * here.
	 */
	protected int buy_num;
	protected String inventory;
	protected String color_val;	
	protected String size_val;
	protected String price;
	
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getSize_val() {
		return size_val;
	}
	public void setSize_val(String size_val) {
		this.size_val = size_val;
	}
	public String getColor_val() {
		return color_val;
	}
	public void setColor_val(String color_val) {
		this.color_val = color_val;
	}
	public String getInventory() {
		return inventory;
	}
	public void setInventory(String inventory) {
		this.inventory = inventory;
	}
	public int getBuy_num() {
		return buy_num;
	}
	public void setBuy_num(int buy_num) {
		this.buy_num = buy_num;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
}
