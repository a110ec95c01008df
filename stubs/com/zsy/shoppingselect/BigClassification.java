// Stand-in for the shopping-select library (com.zsy.shoppingselect): only the members this app calls.
// One group of options, with its title (often left null).
package com.zsy.shoppingselect;

import java.util.List;

public class BigClassification {

	private String title;
	private List<SmallClassification> list;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<SmallClassification> getList() {
		return list;
	}

	public void setList(List<SmallClassification> list) {
		this.list = list;
	}

	/** One option of a group. */
	public static class SmallClassification {

		private String name;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
