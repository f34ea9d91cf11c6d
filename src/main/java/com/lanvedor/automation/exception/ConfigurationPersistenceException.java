package com.lanvedor.automation.exception;

/**
 * Checked. Thrown by ConfigurationDAO and ReportAPIDAO when configuration data cannot be read.
 * Callers put the cause into the message text; no cause object is kept.
 */
public class ConfigurationPersistenceException extends Exception {

	private static final long serialVersionUID = 1L;

	public ConfigurationPersistenceException(String message) {
		super(message);
	}

}
