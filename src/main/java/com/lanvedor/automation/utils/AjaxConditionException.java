/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package com.lanvedor.automation.utils;

public class AjaxConditionException extends RuntimeException {

	private static final long serialVersionUID = -3426100194035509161L;

	public AjaxConditionException(String message) {
		super(message);
	}

}
