package com.lanvedor.automation.dao.entity;

/**
 * One distinct error message. ReportDAOImpl.populateCarsErrorDetails looks a message up here and
 * stores it when it is new, so each message has one id.
 */
public class CarsErrorMaster {

	private Long id;
	private String errorMessage;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

}
