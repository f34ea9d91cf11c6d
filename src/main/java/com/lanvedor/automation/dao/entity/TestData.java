/*
 * Holds test-data details tied to one test: the test, build and build-property ids, an email, a
 * search label and value, an order number, a product and a creation time. Every field is a
 * nullable wrapper or reference with a plain getter and setter. The owning Test writes its own id
 * into testId each time Test.getTestData is called, so a value set here directly is overwritten on
 * that read.
 */
package com.lanvedor.automation.dao.entity;

import java.util.Date;

/**
 * Pojo object for retrieving testdata details per test id
 *
 */
public class TestData {

	private Long testId;
	/**
	 * Kept as set here; reading through Test does not copy the test's buildId into it.
	 */
	private Long buildId;
	private Long buildPropertyId;
	private String emailId;
	private String searchLabel;
	private String searchValue;
	private String orderNumber;
	private String testProduct;
	private Date createdTime;

	public Long getTestId() {
		return testId;
	}

	public void setTestId(Long testId) {
		this.testId = testId;
	}

	public Long getBuildId() {
		return buildId;
	}

	public void setBuildId(Long buildId) {
		this.buildId = buildId;
	}

	public Long getBuildPropertyId() {
		return buildPropertyId;
	}

	public void setBuildPropertyId(Long buildPropertyId) {
		this.buildPropertyId = buildPropertyId;
	}

	public String getEmailId() {
		return emailId;
	}

	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}

	public String getSearchLabel() {
		return searchLabel;
	}

	public void setSearchLabel(String searchLabel) {
		this.searchLabel = searchLabel;
	}

	public String getSearchValue() {
		return searchValue;
	}

	public void setSearchValue(String searchValue) {
		this.searchValue = searchValue;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public String getTestProduct() {
		return testProduct;
	}

	public void setTestProduct(String testProduct) {
		this.testProduct = testProduct;
	}

	public Date getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(Date createdTime) {
		this.createdTime = createdTime;
	}

}
