/*
 * Serializable shop activity record with public fields; shop_id and the start, end and delivery
 * times are strings.
 */
package com.yk.banma.obj;

import java.io.Serializable;

public class ShopActivityObj implements Serializable {

	public int id;
	
	public String shop_id;

	public String shop_name;
	
	public String shop_logo;
	
	public String activitie_image;
	
	public String content;
	
	public String start_time;
	
	public String end_time;
	
	public String delivery_time;
	
}
