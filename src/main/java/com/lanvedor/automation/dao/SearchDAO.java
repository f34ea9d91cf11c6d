package com.lanvedor.automation.dao;

import com.lanvedor.automation.dao.entity.WatchListProduct;
import com.lanvedor.automation.exception.SearchPersistenceException;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Read access to search test data. The map values are lists of Object, so callers must cast each
 * element to its expected type.
 */
public interface SearchDAO {

	/**
	 * Method used to retrieve data of searched products.
	 * 
	 * @param jobName
	 * @param buildNumber
	 * @param siteName
	 * @throws SearchPersistenceException
	 */
	public HashMap<String, ArrayList<Object>> getTestProducts(String jobName, String buildNumber, String siteName)
			throws SearchPersistenceException;

	/**
	 * Method used to retrieve data of searched terms.
	 * @param jobName
	 * @param testCloneID
	 * @param siteName
	 * @throws SearchPersistenceException
	 */
	public HashMap<String, ArrayList<Object>> getTestSearchTerms(String jobName, String testCloneID, String siteName)
			throws SearchPersistenceException;

	/**
	 * This method returns a list of watch list products.
	 * 
	 * @param listName
	 * @param subListName
	 * @param siteNamePrefix
	 * @throws SearchPersistenceException
	 */
	public ArrayList<WatchListProduct> getWatchListProducts(String listName, String subListName, String siteNamePrefix)
			throws SearchPersistenceException;

	/**
	 * Returns the same map shape as getTestProducts and getTestSearchTerms, but is filtered by a
	 * site name prefix, as getWatchListProducts is.
	 */
	public HashMap<String, ArrayList<Object>> getTestSearchData(String jobName, String testCloneId, String siteNamePrefix)
			throws SearchPersistenceException;
}
