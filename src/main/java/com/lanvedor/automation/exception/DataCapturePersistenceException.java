package com.lanvedor.automation.exception;

/**
 * Checked. Thrown by DatacaptureTestVariantDAO when test variants cannot be stored. Callers put
 * the cause into the message text; no cause object is kept.
 */
public class DataCapturePersistenceException extends Exception {

	private static final long serialVersionUID = 1L;

	public DataCapturePersistenceException(String message) {
		super(message);
	}

}
