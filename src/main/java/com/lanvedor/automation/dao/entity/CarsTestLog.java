package com.lanvedor.automation.dao.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

/**
 * One log entry of a test: its type, message, function and time, with the detail messages that
 * belong to it.
 */
public class CarsTestLog implements Serializable {

	private static final long serialVersionUID = 1L;
	private Long id;
	/**
	 * Overwritten with the test's id each time Test.getCarsTestLogs is read.
	 */
	private Long testId;
	private Integer logTypeId;
	private String message;
	private String function;
	private Date createdTime;
	private Set<CarsTestDetailLog> carsTestDetailLogs;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getTestId() {
		return testId;
	}

	public void setTestId(Long testId) {
		this.testId = testId;
	}

	public Integer getLogTypeId() {
		return logTypeId;
	}

	public void setLogTypeId(Integer logTypeId) {
		this.logTypeId = logTypeId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getFunction() {
		return function;
	}

	public void setFunction(String function) {
		this.function = function;
	}

	public Date getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(Date createdTime) {
		this.createdTime = createdTime;
	}

	/**
	 * Like the child getters of Test, every read gives each detail log this entry's current id,
	 * so call it after the id is set. A null set is returned as null.
	 */
	public Set<CarsTestDetailLog> getCarsTestDetailLogs() {
		if (carsTestDetailLogs != null) {
			for (CarsTestDetailLog detailLog : carsTestDetailLogs) {
				detailLog.setCarsTestLogId(getId());
			}
		}
		return carsTestDetailLogs;
	}

	public void setCarsTestDetailLogs(Set<CarsTestDetailLog> carsTestDetailLogs) {
		this.carsTestDetailLogs = carsTestDetailLogs;
	}

}
