package com.lanvedor.automation.dao.entity;

import java.io.Serializable;

/**
 * Links a test to one error message of CarsErrorMaster, with the log type of the error. No equals
 * or hashCode, so a set keeps every instance added.
 */
public class CarsTestError implements Serializable {

	private static final long serialVersionUID = 1L;
	private Long id;
	/**
	 * Overwritten with the test's id each time Test.getCarsTestErrors is read.
	 */
	private Long testId;
	private Integer logTypeId;
	private Long errorMessageId;

	public CarsTestError() {
	}

	/**
	 * The test id is left null; Test.getCarsTestErrors fills it in.
	 */
	public CarsTestError(Integer logTypeId, Long errorMessageId) {
		this.logTypeId = logTypeId;
		this.errorMessageId = errorMessageId;
	}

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

	public Long getErrorMessageId() {
		return errorMessageId;
	}

	public void setErrorMessageId(Long errorMessageId) {
		this.errorMessageId = errorMessageId;
	}

}
