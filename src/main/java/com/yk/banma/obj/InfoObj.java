/*
 * Serializable wrapper that carries one PageObj through a getter and setter.
 */
package com.yk.banma.obj;

import java.io.Serializable;

public class InfoObj  implements Serializable{
	protected PageObj page;

	public PageObj getPage() {
		return page;
	}

	public void setPage(PageObj page) {
		this.page = page;
	}
	
}
