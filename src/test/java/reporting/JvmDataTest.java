/*
 * Drives TestRunner with jvm.from.db true, using the JVM rows whose site, environment and
 * datacenter ids are all 0. Before the tests run, those rows are replaced with four known ones and
 * one job is registered for all tests. Each test then runs a fixture package and reads its build's
 * rows back. The expected lists depend on exactly clones c0 to c3 on hosts h0 to h3, in id order.
 */
package reporting;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

import support.HarnessRun;
import support.ReportingDb;

/**
 * TestRunner with jvm.from.db true: the JVM rows of the undefined site, environment and
 * datacenter (ids 0) feed TestDataProvider.
 */
public class JvmDataTest {

	private String job;

	@BeforeClass
	public void registerJvms() throws Exception {
		ReportingDb.requireSchema();
		job = "jvm-data-" + System.currentTimeMillis();
		ReportingDb.registerJob(job);
		// Deleting first leaves exactly the four rows inserted below under ids 0, whatever earlier
		// runs stored.
		ReportingDb.update("delete from automation_config.jvm where site_id=0 and env_id=0 and dc_id=0");
		for (int i = 0; i < 4; i++) {
			ReportingDb.update("insert into automation_config.jvm(clone_id, host, site_id, env_id, dc_id) values (?, ?, 0, 0, 0)", "c" + i, "h" + i);
		}
	}

	@Test
	public void runsTheDataProviderTestOncePerJvmRow() throws Exception {
		Properties settings = ReportingDb.settings("fixtures.jvmdata");
		settings.setProperty("retry.count", "0");
		HarnessRun run = ReportingDb.run("jvm-data", settings, job);

		// The cached file holds one line per row, with clone, host and id joined by <delimiter>,
		// in id order.
		Assert.assertEquals(Files.readAllLines(run.file("cachedTestData.txt").toPath(), StandardCharsets.UTF_8),
				ReportingDb.rows("select concat(clone_id, '<delimiter>', host, '<delimiter>', id) from automation_config.jvm"
						+ " where site_id=0 and env_id=0 and dc_id=0 order by id"), run.output);
		// Each of the four rows ran the data-provider test once, and every run passed with status
		// 1.
		Assert.assertEquals(ReportingDb.rows("select clone_id, jvm, overall_status from report.test_temp where build_id=? order by clone_id",
				ReportingDb.buildId(run)), Arrays.asList("c0,h0,1", "c1,h1,1", "c2,h2,1", "c3,h3,1"));
	}

	@Test
	public void jvmCountRangePicksRowsAndRetryThresholdLimitsRetries() throws Exception {
		Properties settings = ReportingDb.settings("fixtures.jvmretry");
		// The range is zero-based and its upper bound is excluded: 1-3 runs c1 and c2 only.
		settings.setProperty("jvm.count", "1-3");
		settings.setProperty("retry.count", "1");
		settings.setProperty("retry.threshold", "50");
		HarnessRun run = ReportingDb.run("jvm-retry", settings, job);

		// Rows 1 and 2 only; failing on 1 of 2 rows (50%) is retried, on 2 of 2 (100%) is not.
		Assert.assertEquals(ReportingDb.rows("select retry_count, name, clone_id, overall_status from report.test_temp where build_id=?"
				+ " order by retry_count, name, clone_id", ReportingDb.buildId(run)),
				Arrays.asList("0,failsOnCloneC1,c1,-1", "0,failsOnCloneC1,c2,1", "0,failsOnEveryRow,c1,-1",
						"0,failsOnEveryRow,c2,-1", "1,failsOnCloneC1,c1,-1"), run.output);
	}

	@Test
	public void failedRowsOfTwoClassesWithOneMethodNameAreBothRetried() throws Exception {
		Properties settings = ReportingDb.settings("fixtures.samename");
		settings.setProperty("jvm.count", "1-3");
		settings.setProperty("retry.count", "1");
		// Both classes' tests fail on c1 under the same method name, and the query expects one
		// retry row for each class, not one in total.
		HarnessRun run = ReportingDb.run("same-name", settings, job);

		Assert.assertEquals(ReportingDb.rows("select class_name, clone_id from report.test_temp where build_id=? and retry_count=1"
				+ " order by class_name", ReportingDb.buildId(run)),
				Arrays.asList("fixtures.samename.FirstTests,c1", "fixtures.samename.SecondTests,c1"), run.output);
	}

	@Test
	public void aCachedFileLineWithoutThreeFieldsEndsTheRunWithStatusOne() throws Exception {
		Properties settings = HarnessRun.settings("fixtures.jvmdata");
		settings.setProperty("browserless", "true");
		settings.setProperty("sweepstakes", "true");
		HarnessRun run = new HarnessRun("blank-line");
		// The valid first line is followed by an empty line, which lacks the three fields, so the
		// run stops with exit code 1.
		Files.write(run.file("cachedTestData.txt").toPath(), "c1<delimiter>h1<delimiter>1\n\n".getBytes(StandardCharsets.UTF_8));
		// A null environment is passed, so no CI variables are set for this run.
		run.run(settings, null);

		Assert.assertEquals(run.exitCode, 1, run.output);
		Assert.assertTrue(run.output.contains("Cached Test Data File should contains three fields."), run.output);
	}

	@Test
	public void parallelRowsFailingWithOneMessageStoreTheMessageOnce() throws Exception {
		Properties settings = ReportingDb.settings("fixtures.jvmfailure");
		// Range 1-4 runs c1 to c3, which matches the three expected rows.
		settings.setProperty("jvm.count", "1-4");
		settings.setProperty("retry.count", "0");
		// Two builds run, so the second must link its failures to the error row the first stored.
		for (int build = 0; build < 2; build++) {
			HarnessRun run = ReportingDb.run("jvm-failure", settings, job);
			Assert.assertEquals(ReportingDb.rows("select t.clone_id, t.overall_status, m.error_message from report.test_temp t"
					+ " join report.cars_failure_by_interval f on f.test_id=t.id join report.cars_error_master m on m.id=f.cars_error_master_id"
					+ " where t.build_id=? order by t.clone_id", ReportingDb.buildId(run)),
					Arrays.asList("c1,-1,the search service timed out", "c2,-1,the search service timed out",
							"c3,-1,the search service timed out"), run.output);
		}
		// The count covers the whole table, so every run, earlier ones included, shares one error
		// row for this message.
		Assert.assertEquals(ReportingDb.rows("select count(*) from report.cars_error_master where error_message='the search service timed out'"),
				Arrays.asList("1"));
	}
}
