package com.lanvedor.automation.exception;

/**
 * Checked. Thrown by ReportDAO and ReportAPIDAO when report data cannot be read or written.
 * Callers put the cause into the message text; no cause object is kept.
 */
public class ReportPersistenceException extends Exception {

	private static final long serialVersionUID = 1L;

	public ReportPersistenceException(String message) {
		super(message);
	}

}
