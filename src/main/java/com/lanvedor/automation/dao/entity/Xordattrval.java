package com.lanvedor.automation.dao.entity;

/**
 * One order attribute value of WCSADM.XORDATTRVAL, found by its order id. Ids are primitives as in
 * Xorditmattrval, so values never set read as 0.
 */
public class Xordattrval {

	private long ordattrval_id;
	private long orders_id;

	public long getOrdattrval_id() {
		return ordattrval_id;
	}

	public void setOrdattrval_id(long ordattrval_id) {
		this.ordattrval_id = ordattrval_id;
	}

	public long getOrders_id() {
		return orders_id;
	}

	public void setOrders_id(long orders_id) {
		this.orders_id = orders_id;
	}

}
