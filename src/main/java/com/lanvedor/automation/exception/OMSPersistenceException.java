package com.lanvedor.automation.exception;

/**
 * Checked. Thrown by OMSDAO when order data cannot be read. Callers put the cause into the
 * message text; no cause object is kept.
 */
public class OMSPersistenceException extends Exception {

	private static final long serialVersionUID = 1L;

	public OMSPersistenceException(String message) {
		super(message);
	}

}
