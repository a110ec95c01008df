/*
 * Serializable holder of an int index and a list of path strings; nothing here checks that the
 * index falls within the list.
 */
package com.yk.banma.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class PicShowObj implements Serializable{

	protected int index;
	
	protected ArrayList<String> pathlist;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Never returns null: an unset list is replaced by a new empty one that is stored, so later
	 * additions persist.
	 */
	public ArrayList<String> getPathlist() {
		if(pathlist == null){
			pathlist = new ArrayList<String>();
		}
		return pathlist;
	}

	public void setPathlist(ArrayList<String> pathlist) {
		this.pathlist = pathlist;
	}

}
