/*
 * Reads and updates product and build rows through Hibernate sessions obtained from
 * HibernateFactory. Three public setters share one private helper that builds an HQL bulk update
 * from an entity name and two property names, and it stamps last_updated with the current time.
 * Two build-id lookups run native SQL on a session chosen by dbEnv and return the build_id of a
 * table's highest-id row. updateProductStatus changes a product's active flag, commits, and closes
 * its session in a finally block. Failures inside the try blocks are logged and rethrown as
 * ProductPersistenceException.
 */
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
	 * Sets is_instock_delivery of the product_delivery rows of the part number and build in the
	 * PED database.
	 */
	public void updateProduct_Delivery(String partNumber, String buildId,
			String delivery_checkStatus) throws ProductPersistenceException {
		// Delivery rows are matched on prodNumber, and the caller's status string is written
		// unchanged into is_instock_delivery.
		updateInStock("ProductDelivery", "is_instock_delivery", "prodNumber", partNumber, buildId, delivery_checkStatus);
	}
	
	/**
	 * Sets is_instock_spu of the product_spu rows of the part number and build.
	 */
	public void updateProduct_SPU(String partNumber, String buildId,
			String Soh_StatusSOH) throws ProductPersistenceException {
		updateInStock("ProductSPU", "is_instock_spu", "prodNumber", partNumber, buildId, Soh_StatusSOH);
	}

	/**
	 * Sets is_instock_ship of the product_softline rows of the child part number and build.
	 */
	public void update_productSoftline(String partNumber, String buildId,
			String Soft_status) throws ProductPersistenceException {
		// Softline rows are matched on childPID rather than prodNumber, so partNumber here must be
		// a child part id.
		updateInStock("ProductSoftline", "is_instock_ship", "childPID", partNumber, buildId, Soft_status);
	}

	/**
	 * Sets the status property and last_updated of the entity's rows of the part number and build.
	 */
	private void updateInStock(String entity, String statusProperty, String partProperty,
			String partNumber, String buildId, String status) throws ProductPersistenceException {
		try {
			// Always uses the PED instance, unlike the dbEnv-driven lookups further down.
			Session session = HibernateFactory.getPEDInstance().getCurrentSession();
			session.beginTransaction();
			// Entity and property names are joined into the HQL text because named parameters can
			// only carry values. For example, updateProduct_SPU produces "update ProductSPU set
			// is_instock_spu = :status, last_updated = :now where prodNumber = :partNumber and
			// buildId = :buildId".
			Query query = session.createQuery("update " + entity + " set " + statusProperty
					+ " = :status, last_updated = :now where " + partProperty + " = :partNumber and buildId = :buildId");
			query.setString("status", status);
			query.setTimestamp("now", new java.util.Date());
			query.setString("partNumber", partNumber);
			// A buildId that is not a decimal long, such as "abc", throws NumberFormatException,
			// which the generic catch wraps in ProductPersistenceException.
			query.setLong("buildId", Long.parseLong(buildId));
			// The updated-row count is discarded, so matching zero rows is not reported as an
			// error.
			query.executeUpdate();
			session.getTransaction().commit();
		} catch (HibernateException hEx) {
			logger.error("Hibernate Exception in updating " + entity, hEx);
			throw new ProductPersistenceException("Hibernate Exception occured " + hEx.getMessage());
		} catch (Exception ex) {
			logger.error("Exception in updating " + entity, ex);
			throw new ProductPersistenceException("Exception occured " + ex.getMessage());
		}
	}

	/**
	 * Uses a session chosen by dbEnv, selects the product_delivery row whose id equals max(id),
	 * and returns its build_id cast to String. On an empty table max(id) is null, the IN clause
	 * matches nothing, uniqueResult returns null, and the method returns null rather than the
	 * initial "".
	 */
	public String getbuildId_ProductDeliverytable(String dbEnv)
			throws ProductPersistenceException {
		String buildId = "";
		try {
			Session session = HibernateFactory.getInstance(dbEnv)
					.getCurrentSession();
			session.beginTransaction();
			String selectQuery = "select build_id from product_report.product_delivery  "
					+ "where id in (select max(id) from product_report.product_delivery)";
			logger.debug(" query " + selectQuery);
			Query query = session.createSQLQuery(selectQuery);
			// A build_id column that the driver does not return as a String causes
			// ClassCastException, which is wrapped by the generic catch.
			buildId = (String) query.uniqueResult();
			session.getTransaction().commit();
		} catch (HibernateException hEx) {
			logger.error(" Hibernate Exception in getbuildId_Deliverytable",
					hEx);
			throw new ProductPersistenceException(
					"Hibernate Exception occured " + hEx.getMessage());
		} catch (Exception ex) {
			logger.error(" Exception in getbuildId_Deliverytable" + ex);
			throw new ProductPersistenceException("Exception occured "
					+ ex.getMessage());
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Exit: getbuildId_DeliverySPUtable()");
			logger.debug("build id3 = " + buildId);
		}
		return buildId;
	}

	/**
	 * Same single-row lookup as getbuildId_ProductDeliverytable, reading build_id of the
	 * product_spu row with the highest id.
	 */
	public String getbuildId_ProductSputable(String dbEnv)
			throws ProductPersistenceException {
		logger.debug("Enter: getbuildId_ProductSPUtable()");
		String buildId = "";
		try {
			Session session = HibernateFactory.getInstance(dbEnv)
					.getCurrentSession();
			session.beginTransaction();
			String selectQuery = "select build_id from product_report.product_spu  "
					+ "where id in (select max(id) from product_report.product_spu)";
			if (logger.isDebugEnabled()) {
				logger.debug(" query " + selectQuery);
			}
			Query query = session.createSQLQuery(selectQuery);
			buildId = (String) query.uniqueResult();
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
			logger.debug("build id3 = " + buildId);
		}
		return buildId;
	}

	public void insert_Prod_Zip_Data() {
	}

	/**
	 * Sets is_active, updated_time and updated_by on the product with the given id, and returns
	 * the number of rows changed (0 when no product has that id).
	 */
	public Integer updateProductStatus(String dbEnv, Long productId,
			boolean activeFlag) throws ProductPersistenceException {
		// This call is outside the try, so a failure while getting the session is not wrapped in
		// ProductPersistenceException.
		Session session = HibernateFactory.getInstance(dbEnv)
				.getCurrentSession();
		Transaction tx = null;
		int updateStatus = 0;
		try {
			tx = session.getTransaction();
			// An already active transaction is joined; a new one is begun only when none is
			// active.
			if (tx != null && !tx.isActive()) {
				tx = session.beginTransaction();
			}
			StringBuilder updateQuery = new StringBuilder();
			updateQuery
					.append("update aeng_prod_productdb.product set is_active = :activeFlag,"
							+ " updated_time = :currentTime, updated_by = :updatedBy ");
			updateQuery.append("where id = :productId");
			Query query = session.createSQLQuery(
					updateQuery.toString()).addEntity("product",
					Product.class);
			query.setLong("productId", productId);
			query.setBoolean("activeFlag", activeFlag);
			query.setTimestamp("currentTime", new java.sql.Date(System
					.currentTimeMillis()));
			// Every status change made here records this fixed marker as updated_by.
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
			// The session is closed on both success and failure, so this method never leaves its
			// session open.
			if (session.isOpen()) {
				session.close();
			}
			tx = null;
		}
		return updateStatus;
	}

}
