/*
 * Checks whether an order id exists in the OMS ord table and, when it does, renames that order's
 * SITE_GEN_ORD_ID by appending an underscore. The lookup and the rename share one transaction on
 * the OMS session. The commit happens only when a row was found.
 */
package com.lanvedor.automation.dao.impl;

import com.lanvedor.automation.dao.OMSDAO;
import com.lanvedor.automation.dao.entity.Ord;
import com.lanvedor.automation.dao.utils.HibernateFactory;
import com.lanvedor.automation.exception.OMSPersistenceException;

import org.hibernate.Query;
import org.hibernate.Session;

public class OMSDAOImpl implements OMSDAO 
{
	/**
	 * @param orderId
	 * @return true if the order exists in the OMS DB; its id is then suffixed with "_"
	 * @throws OMSPersistenceException
	 */
	public boolean verifyOrderExists(String orderId) throws OMSPersistenceException 
	{
		Ord order=null;
		Session session=null;
		try 
		{	
			session = HibernateFactory.getOMSInstance()
			.getCurrentSession();
			session.beginTransaction();
			String selectQuery = "select * from shc_oms.ord where SITE_GEN_ORD_ID=:orderId";
				Query query = session.createSQLQuery(selectQuery).addEntity("ord", Ord.class);
				query.setString("orderId", orderId);
				if(query != null) 
				{
					// uniqueResult throws when more than one row has this id, and that exception
					// is rethrown as OMSPersistenceException.
					order = (Ord)query.uniqueResult();
				}
				// For example, order A1 becomes A1_.
				String renamedOrderId=orderId+"_";
				if (order!=null){
					final String updateQuery = "update  Ord set SITE_GEN_ORD_ID=:orderIdTemp where SITE_GEN_ORD_ID=:orderId";
					query = session.createQuery(updateQuery);
					query.setString("orderIdTemp", renamedOrderId);
					query.setString("orderId", orderId);
					query.executeUpdate();
					session.getTransaction().commit();
					System.out.println("Order "+orderId+" is present in OMS DB, updated value to "+renamedOrderId+"");
				}
		} 
		catch (Exception ex) 
		{
			throw new OMSPersistenceException("Exception occured "+ex);
		}
		finally{
			if (session != null && session.isOpen())
				session.close();
		}
		// The result reflects the lookup made before the rename, so true is returned even though
		// the stored id now ends with an underscore.
		boolean exists=false;
		if (order!=null){
			exists=true;
		}
		if (session.isOpen())
			session.close();
		return exists;
		
	}
	
}
