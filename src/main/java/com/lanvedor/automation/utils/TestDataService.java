/*
 * Records the outcome of a TestNG test in the reporting database. generateCustomReport casts
 * loosely typed inputs and, unless a shutdown is requested, passes them to writeReportToDb.
 * writeReportToDb gathers build ids and per-thread values from TestHarnessContext, checks the
 * mandatory fields and builds a Test entity through populateTestObject and its helpers. It then
 * persists the entity with ReportDAO, saves a CarsFailureByInterval row for failures, and may
 * downgrade the status after a data-capture comparison. A static log-type map, loaded once when
 * the class initialises, turns log-type names into ids for errors and log entries.
 */
package com.lanvedor.automation.utils;

import com.lanvedor.automation.BuildProperties;
import com.lanvedor.automation.HarnessConstants;
import com.lanvedor.automation.TestHarnessProperties;
import com.lanvedor.automation.dao.ConfigurationDAO;
import com.lanvedor.automation.dao.DatacaptureTestVariantDAO;
import com.lanvedor.automation.dao.GenericDao;
import com.lanvedor.automation.dao.ReportDAO;
import com.lanvedor.automation.dao.entity.CarsFailureByInterval;
import com.lanvedor.automation.dao.entity.CarsTestDetailLog;
import com.lanvedor.automation.dao.entity.CarsTestError;
import com.lanvedor.automation.dao.entity.CarsTestLog;
import com.lanvedor.automation.dao.entity.Cars_Log_Type;
import com.lanvedor.automation.dao.entity.DataComparisonBean;
import com.lanvedor.automation.dao.entity.DatacaptureTestVariant;
import com.lanvedor.automation.dao.entity.ErrorDetail;
import com.lanvedor.automation.dao.entity.Test;
import com.lanvedor.automation.dao.entity.TestData;
import com.lanvedor.automation.dao.impl.ConfigurationDAOImpl;
import com.lanvedor.automation.dao.impl.DatacaptureTestVariantDAOImpl;
import com.lanvedor.automation.dao.impl.ReportDAOImpl;
import com.lanvedor.automation.exception.ConfigurationPersistenceException;
import com.lanvedor.automation.exception.DataCapturePersistenceException;
import com.lanvedor.automation.exception.ReportPersistenceException;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.testng.ITestResult;

import testNG.Config;

public class TestDataService {
	
	/** Test Log Type Map **/
	public static Map<String, Cars_Log_Type> testLogTypeMap=null;
	
	static {
		ConfigurationDAO configurationDAO = new ConfigurationDAOImpl();	
		try
		{		
			testLogTypeMap = configurationDAO.getAllLogTypes(TestHarnessProperties.DB_ENV);
		}
		catch(ConfigurationPersistenceException e)
		{
			// The exception is printed and swallowed so that class initialisation still succeeds
			// without log types.
			e.printStackTrace();
		}		
	}
	
	/**
	 * Every optional argument is typed Object so callers can pass raw context values; each
	 * non-null one is cast to its concrete type, so a value of another type throws
	 * ClassCastException. Null Booleans become false. Returns hasPassed unchanged when a shutdown
	 * is requested; otherwise returns the status from writeReportToDb, which may have turned into
	 * TEST_FAIL.
	 */
	public static int generateCustomReport(ITestResult result, String testName, String fullyQualifiedName, int hasPassed, Object screenShotTag, String retryCount, 
			String failedIp, Object failedFunction, Object cookieURL, Object videoFilepath, Object stackTrace, Object datacaptureTestVariant,
			Object compareAndUpdateTestStatus, Object emailId, Object orderConfNo, Object isItemOOS, Object searchMap, Object user, Object lastReproStep,Object isJVMRedirected, Object log) 
	throws ReportPersistenceException,ParseException, IOException, DataCapturePersistenceException,Exception {
		// The host name is later stored as the test's jvm and as the failure row's variant.
		String hostName = (String) TestHarnessContext.get().get("hostName");
		int status = hasPassed;

		if(!DataReader.verifyShutDownRequested())
		{
			status = writeReportToDb(result, hostName, testName, hasPassed, fullyQualifiedName, 
					screenShotTag != null ? (String)screenShotTag : null, retryCount, failedIp, failedFunction != null ? (String)failedFunction : null, 
							cookieURL != null ? (String)cookieURL :null, videoFilepath != null ? (String)videoFilepath : null, stackTrace != null ?  (String)stackTrace : null,
									datacaptureTestVariant != null? (Set<DatacaptureTestVariant>)datacaptureTestVariant : null, 
									compareAndUpdateTestStatus != null? ((Boolean)compareAndUpdateTestStatus).booleanValue() : false, 
									emailId != null? (String)emailId :null, orderConfNo!= null? (String)orderConfNo : null, isItemOOS != null ? ((Boolean)isItemOOS).booleanValue() : false, 
											searchMap != null? (Map<Object,String>)searchMap : null,
											user != null ?(String)user : null,
							lastReproStep != null? (String)lastReproStep : null, isJVMRedirected!=null ? ((Boolean)isJVMRedirected).booleanValue() : false,log != null ? (String)log : null);
		}
		else
		{
			System.out.println("==============================================================");
			System.out.println("Shut Down Requested, Will not write tests to DB ");
			System.out.println("==============================================================");
		}

		return status;
	}

