/*
 * onStart caches the build property id, and onTestSuccess and onTestFailure each bump
 * TestListener's counter, print a progress mark and call populateTest. populateTest assembles one
 * ApiTest from the TestNG result and the TestHarnessContext and passes it to ReportAPIDAO in a
 * single call. Database errors are printed and swallowed, so a failed write never changes a test's
 * outcome. removeSession runs for every reported pass or failure, whether or not the write
 * happened.
 */
package com.lanvedor.automation.testng.extensions;

import com.lanvedor.automation.BuildProperties;
import com.lanvedor.automation.HarnessConstants;
import com.lanvedor.automation.TestHarnessProperties;
import com.lanvedor.automation.dao.ReportAPIDAO;
import com.lanvedor.automation.dao.entity.ApiTest;
import com.lanvedor.automation.dao.entity.ApiTestData;
import com.lanvedor.automation.dao.entity.ApiTestErrorDetail;
import com.lanvedor.automation.dao.entity.Test;
import com.lanvedor.automation.dao.entity.TestData;
import com.lanvedor.automation.dao.impl.ReportAPIDAOImpl;
import com.lanvedor.automation.utils.TestHarnessContext;
import com.lanvedor.automation.utils.TestHarnessUtilities;

import java.io.File;
import java.util.Map;

import org.testng.ITestContext;
import org.testng.ITestResult;

/**
 * Listener of the API suite: counts and logs the results like TestListener and records each
 * passed or failed API test (ApiTest, with its error detail when it failed and its search data
 * when the test put a "searchMap" into the TestHarnessContext) under the build of the run.
 */
public class APITestListener extends TestListener {

	private ReportAPIDAO reportAPIDAO = new ReportAPIDAOImpl();
	/**
	 * Null until onStart's lookup succeeds; if the lookup fails, error details and test data are
	 * written with a null build property id.
	 */
	private Long buildPropertyId = null;

	@Override
	public void onStart(ITestContext iTestContext) {
		super.onStart(iTestContext);
		// The null check makes the lookup run once per listener instance, and again on a later
		// onStart only while it is still null.
		if (TestHarnessProperties.WRITE_TO_DB && buildPropertyId == null) {
			try {
				buildPropertyId = Long.valueOf(reportAPIDAO.getBuildPropertyId(TestHarnessProperties.DB_ENV, TestHarnessProperties.JOB_NAME));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onTestSuccess(ITestResult result) {
		m_passed++;
		log(".", false);
		populateTest(result, HarnessConstants.TEST_PASS);
	}

	@Override
	public void onTestFailure(ITestResult result) {
		m_failed++;
		log("F", false);
		populateTest(result, HarnessConstants.TEST_FAIL);
	}

	private void populateTest(ITestResult result, int status) {
		try {
			if (TestHarnessProperties.WRITE_TO_DB) {
				// The build id comes from where TestRunner left it, as for the functional results.
				Long buildId = Long.parseLong(new File(System.getenv("WORKSPACE") + "/" + "ci.properties").exists()
						? BuildProperties.getCIProperty("build_id", "0") : BuildProperties.getProperty("build_id", "0"));
				// The host name may be absent from the context, in which case NO_JVM_DEFINED is
				// recorded instead.
				String hostName = (String) TestHarnessContext.get().get("hostName");
				ApiTest apiTest = new ApiTest();
				apiTest.setBuildId(buildId);
				apiTest.setName(result.getMethod().getMethodName());
				apiTest.setJvm(hostName != null ? hostName : HarnessConstants.NO_JVM_DEFINED);
				apiTest.setOverallStatus(status);
				// retryCount is a String kept by TestListener; a non-numeric value throws
				// NumberFormatException, which the catch below prints, and nothing is written.
				apiTest.setRetryCount(Integer.parseInt(retryCount));
				if (status == HarnessConstants.TEST_FAIL) {
					ApiTestErrorDetail errorDetail = new ApiTestErrorDetail();
					errorDetail.setBuildId(buildId);
					errorDetail.setBuildPropertyId(buildPropertyId);
					errorDetail.setErrorMessage(TestHarnessUtilities.getErrorMessage(result));
					errorDetail.setStackTrace(TestHarnessUtilities.getStackTrace(result));
					// Boolean.TRUE.equals treats a missing or non-Boolean internalError entry as
					// false.
					errorDetail.setInternalError(Boolean.TRUE.equals(TestHarnessContext.get().get("internalError")));
					apiTest.setApiTestErrorDetail(errorDetail);
				}
				Test test = new Test();
				// The Test is only a carrier for this call; the check below asks whether
				// captureTestDataForTest left test data on it from the searchMap.
				TestHarnessUtilities.captureTestDataForTest(test, new TestData(), null, (Map<?, ?>) TestHarnessContext.get().get("searchMap"), null, buildId, buildPropertyId);
				if (test.getTestData() != null) {
					ApiTestData apiTestData = new ApiTestData();
					apiTestData.setBuildId(buildId);
					apiTestData.setBuildPropertyId(buildPropertyId);
					apiTestData.setSearchLabel(test.getTestData().getSearchLabel());
					apiTestData.setSearchValue(test.getTestData().getSearchValue());
					apiTestData.setCreatedTime(test.getTestData().getCreatedTime());
					apiTest.setApiTestData(apiTestData);
				}
				reportAPIDAO.populateTest(apiTest, TestHarnessProperties.DB_ENV);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// In finally, so the session is removed even when the write is skipped or throws.
			removeSession(result);
		}
	}
}
