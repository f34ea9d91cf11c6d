/*
 * Plain data holder for one API test record, tying a test id to its build and build property ids,
 * a search label and value pair, and a creation time; nothing is computed, and every field stays
 * null until its setter runs.
 */
package com.lanvedor.automation.dao.entity;

import java.util.Date;

public class ApiTestData {

    /**
     * The three identifiers are boxed Long values, so callers must check for null before unboxing
     * them into primitives.
     */
    private Long testId;
    private Long buildId;
    private Long buildPropertyId;
    private String searchLabel;
    private String searchValue;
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

    public Date getCreatedTime() {
        return createdTime;
    }

    /**
     * The Date is stored and returned by reference, so a caller that changes it afterwards changes
     * this object too.
     */
    public void setCreatedTime(Date createdTime) {
        this.createdTime = createdTime;
    }
}
