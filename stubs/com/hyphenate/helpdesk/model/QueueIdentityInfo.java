// Stand-in for the Easemob customer-service chat SDK: only the members this app calls.
package com.hyphenate.helpdesk.model;

import java.io.Serializable;

public class QueueIdentityInfo implements Serializable {

	final String queueName;

	QueueIdentityInfo(String queueName) {
		this.queueName = queueName;
	}
}
