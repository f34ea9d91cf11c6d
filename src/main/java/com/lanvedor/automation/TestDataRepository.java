/*
 * Loads three keyword-indexed tables of test data (products, search terms and search data) from
 * the database once, when the class is initialized, and answers lookups from those cached maps.
 * The site and environment names for the query come from TestHarnessUtilities and
 * TestHarnessProperties. Each map ties a lowercase keyword to a list of candidates, and
 * getKeywordValue picks one with TestHarnessUtilities.getValue. The typed getters and searchString
 * build on it by casting the result.
 */
package com.lanvedor.automation;

import com.lanvedor.automation.dao.ProductData;
import com.lanvedor.automation.dao.SearchDAO;
import com.lanvedor.automation.dao.SearchData;
import com.lanvedor.automation.dao.impl.SearchDAOImpl;
import com.lanvedor.automation.exception.ConfigurationPersistenceException;
import com.lanvedor.automation.exception.SearchPersistenceException;
import com.lanvedor.automation.utils.TestHarnessUtilities;

import java.util.ArrayList;
import java.util.HashMap;

public class TestDataRepository {

  //Caching the map of Products
	static HashMap<String, ArrayList<Object>> testProducts = null; 
	static HashMap<String, ArrayList<Object>> testSearchTerms = null; 
	static HashMap<String, ArrayList<Object>> testSearchData = null; 
	/**
	 * Initialized before the static block below, since static initializers run in textual order,
	 * so searchDAO is ready when the block queries it.
	 */
	static SearchDAO searchDAO = new SearchDAOImpl();
	
	static{
	//Caching the Products List at the LoadTime
		String siteName = TestHarnessUtilities.getSiteNameforDB(TestHarnessProperties.TEST_PROJECT_VALUE,TestHarnessProperties.SITE_TO_SEARCH_IN_KEYWORD_DB);
		// Stays null if the environment lookup throws, and the null is still passed to the DAO
		// queries.
		String envName = null;
		try {
			envName = TestHarnessUtilities.getEnvNameforDB();
			
		} catch (ConfigurationPersistenceException e1) {
			e1.printStackTrace();
		}
		
		try {
			if(TestHarnessProperties.DEBUG) {
			System.out.println("SiteName from Properties "+TestHarnessProperties.TEST_PROJECT_VALUE);
			System.out.println("siteName for fetching the Search Data is "+siteName);
			System.out.println("envName for fetching the Search Data is "+envName);
			}
			// The three queries run in this order; if one throws, it and the maps after it stay
			// null.
			testProducts = searchDAO.getTestProducts(TestHarnessProperties.DB_ENV,siteName, envName);
			testSearchTerms = searchDAO.getTestSearchTerms(TestHarnessProperties.DB_ENV,siteName, envName);
			testSearchData = searchDAO.getTestSearchData(TestHarnessProperties.DB_ENV,siteName, envName);
		} catch (SearchPersistenceException e) {
			e.printStackTrace();
		}
		// Printed even when the load above failed.
		System.out.println("***********Search Terms Loaded From DB!***********");
	}

	private static HashMap<String, ArrayList<Object>> getTestProducts(){
		return testProducts;
	}

	private static HashMap<String, ArrayList<Object>> getTestSearchTerms(){
		return testSearchTerms;
	}

	private static HashMap<String, ArrayList<Object>> getTestSearchData(){
		return testSearchData;
	}

