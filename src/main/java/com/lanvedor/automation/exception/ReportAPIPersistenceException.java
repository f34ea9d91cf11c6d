package com.lanvedor.automation.exception;

/**
 * Checked. Thrown by ReportAPIDAO when API test results cannot be written. Callers put the cause
 * into the message text; no cause object is kept.
 */
public class ReportAPIPersistenceException extends Exception {

	private static final long serialVersionUID = 1L;

	public ReportAPIPersistenceException(String message) {
		super(message);
	}

}
