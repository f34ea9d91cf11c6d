/*
 * Flat data holder for one test result: run data such as status, retry count and start and end
 * times, the search inputs and product, failure details with stack trace and screenshot path, and
 * several flags and ids. Nothing is derived; each field has exactly one getter and one setter that
 * store and return it as given.
 */
package com.lanvedor.automation.dao.entity;

import java.util.Date;

public class CarsFailureByInterval {

	/**
	 * testId and the other boxed numbers (status, retryCount, carsErrorMasterId, buildPropertyId,
	 * siteToSearch) start as null, so reading them into primitives needs a null check first.
	 */
	private Long testId;
	private Integer status;
	private String cloneId;

	private Integer retryCount;
	/**
	 * startTime and endTime are mutable Date objects stored and returned by reference, so changing
	 * one obtained from a getter changes this object too.
	 */
	private Date startTime;
	private Date endTime;
	private String variant;

	private String searchLabel;
	private String searchValue;
	private String product;

	private Long carsErrorMasterId;
	private String stackTrace;
	private String failedIp;
	private String failedFunction;
	private String screenshotRelativeUrl;
	/**
	 * The primitive flags oos, internalError and failedForSoftAssertOnly default to false and can
	 * never be null, so an unset flag reads the same as an explicit false.
	 */
	private boolean oos;
	private boolean internalError;
	private Long buildPropertyId;
	private boolean failedForSoftAssertOnly;
	/**
	 * isAggregated and isActive are boxed Boolean, so unlike the primitive flags they have a third
	 * state, null, until set; unboxing one into a boolean while it is null throws
	 * NullPointerException.
	 */
	private Boolean isAggregated;
	private Boolean isActive;
	private Long siteToSearch;

	public boolean isInternalError() {
		return internalError;
	}

	public void setInternalError(boolean internalError) {
		this.internalError = internalError;
	}

	public boolean isFailedForSoftAssertOnly() {
		return failedForSoftAssertOnly;
	}

	public void setFailedForSoftAssertOnly(boolean failedForSoftAssertOnly) {
		this.failedForSoftAssertOnly = failedForSoftAssertOnly;
	}

	/**
	 * Boxed flags use get-prefixed accessors, getIsAggregated and getIsActive, while the primitive
	 * ones use is-prefixed accessors such as isOos.
	 */
	public Boolean getIsAggregated() {
		return isAggregated;
	}

	public void setIsAggregated(Boolean isAggregated) {
		this.isAggregated = isAggregated;
	}

	public Long getTestId() {
		return testId;
	}

	public void setTestId(Long testId) {
		this.testId = testId;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getCloneId() {
		return cloneId;
	}

	public void setCloneId(String cloneId) {
		this.cloneId = cloneId;
	}

	public Integer getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(Integer retryCount) {
		this.retryCount = retryCount;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public String getVariant() {
		return variant;
	}

	public void setVariant(String variant) {
		this.variant = variant;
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

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public Long getCarsErrorMasterId() {
		return carsErrorMasterId;
	}

	public void setCarsErrorMasterId(Long carsErrorMasterId) {
		this.carsErrorMasterId = carsErrorMasterId;
	}

	public String getStackTrace() {
		return stackTrace;
	}

	public void setStackTrace(String stackTrace) {
		this.stackTrace = stackTrace;
	}

	public String getFailedIp() {
		return failedIp;
	}

	public void setFailedIp(String failedIp) {
		this.failedIp = failedIp;
	}

	public String getFailedFunction() {
		return failedFunction;
	}

	public void setFailedFunction(String failedFunction) {
		this.failedFunction = failedFunction;
	}

	public String getScreenshotRelativeUrl() {
		return screenshotRelativeUrl;
	}

	public void setScreenshotRelativeUrl(String screenshotRelativeUrl) {
		this.screenshotRelativeUrl = screenshotRelativeUrl;
	}

	public boolean isOos() {
		return oos;
	}

	public void setOos(boolean oos) {
		this.oos = oos;
	}

	public Long getBuildPropertyId() {
		return buildPropertyId;
	}

	public void setBuildPropertyId(Long buildPropertyId) {
		this.buildPropertyId = buildPropertyId;
	}

	public Boolean getIsActive() {
		return isActive;
	}

	public void setIsActive(Boolean isActive) {
		this.isActive = isActive;
	}

	public Long getSiteToSearch() {
		return siteToSearch;
	}

	public void setSiteToSearch(Long siteToSearch) {
		this.siteToSearch = siteToSearch;
	}

}
