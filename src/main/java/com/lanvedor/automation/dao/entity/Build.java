package com.lanvedor.automation.dao.entity;

import java.util.Date;

/**
 * One build (run) record of the report database. Written by ReportDAOImpl.populateBuild and read
 * back through native SQL on report.build_temp.
 */
public class Build {

	private Long id;
	/**
	 * Null means missing; populateBuild refuses to save a build without it.
	 */
	private Long number;
	/**
	 * Primitive, so it reads 0 until set. populateBuild treats 0 as not set and looks the
	 * id up from the job name, project, environment and master IP.
	 */
	private int buildPropertyId;
	private Short browserId;
	private String initialUrl;
	private String buildRunningUrl;
	private String buildCompletedUrl;
	private String buildUrl;
	/**
	 * SVN pom URL, Git URL or "POM NOT FOUND".
	 */
	private String buildSVNUrl;
	private Date createdTime;
	private String createdBy;
	private Date endTime;
	private Boolean deleted;
	private Boolean isAggregated;
	private Boolean deactivated;
	private Boolean isComplete;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getNumber() {
		return number;
	}

	public void setNumber(Long number) {
		this.number = number;
	}

	public int getBuildPropertyId() {
		return buildPropertyId;
	}

	public void setBuildPropertyId(int buildPropertyId) {
		this.buildPropertyId = buildPropertyId;
	}

	public Short getBrowserId() {
		return browserId;
	}

	public void setBrowserId(Short browserId) {
		this.browserId = browserId;
	}

	public String getInitialUrl() {
		return initialUrl;
	}

	public void setInitialUrl(String initialUrl) {
		this.initialUrl = initialUrl;
	}

	public String getBuildRunningUrl() {
		return buildRunningUrl;
	}

	public void setBuildRunningUrl(String buildRunningUrl) {
		this.buildRunningUrl = buildRunningUrl;
	}

	public String getBuildCompletedUrl() {
		return buildCompletedUrl;
	}

	public void setBuildCompletedUrl(String buildCompletedUrl) {
		this.buildCompletedUrl = buildCompletedUrl;
	}

	public String getBuildUrl() {
		return buildUrl;
	}

	public void setBuildUrl(String buildUrl) {
		this.buildUrl = buildUrl;
	}

	public String getBuildSVNUrl() {
		return buildSVNUrl;
	}

	public void setBuildSVNUrl(String buildSVNUrl) {
		this.buildSVNUrl = buildSVNUrl;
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

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public Boolean getDeleted() {
		return deleted;
	}

	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}

	public Boolean getIsAggregated() {
		return isAggregated;
	}

	public void setIsAggregated(Boolean isAggregated) {
		this.isAggregated = isAggregated;
	}

	public Boolean getDeactivated() {
		return deactivated;
	}

	public void setDeactivated(Boolean deactivated) {
		this.deactivated = deactivated;
	}

	public Boolean getIsComplete() {
		return isComplete;
	}

	public void setIsComplete(Boolean isComplete) {
		this.isComplete = isComplete;
	}

}
