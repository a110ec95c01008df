/*
 * Gift product with public fields for images, name, shop, category, price range and ids.
 */
package com.yk.banma.obj;

import java.util.List;

public class GiftProductObj {
	public String cover_img;
	public List<String> product_images_list;
	public String name;
	public String shop_name;
	public int shop_id;
	public boolean child_enable;
	public String content;
	public String category_name;
	public String price_range;
	public int id;

}
