package com.lanvedor.automation.dao.impl;

import com.lanvedor.automation.dao.ProductDAO;
import com.lanvedor.automation.dao.ReportDAO;
import com.lanvedor.automation.dao.entity.Product;
import com.lanvedor.automation.dao.utils.HibernateFactory;
import com.lanvedor.automation.exception.ProductPersistenceException;

import java.sql.Date;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * The Class ProductDAOImpl.
 */
public class ProductDAOImpl implements ProductDAO {

	/** The Constant logger. */
	private static final Logger logger = Logger.getLogger(ProductDAOImpl.class
			.getName());

	private static ReportDAO reportDAO = new ReportDAOImpl();

	/**
	 * 
	 * @param dbEnv
	 * @param buildNumber
	 * @param jobName
	 * @throws ProductPersistenceException
	 */
	public void updateProduct_Delivery(String dbEnv, String buildNumber,
			String jobName) throws ProductPersistenceException {
	}
	
	/**
	 * 
	 * @param dbEnv
	 * @param buildNumber
	 * @param jobName
	 * @throws ProductPersistenceException
	 */
	public void updateProduct_SPU(String dbEnv, String buildNumber,
			String jobName) throws ProductPersistenceException {
	}

	/**
	 * 
	 * @param dbEnv
	 * @param buildNumber
	 * @param jobName
	 * @throws ProductPersistenceException
	 */
	public void update_productSoftline(String dbEnv, String buildNumber,
			String jobName) throws ProductPersistenceException {
	}

	/**
	 * Returns build_id of the product_delivery row with the highest id. The "" default is replaced
	 * by uniqueResult's value, so an empty table gives null, not "".
	 */
	public String getbuildId_ProductDeliverytable(String dbEnv)
			throws ProductPersistenceException {
		String build_id = "";
		try {
			Session session = HibernateFactory.getInstance(dbEnv)
					.getCurrentSession();
			// The query runs inside a transaction begun here and committed once the value has been
			// read.
			session.beginTransaction();
			String selectQuery = "select build_id from product_report.product_delivery  "
					+ "where id in (select max(id) from product_report.product_delivery)";
			logger.debug(" query " + selectQuery);
			Query query = session.createSQLQuery(selectQuery);
			// max(id) yields one id, so at most one row reaches uniqueResult and it cannot fail on
			// multiple results.
			build_id = (String) query.uniqueResult();
			session.getTransaction().commit();
		} catch (HibernateException hEx) {
			logger.error(" Hibernate Exception in getbuildId_Deliverytable",
					hEx);
			// Every failure becomes a ProductPersistenceException. Only the message text of the
			// cause is kept in it; the full stack trace goes to the log.
			throw new ProductPersistenceException(
					"Hibernate Exception occured " + hEx.getMessage());
		} catch (Exception ex) {
			logger.error(" Exception in getbuildId_Deliverytable" + ex);
			throw new ProductPersistenceException("Exception occured "
					+ ex.getMessage());
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Exit: getbuildId_DeliverySPUtable()");
			logger.debug("build id3 = " + build_id);
		}
		return build_id;
	}

	/**
	 * Same single-row lookup as getbuildId_ProductDeliverytable, reading build_id from
	 * product_spu. It gives null when no row matches.
	 */
	public String getbuildId_ProductSputable(String dbEnv)
			throws ProductPersistenceException {
		logger.debug("Enter: getbuildId_ProductSPUtable()");
		String build_id = "";
		try {
			Session session = HibernateFactory.getInstance(dbEnv)
					.getCurrentSession();
			session.beginTransaction();
			String selectQuery = "select build_id from product_report.product_spu  "
					+ "where id in (select max(id) from product_report.product_delivery)";
			if (logger.isDebugEnabled()) {
				logger.debug(" query " + selectQuery);
			}
			Query query = session.createSQLQuery(selectQuery);
			build_id = (String) query.uniqueResult();
			session.getTransaction().commit();
		} catch (HibernateException hEx) {
			logger.error(" Hibernate Exception in getbuildId_Deliverytable",
					hEx);
			throw new ProductPersistenceException(
					"Hibernate Exception occured " + hEx.getMessage());
		} catch (Exception ex) {
			logger.error(" Exception in getbuildId_Deliverytable"
					+ ex.getMessage());
			throw new ProductPersistenceException("Exception occured "
					+ ex.getMessage());
		}
		if (logger.isDebugEnabled()) {
			logger.debug("build id3 = " + build_id);
		}
		return build_id;
	}

	public void insert_Prod_Zip_Data() {
	}

	/**
	 * Sets is_active on one product row and stamps updated_time and updated_by. Returns the
	 * affected row count, so 0 means no product has that id.
	 */
	public Integer updateProductStatus(String dbEnv, Long productId,
			boolean activeFlag) throws ProductPersistenceException {
		Session session = HibernateFactory.getInstance(dbEnv)
				.getCurrentSession();
		Transaction tx = null;
		int updateStatus = 0;
		try {
			tx = session.getTransaction();
			// Joins a transaction already active on the current session and begins one only
			// otherwise. The commit below ends it in both cases.
			if (tx != null && !tx.isActive()) {
				tx = session.beginTransaction();
			}
			StringBuilder updateBuildToComplete = new StringBuilder();
			updateBuildToComplete
					.append("update aeng_prod_productdb.product set is_active = :activeFlag,"
							+ " updated_time = :currentTime, updated_by = :updatedBy ");
			updateBuildToComplete.append("where id = :productId");
			Query query = session.createSQLQuery(
					updateBuildToComplete.toString()).addEntity("product",
					Product.class);
			query.setLong("productId", productId);
			query.setBoolean("activeFlag", activeFlag);
			// setTimestamp accepts any java.util.Date, so this java.sql.Date carries the current
			// instant in milliseconds.
			query.setTimestamp("currentTime", new java.sql.Date(System
					.currentTimeMillis()));
			// Fixed audit value written as updated_by for every change made through this method.
			query.setString("updatedBy", "CARS_WEBDRIVER_FRAMEWORK");
			updateStatus = query.executeUpdate();
			tx.commit();
		} catch (HibernateException hEx) {
			logger.error("Hibernate Exception occurred", hEx);
			hEx.printStackTrace();
			throw new ProductPersistenceException("Hibernate Exception occurred "
					+ hEx);
		} catch (Exception ex) {
			logger.error("Exception occured", ex);
			throw new ProductPersistenceException("Exception occurred " + ex);
		} finally {
			// Runs on success and failure alike, so no session stays open after the call.
			if (session.isOpen()) {
				session.close();
			}
			tx = null;
		}
		return updateStatus;
	}

}
