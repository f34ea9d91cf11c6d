package com.lanvedor.automation.exception;

/**
 * Unchecked, so GenericDao and the DAOs can throw it without a throws clause. Wraps the
 * HibernateException that caused it.
 */
public class DataAccessLayerException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public DataAccessLayerException(Throwable cause) {
		super(cause);
	}

}
