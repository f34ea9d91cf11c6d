package com.lanvedor.automation.dao;

import com.lanvedor.automation.exception.OMSPersistenceException;

/**
 * Checks whether orders exist. Failures come as OMSPersistenceException.
 */
public interface OMSDAO {

	/**
	 * Check whether an order with the given id exists.
	 * @param orderId
	 * @throws OMSPersistenceException 
	 */
	boolean verifyOrderExists(String orderId) throws OMSPersistenceException;
	
}