	/**
	 * Returns the status that was passed in, or TEST_FAIL when a data comparison row reports FAIL.
	 * Nothing is written when WRITE_TO_DB is off, when a mandatory field is missing, or when a
	 * shutdown is requested before persisting.
	 */
	@SuppressWarnings({ "unchecked" })
	public static int writeReportToDb(ITestResult result, String hostName, String testName, int hasPassed,
			String fullyQualifiedName, String screenShotURL, String retryCount, String failedIp, String failedFunction,String cookieURL, String videoFilepath, String stackTrace,
			Set<DatacaptureTestVariant> dataCaptureTestVariant, boolean compareAndUpdateTestStatus, String emailId, String orderConfNo, boolean isItemOOS, Map<Object,String> searchMap, String user, String lastReproStep,Boolean isJVMRedirected, String log) 
	throws ReportPersistenceException,ParseException,IOException,DataCapturePersistenceException {
		Test testObj = null;
		String description = null;
		if (TestHarnessProperties.WRITE_TO_DB) {
			// A description stored in the thread context takes precedence over the TestNG method
			// description.
			if (TestHarnessContext.get().get("description")!=null) 
			{				
				description = TestHarnessContext.get().get("description") != null ? (String)TestHarnessContext.get().get("description") : null;
			} 
			else 
			{
				description = result.getMethod().getDescription();			
			}

			Long buildId = null;
			Long buildPropId = null;
			// When WORKSPACE/ci.properties exists the ids come from the CI properties, otherwise
			// from the build properties. The default "0" makes a missing key give 0, while a
			// non-numeric value throws NumberFormatException.
			File f = new File(System.getenv("WORKSPACE") + "/" + "ci.properties");
			if(f.exists()){
				buildId = Long.parseLong(BuildProperties.getCIProperty("build_id", "0"));
				buildPropId = Long.parseLong(BuildProperties.getCIProperty("build_property_id", "0"));
			}
			else
			{
				buildId = Long.parseLong(BuildProperties.getProperty("build_id", "0"));
				buildPropId = Long.parseLong(BuildProperties.getProperty("build_property_id", "0"));
			}

			long startTime = result.getStartMillis();
			long endTime = result.getEndMillis();
			boolean isInternalError = false;
			String errorMessage;
			boolean blnInternalError = false;

			// An internalError flag in the context replaces the TestNG error message with a fixed
			// text and marks the failure as internal in both the ErrorDetail and the failure row.
			blnInternalError = (TestHarnessContext.get().get("internalError") != null) ? 
					((Boolean)TestHarnessContext.get().get("internalError")).booleanValue() : false;
					if (blnInternalError) {
						errorMessage = "Internal Test Error Occurred";
						isInternalError = true;
					}
					else{
						errorMessage = TestHarnessUtilities.getErrorMessage(result);
					}

					// A stack trace supplied by the caller is kept; only a missing one is derived
					// from the TestNG result.
					if(stackTrace == null){
						stackTrace = TestHarnessUtilities.getStackTrace(result);
					}

					String dbEnv = TestHarnessProperties.DB_ENV;
					String cloneId = (String)TestHarnessContext.get().get("cloneID");
					if (TestHarnessProperties.DEBUG) 
					{
						System.out.println("hostname is " + hostName);
						System.out.println("cloneId is " +cloneId);
						System.out.println("buildId is " + buildId);
						System.out.println("buildPropId is " + buildPropId);
						System.out.println("failedIp is " + failedIp);
						System.out.println("stackTrace is " + stackTrace);
						System.out.println("testName is " + testName);
						System.out.println("screenShotFileName is " + screenShotURL);
						System.out.println("cookieURL is " + cookieURL);
						System.out.println("videoFilepath is " + videoFilepath);
						System.out.println("datavariant "+dataCaptureTestVariant);
					}

					// The default is applied before the mandatory check, so screenShotURL can no
					// longer be null there.
					if (screenShotURL == null) 
					{
						screenShotURL = HarnessConstants.NO_SCREENSHOT;
					}
					// A failure also needs failedIp and stackTrace, while a pass needs only host,
					// clone, build ids and test name. Any other status value skips both checks and
					// goes straight to the else branch. When a check fails, only a message is
					// printed and the status is returned unchanged.
					if (hasPassed == HarnessConstants.TEST_FAIL
							&& (hostName == null || cloneId == null || buildId == null || buildPropId == null || failedIp == null || stackTrace == null || testName == null || screenShotURL == null)) 
					{
						System.out.println("Table: Test -Insert Failed : Mandatory Data does not exist for method " + testName
								+ ":" + fullyQualifiedName + ".");
					} 
					else if(hasPassed == HarnessConstants.TEST_PASS && (hostName == null || cloneId == null || buildId == null || buildPropId == null || testName == null))
					{
						System.out.println("Table: Test -Insert Failed : Mandatory Data does not exist for method " + testName
								+ ":" + fullyQualifiedName + ".");
					} 
					else 
					{
						// The entity is built before the second shutdown check, so a shutdown
						// requested in between leaves it unsaved.
						testObj = populateTestObject(result, description, buildId, cloneId, hostName, testName, hasPassed, fullyQualifiedName, screenShotURL, retryCount,failedIp, failedFunction,
								cookieURL, startTime, endTime, errorMessage, stackTrace, isInternalError, isItemOOS, buildPropId, dbEnv, orderConfNo, emailId, searchMap, user, videoFilepath, dataCaptureTestVariant,lastReproStep,isJVMRedirected,log);


						if(!DataReader.verifyShutDownRequested())
						{
							ReportDAO reportDAO = new ReportDAOImpl();
							//Cars error Details population
							HashSet<CarsTestError> carsTestErrors=null;
							// Each verification failure is stored under the VERIFICATION_FAILED
							// type, then carsErrorMessage is added under ERROR. Order matters: the
							// set keeps insertion order, and the failure row below takes its error
							// master id from the last entry.
							List<String> carsTestVerificationFailures = TestHarnessContext.get().get("carsTestVerificationFailures") != null ?(List<String>)TestHarnessContext.get().get("carsTestVerificationFailures") : null;
							if(carsTestVerificationFailures !=null)
							{
								for(String verificationFailure: carsTestVerificationFailures)
								{
									carsTestErrors=populateCarsTestErrorDetails(reportDAO,verificationFailure,carsTestErrors,getLogTypeById("VERIFICATION_FAILED"));
								}
							}
							// Reassigning errorMessage here affects only the cars errors, because
							// the Test already received the earlier message inside
							// populateTestObject.
							errorMessage = TestHarnessContext.get().get("carsErrorMessage") != null? (String)TestHarnessContext.get().get("carsErrorMessage") : null;
							if (errorMessage != null) 
							{
								carsTestErrors=populateCarsTestErrorDetails(reportDAO,errorMessage,carsTestErrors,getLogTypeById("ERROR"));
							}		
							// Stays null when the context holds neither verification failures nor
							// a cars error message.
							testObj.setCarsTestErrors(carsTestErrors);

							// The steps below read testObj.getId() for VM details, the failure row
							// and the comparison, so they must run after this call.
							reportDAO.populate(testObj, dbEnv);

							// VM details are skipped for one named database environment. For the
							// others, failedIp must be set and differ from
							// HarnessConstants.FAILED_IP. An insert failure is only printed, so
							// reporting continues.
							if(!dbEnv.equalsIgnoreCase("atubohm3009")) {
								if(failedIp != null && !failedIp.equals(HarnessConstants.FAILED_IP)) {

									try {
										reportDAO.insertTestVmDetails(dbEnv, testObj.getId(), failedIp, testObj.getCreatedTime());
									} catch(ReportPersistenceException re) {
										System.out.println("Exception occurred when inserting into test_vm_details table "
												+ " Host ->" + failedIp);
									}
								} else {
									System.out.println("Unable to fetch the host where the test ran "+failedIp);
								}
							}

							Integer siteId = null;
							// Only TEST_FAIL writes a failure-interval row and fills the error
							// details in populateTestObject.
							if(hasPassed == HarnessConstants.TEST_FAIL) {
								// The site name is lower-cased before lookup. A missing site or a
								// configuration exception leaves siteId null, which stores a null
								// site below.
								String siteName = TestHarnessUtilities.getSiteNameforDB(TestHarnessProperties.TEST_PROJECT_VALUE,
										TestHarnessProperties.SITE_TO_SEARCH_IN_KEYWORD_DB);
								ConfigurationDAO configurationDAO = new ConfigurationDAOImpl();  
								try {
									HashMap<String, Integer> siteMap = configurationDAO.getSiteId(TestHarnessProperties.DB_ENV);
									siteId = siteMap.get(siteName.toLowerCase());
								}
								catch(ConfigurationPersistenceException e) {
									e.printStackTrace();
								}

								CarsFailureByInterval carsFailureByInterval = new CarsFailureByInterval();
								carsFailureByInterval.setBuildPropertyId(buildPropId);
								carsFailureByInterval.setCloneId(cloneId);
								carsFailureByInterval.setEndTime(new Date(endTime));
								carsFailureByInterval.setStartTime(new Date(startTime));

								// Presence of the key alone marks a soft-assert-only failure, with
								// master id 0. Otherwise the id comes from the last inserted
								// error; for example, two verification failures plus an ERROR
								// message give three entries and the ERROR message's id. It is 0
								// when there are no errors.
								if (TestHarnessContext.get().get("failedForSoftAssert") != null)	{
									carsFailureByInterval.setFailedForSoftAssertOnly(true);
									carsFailureByInterval.setCarsErrorMasterId(0L);
								} else {
									carsFailureByInterval.setCarsErrorMasterId((carsTestErrors != null && carsTestErrors.size() > 0)?(((CarsTestError)carsTestErrors.toArray()[carsTestErrors.size()-1]).getErrorMessageId()):0L);
								}

								carsFailureByInterval.setFailedFunction(failedFunction);
								if(isItemOOS) {
									carsFailureByInterval.setOos(true);
								}
								if(isInternalError) {
									carsFailureByInterval.setInternalError(true);
								}
								carsFailureByInterval.setFailedIp(failedIp);
								carsFailureByInterval.setFailedFunction(failedFunction);
								carsFailureByInterval.setVariant(hostName);
								carsFailureByInterval.setStackTrace(stackTrace);

								carsFailureByInterval.setScreenshotRelativeUrl(screenShotURL);
								carsFailureByInterval.setTestId(testObj.getId());
								// retryCount must be numeric; populateTestObject parses it first,
								// so a bad value throws there before any write.
								carsFailureByInterval.setRetryCount(Integer.parseInt(retryCount));
								carsFailureByInterval.setStatus(hasPassed);
								carsFailureByInterval.setIsAggregated(false);
								carsFailureByInterval.setIsActive(true);
								// The Integer site id is widened to Long by way of its string
								// form.
								carsFailureByInterval.setSiteToSearch(siteId != null ? Long.valueOf(Long.parseLong(String.valueOf(siteId))) : null);
								// Product and search fields are copied only when the built Test
								// carries TestData.
								if(testObj.getTestData() != null) {
									carsFailureByInterval.setProduct(testObj.getTestData().getTestProduct());
									carsFailureByInterval.setSearchLabel(testObj.getTestData().getSearchLabel());
									carsFailureByInterval.setSearchValue(testObj.getTestData().getSearchValue());
								}
								GenericDao genericDAO = new GenericDao();								
								genericDAO.save(carsFailureByInterval);
							}
							// Runs only when variants were passed and comparison was requested.
							// The first row with resultAll equal to FAIL, ignoring case, switches
							// the status to TEST_FAIL, updates it in the database and stops the
							// loop. No failure-interval row is written for this downgrade, since
							// that block has already run.
							if(dataCaptureTestVariant != null && compareAndUpdateTestStatus) 
							{
								DatacaptureTestVariantDAO testVariantDAO = new DatacaptureTestVariantDAOImpl();
								List<DataComparisonBean> dataComparisonBeanList = testVariantDAO.getComparisonDataForTest(testObj.getId(), dbEnv);
								if(dataComparisonBeanList.size() > 0) {
									for(DataComparisonBean d : dataComparisonBeanList) {
										if(d.getResultAll().equalsIgnoreCase("FAIL")) {
											System.out.println("Comparison Data Failure occurred for test - " + d.getTestcase());
											hasPassed = HarnessConstants.TEST_FAIL;
											reportDAO.updateTestStatus(dbEnv, testObj.getId(), hasPassed);
											break;
										}
									}
								}
							}
						}
					}
		}
		return hasPassed;
	}

