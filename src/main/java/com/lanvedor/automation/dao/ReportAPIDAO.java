package com.lanvedor.automation.dao;

import com.lanvedor.automation.dao.entity.ApiTest;
import com.lanvedor.automation.exception.ConfigurationPersistenceException;
import com.lanvedor.automation.exception.ReportAPIPersistenceException;

/**
 * Writes API test results for each build. getBuildPropertyId reports lookup failures as
 * ConfigurationPersistenceException rather than ReportAPIPersistenceException.
 */
public interface ReportAPIDAO {

	/**
	 * <h2>This method will populate API test run details.</h2>
	 * @param apiTest - populate API test details. 
	 * @param dbEnv - database environment
	 * @throws ReportAPIPersistenceException
	 */
	void populateTest(ApiTest apiTest, String dbEnv) throws ReportAPIPersistenceException;

	/**
	 * <h2>This method will return API build property id.</h2>
	 * @param dbEnv - database environment
	 * @param buildName - build name
	 * @return int - returns build property id
	 * @throws ConfigurationPersistenceException
	 */
	int getBuildPropertyId(String dbEnv, String buildName) throws ConfigurationPersistenceException;
}
