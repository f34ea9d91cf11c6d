/*
 * Serializable record of one detail line under a test log: a parent log id, message text, creation
 * time, log type id and function name, all null until set.
 */
package com.lanvedor.automation.dao.entity;

import java.io.Serializable;
import java.util.Date;

public class CarsTestDetailLog implements Serializable {

	/**
	 * A fixed serialVersionUID keeps previously serialized instances readable after compatible
	 * changes to the class.
	 */
	private static final long serialVersionUID = 3192877450932787174L;
	private Long id;
	private Long carsTestLogId;
	private String messages;
	private Date createdTime;
	private Integer logTypeId;
	private String function;

	public Integer getLogTypeId() {
		return logTypeId;
	}

	public void setLogTypeId(Integer logTypeId) {
		this.logTypeId = logTypeId;
	}

	public Long getId() {
		return id;
	}

	public Long getCarsTestLogId() {
		return carsTestLogId;
	}

	public Date getCreatedTime() {
		return createdTime;
	}

	public String getFunction() {
		return function;
	}

	/**
	 * The parameter is named failedFunction, but the value lands in the function field read by
	 * getFunction.
	 */
	public void setFunction(String failedFunction) {
		this.function = failedFunction;
	}

	public void setCreatedTime(Date createdTime) {
		this.createdTime = createdTime;
	}

	public void setCarsTestLogId(Long carsTestLogId) {
		this.carsTestLogId = carsTestLogId;
	}

	public String getMessages() {
		return messages;
	}

	public void setMessages(String messages) {
		this.messages = messages;
	}

	public void setId(Long id) {
		this.id = id;
	}

}
