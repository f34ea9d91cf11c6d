/*
 * Runs raw SQL updates, queries and stored-procedure calls, and saves entities, each in its own
 * committed transaction on the current Hibernate session. The native-SQL methods open their
 * transaction through AbstractDao's startOperation and end it through getTransaction, while save
 * keeps its transaction local. Any HibernateException is rolled back and rethrown as a
 * DataAccessLayerException, so the methods return only on success.
 */
package com.lanvedor.automation.dao;

import com.lanvedor.automation.DBProperties;
import com.lanvedor.automation.dao.utils.HibernateFactory;
import com.lanvedor.automation.exception.DataAccessLayerException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class GenericDao extends AbstractDao {

    public GenericDao(DBProperties dbProperties) {
        super(dbProperties);
    }
    
    /**
     * Uses the ENV-based factory of the no-argument AbstractDao constructor.
     */
    public GenericDao() {
    }
    
    public int runNativeSQL(String sqlQuery) {
        int updateStatus = 0;
        try {
            Session session = getCurrentSession();
            // Must follow getCurrentSession, which stores the session that startOperation begins
            // its transaction on.
            startOperation();
            Query query = session.createSQLQuery(sqlQuery);
            // Returns the affected row count; on failure handleException throws, so the initial 0
            // is never returned.
            updateStatus = query.executeUpdate();
            getTransaction().commit();
        } catch (HibernateException e) {
            handleException(e);
        }
        return updateStatus;
    }
    
    @SuppressWarnings("unchecked")
    public List<Object[]> runNativeSQLQuery(String sqlQuery) {
    	ArrayList<Object[]> rowList = null;
        try {
            Session session = getCurrentSession();
            startOperation();
            Query query = session.createSQLQuery(sqlQuery);
            // Leaves the result null, not an empty list, when the query yields no rows.
            if (query.list().size() > 0) {
				rowList = (ArrayList<Object[]>) query.list();
			
            }
            getTransaction().commit();
        } catch (HibernateException e) {
            handleException(e);
        }
        return rowList;
    }
    
    public boolean call(String procedureName) {
        boolean executeStatus = false;
        try {
            Session session = getCurrentSession();
            startOperation();
            // The name goes straight after CALL, e.g. call("refresh_stats()") sends CALL
            // refresh_stats(), so any parentheses and arguments belong in the name.
            Query query = session.createSQLQuery("CALL "+procedureName);
            query.executeUpdate();
            getTransaction().commit();
            // Set only after commit, so true means the call committed; failures throw rather than
            // return false.
            executeStatus = true;
        } catch (HibernateException e) {
            handleException(e);
        }
        return executeStatus;
    }

    /**
     * Save transient instance of the object in the session.
     * @param t Object to be persisted.
     * @return Identifier/primary key
     * @throws DataAccessLayerException
     */
    public <T> Serializable save(T t) {
        Session session = null;
        Transaction tran = null;
        Serializable pk = null;
        try {
            session = getCurrentSession();
            // Uses a local transaction rather than the shared field, so the rollback below targets
            // tran directly instead of going through handleException.
            tran = session.beginTransaction();
            pk = session.save(t);
            tran.commit();
            return pk;
        } catch (HibernateException e) {
            HibernateFactory.rollback(tran);
            throw new DataAccessLayerException(e);
        } 
    }
    
    /**
     * <p>Handles common DAO Exceptions.  Attempts to rollback the transaction if it has been started.
     * Will construct a DataAccessLayerException with the original exception as the root cause, and
     * throw that DataAccessException.</p>
     * @param e - HibernateException thrown by DAO operation
     * @throws DataAccessLayerException
     */
    protected void handleException(HibernateException e) throws DataAccessLayerException {
        // Always throws, so code after a call to it in the methods above never runs.
        HibernateFactory.rollback(getTransaction());
        throw new DataAccessLayerException(e);
    }
    
    public static void main(String[] args) {
        DBProperties db = new DBProperties("QA", "search", "testuser", "testuser");
        GenericDao genericDao = new GenericDao(db);
        // Session first, then startOperation, the order AbstractDao requires.
        Session session = genericDao.getCurrentSession();
        genericDao.startOperation();
        System.out.println(session.createSQLQuery("select count(*) from search.sears_partnumbers where filter = 'common' AND bean_type = 'BundleBean'").uniqueResult());
        HibernateFactory.closeAllConnections();
    }

}
