/*
 * Serializable pair of strings, a batch number and a payment value, with plain accessors and no
 * checks.
 */
package com.yk.banma.obj;

import java.io.Serializable;

public class ToPayObj implements Serializable{

	protected String batch_no;
	
	protected String payment;

	public String getBatch_no() {
		return batch_no;
	}

	public void setBatch_no(String batch_no) {
		this.batch_no = batch_no;
	}

	public String getPayment() {
		return payment;
	}

	public void setPayment(String payment) {
		this.payment = payment;
	}

}
