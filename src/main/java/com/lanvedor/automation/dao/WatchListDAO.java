package com.lanvedor.automation.dao;

import com.lanvedor.automation.dao.entity.WatchListProduct;
import com.lanvedor.automation.exception.SearchPersistenceException;

import java.util.ArrayList;

/**
 * Reads and writes watch list products. Storage failures are reported as
 * SearchPersistenceException, the same exception SearchDAO uses.
 */
public interface WatchListDAO {
	/**
	 * This method returns a list of watch list products.
	 * 
	 * @param listName
	 * @throws SearchPersistenceException
	 */
	public ArrayList<WatchListProduct> getWatchListProducts(String listName) throws SearchPersistenceException;

	/**
	 * This method adds watch list products to the data base.
	 * 
	 * @param partNumberList
	 * @param verticalName
	 * @param site
	 * @param dealType
	 * @throws SearchPersistenceException
	 */
	public void addWatchListProducts(ArrayList<String> partNumberList, String verticalName, String site,
			String dealType) throws SearchPersistenceException;
}
