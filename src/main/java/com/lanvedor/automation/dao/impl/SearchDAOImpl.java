/*
 * Loads test inputs for a site and environment through native SQL on sessions chosen by dbEnv:
 * search terms, search data, products with addresses, and watch-list products. The three
 * keyword-based loaders pass their raw rows to mapByKey. It groups them by the lowercased keyword
 * in column 1 and, depending on the KeywordType, builds a String, a SearchData or a ProductData
 * for each row. getWatchListProducts instead maps rows straight to WatchListProduct entities and
 * joins two result sets. Each loader commits after reading and wraps any failure in
 * SearchPersistenceException; getTestSearchTerms and getWatchListProducts roll back first.
 */
package com.lanvedor.automation.dao.impl;

import com.lanvedor.automation.dao.ProductData;
import com.lanvedor.automation.dao.SearchDAO;
import com.lanvedor.automation.dao.SearchData;
import com.lanvedor.automation.dao.entity.Address;
import com.lanvedor.automation.dao.entity.WatchListProduct;
import com.lanvedor.automation.dao.utils.HibernateFactory;
import com.lanvedor.automation.dao.utils.Utilities;
import com.lanvedor.automation.exception.SearchPersistenceException;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.log4j.Logger;
import org.hibernate.Query;
import org.hibernate.Session;

/**
 * The Class SearchDAOImpl.
 */
public class SearchDAOImpl implements SearchDAO {

	/**
	 * The Constant logger.
	 */
	private static final Logger logger = Logger.getLogger(SearchDAOImpl.class
			.getName());

	/*
	 * @param String
	 * 
	 * @return HashMap<String,ArrayList<Object>>
	 */
	public HashMap<String, ArrayList<Object>> getTestSearchTerms(String dbEnv,
			String siteName, String envName) throws SearchPersistenceException {
		HashMap<String, ArrayList<Object>> partNumKeywordMap = new HashMap<String, ArrayList<Object>>();
		ArrayList<Object[]> searchValues = new ArrayList<Object[]>();
		Session session = null;
		try {
			session = HibernateFactory.getInstance(dbEnv)
					.getCurrentSession();
			session.beginTransaction();
			// Retrieves data from search table.
			String searchSql = "select st.search_term, LCASE(k.keyword_name)"
					+ " from aeng_prod_productdb.search_terms as st  "
					+ " inner join aeng_prod_productdb.keyword as k on k.id=st.keyword_id and st.deleted=false"
					+ " inner join automation_config.site_property as s on s.id=st.site_id"
					+ " inner join automation_config.environment as env on env.id=st.env_id"
					+ " where s.name=:siteName and env.name=:envName"
					+ " order by st.search_term";
			// Each row is [search_term, lowercased keyword]. The st.deleted=false join condition
			// drops deleted terms, and ordering by search_term makes each keyword's list come out
			// in term order, because mapByKey appends rows in the order they arrive.
			org.hibernate.Query query = session.createSQLQuery(searchSql);
			query.setString("siteName", siteName);
			query.setString("envName", envName);
			searchValues = (ArrayList<Object[]>) query.list();
			// Merge searchTerms based on keywords
			partNumKeywordMap = mapByKey(searchValues,
					Utilities.KeywordType.SEARCHTERM);
			session.getTransaction().commit();
			return partNumKeywordMap;
		} catch (Exception ex) {
			// The rollback is guarded because session stays null if getting it failed.
			if (session != null && session.isOpen())
				HibernateFactory.rollback(session.getTransaction());
			logger.error(" Exception in getTestSearchTerms ", ex);
			throw new SearchPersistenceException("Exception occured "
					+ ex.getMessage());
		}
	}

	/*
	 * @param String siteName
	 * 
	 * @return HashMap<String,ArrayList<Object>>
	 */
	public HashMap<String, ArrayList<Object>> getTestSearchData(String dbEnv,
			String siteName, String envName) throws SearchPersistenceException {
		HashMap<String, ArrayList<Object>> partNumKeywordMap = new HashMap<String, ArrayList<Object>>();
		ArrayList<Object[]> searchValues = new ArrayList<Object[]>();
		try {
			Session session = HibernateFactory.getInstance(dbEnv)
					.getCurrentSession();
			session.beginTransaction();

			// Retrieves SearchData from search table.
			String searchSql = "select st.search_term, LCASE(k.keyword_name),st.product_quantity"
					+ " from aeng_prod_productdb.search_terms as st "
					+ "   inner join aeng_prod_productdb.keyword as k on k.id=st.keyword_id and st.deleted=false"
					+ "   inner join automation_config.site_property as s on s.id=st.site_id"
					+ "   inner join automation_config.environment as env on env.id=st.env_id"
					+ " where s.name=:siteName" + " and env.name=:envName"
					+ " order by st.search_term";
			Query query = session.createSQLQuery(searchSql);
			query.setString("siteName", siteName);
			query.setString("envName", envName);
			searchValues = (ArrayList<Object[]>) query.list();
			// For example, a row ("laptop","computers",3) adds a SearchData with term "laptop" and
			// quantity 3 under the key "computers".
			partNumKeywordMap = mapByKey(searchValues,
					Utilities.KeywordType.SEARCHDATA);
			session.getTransaction().commit();
			return partNumKeywordMap;
		} catch (Exception ex) {
			logger.error(" Exception in getTestSearchTerms ", ex);
			throw new SearchPersistenceException("Exception occured "
					+ ex.getMessage());
		}
	}

