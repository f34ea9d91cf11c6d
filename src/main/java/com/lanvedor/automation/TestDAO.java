/*
 * Persists one OmsCarsMapping row in its own transaction and, from main, inserts a sample mapping
 * and prints whether the insert succeeded. The session comes from AbstractDao's no-argument
 * constructor, which picks the database by the ENV environment variable.
 */
package com.lanvedor.automation;

import com.lanvedor.automation.dao.AbstractDao;
import com.lanvedor.automation.dao.entity.OmsCarsMapping;
import com.lanvedor.automation.exception.ReportPersistenceException;

import org.hibernate.HibernateException;
import org.hibernate.JDBCException;
import org.hibernate.Session;

public class TestDAO extends AbstractDao {

    public boolean populateOmsCarsMapping(OmsCarsMapping omsCarsMapping) throws ReportPersistenceException {

        Session session = getCurrentSession();
        boolean insertFlag = false;
        try {
        	session.beginTransaction();
            session.persist(omsCarsMapping);
            session.getTransaction().commit();
            // Set only after the commit succeeds, so the method either returns true or throws; it
            // never returns false.
            insertFlag = true;
        }catch (JDBCException je){
	    // JDBCException is caught before its superclass HibernateException, and Throwable last, so
	    // every failure is rolled back and rethrown wrapped in ReportPersistenceException.
	    session.getTransaction().rollback();
            throw new ReportPersistenceException("Exception occurred in populateOmsCarsMapping method " + je);
        } catch (HibernateException he) {
	    session.getTransaction().rollback();
            throw new ReportPersistenceException("Exception occurred " + he);
        } catch (Throwable e) {
	    session.getTransaction().rollback();
            throw new ReportPersistenceException("Exception occurred " + e);
        }
        return insertFlag;
    }
    public static void main(String[] args) throws ReportPersistenceException{
	    TestDAO testDAO = new TestDAO();
	    OmsCarsMapping mapping = new OmsCarsMapping();
	    mapping.setCarsTestId(6692999);
	    mapping.setOmsTestId(1);
	    mapping.setOmsRunId(1);
	    mapping.setCarsBuildId(65432);
	    System.out.println(testDAO.populateOmsCarsMapping(mapping));
    }
}
