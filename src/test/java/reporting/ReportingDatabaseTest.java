package reporting;

import java.util.Arrays;
import java.util.Collections;
import java.util.Properties;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

import support.HarnessRun;
import support.ReportingDb;

/**
 * One TestRunner run of a passing and a failing test with write.to.db, retry.count=1 and
 * fail.build=true, read back from the reporting database.
 */
public class ReportingDatabaseTest {

	private HarnessRun run;
	private long buildPropertyId;
	private String buildId;

	@BeforeClass
	public void runRecordedTests() throws Exception {
		ReportingDb.requireSchema();
		String job = "recording-" + System.currentTimeMillis();
		buildPropertyId = ReportingDb.registerJob(job);
		Properties settings = ReportingDb.settings("fixtures.reporting");
		settings.setProperty("jvm.from.db", "true");
		settings.setProperty("retry.count", "1");
		settings.setProperty("fail.build", "true");
		run = ReportingDb.run("recording", settings, job);
		buildId = ReportingDb.buildId(run);
	}

	@Test
	public void recordsTheBuildTheResultsTheFailureAndTheStepLog() throws Exception {
		Assert.assertEquals(ReportingDb.rows("select id, is_complete from report.build_temp where build_property_id=?", buildPropertyId),
				Collections.singletonList(buildId + ",1"), run.output);
		Assert.assertEquals(ReportingDb.rows("select name, overall_status from report.test_temp where build_id=? and retry_count=0 order by name", buildId),
				Arrays.asList("fails,-1", "passes,1"));
		Assert.assertEquals(ReportingDb.rows("select e.error_message, locate('AssertionError: the cart is empty', e.stack_trace) > 0,"
				+ " f.status, f.retry_count from report.test_temp t join report.error_detail e on e.test_id=t.id"
				+ " join report.cars_failure_by_interval f on f.test_id=t.id where t.build_id=? and t.retry_count=0", buildId),
				Collections.singletonList("the cart is empty,1,-1,0"));
		Assert.assertEquals(ReportingDb.rows("select t.name, lt.type, d.messages, dt.type from report.test_temp t"
				+ " join report.cars_test_log l on l.test_id=t.id join report.cars_log_type lt on lt.id=l.log_type_id"
				+ " join report.cars_test_detail_log d on d.cars_test_log_id=l.id join report.cars_log_type dt on dt.id=d.log_type_id"
				+ " where t.build_id=? and t.retry_count=0 order by t.name, d.id", buildId),
				Arrays.asList("fails,SETUP,open the cart,STEP", "passes,SETUP,open the start page,STEP",
						"passes,SETUP,the title is shown,VERIFICATION_PASSED"));
	}

	@Test
	public void runsTheFailedTestAgainFromTheRecreatedXml() throws Exception {
		Assert.assertTrue(run.output.contains("recreated-testng-failed.xml"), run.output);
		Assert.assertEquals(ReportingDb.rows("select name, overall_status from report.test_temp where build_id=? and retry_count=1", buildId),
				Collections.singletonList("fails,-1"));
	}

	@Test
	public void failBuildEndsTheRunWithStatusOne() {
		Assert.assertEquals(run.exitCode, 1, run.output);
	}

	@Test
	public void resultsWithoutCloneIdAndHostAreNotRecorded() throws Exception {
		Assert.assertEquals(ReportingDb.rows("select name from report.test_temp where build_id=? and class_name like '%UnrecordedTests'", buildId),
				Collections.emptyList());
		Assert.assertTrue(run.output.contains("Mandatory Data does not exist for method failsWithoutCloneId"), run.output);
		Assert.assertTrue(run.output.contains("Mandatory Data does not exist for method passesWithoutCloneId"), run.output);
	}
}
