package com.yk.banma.obj;

import java.io.Serializable;

/**
 * A friend row; letter is the A-Z initial set on the client.
 */
public class FriendObj implements Serializable {

	private String name;
	private String head;
	private String letter;

	public String getName() {
		return name;
	}

	public String getHead() {
		return head;
	}

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}
}
