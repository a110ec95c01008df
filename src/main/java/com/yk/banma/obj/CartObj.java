/*
 * Serializable cart line that holds product id, item id and quantity through plain getters and
 * setters.
 */
package com.yk.banma.obj;

import java.io.Serializable;

public class CartObj implements Serializable{
	protected String product_id ;
	protected String product_item_id;
	/**
	 * Quantity is kept as a string, and nothing here checks that it is numeric.
	 */
	protected String num;
	public String getProduct_id() {
		return product_id;
	}
	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}
	public String getProduct_item_id() {
		return product_item_id;
	}
	public void setProduct_item_id(String product_item_id) {
		this.product_item_id = product_item_id;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	/**
	 * The explicit no-argument constructor leaves all three fields null.
	 */
	public 	CartObj(){
	}

}
