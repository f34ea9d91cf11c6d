/*
 * Runs one fixture suite with database reporting and checks three things: the run summary, the
 * comparison failure message, and each test's stored variant keys. Only the test compared with
 * differing page and db prices ends at status -1. The test with the same differing values but no
 * comparison keeps status 1, as does the test whose values match.
 */
package reporting;

import java.util.Arrays;
import java.util.Properties;

import org.testng.Assert;
import org.testng.annotations.Test;

import support.HarnessRun;
import support.ReportingDb;

/**
 * One TestRunner run of passing tests that store a data-capture variant, with and without
 * compareAndUpdateTestStatus, read back from the reporting database.
 */
public class DataCaptureComparisonTest {

	@Test
	public void aComparedVariantWithDifferingValuesFailsTheTest() throws Exception {
		ReportingDb.requireSchema();
		String job = "datacapture-" + System.currentTimeMillis();
		ReportingDb.registerJob(job);
		Properties settings = ReportingDb.settings("fixtures.datacapture");
		// With jvm.from.db false, the fixture tests do not draw their JVM rows from the database.
		settings.setProperty("jvm.from.db", "false");
		settings.setProperty("retry.count", "0");
		HarnessRun run = ReportingDb.run("datacapture", settings, job);
		String buildId = ReportingDb.buildId(run);

		Assert.assertTrue(run.output.contains("[C:3  P:2  F:1  S:0]"), run.output);
		Assert.assertTrue(run.output.contains("Comparison Data Failure occurred for test - pricesDiffer"), run.output);
		// The group_concat ordered by source gives each test one "db=…,page=…" string, so its keys
		// can be compared as a single value.
		Assert.assertEquals(ReportingDb.rows("select t.name, t.overall_status, v.test_variant, group_concat(k.source, '=', k.key_value order by k.source)"
				+ " from report.test_temp t join report.datacapture_test_variant v on v.test_id=t.id"
				+ " join report.datacapture_variant_key k on k.test_variant_id=v.id where t.build_id=? group by t.id order by t.name", buildId),
				Arrays.asList("pricesDiffer,-1,cart,db=12.99,page=10.99", "pricesDifferUncompared,1,cart,db=12.99,page=10.99",
						"pricesMatch,1,cart,db=10.99,page=10.99"));
	}
}
