/*
 * Pairs a Long orderId with a String siteGenOrderId; both start null and are only stored and
 * returned as given.
 */
package com.lanvedor.automation.dao.entity;

public class Ord {
	private Long orderId;

	private String siteGenOrderId;

	public Long getOrderId() {
		return orderId;
	}

	public void setOrderId(Long orderId) {
		this.orderId = orderId;
	}

	public String getSiteGenOrderId() {
		return siteGenOrderId;
	}

	public void setSiteGenOrderId(String siteGenOrderId) {
		this.siteGenOrderId = siteGenOrderId;
	}

}
