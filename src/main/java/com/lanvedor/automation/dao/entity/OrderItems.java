/*
 * Holds one order line as a plain mutable bean. Each private field has a public getter and setter
 * that read or write it directly, with no validation, defaults, copying or derived values. Nothing
 * here computes totals, so the price, tax, adjustment and quantity fields can disagree unless
 * callers keep them consistent. The only collection, a Set of Xorditmattrval, is stored and handed
 * back by the same reference, so the caller that builds it shares ownership of it with this
 * object.
 */
package com.lanvedor.automation.dao.entity;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Set;

/**
 * Equality and hashing come from Object because neither equals nor hashCode is overridden, so two
 * instances with identical field values are still separate keys in a Set or Map.
 */
public class OrderItems {
	/**
	 * Carries the parent order's id with the same name and Long type as Orders.orders_id; nothing
	 * here checks that such an order exists or that the two values match.
	 */
	private Long orders_id;
	private Long orderitems_id;
	private Long address_id;
	private Long allocaddress_id;
	private Long allocationgroup;
	private Integer allocffmc_id;
	/**
	 * The allocated, available and needed quantities are boxed Integers and may be null, unlike
	 * quantity below, which is a primitive double; unboxing a null one into an int throws
	 * NullPointerException.
	 */
	private Integer allocquantity;
	private Integer availquantity;
	private String basecurrency;
	/**
	 * Money values are BigDecimal, whose equals also compares scale, so 5.0 and 5.00 are not
	 * equal; use compareTo when comparing amounts read from here.
	 */
	private BigDecimal baseprice;
	private Long catentry_id;
	private String comments;
	private String configurationid;
	private Long correlationgroup;
	private String currency;
	private String description;
	/**
	 * Timestamp is mutable and the accessors store and return the same instance, so calling
	 * setTime on a returned value also changes this object's field.
	 */
	private Timestamp estavailtime;
	private Integer ffmcenter_id;
	private Integer field1;
	private String field2;
	private String fulfillmentstatus;
	private String inventorystatus;
	private String isexpedited;
	private Long itemspc_id;
	/**
	 * last_mod_ts and last_modified_ts are two independent fields; setting one never updates the
	 * other.
	 */
	private Timestamp last_mod_ts;
	private Timestamp last_modified_ts;
	private Timestamp lastallocupdate;
	private Timestamp lastcreate;
	private Timestamp lastupdate;
	private String lineitemtype;
	private Long member_id;
	private Integer neededquantity;
	private Long offer_id;
	/**
	 * A Short holds only -32768 to 32767, and the setter stores whatever it is given without any
	 * increment or range check.
	 */
	private Short optcounter;
	private Long outputq_id;
	private Integer ordreleasenum;
	private String partnum;
	private Integer prepareflags;
	private BigDecimal price;
	private Timestamp promisedavailtime;
	/**
	 * As a primitive double this defaults to 0.0 when never set and can never be null, so an unset
	 * quantity cannot be told apart from zero. Fractional values such as 1.5 are accepted and
	 * binary rounding applies: 0.1 + 0.2 gives 0.30000000000000004.
	 */
	private double quantity;
	private Timestamp requestedshipdate;
	/**
	 * shipcharge, shiptaxamount, taxamount, totaladjustment and totalproduct are stored
	 * independently; setting price or quantity does not recompute any of them.
	 */
	private BigDecimal shipcharge;
	private Integer shipmode_id;
	private Integer shippingoffset;
	private BigDecimal shiptaxamount;
	private String status;
	private Integer storeent_id;
	private String supplierdata;
	private String supplierpartnumber;
	private BigDecimal taxamount;
	private Long termcond_id;
	private Short tiecode;
	private Timestamp timereleased;
	private Timestamp timeshipped;
	private BigDecimal totaladjustment;
	private BigDecimal totalproduct;
	private Timestamp trackdate;
	private String tracknumber;
	private Long trading_id;
	/**
	 * Stays null until setXorditmattrval is called; no empty set is created.
	 */
	private Set<Xorditmattrval> xorditmattrval;

	/**
	 * Stores the caller's set as-is, null included, so later additions or removals made by the
	 * caller show up through getXorditmattrval.
	 */
	public void setXorditmattrval(Set<Xorditmattrval> xorditmattrval) {
		this.xorditmattrval = xorditmattrval;
	}

