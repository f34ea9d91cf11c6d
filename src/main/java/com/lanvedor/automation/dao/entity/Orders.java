/*
 * Holds the header of one order as a plain mutable bean. Every field has a getter and setter that
 * read or write it directly, with no validation, copying or derived values. The product, shipping,
 * tax and adjustment totals are independent fields; nothing here sums them or checks them against
 * OrderItems values, which link back only through a matching orders_id. Equality is object
 * identity because equals and hashCode are not overridden.
 */
package com.lanvedor.automation.dao.entity;

import java.math.BigDecimal;
import java.sql.Timestamp;

public class Orders {
	private Long address_id;
	/**
	 * blocked and transferstatus are Short values while locked and shipascomplete are Strings; the
	 * accessors pass through whatever they are given, null included.
	 */
	private Short blocked;
	private Integer buschn_id;
	private Long buyerpo_id;
	private String comments;
	private String currency;
	private String description;
	private Long editor_id;
	/**
	 * Timestamps are mutable and shared by reference between the caller and this bean, so changing
	 * a returned Timestamp changes this order's stored value.
	 */
	private Timestamp expiredate;
	private Integer field1;
	/**
	 * field2 is a BigDecimal here but a String in OrderItems, and there is no field3 on the item
	 * side. Values cannot be copied between the two classes without conversion.
	 */
	private BigDecimal field2;
	private String field3;
	private Timestamp lastupdate;
	private String locked;
	private Long member_id;
	private Long notificationid;
	private Integer opsystem_id;
	private Short optcounter;
	private Long ordchnltyp_id;
	/**
	 * Has the same name and Long type as OrderItems.orders_id; that shared value is the only
	 * connection between the two classes.
	 */
	private Long orders_id;
	private Long orgentity_id;
	private String ormorder;
	private Integer providerordernum;
	/**
	 * This is a boxed Double, so unlike OrderItems.quantity an unset sequence reads as null, and
	 * unboxing it to double throws NullPointerException.
	 */
	private Double sequence;
	private String shipascomplete;
	private Long sourceid;
	private String status;
	private Integer storeent_id;
	private Timestamp timeplaced;
	/**
	 * Money totals are BigDecimal; compare them with compareTo, since equals also compares scale
	 * and 1.0 is not equal to 1.00.
	 */
	private BigDecimal totaladjustment;
	private BigDecimal totalproduct;
	private BigDecimal totalshipping;
	private BigDecimal totaltax;
	/**
	 * totaltax and totaltaxshipping are separate fields; setting one does not adjust the other or
	 * totalshipping.
	 */
	private BigDecimal totaltaxshipping;
	private Short transferstatus;
	private String type;
	
