package com.lanvedor.automation.exception;

/**
 * Checked. Thrown by CIDao and ConfigurationDAO when CI or Jenkins data cannot be read or
 * written. Callers put the cause into the message text; no cause object is kept.
 */
public class CIPersistenceException extends Exception {

	private static final long serialVersionUID = 1L;

	public CIPersistenceException(String message) {
		super(message);
	}

}
