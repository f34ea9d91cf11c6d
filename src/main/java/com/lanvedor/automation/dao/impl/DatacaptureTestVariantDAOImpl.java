/*
 * Loads captured data for one test through a named query and turns each row into a comparison
 * bean. Every group of rows sharing variant, key and metadata is marked PASS or FAIL.
 * getComparisonDataForTest reads the rows in a transaction on the environment's current session.
 * convertToComparisonBean then walks them in order, so the query must return the rows of a group
 * next to each other.
 */
package com.lanvedor.automation.dao.impl;

import com.lanvedor.automation.dao.DatacaptureTestVariantDAO;
import com.lanvedor.automation.dao.entity.DataComparisonBean;
import com.lanvedor.automation.dao.utils.HibernateFactory;
import com.lanvedor.automation.exception.DataCapturePersistenceException;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class DatacaptureTestVariantDAOImpl implements DatacaptureTestVariantDAO {

	/**
	 * @param testId
	 * @param dbEnv
	 * @return List<DataComparisonBean>
	 * @throws DataCapturePersistenceException
	 * 
	 * Runs the comparison named query for the test and builds the comparison beans.
	 * 
	 */
	public List<DataComparisonBean> getComparisonDataForTest(Long testId, String dbEnv)
			throws DataCapturePersistenceException {

		Session session = HibernateFactory.getInstance(dbEnv).getCurrentSession();
		Transaction tx = null;
		Query query = null;
		List<DataComparisonBean> dataComparisonBeanList = null;
		try {
			tx = session.getTransaction();
			if((tx != null) && !tx.isActive()){
				tx = session.beginTransaction();
			}
			// Reuses a transaction already active on the session. It is committed once the rows
			// are read, and rolled back after an exception.
			query = session.getNamedQuery("getComparisonDataForTest");
			if(query != null) {
				query.setParameter("testId",testId);
				// Columns 0 to 4 of a row hold variant, key, metadata, testcase and source, and
				// each later column holds one build's value. The 1 passed to
				// convertToComparisonBean makes only row[5] count.
				List<Object[]> result=  query.list();
				
				//need to build the bean
				dataComparisonBeanList = convertToComparisonBean(1,result);
			}
			tx.commit();
		} catch (Exception ex) {
			HibernateFactory.rollback(tx);
			ex.printStackTrace();
			throw new DataCapturePersistenceException(
					"Exception occurred "+ex);
		} finally{
			tx = null;
		}
		return dataComparisonBeanList;
	}
	
	/**
	 * Groups consecutive rows with equal variant, key and metadata, compared ignoring case.
	 * groupSize counts the current run and resultAll holds its verdict. When a new run starts, the
	 * previous groupSize beans get that verdict, and the last run is stamped after the final row.
	 * An empty result gives an empty list.
	 */
	private List<DataComparisonBean> convertToComparisonBean (int buildNumber,List<Object[]> result){
		List <DataComparisonBean> comparisonList = new ArrayList<DataComparisonBean>();
		String curVariant = null;
		String curKey = null;
		String curMetadata = null;
		String curValue = null;
		String resultAll = "PASS";
		int groupSize =0;
		for(int i=0;i<result.size();i++){
			Object[] row = result.get(i);
			DataComparisonBean dcBean = new DataComparisonBean();
			dcBean.setTestVariant((String)row[0]);
			dcBean.setKeyName((String)row[1]);
			dcBean.setMetadata((String)row[2]);
			dcBean.setTestcase((String)row[3]);
			dcBean.setSource((String)row[4]);
			if(i==0){
				curVariant = dcBean.getTestVariant();
				curKey = dcBean.getKeyName();
				curMetadata = dcBean.getMetadata();
				groupSize++;
			}else{
				if(curVariant.equalsIgnoreCase(dcBean.getTestVariant()) &&
						curKey.equalsIgnoreCase(dcBean.getKeyName()) && curMetadata.equalsIgnoreCase(dcBean.getMetadata())){
					groupSize++;
				} else{
					// k walks back over the groupSize beans added before this row; at i = 5 with
					// groupSize 3 it sets entries 4, 3 and 2.
					for (int k=i-1;k>i-groupSize-1;k--){
						comparisonList.get(k).setResultAll(resultAll);
					}
					curVariant = dcBean.getTestVariant();
					curKey = dcBean.getKeyName();
					curMetadata = dcBean.getMetadata();
					// curValue is cleared so the next group compares against its own first real
					// value.
					curValue = null;
					resultAll = "PASS";
					groupSize=1;
				}
			}
		
			ArrayList<String> values = new ArrayList<String>();
			
			for(int j=1;j<=buildNumber;j++){
				String value = (String)row[4+j];
				// A value spelled "null" fails the group, and "N/A" is ignored. Any other value
				// must equal, ignoring case, the first real value seen in the group. For example,
				// a, N/A, A pass, while a, b fail.
				if ("null".equalsIgnoreCase(value))
					resultAll = "FAIL";
				else if("N/A".equalsIgnoreCase(value)){
					
				}else{
					if (curValue==null){
						curValue = value;
					}else if(!curValue.equalsIgnoreCase(value)){
						resultAll = "FAIL";
					}else{
						//do nothing. keep curValue as it is 
					}
				}
				values.add(value);
			}
		
			dcBean.setValues(values);
			comparisonList.add(dcBean);
			// The last run covers entries i down to i - groupSize + 1, this row included.
			if((i==(result.size()-1))){
				for (int m=i;m>i-groupSize;m--){
					comparisonList.get(m).setResultAll(resultAll);
				}
			}
		}
		return comparisonList;
	}
	
	/**
	 * Manual check that prints the testcase of the first FAIL bean found for a fixed test id in
	 * PILOT.
	 */
	public static void main (String args[]) throws Exception{
		
		Long testId = 198638657l;
		DatacaptureTestVariantDAO testVariantDAO = new DatacaptureTestVariantDAOImpl();
		List<DataComparisonBean> dataComparisonBeanList = testVariantDAO.getComparisonDataForTest(testId, "PILOT");
		
		for(DataComparisonBean d : dataComparisonBeanList)
		{
			if(d.getResultAll().equalsIgnoreCase("FAIL"))
			{
				System.out.println("Is fail "+d.getTestcase());
				break;
			}
			
		}
	}
}
