/*
 * Data holder for one test failure: its message and stack trace, the failing IP and function,
 * relative URLs for a cookie file and a screenshot, the search, order and product involved, an
 * email id, status flags, build and build property ids and a creation time. Nothing is computed;
 * each getter returns its field as stored.
 */
package com.lanvedor.automation.dao.entity;

import java.util.Date;

public class ErrorDetail {

    private Long testId;
    private String errorMessage;
    private String stackTrace;
    private String failedIp;
    private String failedFunction;
    private String cookieRelativeUrl;
    private String screenshotRelativeUrl;
    private String emailId;
    private String searchLabel;
    private String searchValue;
    private String orderNumber;
    private String testProduct;
    /**
     * The three boolean flags are primitives, defaulting to false and never null; every other
     * field starts as null, including the text fields, unlike ApiTestErrorDetail whose text fields
     * start as "".
     */
    private boolean oos;
    private boolean internalError;
    /**
     * buildId and buildPropertyId are boxed Long and remain null until set, so unboxing them needs
     * a null check.
     */
    private Long buildId;
    private Long buildPropertyId;
    /**
     * createdTime is a mutable Date stored and returned by reference, so callers that change it
     * change this object too.
     */
    private Date createdTime;
    private boolean failedForSoftAssertOnly;

	/**
	 * The flag is set by callers as they see fit; this class does not check it against
	 * errorMessage or any other field.
	 */
	public boolean isFailedForSoftAssertOnly() {
		return failedForSoftAssertOnly;
	}

	public void setFailedForSoftAssertOnly(boolean failedForSoftAssertOnly) {
		this.failedForSoftAssertOnly = failedForSoftAssertOnly;
	}

	public String getTestProduct() {
        return testProduct;
    }

    public void setTestProduct(String testProduct) {
        this.testProduct = testProduct;
    }

    /**
     * getOos and isOos both read the same oos field and must stay in step; setOos is the only
     * writer of that field.
     */
    public boolean getOos() {
        return oos;
    }

    public boolean isOos() {
        return oos;
    }

    public void setOos(boolean oos) {
        this.oos = oos;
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

    public Long getTestId() {
        return testId;
    }

    public void setTestId(Long testId) {
        this.testId = testId;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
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

    public String getCookieRelativeUrl() {
        return cookieRelativeUrl;
    }

    public void setCookieRelativeUrl(String cookieRelativeUrl) {
        this.cookieRelativeUrl = cookieRelativeUrl;
    }

    public String getScreenshotRelativeUrl() {
        return screenshotRelativeUrl;
    }

    public void setScreenshotRelativeUrl(String screenshotRelativeUrl) {
        this.screenshotRelativeUrl = screenshotRelativeUrl;
    }

    public boolean isInternalError() {
        return internalError;
    }

    public void setInternalError(boolean internalError) {
        this.internalError = internalError;
    }

    public Long getBuildPropertyId() {
        return buildPropertyId;
    }

    public void setBuildPropertyId(Long buildPropertyId) {
        this.buildPropertyId = buildPropertyId;
    }

	public Long getBuildId() {
		return buildId;
	}

	public void setBuildId(Long buildId) {
		this.buildId = buildId;
	}

	public Date getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(Date createdTime) {
		this.createdTime = createdTime;
	}
}
