package com.lanvedor.automation.exception;

/**
 * Checked. Thrown by SearchDAO and WatchListDAO when search data cannot be read. Callers put the
 * cause into the message text; no cause object is kept.
 */
public class SearchPersistenceException extends Exception {

	private static final long serialVersionUID = 1L;

	public SearchPersistenceException(String message) {
		super(message);
	}

}