		/**
		 * Stores the message through the DAO to get its id and pairs it with the type id. A null
		 * or empty set is replaced by a new LinkedHashSet; otherwise the entry is appended to the
		 * given set, so callers must keep the returned set.
		 */
		private static HashSet<CarsTestError> populateCarsTestErrorDetails(
			ReportDAO reportDAO, String errorMessage,
			HashSet<CarsTestError> carsTestErrors,Integer errorTypeId) throws ReportPersistenceException {

		Long carsErrorId = reportDAO.populateCarsErrorDetails(errorMessage);
		if(carsTestErrors!=null && carsTestErrors.size()>0)
		{
			carsTestErrors.add(new CarsTestError(errorTypeId, carsErrorId));
		}
		else
		{
			carsTestErrors = new LinkedHashSet<CarsTestError>();
			carsTestErrors.add(new CarsTestError(errorTypeId, carsErrorId));
		}	
		
		return carsTestErrors;
	}

	/**
	 * Builds the Test entity and its ErrorDetail, log text and cars logs without touching the
	 * database. Both className and packageName receive the fully qualified name, and createdTime
	 * is the current clock rather than the test's end time.
	 */
	private static Test populateTestObject(ITestResult result, String description, Long buildId, 
			String cloneId, String jvm, String testName, int hasPassed, String fullyQualifiedName, 
			String screenShotURL, String retryCount, String failedIp, String failedFunction, String cookieURL, 
			long startTime, long endTime, String errorMessage, String stackTrace, boolean isInternalError, 
			boolean isItemOOS, Long buildPropId, String dbEnv, String orderConfNo, String emailId, Map searchMap, 
			String user, String videoFilepath, Set<DatacaptureTestVariant> dataCaptureTestVariants, String lastReproStep,Boolean isJVMRedirected, 
			String log) 
	{
		Test test = new Test();
		ErrorDetail errorDetail = new ErrorDetail();
		TestData testData = new TestData();
	
		test.setClassName(fullyQualifiedName);
		test.setName(testName);
		test.setBuildId(buildId);
		test.setPackageName(fullyQualifiedName);
		test.setDescription(description);
		test.setJvm(jvm);
		test.setOverallStatus(hasPassed);
		test.setCloneId(cloneId);
		test.setRetryCount(Integer.parseInt(retryCount));
		test.setStartTime(new Date(startTime));
		test.setEndTime(new Date(endTime));
		test.setCreatedTime(new Date(System.currentTimeMillis()));
		test.setVideoUrlPath(videoFilepath);
		test.setCreatedBy(user);
		test.setDeleted(false);
		test.setIsJVMRedirected(isJVMRedirected);
		test.setLastReproStep(lastReproStep);
		
		// Only a log taken from TestNG is size-checked; a log passed by the caller is stored as
		// given. For example, retryCount "2" links to archive/test-report/emailable-report-2.html
		// under the module's report directory.
		if(log == null)
			{log = TestHarnessUtilities.getTestNGLog(result);
			String module = null;
			StringBuffer reportLink = new StringBuffer();
			String reportName = "emailable-report-"+retryCount+".html";
			if(log.length() > 64*1024)// logs above 64K chars may not fit the MySQL column, so a link to the HTML report is stored instead
			{
				module = Config.getModule();
				reportLink = reportLink.append(Config.getLinkToReportDirectory(module)).append("archive/")
				.append("test-report/")
				.append(reportName);
				
				String logText = "Log too big to accommodate in MySQL. Please look at the HTML report via this link + <a href="+reportLink.toString()+">Detailed Report Link"
						+"</a>. You may have to login with you Enterprise ID and Password to view it.";
				
				log = logText;
				System.out.println("reportLink "+ reportLink);
			}
			
		}
			
		test.setLog(log);
				
		// A failure gets an ErrorDetail built from its real values. A non-failure gets placeholder
		// values only when success screenshots are captured, so the screenshot URL is kept;
		// otherwise it gets no ErrorDetail.
		if (hasPassed == HarnessConstants.TEST_FAIL) 
		{
			errorDetail = setErrorDetailsForTest(errorDetail, errorMessage, isInternalError, stackTrace, failedIp, failedFunction, cookieURL, screenShotURL, isItemOOS, buildId, buildPropId);
			test.setErrorDetail(errorDetail);
		} 
		else 
		{
			if(TestHarnessProperties.CAPTURE_SCREENSHOT_ON_SUCCESS)
			{
				errorDetail = setErrorDetailsForTest(errorDetail, "Passed", false, "No Stacktrace", "0.0.0.0", "All Passed", "Not Available", screenShotURL, false, buildId, buildPropId);
				test.setErrorDetail(errorDetail);
			} 
			else 
			{
				test.setErrorDetail(null);
			}
		}

		// An empty variant set is stored as null rather than as an empty collection.
		if(dataCaptureTestVariants != null && dataCaptureTestVariants.size() > 0) 
		{
			test.setDataCaptureTestVariants(dataCaptureTestVariants);
		} 
		else 
		{
			test.setDataCaptureTestVariants(null);
		}

		// writeReportToDb later reads test.getTestData() for product and search fields and checks
		// it for null there.
		TestHarnessUtilities.captureTestDataForTest(test, testData, emailId, searchMap, orderConfNo, buildId, buildPropId);

		//set all the messages in carsTestLog
		test = setCarsTestLog(test);

		return test;
	}
	
