package com.lanvedor.automation.exception;

/**
 * Checked. Thrown by ProductDAO when product data cannot be read. Callers put the cause into the
 * message text; no cause object is kept.
 */
public class ProductPersistenceException extends Exception {

	private static final long serialVersionUID = 1L;

	public ProductPersistenceException(String message) {
		super(message);
	}

}
