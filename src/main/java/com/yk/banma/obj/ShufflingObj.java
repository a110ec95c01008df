/*
 * Serializable record of title, type, link and image fields plus four lists: products, five
 * images, menus and notices. Each field has a plain getter and setter, and the products field has
 * two pairs. The getters for the lists, except getProducts, create and store an empty list on
 * first read, so they never return null. Width, height and colour are kept as strings.
 */
package com.yk.banma.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class ShufflingObj implements Serializable {

	protected String title;
	
	protected String type;
	
	protected String more_type;
	
	protected String url;
	
	/**
	 * Width and height are text, not numbers, so any numeric use needs parsing.
	 */
	protected String image_width;
	
	protected String image_height;
	
	protected String floor_img;
	
	/**
	 * Shared by two accessor pairs: getMobile_product_list/setMobile_product_list and
	 * getProducts/setProducts read and write this same field.
	 */
	protected ArrayList<MobileProductListObj> products;
	
	protected String product_category_name;
	
	protected String more_url;
	
	/**
	 * Defaults to false when never set.
	 */
	protected boolean title_visible;
	
	protected String poster_image;
	
	protected String title_color;
	
	protected ArrayList<Img5Obj> five_images;
	
	protected ArrayList<MenusObj> menus;
	
	/**
	 * Same element type as menus, but a separate list with its own accessors.
	 */
	protected ArrayList<MenusObj> notices;//滚动信息

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFloor_img() {
		return floor_img;
	}

	public void setFloor_img(String floor_img) {
		this.floor_img = floor_img;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * When products is null this stores a new empty list, so the result is never null and items
	 * added to it stay in the object; after this call getProducts returns that same list.
	 */
	public ArrayList<MobileProductListObj> getMobile_product_list() {
		if(products == null){
			products = new ArrayList<MobileProductListObj>();
		}
		return products;
	}

	public void setMobile_product_list(
			ArrayList<MobileProductListObj> products) {
		this.products = products;
	}

	public String getMore_type() {
		return more_type;
	}

	public void setMore_type(String more_type) {
		this.more_type = more_type;
	}

	public String getProduct_category_name() {
		return product_category_name;
	}

	public void setProduct_category_name(String product_category_name) {
		this.product_category_name = product_category_name;
	}

	public String getImage_width() {
		return image_width;
	}

	public void setImage_width(String image_width) {
		this.image_width = image_width;
	}

	public String getImage_height() {
		return image_height;
	}

	public void setImage_height(String image_height) {
		this.image_height = image_height;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMore_url() {
		return more_url;
	}

	public void setMore_url(String more_url) {
		this.more_url = more_url;
	}

	public boolean isTitle_visible() {
		return title_visible;
	}

	public void setTitle_visible(boolean title_visible) {
		this.title_visible = title_visible;
	}

	public String getPoster_image() {
		return poster_image;
	}

	public void setPoster_image(String poster_image) {
		this.poster_image = poster_image;
	}

	/**
	 * Unlike getMobile_product_list, returns null when products was never set.
	 */
	public ArrayList<MobileProductListObj> getProducts() {
		return products;
	}

	public void setProducts(ArrayList<MobileProductListObj> products) {
		this.products = products;
	}

	public String getTitle_color() {
		return title_color;
	}

	public void setTitle_color(String title_color) {
		this.title_color = title_color;
	}

	/**
	 * Same lazy pattern: a null list becomes a stored empty list on first read.
	 */
	public ArrayList<Img5Obj> getFive_images() {
		if(five_images == null){
			five_images = new ArrayList<Img5Obj>();
		}
		return five_images;
	}

	public void setFive_images(ArrayList<Img5Obj> five_images) {
		this.five_images = five_images;
	}

	/**
	 * Lazily creates the menus list in the same way.
	 */
	public ArrayList<MenusObj> getMenus() {
		if(menus == null){
			menus = new ArrayList<MenusObj>();
		}
		return menus;
	}

	public void setMenus(ArrayList<MenusObj> menus) {
		this.menus = menus;
	}

	/**
	 * Lazily creates the notices list, independent of menus.
	 */
	public ArrayList<MenusObj> getNotices() {
		if(notices == null){
			notices = new ArrayList<MenusObj>();
		}
		return notices;
	}

	public void setNotices(ArrayList<MenusObj> notices) {
		this.notices = notices;
	}
}
