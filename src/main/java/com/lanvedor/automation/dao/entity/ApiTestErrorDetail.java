/*
 * Data holder for the error side of an API test: the same test, build and build property ids as
 * ApiTestData, plus an error message, stack trace, error value, last step, an internal-error flag
 * and a creation time.
 */
package com.lanvedor.automation.dao.entity;

import java.util.Date;

public class ApiTestErrorDetail {

    private Long testId;
    private Long buildId;
    private Long buildPropertyId;
    /**
     * The four text fields start as empty strings rather than null, so a fresh object reads back
     * "" for each until a setter replaces it, possibly with null.
     */
    private String errorMessage = "";
    private String stackTrace = "";
    private String errorValue = "";
    private String lastStep = "";
    /**
     * Primitive, so it defaults to false and can never be null; the ids and createdTime, by
     * contrast, start as null.
     */
    private boolean internalError;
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

    public String getErrorValue() { return errorValue; }

    public void setErrorValue(String errorValue) { this.errorValue = errorValue; }

    public String getLastStep() { return lastStep; }

    public void setLastStep(String lastStep) { this.lastStep = lastStep; }

    public boolean isInternalError() { return internalError; }

    public void setInternalError(boolean internalError) {
        this.internalError = internalError;
    }

    public Date getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(Date createdTime) {
        this.createdTime = createdTime;
    }
}
