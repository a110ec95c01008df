/*
 * Public-field holder for three banner-image lists, a shop list and three activity counts.
 */
package com.yk.banma.obj;

import java.util.List;

public class BaseHomeDataObj {

	public List<BannerItem> bk_image_datas;
	public List<BannerItem> zb_image_datas;
	public List<BannerItem> yg_image_datas;
	public List<ShopItem> shop_list;
	public int bk_app_activitie_count;
	public int yb_app_activitie_count;
	public int zb_app_activitie_count;

	/**
	 * A non-static inner class, so each instance needs an enclosing BaseHomeDataObj.
	 */
	public class BannerItem {
		public String img;
		public String url;
	}

	/**
	 * Static, so it can be created without an enclosing object.
	 */
	public static class ShopItem {

		public String shop_logo;
		public int shop_id;
		public String shop_name;
	}
}
