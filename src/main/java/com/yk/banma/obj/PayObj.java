/*
 * Read-only serializable payment order. batch_no, payment_money and product_name describe the
 * order, and appid through sign are the fields a WeChat pay request needs. All values are strings
 * exactly as received and have no setters, so sign stays the value the server produced.
 */
package com.yk.banma.obj;

import java.io.Serializable;

/**
 * Payment order: the Alipay order data and the WeChat PayReq fields.
 */
public class PayObj implements Serializable {

	private String batch_no;
	private String payment_money;
	private String product_name;
	private String appid;
	private String partnerid;
	private String prepayid;
	private String noncestr;
	private String timestamp;
	private String sign;

	public String getBatch_no() {
		return batch_no;
	}

	public String getPayment_money() {
		return payment_money;
	}

	public String getProduct_name() {
		return product_name;
	}

	public String getAppid() {
		return appid;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getSign() {
		return sign;
	}
}