	public Long getAddress_id() {
		return address_id;
	}
	public void setAddress_id(Long address_id) {
		this.address_id = address_id;
	}
	public Short getBlocked() {
		return blocked;
	}
	public void setBlocked(Short blocked) {
		this.blocked = blocked;
	}
	public Integer getBuschn_id() {
		return buschn_id;
	}
	public void setBuschn_id(Integer buschn_id) {
		this.buschn_id = buschn_id;
	}
	public Long getBuyerpo_id() {
		return buyerpo_id;
	}
	public void setBuyerpo_id(Long buyerpo_id) {
		this.buyerpo_id = buyerpo_id;
	}
	public String getComments() {
		return comments;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}
	public String getCurrency() {
		return currency;
	}
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public Long getEditor_id() {
		return editor_id;
	}
	public void setEditor_id(Long editor_id) {
		this.editor_id = editor_id;
	}
	public Timestamp getExpiredate() {
		return expiredate;
	}
	public void setExpiredate(Timestamp expiredate) {
		this.expiredate = expiredate;
	}
	public Integer getField1() {
		return field1;
	}
	public void setField1(Integer field1) {
		this.field1 = field1;
	}
	public BigDecimal getField2() {
		return field2;
	}
	public void setField2(BigDecimal field2) {
		this.field2 = field2;
	}
	public String getField3() {
		return field3;
	}
	public void setField3(String field3) {
		this.field3 = field3;
	}
	public Timestamp getLastupdate() {
		return lastupdate;
	}
	public void setLastupdate(Timestamp lastupdate) {
		this.lastupdate = lastupdate;
	}
	public String getLocked() {
		return locked;
	}
	public void setLocked(String locked) {
		this.locked = locked;
	}
	public Long getMember_id() {
		return member_id;
	}
	public void setMember_id(Long member_id) {
		this.member_id = member_id;
	}
	public Long getNotificationid() {
		return notificationid;
	}
	public void setNotificationid(Long notificationid) {
		this.notificationid = notificationid;
	}
	public Integer getOpsystem_id() {
		return opsystem_id;
	}
	public void setOpsystem_id(Integer opsystem_id) {
		this.opsystem_id = opsystem_id;
	}
	/**
	 * optcounter is a Short limited to -32768 to 32767, and the setter stores it without any
	 * increment or range check.
	 */
	public Short getOptcounter() {
		return optcounter;
	}
	public void setOptcounter(Short optcounter) {
		this.optcounter = optcounter;
	}
	public Long getOrdchnltyp_id() {
		return ordchnltyp_id;
	}
	public void setOrdchnltyp_id(Long ordchnltyp_id) {
		this.ordchnltyp_id = ordchnltyp_id;
	}
	public Long getOrders_id() {
		return orders_id;
	}
	public void setOrders_id(Long orders_id) {
		this.orders_id = orders_id;
	}
	public Long getOrgentity_id() {
		return orgentity_id;
	}
	public void setOrgentity_id(Long orgentity_id) {
		this.orgentity_id = orgentity_id;
	}
	public String getOrmorder() {
		return ormorder;
	}
	public void setOrmorder(String ormorder) {
		this.ormorder = ormorder;
	}
	public Integer getProviderordernum() {
		return providerordernum;
	}
	public void setProviderordernum(Integer providerordernum) {
		this.providerordernum = providerordernum;
	}
	public Double getSequence() {
		return sequence;
	}
	public void setSequence(Double sequence) {
		this.sequence = sequence;
	}
	public String getShipascomplete() {
		return shipascomplete;
	}
	public void setShipascomplete(String shipascomplete) {
		this.shipascomplete = shipascomplete;
	}
	public Long getSourceid() {
		return sourceid;
	}
	public void setSourceid(Long sourceid) {
		this.sourceid = sourceid;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public Integer getStoreent_id() {
		return storeent_id;
	}
	public void setStoreent_id(Integer storeent_id) {
		this.storeent_id = storeent_id;
	}
	public Timestamp getTimeplaced() {
		return timeplaced;
	}
	public void setTimeplaced(Timestamp timeplaced) {
		this.timeplaced = timeplaced;
	}
	public BigDecimal getTotaladjustment() {
		return totaladjustment;
	}
	public void setTotaladjustment(BigDecimal totaladjustment) {
		this.totaladjustment = totaladjustment;
	}
	public BigDecimal getTotalproduct() {
		return totalproduct;
	}
	public void setTotalproduct(BigDecimal totalproduct) {
		this.totalproduct = totalproduct;
	}
	public BigDecimal getTotalshipping() {
		return totalshipping;
	}
	public void setTotalshipping(BigDecimal totalshipping) {
		this.totalshipping = totalshipping;
	}
	public BigDecimal getTotaltax() {
		return totaltax;
	}
	public void setTotaltax(BigDecimal totaltax) {
		this.totaltax = totaltax;
	}
	public BigDecimal getTotaltaxshipping() {
		return totaltaxshipping;
	}
	public void setTotaltaxshipping(BigDecimal totaltaxshipping) {
		this.totaltaxshipping = totaltaxshipping;
	}
	/**
	 * transferstatus is stored as given; this class maps none of its Short values to any meaning.
	 */
	public Short getTransferstatus() {
		return transferstatus;
	}
	public void setTransferstatus(Short transferstatus) {
		this.transferstatus = transferstatus;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
}
