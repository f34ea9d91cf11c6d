/*
 * Writes API test results and reads build property ids through Hibernate sessions chosen by dbEnv.
 * populateTest checks the required fields and saves an ApiTest plus its optional error-detail and
 * data children in one transaction, rolling back and rethrowing on any failure. getBuildPropertyId
 * looks up one id by build name with native SQL and closes the session when it finishes.
 */
package com.lanvedor.automation.dao.impl;

import com.lanvedor.automation.dao.ReportAPIDAO;
import com.lanvedor.automation.dao.entity.ApiTest;
import com.lanvedor.automation.dao.utils.HibernateFactory;
import com.lanvedor.automation.exception.ConfigurationPersistenceException;
import com.lanvedor.automation.exception.ReportAPIPersistenceException;
import com.lanvedor.automation.exception.ReportPersistenceException;

import java.sql.Date;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;

public class ReportAPIDAOImpl implements ReportAPIDAO {

	/**
	 * The Constant logger.
	 */
	private static final Logger logger = Logger
			.getLogger(ReportAPIDAOImpl.class.getName());

	/**
	 * 
	 * @param apiTest
	 * @throws ReportAPIPersistenceException
	 */
	public void populateTest(ApiTest apiTest, String dbEnv)
			throws ReportAPIPersistenceException {
		// Saves the test row and then its optional child rows in one transaction that is committed
		// only at the end. A missing mandatory field aborts before anything is saved, and any
		// failure rolls the transaction back.
		Session session = null;
		try {
			session = HibernateFactory.getInstance(dbEnv)
					.getCurrentSession();
			session.beginTransaction();
			logger.info("........... writing to DB........");

			// Mandatory fields for 'api_test'
			if ((apiTest.getBuildId() == null) || (apiTest.getName() == null)
					|| (apiTest.getJvm() == null)
					|| (apiTest.getOverallStatus() == null)
					|| (apiTest.getRetryCount() == null)) {
				System.out
						.println("Table: api_test -Insert Failed : Mandatory Data does not exist  ");
				// ReportPersistenceException is not a HibernateException, so it falls into the
				// generic catch below, which rolls back and rethrows it as
				// ReportAPIPersistenceException.
				throw new ReportPersistenceException(
						"api_test -Insert Failed : Mandatory Data does not exist");
			}
			// Mandatory fields for api_test_error_detail.
			if (apiTest.getApiTestErrorDetail() != null) {
				if ((apiTest.getApiTestErrorDetail().getStackTrace() == null)) {
					System.out
							.println("Table: api_test_error_detail -Insert Failed : Mandatory Data does not exist  ");
					throw new ReportAPIPersistenceException(
							"api_test_error_detail -Insert Failed : Mandatory Data does not exist");
				}
			}
			session.save(apiTest);
			if (apiTest.getApiTestErrorDetail() != null) {
				// An error detail without a buildId passes the stack-trace check but is not saved.
				if (apiTest.getApiTestErrorDetail().getBuildId() != null) {
					// createdTime is set immediately before the save, so it records the write
					// time.
					apiTest.getApiTestErrorDetail().setCreatedTime(
							new java.sql.Date(System.currentTimeMillis()));
					session.save(apiTest.getApiTestErrorDetail());
				}
			}
			if (apiTest.getApiTestData() != null) {
				if (apiTest.getApiTestData().getBuildId() != null) {
					session.save(apiTest.getApiTestData());
				}
			}

			session.getTransaction().commit();
		} catch (HibernateException hEx) {
			// session is still null when getInstance or getCurrentSession throws, so the rollback
			// is guarded.
			if (session != null && session.isOpen())
				HibernateFactory.rollback(session.getTransaction());
			logger.error("...........HibernateException writing to DB........");
			throw new ReportAPIPersistenceException("Exception occured " + hEx);
		} catch (Exception ex) {
			if (session != null && session.isOpen())
				HibernateFactory.rollback(session.getTransaction());
			ex.printStackTrace();
			logger.error("...........Exception writing to DB........");
			throw new ReportAPIPersistenceException("Exception occured " + ex);
		}
	}

	/**
	 * Returns the id of the build_property row named buildName. The result is cast to Integer,
	 * and more than one matching row makes uniqueResult throw.
	 */
	public int getBuildPropertyId(String dbEnv, String buildName)
			throws ConfigurationPersistenceException {
		int resultId = 0;
		Session session = null;
		try {
			session = HibernateFactory.getInstance(dbEnv).getCurrentSession();
			session.beginTransaction();
			String selectQuery = "select  id  from report.build_property where build_name = :buildName";
			org.hibernate.Query query = session
					.createSQLQuery(selectQuery);
			query.setString("buildName", buildName);
			// When no row matches, uniqueResult returns null and unboxing it into the int throws
			// NullPointerException, which is rethrown as ConfigurationPersistenceException. More
			// than one matching row also throws inside uniqueResult.
			resultId = (Integer) query.uniqueResult();
		} catch (Exception ex) {
			logger.error("Exception occured", ex);
			throw new ConfigurationPersistenceException("Exception occured "
					+ ex);
		} finally {
			// Runs on success and on failure.
			session.close();
		}
		return resultId;
	}
}
