/*
 * Holds one address as a plain bean: an id, two address lines, city, county, state, country, a zip
 * code id, and the creation and last update time and user. Every field is an object type and may
 * be null. Getters and setters read and replace one field each, with no checks.
 */
package com.lanvedor.automation.dao.entity;

import java.util.Date;

/**
 * An address of a test product's zip code, read by SearchDAOImpl.getTestProducts.
 */
public class Address {

	/**
	 * Null until set; the bean does not generate it.
	 */
	private Integer id;
	private String addressLine1;
	private String addressLine2;
	private String city;
	private String county;
	private String state;
	private String country;
	private Integer zipcodeId;
	private Date createdTime;
	private String createdBy;
	private Date updatedTime;
	private String updatedBy;

	/**
	 * Leaves every field null until the setters fill it.
	 */
	public Address() {
	}

	/**
	 * Arguments in the column order of the address table; any of them may be null.
	 */
	public Address(Integer id, String addressLine1, String addressLine2, String city, String county,
			String state, String country, Integer zipcodeId, Date createdTime, String createdBy,
			Date updatedTime, String updatedBy) {
		// Each argument goes to the field of the same name; none is checked or copied.
		this.id = id;
		this.addressLine1 = addressLine1;
		this.addressLine2 = addressLine2;
		this.city = city;
		this.county = county;
		this.state = state;
		this.country = country;
		this.zipcodeId = zipcodeId;
		this.createdTime = createdTime;
		this.createdBy = createdBy;
		this.updatedTime = updatedTime;
		this.updatedBy = updatedBy;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getAddressLine1() {
		return addressLine1;
	}

	public void setAddressLine1(String addressLine1) {
		this.addressLine1 = addressLine1;
	}

	public String getAddressLine2() {
		return addressLine2;
	}

	public void setAddressLine2(String addressLine2) {
		this.addressLine2 = addressLine2;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCounty() {
		return county;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public Integer getZipcodeId() {
		return zipcodeId;
	}

	public void setZipcodeId(Integer zipcodeId) {
		this.zipcodeId = zipcodeId;
	}

	/**
	 * Returns the stored Date itself, so changing it changes this address.
	 */
	public Date getCreatedTime() {
		return createdTime;
	}

	/**
	 * Keeps the caller's Date object, so later changes to it show here.
	 */
	public void setCreatedTime(Date createdTime) {
		this.createdTime = createdTime;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public Date getUpdatedTime() {
		return updatedTime;
	}

	/**
	 * Like setCreatedTime, stores the given Date object itself.
	 */
	public void setUpdatedTime(Date updatedTime) {
		this.updatedTime = updatedTime;
	}

	public String getUpdatedBy() {
		return updatedBy;
	}

	public void setUpdatedBy(String updatedBy) {
		this.updatedBy = updatedBy;
	}

}