	/**
	 * Joins three context maps by the same key. carsTestDetailedMessageLog maps a key to rows of
	 * {message, Date, log type name, function}, testMessageLogTime maps the key to a time, and
	 * carsTestMessageLog maps it to {message, function}. Entries follow insertion order. When the
	 * detailed map is absent the test gets no logs; when it is present, the time map must be
	 * present too, since it is read without a null check.
	 */
	@SuppressWarnings("unchecked")
	private static Test setCarsTestLog(Test test)
	{
		LinkedHashMap<String, List<Object[]>> testmessageMap=TestHarnessContext.get().get("carsTestDetailedMessageLog") != null ? (LinkedHashMap<String,List<Object[]>>)TestHarnessContext.get().get("carsTestDetailedMessageLog") : null;
		LinkedHashMap<String, Date> testmessageTimeMap=TestHarnessContext.get().get("testMessageLogTime") != null ? (LinkedHashMap<String,Date>)TestHarnessContext.get().get("testMessageLogTime") : null;
		if(testmessageMap !=null) 
		{
			CarsTestLog carsTestLog=null;
			LinkedHashSet<CarsTestLog> carsTestLogs=new LinkedHashSet<CarsTestLog>();
			String[] key=null;
			LinkedHashSet<CarsTestDetailLog> carsTestDetailLogs=null;
			for (Map.Entry<String, List<Object[]>> entry : testmessageMap.entrySet())
			{
				carsTestLog=new CarsTestLog();
				carsTestDetailLogs=null;
				
				// Keys have the form "<logType>~...". The part before the first "~" is looked up
				// as a log type, giving 0 if unknown. The full key also indexes testMessageLogTime
				// and carsTestMessageLog, so those maps must use the same keys.
				key=entry.getKey().split("~");
				// For example, the key "ERROR~x" looks up "ERROR" and gets its id, or 0 if that
				// type is unknown.
				carsTestLog.setLogTypeId(getLogTypeById(key[0]));
				carsTestLog=getLogTypeMessage(entry.getKey(),carsTestLog);
				carsTestLog.setCreatedTime(testmessageTimeMap.get(entry.getKey()));
				
				List<Object[]> messageList=entry.getValue();	
				
				// A null or empty message list leaves the entry with null detail logs rather than
				// an empty set.
				if(messageList!=null && messageList.size()>0)
				{
	
					carsTestDetailLogs=new LinkedHashSet<CarsTestDetailLog>();
					CarsTestDetailLog detailLog=null;
					for (Object[] s : messageList)
					{
						detailLog=new CarsTestDetailLog();
						// Each row must hold at least four elements in the order shown; a missing
						// log type name gives type id 0.
						detailLog.setMessages(s[0] != null ? (String)s[0] : null);
						detailLog.setCreatedTime(s[1] != null ? (Date)s[1] : null);
						detailLog.setLogTypeId(s[2] != null ? getLogTypeById((String)s[2]) : 0);
						detailLog.setFunction(s[3] != null ? (String)s[3] : null);
						carsTestDetailLogs.add(detailLog);		
					 }
					 				 
				}
				carsTestLog.setCarsTestDetailLogs(carsTestDetailLogs);
				carsTestLogs.add(carsTestLog);
			}
			test.setCarsTestLogs(carsTestLogs); 
		}
		else
		{
			test.setCarsTestLogs(null);
		}
		return test;
	}
	
