/*
 * Serializable set of user-center values: order counts, favourite counts and the links for each
 * section, all stored as strings. Every field has one plain getter and setter, though they do not
 * follow field order. No getter supplies a default, so any field that was never set reads as null.
 */
package com.yk.banma.obj;

import java.io.Serializable;

public class UserCenterInfoObj implements Serializable {
	
	/**
	 * Counts are strings, not ints, so numeric use needs parsing, and an unset count is null
	 * rather than zero.
	 */
	protected String wait_pay_order_qty;//待付款数量
	
	protected String wait_pay_order_url;//待付款
	
	protected String wait_rec_order_qty;//待收货数量
	
	protected String wait_rec_order_url;//待收货
	
	/**
	 * Links, like counts, are not checked here for format or emptiness.
	 */
	protected String user_rec_addr_url;//收货地址url
	
	protected String wait_ship_order_qty;//代发货数量
	
	protected String wait_ship_order_url;//待发货
	
	protected String fav_product_qty;//收藏数量
	
	protected String fav_shop_qty;//收藏店铺数量
	
	protected String fav_shop_url;//收藏店铺url
	
	protected String fav_product_url;//收藏商品url
	
	protected String all_orders_url;//所有订单
	
	protected String user_charge_url;//充值
	
	protected String shop_feeds;//店长动态
	
	/**
	 * Unlike the fields above, this and weipu_followers are private, so subclasses reach them only
	 * through their accessors.
	 */
	private String weipu_return;//微铺退货单
	
	private String  weipu_followers;//微铺粉丝

	public String getShop_feeds() {
		return shop_feeds;
	}

	/**
	 * Setters store the value as given, including null or empty text, with no validation.
	 */
	public void setShop_feeds(String shop_feeds) {
		this.shop_feeds = shop_feeds;
	}

	public String getWait_pay_order_qty() {
		return wait_pay_order_qty;
	}

	public void setWait_pay_order_qty(String wait_pay_order_qty) {
		this.wait_pay_order_qty = wait_pay_order_qty;
	}

	public String getWait_rec_order_url() {
		return wait_rec_order_url;
	}

	public void setWait_rec_order_url(String wait_rec_order_url) {
		this.wait_rec_order_url = wait_rec_order_url;
	}

	public String getWait_pay_order_url() {
		return wait_pay_order_url;
	}

	public void setWait_pay_order_url(String wait_pay_order_url) {
		this.wait_pay_order_url = wait_pay_order_url;
	}

	public String getWait_rec_order_qty() {
		return wait_rec_order_qty;
	}

	public void setWait_rec_order_qty(String wait_rec_order_qty) {
		this.wait_rec_order_qty = wait_rec_order_qty;
	}

	public String getUser_rec_addr_url() {
		return user_rec_addr_url;
	}

	public void setUser_rec_addr_url(String user_rec_addr_url) {
		this.user_rec_addr_url = user_rec_addr_url;
	}

	public String getFav_product_url() {
		return fav_product_url;
	}

	public void setFav_product_url(String fav_product_url) {
		this.fav_product_url = fav_product_url;
	}

	public String getAll_orders_url() {
		return all_orders_url;
	}

	public void setAll_orders_url(String all_orders_url) {
		this.all_orders_url = all_orders_url;
	}

	public String getFav_shop_url() {
		return fav_shop_url;
	}

	public void setFav_shop_url(String fav_shop_url) {
		this.fav_shop_url = fav_shop_url;
	}

	public String getFav_product_qty() {
		return fav_product_qty;
	}

	public void setFav_product_qty(String fav_product_qty) {
		this.fav_product_qty = fav_product_qty;
	}

	public String getWait_ship_order_url() {
		return wait_ship_order_url;
	}

	public void setWait_ship_order_url(String wait_ship_order_url) {
		this.wait_ship_order_url = wait_ship_order_url;
	}

	public String getFav_shop_qty() {
		return fav_shop_qty;
	}

	public void setFav_shop_qty(String fav_shop_qty) {
		this.fav_shop_qty = fav_shop_qty;
	}

	public String getUser_charge_url() {
		return user_charge_url;
	}

	public void setUser_charge_url(String user_charge_url) {
		this.user_charge_url = user_charge_url;
	}

	public String getWait_ship_order_qty() {
		return wait_ship_order_qty;
	}

	public void setWait_ship_order_qty(String wait_ship_order_qty) {
		this.wait_ship_order_qty = wait_ship_order_qty;
	}

	public String getWeipu_followers() {
		return weipu_followers;
	}

	public void setWeipu_followers(String weipu_followers) {
		this.weipu_followers = weipu_followers;
	}

	public String getWeipu_return() {
		return weipu_return;
	}

	public void setWeipu_return(String weipu_return) {
		this.weipu_return = weipu_return;
	}

}
