/*
 * Public fields for one shop entry; shop_id here is an int.
 */
package com.yk.banma.obj;

public class ShopListObj {

	public int shop_id;
	public String shop_name;
	public String shop_logo;
}
