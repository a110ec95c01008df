/*
 * Read-only serializable product with its price range and a list of SKUs, each SKU a nested
 * ChildProductsBean.
 */
package com.yk.banma.obj;

import java.io.Serializable;
import java.util.List;

/**
 * Product linked to a feed entry (GroupObj.product), with its SKUs.
 */
public class ProductObj implements Serializable {

	private String product_id;
	private String product_name;
	private String price_range;
	private List<ChildProductsBean> childProducts;

	public String getProduct_id() {
		return product_id;
	}

	public String getProduct_name() {
		return product_name;
	}

	public String getPrice_range() {
		return price_range;
	}

	public List<ChildProductsBean> getChildProducts() {
		return childProducts;
	}

	/**
	 * Static nested bean for one SKU: its id, size value and price, all strings. Because it is
	 * static, it needs no ProductObj instance to exist.
	 */
	public static class ChildProductsBean implements Serializable {

		private String id;
		private String size_val;
		private String price;

		public String getId() {
			return id;
		}

		public String getSize_val() {
			return size_val;
		}

		public String getPrice() {
			return price;
		}
	}
}
