/*
 * Reads and updates configuration held in the automation_config schema: JVM and vertical rows,
 * name-to-id maps for sites, environments and datacenters, a queue of Jenkins jobs, stored Jenkins
 * credentials and log types. Each method takes the factory's current session for the given
 * database environment, begins a transaction, runs native SQL or HQL, and wraps failures in
 * ConfigurationPersistenceException or, for credentials, CIPersistenceException. The job queue
 * spans four methods: insertJenkinsJob adds a row, retrieveJenkinsJob lists rows whose status and
 * disabled flags are both false, updateJenkinsJobQueue sets status to 1 for one id, and
 * disableJenkinsJob sets disabled on rows pending for an hour or more.
 */
package com.lanvedor.automation.dao.impl;

import com.lanvedor.automation.CarsUtils;
import com.lanvedor.automation.dao.ConfigurationDAO;
import com.lanvedor.automation.dao.entity.Cars_Log_Type;
import com.lanvedor.automation.dao.entity.JVM;
import com.lanvedor.automation.dao.entity.JenkinsAccess;
import com.lanvedor.automation.dao.entity.JenkinsJobQueue;
import com.lanvedor.automation.dao.entity.VerticalData;
import com.lanvedor.automation.dao.utils.HibernateFactory;
import com.lanvedor.automation.exception.CIPersistenceException;
import com.lanvedor.automation.exception.ConfigurationPersistenceException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class ConfigurationDAOImpl implements ConfigurationDAO{
	
	private static final Logger logger =  Logger.getLogger(ConfigurationDAOImpl.class.getName());
	
	/**
	 * Returns the active, undeleted JVM rows of one site, environment and datacenter. The three
	 * Byte ids are bound as named parameters. No match gives an empty list.
	 */
	public List<JVM> retrieveJVMData(Byte siteId, Byte envId,Byte dcId,String dbEnv)
	throws ConfigurationPersistenceException {
		List<JVM> jvmList = new ArrayList<JVM>();
		Session session=null;
		try {
			session = HibernateFactory.getInstance(dbEnv)
			.getCurrentSession();
			session.beginTransaction();
			final String selectQuery = "select "
					+ "jvm.*"
					+ " from "
					+ "automation_config.jvm"
					+ " where site_id = :siteId "
					+ " and env_id = :envId "
					+ " and dc_id = :dcId "
					+ " and is_active = "+1+" "
					+ " and is_deleted = "+0+" ";
			Query query = session.createSQLQuery(selectQuery)
					.addEntity("jvm",JVM.class);	
			query.setByte("siteId", siteId);
			query.setByte("envId", envId);
			query.setByte("dcId",dcId);
			if(query != null) 
			{
				jvmList = query.list();
			}	
		} catch (Exception ex) {
			logger.error("Exception occured", ex);
			throw new ConfigurationPersistenceException("Exception occured "
					+ ex);
		} finally{
			if (session!=null){
				session.close();
			}
		}
		return jvmList;
	}
	
	/**
	 * Looks up verticals matching the site, environment, active flag and isASAP flag of the given
	 * example object. A non-null directUrl adds a substring match. The clause and its parameter
	 * are added under the same null check, so the query text and its bindings stay in step.
	 */
	public List<VerticalData> retrieveVerticalData (VerticalData vertical,String dbEnv)
		throws ConfigurationPersistenceException{
			List<VerticalData> verticals = new ArrayList<VerticalData>();
			Session session=null;
			try {
				session = HibernateFactory.getInstance(dbEnv)
				.getCurrentSession();
				session.beginTransaction();
				String selectQuery = "select "
						+ "vertical.*"
						+ " from "
						+ "automation_config.vertical"
						+ " where site_id = :siteId "
						+ " and env_id = :envId  "
						+ " and is_active = :isActive"
						+ " and isASAP = :isASAP ";	
				if (vertical.getDirectUrl()!=null){
					selectQuery+=" and direct_url like :directUrl";
				}
				Query query = session.createSQLQuery(selectQuery)
						.addEntity("vertical",VerticalData.class);	
				// Each id is wrapped in an Integer and narrowed with byteValue(), so values
				// outside -128 to 127 wrap around; for example 300 binds as 44.
				query.setByte("siteId", new Integer(vertical.getSiteId()).byteValue());
				query.setByte("envId", new Integer(vertical.getEnvId()).byteValue());
				query.setByte("isActive", vertical.getIsActive());
				query.setByte("isASAP", vertical.getIsASAP());
				if (vertical.getDirectUrl()!=null){
					// Wrapping in % lets LIKE match the URL anywhere in direct_url, so abc becomes
					// %abc%. A % or _ inside the URL itself also acts as a wildcard.
					query.setString("directUrl", "%"+vertical.getDirectUrl()+"%");
				}
				if(query != null) 
				{
					verticals = query.list();
				}	
			} catch (Throwable ex) {
				logger.error("Exception occured", ex);
				throw new ConfigurationPersistenceException("Exception occured "
						+ ex);
			} finally{
				if (session!=null){
					session.close();
				}
			}
			return verticals;
			
			
		}

	/**
	 * Persists each vertical of the list and commits once after the loop. A null list still begins
	 * and commits a transaction that writes nothing. Errors are logged and rethrown.
	 */
	public void insertVertical(String dbEnv, List<VerticalData> verticalList) 
				throws ConfigurationPersistenceException{
		try{
		Session session = HibernateFactory.getInstance(dbEnv)
		.getCurrentSession();
		session.beginTransaction();
		if (verticalList!=null){
			for (VerticalData vertical : verticalList){
				session.persist(vertical);	
				
			}
		}
		session.getTransaction().commit();
		}catch (Exception ex){
			logger.error("Exception occured", ex);
			throw new ConfigurationPersistenceException("Exception occured "
					+ ex);
		}
	}
	/**
	 * Builds one HQL update per vertical that sets only its non-null fields plus last_modified.
	 * All the updates run in one transaction, committed after the loop.
	 */
	public void updateVerticalData(List<VerticalData> verticalList,String dbEnv) 
				throws ConfigurationPersistenceException{
		
		try{
			Session session = HibernateFactory.getInstance(dbEnv)
			.getCurrentSession();
			session.beginTransaction();
			if (verticalList!=null){
				for (VerticalData vertical : verticalList){
					// A vertical with none of the three fields set is skipped, which keeps the SET
					// list from being empty.
					if (vertical.getIsActive()==null && vertical.getDirectUrl()==null && vertical.getIsASAP()==null){
							continue;
					}
					StringBuffer updateVerticalQuery= new StringBuffer();
					updateVerticalQuery.append("update VerticalData set ");
					if (vertical.getIsActive()!=null ){
						// isActive and isASAP are concatenated into the HQL as literals; only
						// directUrl is bound as a parameter.
						updateVerticalQuery.append("is_active = "+vertical.getIsActive()+",");
					}
					if (vertical.getIsASAP()!=null ){
						updateVerticalQuery.append("isASAP = "+vertical.getIsASAP()+",");
					}
					if (vertical.getDirectUrl()!=null ){
						updateVerticalQuery.append("directUrl = :directUrl,");
					}
					// substring drops the trailing comma left by the last appended field before
					// last_modified is added. For example, with isActive 1 and a direct URL the
					// text becomes "update VerticalData set is_active = 1,directUrl = :directUrl,
					// last_modified = :time where id = :verticalId".
					Query query = session.createQuery(updateVerticalQuery.substring(0, updateVerticalQuery.toString().length()-1)
							+ ", last_modified = :time where id = :verticalId ");
							if (vertical.getDirectUrl()!=null ){
								query.setString("directUrl", vertical.getDirectUrl());
							}
							query.setInteger("verticalId", vertical.getVerticalId());
							query.setTimestamp("time", new Date(System.currentTimeMillis()));
							query.executeUpdate();
					}
			}
			session.getTransaction().commit();
			}catch (Exception ex){
				logger.error("Exception occured", ex);
				throw new ConfigurationPersistenceException("Exception occured "
						+ ex);
			}
		}
		
/**
 * Maps the lower-cased names of undeleted site_property rows to their ids. Names that differ only
 * in case collide, and the later row overwrites the earlier one in the map. The transaction is
 * committed on success and rolled back on failure.
 */
public HashMap<String,Integer> getSiteId(String dbEnv) 
				throws ConfigurationPersistenceException{
		HashMap<String,Integer> siteMap = new HashMap<String,Integer>();
		Session session=null;
		try{
			session = HibernateFactory.getInstance(dbEnv)
			.getCurrentSession();
			session.beginTransaction();
			String selectQuery = "select LCASE(name),id "+" from "
				+ "automation_config.site_property" + " where deleted =0";
			Query query = session.createSQLQuery(selectQuery);
			List<Object[]> rows = query.list();
			Iterator<Object[]> rowIt = rows.iterator();
			while (rowIt.hasNext()) {
				Object[] columns = rowIt.next();
				// The cast expects the driver to return the id column as Integer. Any other
				// numeric type raises ClassCastException, which is rethrown as
				// ConfigurationPersistenceException.
				siteMap.put(columns[0].toString(),(Integer)columns[1]);
			} 
			session.getTransaction().commit();
		}catch (Exception ex) {
			logger.error("Exception occured", ex);
			session.getTransaction().rollback();
			throw new ConfigurationPersistenceException("Exception occured "
					+ ex);
		}
		return siteMap;
	}
		
		/**
		 * Builds the same lower-cased name-to-id map as getSiteId for the environment table,
		 * without a deleted filter. The session is closed in finally.
		 */
		public HashMap<String,Integer> getEnvironmentId(String dbEnv)
				throws ConfigurationPersistenceException{
			HashMap<String,Integer> envMap = new HashMap<String,Integer>();
			String selectQuery;
			Session session = null;
			try {
				session = HibernateFactory.getInstance(dbEnv)
				.getCurrentSession();
				session.beginTransaction();
				selectQuery = "select LCASE(name),id "+" from "
					+ "automation_config.environment";
				Query query = session.createSQLQuery(selectQuery);
				List<Object[]> rows = query.list();
				Iterator<Object[]> rowIt = rows.iterator();
				while (rowIt.hasNext()) {
					Object[] columns = rowIt.next();
					envMap.put(columns[0].toString(),(Integer)columns[1]);
				}
			} catch (Exception ex) {
				logger.error("Exception occured", ex);
				throw new ConfigurationPersistenceException("Exception occured "
						+ ex);
			} finally{
				session.close();	
			}
			return envMap;
		}
		
/**
 * Maps datacenter names to Byte ids, the same type as the dcId taken by retrieveJVMData.
 */
public HashMap<String,Byte> getDCId(String dbEnv) 
				throws ConfigurationPersistenceException{
			HashMap<String,Byte> dcMap = new HashMap<String,Byte>();
			String selectQuery;
			Session session = null;
			try {
				session = HibernateFactory.getInstance(dbEnv)
				.getCurrentSession();
				session.beginTransaction();
				selectQuery = "select name,id "+" from "
					+ "automation_config.datacenter";
				Query query = session.createSQLQuery(selectQuery);
				List<Object[]> rows = query.list();
				Iterator<Object[]> rowIt = rows.iterator();
				while (rowIt.hasNext()) {
					Object[] columns = rowIt.next();
					// Unlike the site and environment maps, names here are not lower-cased, so
					// lookups must use the stored case.
					dcMap.put(columns[0].toString(),(Byte)columns[1]);
				}
			} catch (Exception ex) {
				logger.error("Exception occured", ex);
				throw new ConfigurationPersistenceException("Exception occured "
						+ ex);
			} finally{
				session.close();	
			}
			return dcMap;
		}


	/**
	 * Queues a Jenkins job with its creator, URL and config, and sets both created and modified
	 * times to now. Status and disabled are not set here.
	 */
	public void insertJenkinsJob(String dbEnv,String jobUrl,String jobConfig,String user)
			throws ConfigurationPersistenceException {
		Session session = null;
		try {
			session = HibernateFactory.getInstance(dbEnv).getCurrentSession();
			session.beginTransaction();
			JenkinsJobQueue job = new JenkinsJobQueue();
			job.setCreatedBy(user);
			job.setJobConfig(jobConfig);
			job.setJobUrl(jobUrl);
			job.setCreatedTime(new Date(System.currentTimeMillis()));
			job.setModifiedTime(new Date(System.currentTimeMillis()));
			session.persist(job);
			session.getTransaction().commit();
		}catch (Throwable ex) {
			ex.printStackTrace();
			logger.error("Exception occured", ex);
			throw new ConfigurationPersistenceException("Exception occured "
					+ ex);
		}finally {
			if (session!=null && session.isOpen())
				session.close();
		}

	}
	
	/**
	 * Lists queued jobs with status and disabled both false, meaning updateJenkinsJobQueue and
	 * disableJenkinsJob have not yet touched them. The list is returned from inside try, and the
	 * finally block still closes the session.
	 */
	public List<JenkinsJobQueue> retrieveJenkinsJob(String dbEnv)
			throws ConfigurationPersistenceException {
		Session session = null;
		try {
			session = HibernateFactory.getInstance(dbEnv).getCurrentSession();
			session.beginTransaction();
			List<JenkinsJobQueue> jobList = new ArrayList<JenkinsJobQueue>();
			final String selectQuery = "select "
					+ "*"
					+ " from "
					+ "automation_config.jenkins_job_queue"
					+ " where status = false and disabled =false";
			Query query = session.createSQLQuery(selectQuery)
					.addEntity("jenkins_job_queue", JenkinsJobQueue.class);
			if (query != null) {
				jobList = query.list();
			}
			return jobList;
		} catch (Exception ex) {
			logger.error("Exception occured", ex);
			throw new ConfigurationPersistenceException("Exception occured "
					+ ex);
		} finally {
			session.close();
		}
	}
	
	/**
	 * Sets status to 1 for one job and stamps modified_time. An id that matches no row updates
	 * nothing and raises no error.
	 */
	public void updateJenkinsJobQueue(Integer jobId,String dbEnv)
			throws ConfigurationPersistenceException {
Session session=null;
			try {
				session = HibernateFactory.getInstance(dbEnv).getCurrentSession();
				session.beginTransaction();
	
				final String updateQuery = "update JenkinsJobQueue set status=1 "
					+ ", modified_time = :time where id =:jobId ";
				Query query = session.createQuery(updateQuery);
				query.setInteger("jobId", jobId);
				query.setTimestamp("time", new Date(System.currentTimeMillis()));
				query.executeUpdate();
				session.getTransaction().commit();
	
			} catch (Exception ex) {
				logger.error("Exception occured", ex);
				throw new ConfigurationPersistenceException("Exception occured "
						+ ex);
			}
			finally{
				if (session!=null && session.isOpen())
					session.close();
			}

}

/**
 * Disables pending jobs created at least an hour ago in two steps. Native SQL collects their ids,
 * then one HQL update sets disabled and modified_time for all of them.
 */
public void disableJenkinsJob(String dbEnv)	throws ConfigurationPersistenceException {
	Session session=null;
	try {
		session = HibernateFactory.getInstance(dbEnv)
		.getCurrentSession();
		session.beginTransaction();
		List<Integer> jobList = new ArrayList<Integer>();
		final String selectQuery = "select "
				+ "id"
				+ " from "
				+ "automation_config.jenkins_job_queue"
				+ " WHERE created_time <= DATE_SUB(NOW(), INTERVAL 1 HOUR) and status =0 and disabled =0";
		Query query = session.createSQLQuery(selectQuery);
		if(query != null) 
		{
			jobList = query.list();
			// The empty check keeps the update from running with an empty IN list.
			if(!jobList.isEmpty())
			{
				final String updateQuery = "update  JenkinsJobQueue set disabled = true"
						+ " , modified_time = :time where id in (:jobList)";
								query = session
										.createQuery(updateQuery);
								query.setParameterList("jobList", jobList);
								query.setTimestamp("time", new Date(System.currentTimeMillis()));
								query.executeUpdate();
			}
		}	
		session.getTransaction().commit();
	} catch (Exception ex) {
		ex.printStackTrace();
		logger.error("Exception occured", ex);
		throw new ConfigurationPersistenceException("Exception occured "
				+ ex);
	}finally{
		if (session!=null && session.isOpen())
			session.close();
	}
	
}
	
	
	/**
	 * Reads one user's Jenkins credentials, with the password column decrypted in SQL by
	 * AES_DECRYPT using the supplied key. When no row matches, the result is the JenkinsAccess
	 * built by its no-argument constructor, not null.
	 */
	public JenkinsAccess retrieveJenkinsAccessDetails(String env,String user,String key)
			throws CIPersistenceException {
		JenkinsAccess jenkinsAccessDetails = new JenkinsAccess();		
		Session session = HibernateFactory.getInstance(env)
				.getCurrentSession();
		Transaction tx = null;
		Query query = null;
		try {
			tx = session.getTransaction();
			if((tx != null) && !tx.isActive()){
				tx = session.beginTransaction();
			}
			final String selectQuery = "SELECT " +"user_id,AES_DECRYPT(password, :key) as password,truststore_password"
					+" FROM " +"automation_config.jenkins_access_details "
					+" where user_id=:userId ";
			query = session
					.createSQLQuery(selectQuery).addEntity("jenkins_access_details",JenkinsAccess.class);
			query.setString("userId", user);
			query.setString("key", key);
			// Each list() call runs the query again: once for the size check and once to take the
			// first row.
			if (query != null && query.list().size()>0) {
				jenkinsAccessDetails = (JenkinsAccess)query.list().get(0);
			}
			tx.commit();
		} catch (Throwable e) {
			throw new CIPersistenceException(
					"Exception occurred for retrieveJenkinsAccessDetails method " + e);
		} finally {
			if (session.isOpen())
				session.close();
			tx = null;
			// As in the CI reader, the factory's connections are closed after every call, success
			// or failure.
			HibernateFactory.closeAllConnections();
		}
		return jenkinsAccessDetails;
	}

	/**
	 * Calls the named query GetAllCarsLogTypes_USP and keys the resulting log types by getType()
	 * through CarsUtils.convertListToMap. When the query yields no rows, the method returns null
	 * rather than an empty map.
	 */
	public Map<String,Cars_Log_Type> getAllLogTypes(String dbEnv) throws ConfigurationPersistenceException{
		
		List<Cars_Log_Type> testLogTypeList = null;
		Map<String,Cars_Log_Type> testLogTypeMap  = null;
		
		Transaction tx = null;
		Query query = null;
		try {
			Session session = HibernateFactory.getInstance(dbEnv).getCurrentSession();
			tx = session.getTransaction();
			if((tx != null) && !tx.isActive())
			{
				tx = session.beginTransaction();
			}
			query = session.getNamedQuery("GetAllCarsLogTypes_USP");
			if(query != null) {
				testLogTypeList = query.list();
				if(testLogTypeList.size() > 0) {
					testLogTypeMap = CarsUtils.convertListToMap(testLogTypeList, new CarsUtils.ListToMapConverterInterface<Cars_Log_Type>() {
						@Override
						public String getKeyForItem(Cars_Log_Type item) {
							return item.getType();
						}
					});
				}
			}
			tx.commit();
			tx = null;
		} catch (HibernateException hEx) {
			logger.error("Hibernate Exception occured", hEx);
			throw new ConfigurationPersistenceException("Hibernate Exception occured "+hEx);
		} catch (Exception ex) {
			logger.error("Exception occured", ex);
			throw new ConfigurationPersistenceException("Exception occured "+ex);
		} finally {
			tx = null;
		}
		return testLogTypeMap;
	}
	
	/**
	 * Manual check that prints each log type name and its id from the PILOT database environment.
	 */
	public static void main (String args[]) throws Exception{
		ConfigurationDAO cDao = new ConfigurationDAOImpl();
		Map<String,Cars_Log_Type> logTypeMap = cDao.getAllLogTypes("PILOT");
		
		for(Map.Entry<String,Cars_Log_Type> logType: logTypeMap.entrySet())
		{
			System.out.println(logType.getKey()+":"+logType.getValue().getId());
		}
	}
}
