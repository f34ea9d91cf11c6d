package com.lanvedor.automation.dao;

import com.lanvedor.automation.dao.entity.Build;
import com.lanvedor.automation.dao.entity.BuildAudit;
import com.lanvedor.automation.dao.entity.BuildParameter;
import com.lanvedor.automation.dao.entity.JmeterTest;
import com.lanvedor.automation.dao.entity.OmsCarsMapping;
import com.lanvedor.automation.dao.entity.Test;
import com.lanvedor.automation.dto.GenericDTO;
import com.lanvedor.automation.exception.ReportPersistenceException;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Persistence operations for test reports, builds, build audits and test logs. Every method
 * declares ReportPersistenceException, so callers must handle storage failures for each call.
 */
public interface ReportDAO {

	/**
	 * Stores one test together with the given email id.
	 */
	public void populate(Test testData, String emailId) throws ReportPersistenceException;

	/**
	 * Returns the key as a String, even though the reference id key is passed as an Integer.
	 */
	public String getFkForTest(String fileName, Integer fkRefIdKey, String fkRefTableKey)
			throws ReportPersistenceException;

	/**
	 * 
	 * @param buildResponse
	 * @param hudsonJobName
	 * @param buildNo
	 * @param jobName
	 * @param buildType
	 * @param buildUrl
	 * @param buildStatus
	 * @param userName
	 * @throws ReportPersistenceException
	 */
	public Object populateBuild(Build buildResponse, String hudsonJobName, String buildNo, String jobName,
			String buildType, String buildUrl, String buildStatus, String userName)
			throws ReportPersistenceException;

	/**
	 * This method updates the test run completion details for each build run
	 * 
	 * @param jenkinsId
	 * @param jenkinsStatus
	 * @param endDateTime
	 * @throws ReportPersistenceException
	 */
	public void updateBuildToComplete(final Long jenkinsId, final String jenkinsStatus, final String endDateTime)
			throws ReportPersistenceException;

	/**
	 * This method retrieves test methods that has failed for the given build.
	 * 
	 * @param buildType
	 * @param buildId
	 * @param jobName
	 * @throws ReportPersistenceException
	 */
	public List<Test> retrieveBuildFailedMethods(Byte buildType, Long buildId, String jobName)
			throws ReportPersistenceException;

	/**
	 * This method updates the test run details for CI builds
	 * 
	 * @param buildId
	 * @param result
	 * @param buildUrl
	 * @param jobName
	 * @param totalTestCases
	 * @param passTestCases
	 * @throws ReportPersistenceException
	 */
	public void updateCIBuildsToComplete(final Long buildId, final String result, final String buildUrl,
			final String jobName, final Long totalTestCases, final Long passTestCases)
			throws ReportPersistenceException;

	/**
	 * 
	 * @param jobName
	 * @param releaseName
	 * @throws ReportPersistenceException
	 */
	public List<Build> getIncompleteBuilds(final String jobName, String releaseName)
			throws ReportPersistenceException;

	/**
	 * This method returns the build audit data for the given failure type, test
	 * type and build
	 * 
	 * @param failureType
	 * @param testType
	 * @param buildId
	 * @throws ReportPersistenceException
	 */
	public List<BuildAudit> getBuildAuditData(final String failureType, Integer testType, Long buildId)
			throws ReportPersistenceException;

	/**
	 * This method updates the build audit data
	 * 
	 * @param failureType
	 * @param totaltestcases
	 * @param testType
	 * @param buildId
	 * @throws ReportPersistenceException
	 */
	public void updateBuildAudit(final String failureType, final Long totaltestcases, final Integer testType,
			final Long buildId) throws ReportPersistenceException;

	/**
	 * Takes the target table name from the caller, so the same call serves more than one property
	 * table.
	 */
	public boolean populateCIUnitBuildProperty(Long buildPropId, String tableName)
			throws ReportPersistenceException;

	/**
	 * Build ids here are Integer, while most other build methods take Long ids, so ids above
	 * Integer.MAX_VALUE cannot be passed.
	 */
	public void insertBuildMapping(Integer ciUnitBuildId, Integer omsBuildId, String buildType)
			throws ReportPersistenceException;
	
	/**
	 * Stores the given build parameters under the job name.
	 */
	public void insertBuildParameters(BuildParameter buildParameters, String jobName)
			throws ReportPersistenceException;

	/**
	 * sonarBreaked is a primitive, so callers must always pass true or false; there is no unknown
	 * state.
	 */
	public void insertBuildPropertySonarInfo(String jobName, Long buildId, String detailedInfoUrl,
			String sonarUrl, String dashboardUrl, boolean sonarBreaked) throws ReportPersistenceException;

	/**
	 * The Long values have the same type as the id list taken by deleteObsoleteCIBuilds.
	 */
	public HashMap<String, Long> getObsoleteCIBuilds(String jobName) throws ReportPersistenceException;

	/**
	 * Removes the rows for the listed build property ids from the named table.
	 */
	public void deleteObsoleteCIBuilds(String tableName, List<Long> buildPropertyIdList)
			throws ReportPersistenceException;

	/**
	 * Takes an Integer build id, unlike the Long build ids used by the other build methods.
	 */
	public boolean activateCIFunctionalBuildProperty(Integer bulidId, String jobName)
			throws ReportPersistenceException;
	
	/**
     * This method updates the status of a test
     * 
     * @param jobName
     * @param testCaseId
     * @param status
     * @throws ReportPersistenceException
     */
	public void updateTestStatus(String jobName, Long testCaseId, int status)
			throws ReportPersistenceException;
	
	/**
	 * @param buildId
	 * @param buildUrl
	 * @param jobName
	 * @param buildNumber
	 * @throws ReportPersistenceException
	 */
	public void updateBuildURl(final Long buildId, final String buildUrl, final String jobName,
			final String buildNumber) throws ReportPersistenceException;
	
	/**
	 * 
	 * @param jobName
	 * @param loadTestId
	 * @throws ReportPersistenceException
	 */
	public void activateAngularBuildProperty(String jobName, Long loadTestId) throws ReportPersistenceException;

	/**
	 * method for inserting data in JmeterTests
	 * @param jmeterTestBean
	 * @param jobName
	 */

	void populateJmeterTest(JmeterTest jmeterTestBean, String jobName) throws ReportPersistenceException;

	/**
	 * This method updates the test logs in corresponding tables.
	 * 
	 * @param jobName
	 * @param testId
	 * @param message
	 * @param logType
	 * @throws ReportPersistenceException
	 */
	public Integer updateTestLog(String jobName, Integer testId, String message, int logType)
			throws ReportPersistenceException;

	/**
	 * This method retrieves the test data of given job name
	 * 
	 * @param jobName
	 * @param num
	 * @throws ReportPersistenceException 
	 */
	public List<GenericDTO> retrieveTestData(String jobName, Long num) throws ReportPersistenceException;

	/**
	 * Reports the outcome of storing one OmsCarsMapping as a boolean.
	 */
	public boolean populateOmsCarsMapping(OmsCarsMapping omsCarsMapping, String jobName)
			throws ReportPersistenceException;

	/**
	 * Takes the mapping as a String, not as an OmsCarsMapping, and returns a Long.
	 */
	Long populateCarsErrorDetails(String omsCarsMapping) throws ReportPersistenceException;

	/**
	 * Records the thread name, VM IP and creation time for one test id.
	 */
	public void insertTestVmDetails(String testThreadName, Long testId, String carsVmIp, Date carstestcreatedtime)
			throws ReportPersistenceException;
}
