// Stand-in for the Easemob customer-service chat SDK: only the members this app calls.
package com.hyphenate.helpdesk.model;

public class ContentFactory {

	/** The app passes null and fills the returned info through its chained setters. */
	public static VisitorInfo createVisitorInfo(Object unused) {
		return new VisitorInfo();
	}

	public static QueueIdentityInfo createQueueIdentityInfo(String queueName) {
		return new QueueIdentityInfo(queueName);
	}
}
