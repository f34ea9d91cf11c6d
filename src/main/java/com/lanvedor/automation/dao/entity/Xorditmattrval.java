/*
 * Holds one attribute value of an order item: its id, the order item id, a type number, name,
 * value and a short counter. Numeric fields are primitives, so unset ones read as 0, not null, and
 * cannot be told from a stored 0.
 */
package com.lanvedor.automation.dao.entity;

public class Xorditmattrval {
	private long orditmattrval_id;
	private long orderitems_id;
	private int attrtype;
	private String attrName;
	private String attrval;
	private short optcounter;

	public long getOrditmattrval_id() {
		return orditmattrval_id;
	}

	public void setOrditmattrval_id(long orditmattrval_id) {
		this.orditmattrval_id = orditmattrval_id;
	}

	public long getOrderitems_id() {
		return orderitems_id;
	}

	public void setOrderitems_id(long orderitems_id) {
		this.orderitems_id = orderitems_id;
	}

	public int getAttrtype() {
		return attrtype;
	}

	public void setAttrtype(int attrtype) {
		this.attrtype = attrtype;
	}

	public String getAttrName() {
		return attrName;
	}

	public void setAttrName(String attrName) {
		this.attrName = attrName;
	}

	public String getAttrval() {
		return attrval;
	}

	public void setAttrval(String attrval) {
		this.attrval = attrval;
	}

	public short getOptcounter() {
		return optcounter;
	}

	public void setOptcounter(short optcounter) {
		this.optcounter = optcounter;
	}

}