	/**
	 * This method is used to set the details for CarsTestLog
	 * @param key
	 * @param carsTestLog
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private static CarsTestLog getLogTypeMessage(String key, CarsTestLog carsTestLog) 
	{
	
		// The context value must be a ConcurrentHashMap or the cast throws. A missing map or key
		// leaves the message and function unset.
		ConcurrentHashMap<String, Object[]> testMessageLog=(ConcurrentHashMap<String, Object[]>) TestHarnessContext.get().get("carsTestMessageLog");
		Object[] testMsg=null;
		if(testMessageLog !=null && testMessageLog.size() > 0 )
		{
			  testMsg = testMessageLog.get(key);
			  if(testMsg !=null)
			  {
				  carsTestLog.setMessage(testMsg[0] != null ? (String)testMsg[0] : null);
				  carsTestLog.setFunction(testMsg[1] != null ? (String)testMsg[1] : null);
			  }
		}
		
		return carsTestLog;
	}
	
	/**
	 * This method is used to get the Id of the given log type, 0 if it is unknown
	 * @param logType
	 * @return
	 */
	private static Integer getLogTypeById(String logType) 
	{
		// Returns 0 when the map failed to load, is empty or lacks the name; the stored Long id is
		// narrowed with intValue.
		Integer logTypeId=0;
		if(testLogTypeMap !=null && testLogTypeMap.size() > 0 )
		{
		 logTypeId = testLogTypeMap.containsKey(logType) ? testLogTypeMap.get(logType).getId().intValue() :0 ;
		}
		return logTypeId;
	}
	
