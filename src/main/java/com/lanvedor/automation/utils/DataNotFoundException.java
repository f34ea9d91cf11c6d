/*
 * Unchecked exception carrying only a message, thrown when a looked-up key is absent.
 */
package com.lanvedor.automation.utils;

public class DataNotFoundException extends RuntimeException {
	
	private static final long serialVersionUID = -2843190273016123858L;
	
	public DataNotFoundException(String message) {
		super(message);
	}
	
}
