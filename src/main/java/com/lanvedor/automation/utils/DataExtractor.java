/*
 * Fills a cached test-data text file from configuration database rows chosen by the harness
 * properties. populateTestDataFileFromDB picks the JVM or VERTICAL path from the test data type.
 * It resolves numeric site, environment and data center ids through name-to-id maps fetched from
 * the DAO, retrieves the matching rows, and hands them to writeJVMSToFile. writeJVMSToFile clears
 * the file and appends one delimited line per row through DataWriter. The three static maps are
 * overwritten each time a path looks them up.
 */
package com.lanvedor.automation.utils;

import com.lanvedor.automation.HarnessConstants;
import com.lanvedor.automation.TestHarnessProperties;
import com.lanvedor.automation.dao.ConfigurationDAO;
import com.lanvedor.automation.dao.entity.JVM;
import com.lanvedor.automation.dao.entity.VerticalData;
import com.lanvedor.automation.dao.impl.ConfigurationDAOImpl;
import com.lanvedor.automation.exception.ConfigurationPersistenceException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataExtractor {
	
	static HashMap<String, Integer> siteMap = new HashMap<String, Integer>();
	static HashMap<String, Integer> envMap = new HashMap<String, Integer>();
	static HashMap<String, Byte> dcMap = new HashMap<String, Byte>();
	
		
	/**
	 * Clearing first means the file holds only this run's rows; with a null or empty list it is
	 * left empty. Each row becomes one line, e.g. a JVM with clone id c1, host h1 and id 5 becomes
	 * c1<delimiter>h1<delimiter>5. Any element that is not a JVM is cast to VerticalData.
	 */
	private static void writeJVMSToFile(File fileName, List<Object> dataList) {
		DataWriter dw = new DataWriter();
		// DataWriter appends .txt to the path it is given, so the file actually written is this
		// absolute path plus .txt.
		dw.clearTheContents(fileName.getAbsolutePath());	
	
		System.out.println("File is " + fileName.getAbsolutePath());
		if (dataList != null) 
		for (Object data : dataList) {
			
			if(data instanceof JVM)
			{
				JVM jvm = (JVM)data;
				dw.write(fileName.getAbsolutePath(), jvm.getCloneId() + "<delimiter>" + jvm.getHost() + "<delimiter>" + jvm.getId());
			}
			else{
				VerticalData vertical = (VerticalData)data;
				dw.write(fileName.getAbsolutePath(), vertical.getDirectUrl() + "<delimiter>" + 
				vertical.getVerticalName() + "<delimiter>" +	vertical.getVerticalId());
			}
		}
		
	}
	
	public static void populateTestDataFileFromDB() throws ConfigurationPersistenceException {
		// These stay 0 when UNDEFINED_JVM is set, so the JVM query then runs with site,
		// environment and data center ids of 0.
		Byte siteId=0;
		Byte envId=0;
		Byte dcId=0;
		
		ConfigurationDAO configurationDAO = new ConfigurationDAOImpl();
		List<Object> dataList = null;
		// Type matching ignores case; a type that is neither JVM nor VERTICAL leaves dataList
		// null, so the file is only cleared.
		if(TestHarnessProperties.TEST_DATA_TYPE.equalsIgnoreCase("JVM")){
			if(TestHarnessProperties.READ_JVMFromDB){
				if(TestHarnessProperties.UNDEFINED_JVM){
					System.out.println("Undefined JVM ");
				}
				else{
					//Need to retrieve the siteId &envId from The DATABASE
					siteMap =configurationDAO.getSiteId(TestHarnessProperties.DB_ENV);
					envMap =configurationDAO.getEnvironmentId(TestHarnessProperties.DB_ENV);
					//dcMap has to get the value frm DB obviously
					dcMap =configurationDAO.getDCId(TestHarnessProperties.DB_ENV);
					
					// Site and environment keys are looked up in lower case and their Integer ids
					// are narrowed to bytes for the DAO call; the data center key is used as
					// given.
					siteId = siteMap.get(TestHarnessProperties.TEST_PROJECT_VALUE.toLowerCase()).byteValue();
					envId = envMap.get(TestHarnessProperties.TEST_ENV.toLowerCase()).byteValue();
					dcId = dcMap.get(TestHarnessProperties.TEST_DATACENTER);
				}
					
	            dataList = new ArrayList<Object>(configurationDAO.retrieveJVMData(siteId,envId,dcId,TestHarnessProperties.DB_ENV));
			}
			else
			{
				// Without database reading, a single placeholder JVM with id 1 is written so the
				// file still has one entry.
				List<JVM> jvmList = new ArrayList<JVM>();
				JVM jvm = new JVM();
				jvm.setCloneId(HarnessConstants.NO_CLONE_ID);
				jvm.setHost(HarnessConstants.NO_JVM_DEFINED);
				jvm.setId(1);
				jvmList.add(jvm);
				dataList = new ArrayList<Object>(jvmList);
			}
			
		}
		else if(TestHarnessProperties.TEST_DATA_TYPE.equalsIgnoreCase("VERTICAL"))
		{
			siteMap =configurationDAO.getSiteId(TestHarnessProperties.DB_ENV);
			envMap =configurationDAO.getEnvironmentId(TestHarnessProperties.DB_ENV);
			
			// Here the site key comes from TestHarnessUtilities.getSiteNameforDB, combining the
			// project with the keyword-search site, not from the project value alone.
			siteId = siteMap.get(TestHarnessUtilities.getSiteNameforDB(TestHarnessProperties.TEST_PROJECT_VALUE,TestHarnessProperties.SITE_TO_SEARCH_IN_KEYWORD_DB).toLowerCase()).byteValue();
			System.out.println(" Site ID  ---->"+ siteId + " Site To Search ---> "+TestHarnessUtilities.getSiteNameforDB(TestHarnessProperties.TEST_PROJECT_VALUE,TestHarnessProperties.SITE_TO_SEARCH_IN_KEYWORD_DB));
			envId = envMap.get(TestHarnessProperties.TEST_ENV.toLowerCase()).byteValue();
			
			VerticalData v = new VerticalData();
			v.setSiteId(siteId);
			v.setEnvId(envId);
			// The filter entity asks only for verticals flagged both active and ASAP, each set to
			// 1.
			v.setIsActive(new Integer(1).byteValue());
			v.setIsASAP(new Integer(1).byteValue());
			dataList = new ArrayList<Object>(configurationDAO.retrieveVerticalData(v,TestHarnessProperties.DB_ENV));
			
		}
		
		
		// Both branches write the file; they differ only in the message printed.
		if(dataList != null && !dataList.isEmpty()) {
							
			writeJVMSToFile(new File(HarnessConstants.CACHED_CLONEID_FILE), dataList);
			System.out.println("Test Data File Created from DB ");
		}
		else
		{
			writeJVMSToFile(new File(HarnessConstants.CACHED_CLONEID_FILE), dataList);
			System.out.println("No Matching TestData found for the combination testdatatype:"+TestHarnessProperties.TEST_DATA_TYPE + " site: "+ TestHarnessProperties.TEST_PROJECT_VALUE + " and environment: "+ TestHarnessProperties.TEST_ENV);
		}
	}
	

}
