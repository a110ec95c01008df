/*
 * Serializable set of filter values (area, category id, discount ids, counts), all held as strings
 * with plain accessors.
 */
package com.yk.banma.obj;

import java.io.Serializable;

/**
 *筛选用的数据
 */
public class FilterDataObj implements Serializable{

	protected String area;
	protected String global_category_id;
	/**
	 * Stored as one string; no splitting into separate ids happens in this class.
	 */
	protected String discount_ids;
	protected String nums;
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getGlobal_category_id() {
		return global_category_id;
	}
	public void setGlobal_category_id(String global_category_id) {
		this.global_category_id = global_category_id;
	}
	public String getDiscount_ids() {
		return discount_ids;
	}
	public void setDiscount_ids(String discount_ids) {
		this.discount_ids = discount_ids;
	}
	public String getNums() {
		return nums;
	}
	public void setNums(String nums) {
		this.nums = nums;
	}	
	
}