	/**
	 * Accessor names copy the field names exactly, underscores and lowercase included: address_id
	 * becomes getAddress_id rather than getAddressId.
	 */
	public Long getAddress_id() {
		return address_id;
	}
	public void setAddress_id(Long address_id) {
		this.address_id = address_id;
	}
	public Long getAllocaddress_id() {
		return allocaddress_id;
	}
	public void setAllocaddress_id(Long allocaddress_id) {
		this.allocaddress_id = allocaddress_id;
	}
	public Long getAllocationgroup() {
		return allocationgroup;
	}
	public void setAllocationgroup(Long allocationgroup) {
		this.allocationgroup = allocationgroup;
	}
	public Integer getAllocffmc_id() {
		return allocffmc_id;
	}
	public void setAllocffmc_id(Integer allocffmc_id) {
		this.allocffmc_id = allocffmc_id;
	}
	public Integer getAllocquantity() {
		return allocquantity;
	}
	public void setAllocquantity(Integer allocquantity) {
		this.allocquantity = allocquantity;
	}
	public Integer getAvailquantity() {
		return availquantity;
	}
	public void setAvailquantity(Integer availquantity) {
		this.availquantity = availquantity;
	}
	public String getBasecurrency() {
		return basecurrency;
	}
	public void setBasecurrency(String basecurrency) {
		this.basecurrency = basecurrency;
	}
	public BigDecimal getBaseprice() {
		return baseprice;
	}
	public void setBaseprice(BigDecimal baseprice) {
		this.baseprice = baseprice;
	}
	public Long getCatentry_id() {
		return catentry_id;
	}
	public void setCatentry_id(Long catentry_id) {
		this.catentry_id = catentry_id;
	}
	public String getComments() {
		return comments;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}
	public String getConfigurationid() {
		return configurationid;
	}
	public void setConfigurationid(String configurationid) {
		this.configurationid = configurationid;
	}
	public Long getCorrelationgroup() {
		return correlationgroup;
	}
	public void setCorrelationgroup(Long correlationgroup) {
		this.correlationgroup = correlationgroup;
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
	public Timestamp getEstavailtime() {
		return estavailtime;
	}
	public void setEstavailtime(Timestamp estavailtime) {
		this.estavailtime = estavailtime;
	}
	public Integer getFfmcenter_id() {
		return ffmcenter_id;
	}
	public void setFfmcenter_id(Integer ffmcenter_id) {
		this.ffmcenter_id = ffmcenter_id;
	}
	public Integer getField1() {
		return field1;
	}
	public void setField1(Integer field1) {
		this.field1 = field1;
	}
	public String getField2() {
		return field2;
	}
	public void setField2(String field2) {
		this.field2 = field2;
	}
	public String getFulfillmentstatus() {
		return fulfillmentstatus;
	}
	public void setFulfillmentstatus(String fulfillmentstatus) {
		this.fulfillmentstatus = fulfillmentstatus;
	}
	public String getInventorystatus() {
		return inventorystatus;
	}
	public void setInventorystatus(String inventorystatus) {
		this.inventorystatus = inventorystatus;
	}
	public String getIsexpedited() {
		return isexpedited;
	}
	public void setIsexpedited(String isexpedited) {
		this.isexpedited = isexpedited;
	}
	public Long getItemspc_id() {
		return itemspc_id;
	}
	public void setItemspc_id(Long itemspc_id) {
		this.itemspc_id = itemspc_id;
	}
	public Timestamp getLast_mod_ts() {
		return last_mod_ts;
	}
	public void setLast_mod_ts(Timestamp last_mod_ts) {
		this.last_mod_ts = last_mod_ts;
	}
	public Timestamp getLast_modified_ts() {
		return last_modified_ts;
	}
	public void setLast_modified_ts(Timestamp last_modified_ts) {
		this.last_modified_ts = last_modified_ts;
	}
	public Timestamp getLastallocupdate() {
		return lastallocupdate;
	}
	public void setLastallocupdate(Timestamp lastallocupdate) {
		this.lastallocupdate = lastallocupdate;
	}
	public Timestamp getLastcreate() {
		return lastcreate;
	}
	public void setLastcreate(Timestamp lastcreate) {
		this.lastcreate = lastcreate;
	}
	public Timestamp getLastupdate() {
		return lastupdate;
	}
	public void setLastupdate(Timestamp lastupdate) {
		this.lastupdate = lastupdate;
	}
	public String getLineitemtype() {
		return lineitemtype;
	}
	public void setLineitemtype(String lineitemtype) {
		this.lineitemtype = lineitemtype;
	}
	public Long getMember_id() {
		return member_id;
	}
	public void setMember_id(Long member_id) {
		this.member_id = member_id;
	}
	public Integer getNeededquantity() {
		return neededquantity;
	}
	public void setNeededquantity(Integer neededquantity) {
		this.neededquantity = neededquantity;
	}
	public Long getOffer_id() {
		return offer_id;
	}
	public void setOffer_id(Long offer_id) {
		this.offer_id = offer_id;
	}
	public Short getOptcounter() {
		return optcounter;
	}
	public void setOptcounter(Short optcounter) {
		this.optcounter = optcounter;
	}
	public Long getOrderitems_id() {
		return orderitems_id;
	}
	public void setOrderitems_id(Long orderitems_id) {
		// The id is only stored; nothing here stops two items from sharing an id or stops it being
		// changed after it is first set.
		this.orderitems_id = orderitems_id;
	}
	public Long getOrders_id() {
		return orders_id;
	}
	public void setOrders_id(Long orders_id) {
		this.orders_id = orders_id;
	}
	public Integer getOrdreleasenum() {
		return ordreleasenum;
	}
	public void setOrdreleasenum(Integer ordreleasenum) {
		this.ordreleasenum = ordreleasenum;
	}
	public Long getOutputq_id() {
		return outputq_id;
	}
	public void setOutputq_id(Long outputq_id) {
		this.outputq_id = outputq_id;
	}
	public String getPartnum() {
		return partnum;
	}
	public void setPartnum(String partnum) {
		this.partnum = partnum;
	}
	public Integer getPrepareflags() {
		return prepareflags;
	}
	public void setPrepareflags(Integer prepareflags) {
		this.prepareflags = prepareflags;
	}
	public BigDecimal getPrice() {
		return price;
	}
	public void setPrice(BigDecimal price) {
		this.price = price;
	}
	public Timestamp getPromisedavailtime() {
		return promisedavailtime;
	}
	public void setPromisedavailtime(Timestamp promisedavailtime) {
		this.promisedavailtime = promisedavailtime;
	}
	/**
	 * Returns 0.0 rather than null when quantity was never set, because the field is primitive.
	 */
	public double getQuantity() {
		return quantity;
	}
	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}
	public Timestamp getRequestedshipdate() {
		return requestedshipdate;
	}
	public void setRequestedshipdate(Timestamp requestedshipdate) {
		this.requestedshipdate = requestedshipdate;
	}
	public BigDecimal getShipcharge() {
		return shipcharge;
	}
	public void setShipcharge(BigDecimal shipcharge) {
		this.shipcharge = shipcharge;
	}
	public Integer getShipmode_id() {
		return shipmode_id;
	}
	public void setShipmode_id(Integer shipmode_id) {
		this.shipmode_id = shipmode_id;
	}
	public Integer getShippingoffset() {
		return shippingoffset;
	}
	public void setShippingoffset(Integer shippingoffset) {
		this.shippingoffset = shippingoffset;
	}
	public BigDecimal getShiptaxamount() {
		return shiptaxamount;
	}
	public void setShiptaxamount(BigDecimal shiptaxamount) {
		this.shiptaxamount = shiptaxamount;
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
	public String getSupplierdata() {
		return supplierdata;
	}
	public void setSupplierdata(String supplierdata) {
		this.supplierdata = supplierdata;
	}
	public String getSupplierpartnumber() {
		return supplierpartnumber;
	}
	public void setSupplierpartnumber(String supplierpartnumber) {
		this.supplierpartnumber = supplierpartnumber;
	}
	public BigDecimal getTaxamount() {
		return taxamount;
	}
	public void setTaxamount(BigDecimal taxamount) {
		this.taxamount = taxamount;
	}
	public Long getTermcond_id() {
		return termcond_id;
	}
	public void setTermcond_id(Long termcond_id) {
		this.termcond_id = termcond_id;
	}
	public Short getTiecode() {
		return tiecode;
	}
	public void setTiecode(Short tiecode) {
		this.tiecode = tiecode;
	}
	public Timestamp getTimereleased() {
		return timereleased;
	}
	public void setTimereleased(Timestamp timereleased) {
		this.timereleased = timereleased;
	}
	public Timestamp getTimeshipped() {
		return timeshipped;
	}
	public void setTimeshipped(Timestamp timeshipped) {
		this.timeshipped = timeshipped;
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
	public Timestamp getTrackdate() {
		return trackdate;
	}
	public void setTrackdate(Timestamp trackdate) {
		this.trackdate = trackdate;
	}
	public String getTracknumber() {
		return tracknumber;
	}
	public void setTracknumber(String tracknumber) {
		this.tracknumber = tracknumber;
	}
	public Long getTrading_id() {
		return trading_id;
	}
	public void setTrading_id(Long trading_id) {
		this.trading_id = trading_id;
	}
	/**
	 * Returns the stored reference itself, so changes made to the returned set alter this item's
	 * attributes. Returns null if no set was ever assigned.
	 */
	public Set<Xorditmattrval> getXorditmattrval() {
		return xorditmattrval;
	}

}
