/*
 * Holds home page data: a rotating list, product and shop hot words, mobile images, and several
 * URLs and display values. The list getters never return null. Each creates an empty list when the
 * field is null and stores it in the field, so items a caller adds to the returned list stay in
 * this object.
 */
package com.yk.banma.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeDataObj implements Serializable {
	protected ArrayList<ShufflingObj> shuffling;
	protected ArrayList<String> product_hot_words;
	protected ArrayList<String> shop_hot_words;
	protected ArrayList<MobileImageObj> mobile_images;
	protected String logo;
	protected String myhome_url;
	protected String down_url;
	protected String category_url;
	protected String title_bgcolor;
	protected String shop_cart_url;
	
	/**
	 * Returns the stored list itself, so a caller's changes to it change this object.
	 */
	public ArrayList<MobileImageObj> getMobile_image() {
		if(mobile_images == null){
			mobile_images = new ArrayList<MobileImageObj>();
		}
		return mobile_images;
	}
	/**
	 * Stores the given list itself. Null is accepted, and the next getMobile_image call replaces
	 * it with a new empty list.
	 */
	public void setMobile_image(ArrayList<MobileImageObj> mobile_images) {
		this.mobile_images = mobile_images;
	}
	
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getMyhome_url() {
		return myhome_url;
	}
	public void setMyhome_url(String myhome_url) {
		this.myhome_url = myhome_url;
	}
	public String getDown_url() {
		return down_url;
	}
	public void setDown_url(String down_url) {
		this.down_url = down_url;
	}
	public String getCategory_url() {
		return category_url;
	}
	public void setCategory_url(String category_url) {
		this.category_url = category_url;
	}
	/**
	 * Kept as the raw string, with no colour parsing here.
	 */
	public String getTitle_bgcolor() {
		return title_bgcolor;
	}
	public void setTitle_bgcolor(String title_bgcolor) {
		this.title_bgcolor = title_bgcolor;
	}
	public ArrayList<ShufflingObj> getShuffling() {
		if(shuffling == null){
			shuffling = new ArrayList<ShufflingObj>();
		}
		return shuffling;
	}
	/**
	 * Like the other string getters, returns null until a value is set; only the list getters
	 * substitute an empty default.
	 */
	public String getshop_cart_url(){
		return shop_cart_url;
	}
	public void setshop_cart_url(String shop_cart_url){
		this.shop_cart_url = shop_cart_url;
	}
	/**
	 * As with the other list setters, null is allowed and is turned into an empty list on the next
	 * get.
	 */
	public void setShuffling(ArrayList<ShufflingObj> shuffling) {
		this.shuffling = shuffling;
	}
	public ArrayList<String> getProduct_hot_word() {
		if(product_hot_words == null){
			product_hot_words = new ArrayList<String>();
		}
		return product_hot_words;
	}
	public void setProduct_hot_word(ArrayList<String> product_hot_words) {
		this.product_hot_words = product_hot_words;
	}
	public ArrayList<String> getShop_hot_word() {
		if(shop_hot_words == null){
			shop_hot_words = new ArrayList<String>();
		}
		return shop_hot_words;
	}
	public void setShop_hot_word(ArrayList<String> shop_hot_words) {
		this.shop_hot_words = shop_hot_words;
	}
	
}
