/*
 * Forwarding settings: option lists plus the chosen image and price types and the added price.
 */
package com.yk.banma.obj;

import java.util.List;

public class ForwardSetObj {
	public List<ImageSetList> add_price_type_list;
	public List<ImageSetList> img_default_set_list;
	public String img_default_set_type;
	public String add_price_type;
	public String add_price;

	/**
	 * Non-static inner class, so each instance needs an enclosing ForwardSetObj.
	 */
	public class ImageSetList {
		public String code;
		public String name;
		public boolean is_check;
	}

}