	/**
	 * Lowercases the keyword before lookup, so "HomeKeyword" and "homekeyword" reach the same
	 * entry. PRODUCT returns only the part number of the chosen ProductData, while PRODUCTDATA
	 * returns the whole object. Null is returned when no entry is found or the chosen value is
	 * null.
	 */
	public static Object getKeywordValue(String keyword, TestHarnessUtilities.KeywordType typeOfKeyword) {

		Object keywordValue = null;
		ProductData productData = null;
		
		switch (typeOfKeyword)
		{
		case SEARCHTERM:
			ArrayList<Object> searchTermsList = testSearchTerms.get(keyword.toLowerCase());
			if(searchTermsList!=null) {
				keywordValue = TestHarnessUtilities.getValue(searchTermsList);
			}
			break;

		case SEARCHDATA:
			ArrayList<Object> searchDataList=getTestSearchData().get(keyword.toLowerCase());
			if(searchDataList!=null) {
				keywordValue = TestHarnessUtilities.getValue(searchDataList);
			}
			break;
		case PRODUCT:
			ArrayList<Object> partNumList = getTestProducts().get(keyword.toLowerCase());
			productData = (ProductData) TestHarnessUtilities.getValue(partNumList); 
			if(productData != null){
				// the part number is the value for PRODUCT, the full data is for PRODUCTDATA
				keywordValue  = productData.getPartNumber();
				System.out.println("Part Number from TestDataRepository for "+keyword+" "+productData.getPartNumber());
			}
			break;
		case PRODUCTDATA:
			ArrayList<Object> productDataList = getTestProducts().get(keyword.toLowerCase());
			productData = (ProductData) TestHarnessUtilities.getValue(productDataList); 
			if(productData != null){
				keywordValue  = productData;
			}
			break;
		default: 
			break;
		}

		return keywordValue;

	}

	public static String getProductToTest(String keywordForProduct)  {

		return (String)getKeywordValue(keywordForProduct, TestHarnessUtilities.KeywordType.PRODUCT);
	}

	/**
	 * Any exception from the lookup is printed and null is returned. An example is a
	 * ClassCastException when the chosen value is not a String.
	 */
	public static String getSearchTermToTest(String keywordForSearchTerm)  {
		String searchTerm= null;
		try {
			searchTerm=(String)getKeywordValue(keywordForSearchTerm, TestHarnessUtilities.KeywordType.SEARCHTERM);
		}
		catch(Exception e) {
			System.out.println("Exception occurred in getSearchTermToTest "+ e.getMessage());
		}
		return searchTerm;
	}
	
	public static ProductData getProductDataToTest(String keywordForProduct)  {

		return (ProductData)getKeywordValue(keywordForProduct, TestHarnessUtilities.KeywordType.PRODUCTDATA);
	}


	public static SearchData getSearchDataToTest(String keywordForSearchData)  {

		return (SearchData)getKeywordValue(keywordForSearchData, TestHarnessUtilities.KeywordType.SEARCHDATA);
	}

	/**
	 * Returns the whole candidate list rather than one picked entry, or null when the keyword has
	 * no entry.
	 */
	public static ArrayList<Object> getAllProduct(String keyword) {

		return getTestProducts().get(keyword.toLowerCase());
	}

	public static ArrayList<Object> getAllSearchTerm(String keyword) {

		return getTestSearchTerms().get(keyword.toLowerCase());
	}

	public static ArrayList<Object> getAllSearchData(String keyword) {

		return getTestSearchData().get(keyword.toLowerCase());
	}
	
	/**
	 * Chooses the table by case-sensitive substrings of searchKey. "Keyword" is tested first, so
	 * "KeywordPartNumber" reads search terms, and a key with neither substring returns null.
	 */
	public static String searchString(String searchKey) {
		String keywordValue = null;
			if(searchKey.contains("Keyword")) {
				ArrayList<Object> searchTermsList = (getTestSearchTerms().get(searchKey.toLowerCase()));
				keywordValue = (String)TestHarnessUtilities.getValue(searchTermsList);
			}else if(searchKey.contains("PartNumber")) {
				ArrayList<Object> partNumList = getTestProducts().get(searchKey.toLowerCase());
				ProductData product = (ProductData) TestHarnessUtilities.getValue(partNumList); 
				keywordValue = product.getPartNumber();
			}
		return keywordValue;
	}
}
