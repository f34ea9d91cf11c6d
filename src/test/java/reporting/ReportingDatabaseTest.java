/*
 * Before the tests run, the fixtures.reporting suite runs once through TestRunner with one retry
 * and fail.build. Most tests then read that one run's rows by its build id and exit code, so they
 * share its fields and need no order among themselves. Three tests instead call harness classes in
 * this JVM: a private log builder reached by reflection, the message and trace of a skipped
 * result, and the default build ids.
 */
package reporting;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Properties;

import org.testng.Assert;
import org.testng.ITestResult;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;
import org.testng.internal.TestResult;

import com.lanvedor.automation.BuildProperties;
import com.lanvedor.automation.dao.entity.CarsTestLog;
import com.lanvedor.automation.utils.TestDataService;
import com.lanvedor.automation.utils.TestHarnessContext;
import com.lanvedor.automation.utils.TestHarnessUtilities;

import support.HarnessRun;
import support.ReportingDb;

/**
 * One TestRunner run of a passing and a failing test with write.to.db, retry.count=1 and
 * fail.build=true, read back from the reporting database.
 */
public class ReportingDatabaseTest {

	/**
	 * Set before the tests run; the run's output is used as the failure message so mismatches show
	 * the harness log.
	 */
	private HarnessRun run;
	private long buildPropertyId;
	private String buildId;

	@BeforeClass
	public void runRecordedTests() throws Exception {
		ReportingDb.requireSchema();
		String job = "recording-" + System.currentTimeMillis();
		// The returned build property id is how the run's build row is found.
		buildPropertyId = ReportingDb.registerJob(job);
		Properties settings = ReportingDb.settings("fixtures.reporting");
		settings.setProperty("jvm.from.db", "false");
		settings.setProperty("retry.count", "1");
		settings.setProperty("fail.build", "true");
		run = ReportingDb.run("recording", settings, job);
		buildId = ReportingDb.buildId(run);
	}

	@Test
	public void recordsTheBuildTheResultsTheFailureAndTheStepLog() throws Exception {
		// There is one build row for the property, it is marked complete, and its id equals the
		// one the run reported.
		Assert.assertEquals(ReportingDb.rows("select id, is_complete from report.build_temp where build_property_id=?", buildPropertyId),
				Collections.singletonList(buildId + ",1"), run.output);
		Assert.assertEquals(ReportingDb.rows("select name, overall_status from report.test_temp where build_id=? and retry_count=0 order by name", buildId),
				Arrays.asList("fails,-1", "passes,1"));
		// For the first attempt only, the failing test has its error message, a stack trace
		// containing the assertion, and a failure row with status -1 and retry 0.
		Assert.assertEquals(ReportingDb.rows("select e.error_message, locate('AssertionError: the cart is empty', e.stack_trace) > 0,"
				+ " f.status, f.retry_count from report.test_temp t join report.error_detail e on e.test_id=t.id"
				+ " join report.cars_failure_by_interval f on f.test_id=t.id where t.build_id=? and t.retry_count=0", buildId),
				Collections.singletonList("the cart is empty,1,-1,0"));
		// Each test has a SETUP log whose detail lines keep insertion order (by d.id) and their
		// own types.
		Assert.assertEquals(ReportingDb.rows("select t.name, lt.type, d.messages, dt.type from report.test_temp t"
				+ " join report.cars_test_log l on l.test_id=t.id join report.cars_log_type lt on lt.id=l.log_type_id"
				+ " join report.cars_test_detail_log d on d.cars_test_log_id=l.id join report.cars_log_type dt on dt.id=d.log_type_id"
				+ " where t.build_id=? and t.retry_count=0 order by t.name, d.id", buildId),
				Arrays.asList("fails,SETUP,open the cart,STEP", "passes,SETUP,open the start page,STEP",
						"passes,SETUP,the title is shown,VERIFICATION_PASSED"));
	}

	@Test
	public void aLogSectionWithoutMessagesGetsNoDetailLogs() throws Exception {
		LinkedHashMap<String, List<Object[]>> sections = new LinkedHashMap<String, List<Object[]>>();
		// Section keys are name~index; the second section has an empty message list.
		sections.put("SETUP~0", Collections.singletonList(new Object[] { "open the start page", null, "STEP", null }));
		sections.put("GIVEN~1", new ArrayList<Object[]>());
		// The sections and an empty timing map go into this thread's harness context before
		// setCarsTestLog is called.
		TestHarnessContext.get().put("carsTestDetailedMessageLog", sections);
		TestHarnessContext.get().put("testMessageLogTime", new LinkedHashMap<String, Date>());
		Method setCarsTestLog = TestDataService.class.getDeclaredMethod("setCarsTestLog", com.lanvedor.automation.dao.entity.Test.class);
		setCarsTestLog.setAccessible(true);
		// The method is static, so it is invoked on a null target with a fresh Test entity.
		Iterator<CarsTestLog> logs = ((com.lanvedor.automation.dao.entity.Test) setCarsTestLog.invoke(null,
				new com.lanvedor.automation.dao.entity.Test())).getCarsTestLogs().iterator();
		Assert.assertEquals(logs.next().getCarsTestDetailLogs().size(), 1);
		// The empty section yields a log whose detail list is null, not empty.
		Assert.assertNull(logs.next().getCarsTestDetailLogs());
		// Removing the thread-local keeps these entries from leaking into other tests on this
		// thread.
		TestHarnessContext.thread.remove();
	}

	@Test
	public void aSkippedResultWithoutThrowableIsReportedAsSkippedWithNoTrace() {
		// The status is SKIP but no throwable is set, so the message is "Skipped" and the trace is
		// empty.
		TestResult skipped = new TestResult();
		skipped.setStatus(ITestResult.SKIP);
		Assert.assertEquals(TestHarnessUtilities.getErrorMessage(skipped), "Skipped");
		Assert.assertEquals(TestHarnessUtilities.getStackTrace(skipped), "");
	}

	@Test
	public void withoutBuildPropertiesTheBuildIdsAreZero() {
		// This JVM runs with no CI build, so both static ids read "0".
		Assert.assertEquals(BuildProperties.BUILD_ID, "0");
		Assert.assertEquals(BuildProperties.BUILD_PROPERTY_ID, "0");
	}

	@Test
	public void runsTheFailedTestAgainFromTheRecreatedXml() throws Exception {
		// The output names the recreated failed-test XML, and its retry run recorded "fails"
		// failing again.
		Assert.assertTrue(run.output.contains("recreated-testng-failed-FunctionalConfig.xml"), run.output);
		Assert.assertEquals(ReportingDb.rows("select name, overall_status from report.test_temp where build_id=? and retry_count=1", buildId),
				Collections.singletonList("fails,-1"));
	}

	@Test
	public void failBuildEndsTheRunWithStatusOne() {
		// fail.build is true and one test failed, so the run's exit code is 1.
		Assert.assertEquals(run.exitCode, 1, run.output);
	}

	@Test
	public void resultsWithoutCloneIdAndHostAreNotRecorded() throws Exception {
		// Results of the UnrecordedTests class store no rows; the output logs missing mandatory
		// data for both its passing and its failing method.
		Assert.assertEquals(ReportingDb.rows("select name from report.test_temp where build_id=? and class_name like '%UnrecordedTests'", buildId),
				Collections.emptyList());
		Assert.assertTrue(run.output.contains("Mandatory Data does not exist for method failsWithoutCloneId"), run.output);
		Assert.assertTrue(run.output.contains("Mandatory Data does not exist for method passesWithoutCloneId"), run.output);
	}
}
