/*
 * Plain product data with public fields and no accessors; every price is a string, and each
 * ProductItem repeats the four price fields for its own size and colour.
 */
package com.yk.banma.obj;

import java.util.List;

public class ProductDetailObj {

	public int id;
	public String category_name;
	public String name;
	public int shop_id;
	public String shop_name;
	public String price;
	public String retail_price;
	public String super_vip_price;
	public String vip_price;
	public String price_range;
	public List<ProductItem> product_item_list;
	public List<String> product_images_list;
	public String content;
	public boolean child_enable;
	
	/**
	 * Nothing here sets it, so it stays null until assigned.
	 */
	public ProductItem slectItem;//自定义
	
	/**
	 * Being a non-static inner class, each instance needs an enclosing ProductDetailObj.
	 */
	public class ProductItem{
		
		public int product_item_id;
		
		public String size_val;
		
		public String color_val;

		public String price;
		
		public String retail_price;

		public String super_vip_price;
		
		public String vip_price;
	}

}
