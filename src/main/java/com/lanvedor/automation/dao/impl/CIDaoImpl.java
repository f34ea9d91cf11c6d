/*
 * Writes unit test results and reads stored Jenkins access rows through a Hibernate session chosen
 * by an environment name. Both methods take the factory's current session and begin a transaction
 * only when none is active on it. Both close the session in finally, so no session stays open
 * after a call. The read also asks the factory to close all its connections after each call.
 */
package com.lanvedor.automation.dao.impl;

import com.lanvedor.automation.dao.CIDao;
import com.lanvedor.automation.dao.entity.JenkinsAccessDetails;
import com.lanvedor.automation.dao.entity.UnitTest;
import com.lanvedor.automation.dao.utils.Constants;
import com.lanvedor.automation.dao.utils.HibernateFactory;
import com.lanvedor.automation.exception.CIPersistenceException;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.exception.ConstraintViolationException;

public class CIDaoImpl implements CIDao {

	/**
	 * Persists one UnitTest in its own transaction, reusing one already active on the session. A
	 * violation of the build and module index is rolled back and not rethrown, so the caller sees
	 * no error for it. Any other failure is rolled back and rethrown as CIPersistenceException.
	 */
	public void populate(UnitTest unitTest, String env) throws CIPersistenceException {
		// The session comes from the factory for env and is closed in the finally block whether
		// the persist succeeded or not.
		Session session = HibernateFactory.getInstance(env).getCurrentSession();		
		Transaction tx = null;
		try {
			tx = session.getTransaction();
			if((tx != null) && !tx.isActive()){
				tx = session.beginTransaction();
			}
			session.persist(unitTest);
			if(tx != null){
				tx.commit();
			}
		} catch(ConstraintViolationException ce) {
			if(tx != null){
				tx.rollback();
			}
			// Only the cause's message is tested. A violation whose message contains the build and
			// module index constant is swallowed after rollback, and any other constraint
			// violation is rethrown.
			if(ce.getCause().getMessage().contains(Constants.CI_BUILD_MODULE_INDEX)) {
				// do nothing for this exception
			} else {
				throw new CIPersistenceException(
						"Exception occurred "+ce.getCause());
			}
		} catch (Exception e) {
			if(tx != null){
				tx.rollback();
			}
			e.printStackTrace();
			// The rethrown message carries only e.getCause(), which is null for exceptions without
			// a cause; the full trace is printed just above.
			throw new CIPersistenceException(
					"Exception occurred "+e.getCause());
		} finally{
			if(session.isOpen())
				session.close();
			tx = null;
		}
	}
	/**
	 * Loads every row of jenkins_access_details as JenkinsAccessDetails entities through native
	 * SQL mapped with addEntity. An empty table gives an empty list.
	 */
	@Override
	public List<JenkinsAccessDetails> retrieveJenkinsAccessDetails(String env)
			throws CIPersistenceException {
		List<JenkinsAccessDetails> jenkinsAccessList = new ArrayList<JenkinsAccessDetails>();		
		Session session = HibernateFactory.getInstance(env)
				.getCurrentSession();
		Transaction tx = null;
		Query query = null;
		try {
			tx = session.getTransaction();
			if((tx != null) && !tx.isActive()){
				tx = session.beginTransaction();
			}
			final String selectQuery = "SELECT " +"ci_report.jenkins_access_details.*"
					+" FROM " +"ci_report.jenkins_access_details ";
			query = session
					.createSQLQuery(selectQuery).addEntity("jenkins_access_details",JenkinsAccessDetails.class);
			if (query != null) {
				jenkinsAccessList = query.list();
			}
			tx.commit();
		} catch (Throwable e) {
			throw new CIPersistenceException(
					"Exception occurred for retrieveJenkinsAccessDetails method " + e);
		} finally {
			if (session.isOpen())
				session.close();
			tx = null;
			// closeAllConnections runs after every call, whether the query succeeded or threw.
			HibernateFactory.closeAllConnections();
		}
		return jenkinsAccessList;
	}
}