	/**
	 * Gets the active watch list products of a vertical on a site: those
	 * without dates plus those whose date range includes now.
	 *
	 * @return ArrayList<WatchListProduct>
	 */
	public ArrayList<WatchListProduct> getWatchListProducts(String dbEnv,
			String verticalName, String siteName)
			throws SearchPersistenceException {
		ArrayList<WatchListProduct> watchListProductsBetweenDates = new ArrayList<WatchListProduct>();
		ArrayList<WatchListProduct> watchListProducts = new ArrayList<WatchListProduct>();
		Session session = null;
		try {
			session = HibernateFactory.getInstance(dbEnv)
					.getCurrentSession();
			session.beginTransaction();
			// Selects the first group: active products of the vertical on the site whose start/end
			// window contains the database's current time, with BETWEEN counting both ends.
			String retrieveProductsBetweenDates = "SELECT P.*"
					+ " from aeng_prod_productdb.watchlist_product as P"
					+ " INNER JOIN aeng_prod_productdb.vertical as V"
					+ " on V.vertical_id=P.vertical_id and P.is_active is true"
					+ " INNER JOIN automation_config.site_property as S on S.id=V.site_id"
					+ " WHERE V.name= :verticalName"
					+ " and ( now() BETWEEN start_date AND end_date ) and S.name=:siteName";

			Query selectBetweenDates = session.createSQLQuery(
					retrieveProductsBetweenDates).addEntity(
					WatchListProduct.class);
			selectBetweenDates.setString("verticalName", verticalName);
			selectBetweenDates.setString("siteName", siteName);
			watchListProductsBetweenDates = (ArrayList<WatchListProduct>) selectBetweenDates
					.list();
			// Selects the second group: active products with both dates null. A product with only
			// one of the two dates null matches neither query and is never returned.
			String retrieveProductsForDailyRun = "SELECT P.* from"
					+ " aeng_prod_productdb.watchlist_product as P"
					+ " INNER JOIN aeng_prod_productdb.vertical as V on"
					+ " V.vertical_id=P.vertical_id and P.is_active is true"
					+ " INNER JOIN automation_config.site_property as S on S.id=V.site_id"
					+ " WHERE V.name=:verticalName"
					+ " and P.start_date IS NULL and P.end_date IS NULL and S.name=:siteName";
			Query selectDaily = session.createSQLQuery(
					retrieveProductsForDailyRun).addEntity(
					WatchListProduct.class);
			selectDaily.setString("verticalName", verticalName);
			selectDaily.setString("siteName", siteName);
			watchListProducts = (ArrayList<WatchListProduct>) selectDaily
					.list();
			// The result holds the dateless products first, followed by the products inside their
			// date window.
			watchListProducts.addAll(watchListProductsBetweenDates);
			session.getTransaction().commit();
			return watchListProducts;
		} catch (Exception ex) {
			if (session != null && session.isOpen())
				HibernateFactory.rollback(session.getTransaction());
			logger.error(" Exception in getWatchListProducts ", ex);
			throw new SearchPersistenceException("Exception occured "
					+ ex.getMessage());
		}
	}

	/*
	 * @param String siteName
	 * 
	 * @return HashMap<String,ArrayList<Object>>
	 */
	public HashMap<String, ArrayList<Object>> getTestProducts(String dbEnv,
			String siteName, String envName) throws SearchPersistenceException {
		HashMap<String, ArrayList<Object>> partNumKeywordMap = new HashMap<String, ArrayList<Object>>();
		ArrayList<Object[]> productValues = new ArrayList<Object[]>();
		try {
			Session session = HibernateFactory.getInstance(dbEnv)
					.getCurrentSession();
			session.beginTransaction();
			// Column positions read by mapByKey are 0 part_num, 1 keyword, 2 site, 3 env, 4 zip
			// number, 5 catentry_id, 6 unit_number, 7 to 18 the address fields, and 19 product id.
			// Only active, non-deleted products are selected. Because zipcode and address are left
			// outer joins, their columns can be null, and a product whose zipcode has several
			// addresses appears once per address.
			String searchSql = "select p.part_num,LCASE(k.keyword_name),s.name as siteName,env.name as envName,zip.number,p.catentry_id,p.unit_number,"
					+ "address.id,address.address_line_1, address.address_line_2,address.city,address.county,"
					+ "address.state,address.country,address.zipcode_id,address.created_time,address.created_by,"
					+ "address.updated_time,address.updated_by,p.id as productId "
					+ " from aeng_prod_productdb.product as p"
					+ " inner join aeng_prod_productdb.keyword as k on p.keyword_id = k.id and p.is_active=true and p.deleted=false"
					+ " inner join automation_config.site_property s on s.id=p.site_id"
					+ " inner join automation_config.environment as env on env.id=p.env_id"
					+ " left outer join aeng_prod_productdb.zipcode as zip on zip.zipcode_id=p.zipcode_id"
					+ " left outer join aeng_prod_productdb.address as address on zip.zipcode_id = address.zipcode_id"
					+ " where s.name=:siteName" + " and env.name=:envName";
			org.hibernate.Query query = session.createSQLQuery(searchSql);
			query.setString("siteName", siteName);
			query.setString("envName", envName);
			productValues = (ArrayList<Object[]>) query.list();
			partNumKeywordMap = mapByKey(productValues,
					Utilities.KeywordType.PRODUCT);
			session.getTransaction().commit();
			return partNumKeywordMap;
		} catch (Exception ex) {
			logger.error(" Exception in getTestProducts ", ex);
			throw new SearchPersistenceException("Exception occured "
					+ ex.getMessage());
		}
	}

