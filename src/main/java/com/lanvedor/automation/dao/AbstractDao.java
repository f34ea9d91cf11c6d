/*
 * Base for DAOs that hands subclasses a Hibernate session from a factory chosen at construction,
 * and keeps the session and transaction they open. Call getCurrentSession before startOperation,
 * which begins a transaction on the stored session and keeps it for getTransaction.
 */
package com.lanvedor.automation.dao;

import com.lanvedor.automation.DBProperties;
import com.lanvedor.automation.dao.utils.HibernateFactory;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;

public abstract class AbstractDao {

	private DBProperties dbProperties;
	private Session session;
	private SessionFactory sessionFactory;
	private Transaction transaction;

	public Session getSession() {
		return session;
	}

	public AbstractDao() {
		// The ENV environment variable picks the factory, defaulting to PROD when it is unset.
		String dbEnv = System.getenv("ENV")!=null?System.getenv("ENV"):"PROD";
		sessionFactory = HibernateFactory.getInstance(dbEnv);
	}

	public AbstractDao(DBProperties dbProperties) {
		this.dbProperties = dbProperties;
		this.sessionFactory = HibernateFactory.getInstance(dbProperties);
	}

	protected void startOperation() throws HibernateException {
		transaction = this.session.beginTransaction();
	}

	protected Session getCurrentSession() throws HibernateException {
		session = sessionFactory.getCurrentSession();
		return session;
	}
	
	public Transaction getTransaction() {
		return transaction;
	}
	
}
