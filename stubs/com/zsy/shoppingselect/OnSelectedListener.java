// Stand-in for the shopping-select library (com.zsy.shoppingselect): only the members this app calls.
package com.zsy.shoppingselect;

public interface OnSelectedListener {

	/** An option was picked: its group's title and its own name. */
	void onSelected(String bigTitle, String smallName);
}