	/**
	 * The internal and OOS flags are only ever set to true, never cleared, so the incoming
	 * object's defaults apply otherwise. The soft-assert flag follows the mere presence of
	 * failedForSoftAssert in the context, whatever its value.
	 */
	private static ErrorDetail setErrorDetailsForTest(ErrorDetail errorDetail, String errorMessage, boolean isInternalError, String stackTrace, String failedIp, String failedFunction, String cookieURL, String screenShotURL, boolean isItemOOS, Long buildId, Long buildPropId) {
		errorDetail.setFailedIp(failedIp);
		errorDetail.setFailedFunction(failedFunction);
		if (isInternalError) {
			errorDetail.setInternalError(true);
		}

		errorDetail.setErrorMessage(errorMessage);
		errorDetail.setStackTrace(stackTrace);
		errorDetail.setScreenshotRelativeUrl(screenShotURL);
		errorDetail.setCookieRelativeUrl(cookieURL);
		if (isItemOOS) {
			errorDetail.setOos(true);
		}

		errorDetail.setBuildId(buildId);
		errorDetail.setBuildPropertyId(buildPropId);
		errorDetail.setCreatedTime(new Date(System.currentTimeMillis()));
		if (TestHarnessContext.get().get("failedForSoftAssert") != null) {
			errorDetail.setFailedForSoftAssertOnly(true);
		}
		return errorDetail;
	}
}
