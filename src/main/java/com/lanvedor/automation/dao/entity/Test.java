/*
 * Holds one automated test run's record: the test class's name and package, status and retry
 * count, timing, execution machine, audit and soft-delete fields, log and video locations, the
 * owning build, and links to its error detail, test data and sets of logs, errors and data-capture
 * variants. Getters for those linked objects write this test's current id into each object before
 * returning it, so the link is stamped when the children are read, not when they are set. Callers
 * therefore need to set the id first; children read earlier get a null test id, and every later
 * read overwrites it again.
 */
package com.lanvedor.automation.dao.entity;

import java.util.Date;
import java.util.Set;

public class Test {

    private Long id;
    private String name;
    private String packageName;
    private String className;
    private String description;
    private String jvm;
    private Integer overallStatus;
    // clone id of test
    private String cloneId;
    private Integer retryCount;
    // started time of test
    private Date startTime;
    private Date endTime;
    // executable machine
    private String executionIp;
    // createdTime is the created time of the test
    private Date createdTime;
    // createdBy is the person who created the test
    private String createdBy;
    /**
     * Soft-delete flag kept apart from deletedTime and deletedBy; no method here sets them
     * together, so callers keep the three consistent.
     */
    private Boolean deleted;
    // when test was deleted
    private Date deletedTime;
    private String deletedBy;
    // log is the location where the log is stored
    private String log;
    // build the test belongs to
    private Long buildId;
    // last repro step of the test
    private String lastReproStep;
    // is JVM Redirected
    private Boolean isJVMRedirected;
    // error detail of the test
    private ErrorDetail errorDetail;
    private TestData testData;
    private String videoUrlPath;
    /**
     * These sets stay null until set; their getters then skip stamping and return null, so callers
     * must check before iterating.
     */
    private Set<DatacaptureTestVariant> dataCaptureTestVariants;
    private Set<CarsTestLog> carsTestLogs;
    private Set<CarsTestError> carsTestErrors;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    /**
     * Stamps the current id onto every error in the set on each call, then returns the stored set
     * itself, so changes made by the caller change this test's errors. For example, with id 42 and
     * two errors, both end up with testId 42 even if they held another id before.
     */
    public Set<CarsTestError> getCarsTestErrors() {
        if (carsTestErrors != null) {
            for (CarsTestError testError : carsTestErrors) {
                testError.setTestId(getId());
            }
        }
        return carsTestErrors;
    }

    public void setCarsTestErrors(Set<CarsTestError> carsTestErrors) {
        this.carsTestErrors = carsTestErrors;
    }

    /**
     * Same stamping as the error set: each log gets getId(), which is null if setId has not been
     * called yet.
     */
    public Set<CarsTestLog> getCarsTestLogs() {
        if (carsTestLogs != null) {
            for (CarsTestLog testLog : carsTestLogs) {
                testLog.setTestId(getId());
            }
        }
        return carsTestLogs;
    }

    public void setCarsTestLogs(Set<CarsTestLog> carsTestLogs) {
        this.carsTestLogs = carsTestLogs;
    }

    /**
     * Same stamping for variants; an empty set is returned as is, with nothing to stamp.
     */
    public Set<DatacaptureTestVariant> getDataCaptureTestVariants() {
        if (dataCaptureTestVariants != null) {
            for (DatacaptureTestVariant testVariant : dataCaptureTestVariants) {
                testVariant.setTestId(getId());
            }
        }
        return dataCaptureTestVariants;
    }

    public void setDataCaptureTestVariants(Set<DatacaptureTestVariant> dataCaptureTestVariants) {
        this.dataCaptureTestVariants = dataCaptureTestVariants;
    }

    /**
     * The id that every child getter copies into its objects; it stays null until setId is called.
     */
    public Long getId() {
        return id;
    }

    /**
     * Changing the id does not update children already returned; they take the new value only on
     * their next getter call.
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Single-object form of the same stamping: a non-null error detail gets this test's id on
     * every read, and a null one is returned as null.
     */
    public ErrorDetail getErrorDetail() {
        if (errorDetail != null) {
            errorDetail.setTestId(getId());
        }
        return errorDetail;
    }

    public void setErrorDetail(ErrorDetail errorDetail) {
        this.errorDetail = errorDetail;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getJvm() {
        return jvm;
    }

    public void setJvm(String jvm) {
        this.jvm = jvm;
    }

    public Integer getOverallStatus() {
        return overallStatus;
    }

    public void setOverallStatus(Integer overallStatus) {
        this.overallStatus = overallStatus;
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

    public String getExecutionIp() {
        return executionIp;
    }

    public void setExecutionIp(String executionIp) {
        this.executionIp = executionIp;
    }

    public Date getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(Date createdTime) {
        this.createdTime = createdTime;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public Date getDeletedTime() {
        return deletedTime;
    }

    public void setDeletedTime(Date deletedTime) {
        this.deletedTime = deletedTime;
    }

    public String getDeletedBy() {
        return deletedBy;
    }

    public void setDeletedBy(String deletedBy) {
        this.deletedBy = deletedBy;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public Long getBuildId() {
        return buildId;
    }

    public void setBuildId(Long buildId) {
        this.buildId = buildId;
    }

    public void setLastReproStep(String lastReproStep) {
        this.lastReproStep = lastReproStep;
    }

    public String getLastReproStep() {
        return lastReproStep;
    }

    public void setIsJVMRedirected(Boolean isJVMRedirected) {
        this.isJVMRedirected = isJVMRedirected;
    }

    public Boolean getIsJVMRedirected() {
        return isJVMRedirected;
    }

    /**
     * Stamps only testId on the test data; its buildId is left as set, so it may differ from this
     * test's buildId.
     */
    public TestData getTestData() {
        if (testData != null) {
            testData.setTestId(getId());
        }
        return testData;
    }

    public void setTestData(TestData testData) {
        this.testData = testData;
    }

    public String getVideoUrlPath() {
        return videoUrlPath;
    }

    public void setVideoUrlPath(String videoUrlPath) {
        this.videoUrlPath = videoUrlPath;
    }
}