	/*
	 * @param String rows, type
	 * 
	 * @return HashMap<String,ArrayList<Object>>
	 */
	private static HashMap<String, ArrayList<Object>> mapByKey(
			ArrayList<Object[]> rows, Utilities.KeywordType typeOfKeyword) {
		// Groups rows into lists keyed by column 1, creating a list the first time a key is seen
		// and keeping row order within each list. A null keyword is stored under the null key,
		// which HashMap allows. A type not handled below returns an empty map.
		HashMap<String, ArrayList<Object>> keywordMap = new HashMap<String, ArrayList<Object>>();
		String keyWord;
		switch (typeOfKeyword) {
		case PRODUCT:
			for (Object[] values : rows) {
				keyWord = (String) values[1];
				if (keywordMap.get(keyWord) == null) {
					keywordMap.put(keyWord, new ArrayList<Object>());
				}
				// Null columns become null, except that a missing zip number becomes 0 in the
				// numeric argument. The same zip column is also passed as its decimal string to
				// Utilities.getFiveDigitZipCode, and that argument becomes null when the zip is
				// missing. The product id comes from column 19 as a BigInteger.
				ProductData productObj = new ProductData(
						Utilities.nonnull(values[0]) ? (String) values[0]
								: null,
						Utilities.nonnull(values[1]) ? (String) values[1]
								: null,
						Utilities.nonnull(values[2]) ? (String) values[2]
								: null,
						Utilities.nonnull(values[3]) ? (String) values[3]
								: null,
						Utilities.nonnull(values[4]) ? (Integer) values[4] : 0,
						Utilities.nonnull(values[5]) ? (String) values[5]
								: null,
						Utilities.nonnull(values[6]) ? (String) values[6]
								: null,
						Utilities.nonnull(values[19]) ? (BigInteger) values[19]
								: null,
						Utilities.nonnull(values[4]) ? Utilities
								.getFiveDigitZipCode(String
										.valueOf((Integer) values[4])) : null);
				// An Address is built only when column 7, the address id, is non-null, which means
				// the outer join found an address row.
				if (Utilities.nonnull(values[7])) {
					Address addressObj = new Address(
							(Integer) values[7],
							Utilities.nonnull(values[8]) ? (String) values[8]
									: null,
							Utilities.nonnull(values[9]) ? (String) values[9]
									: null,
							Utilities.nonnull(values[10]) ? (String) values[10]
									: null,
							Utilities.nonnull(values[11]) ? (String) values[11]
									: null,
							Utilities.nonnull(values[12]) ? (String) values[12]
									: null,
							Utilities.nonnull(values[13]) ? (String) values[13]
									: null,
							Utilities.nonnull(values[14]) ? (Integer) values[14]
									: null,
							Utilities.nonnull(values[15]) ? (Date) values[15]
									: null,
							Utilities.nonnull(values[16]) ? (String) values[16]
									: null,
							Utilities.nonnull(values[17]) ? (Date) values[17]
									: null,
							Utilities.nonnull(values[18]) ? (String) values[18]
									: null);
					productObj.setAddress(addressObj);
				} else {
					productObj.setAddress(null);
				}
				keywordMap.get(keyWord).add(productObj);
			}
			break;
		case SEARCHDATA:
			for (Object[] values : rows) {
				keyWord = (String) values[1];
				if (keywordMap.get(keyWord) == null) {
					keywordMap.put(keyWord, new ArrayList<Object>());
				}
				// A missing product_quantity is stored as null rather than 0.
				SearchData searchObj = new SearchData();
				searchObj
						.setSearchTerm(Utilities.nonnull(values[0]) ? (String) values[0]
								: null);
				searchObj
						.setProductQuantity(Utilities.nonnull(values[2]) ? (Integer) values[2]
								: null);
				keywordMap.get(keyWord).add(searchObj);
			}
			break;
		case SEARCHTERM:
			for (Object[] values : rows) {
				keyWord = (String) values[1];
				if (keywordMap.get(keyWord) == null) {
					keywordMap.put(keyWord, new ArrayList<Object>());
				}
				// The term itself is stored, and a null term is added to the list as null.
				keywordMap.get(keyWord).add(
						Utilities.nonnull(values[0]) ? (String) values[0]
								: null);
			}
			break;
		default:
			break;
		}
		return keywordMap;
	}
}
