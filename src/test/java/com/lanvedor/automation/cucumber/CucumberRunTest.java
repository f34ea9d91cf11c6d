/*
 * Runs a Cucumber feature once before the tests in a separate harness run tied to a freshly
 * registered reporting job, then checks three results. These are the HTML report in the run's
 * archive, the TestNG summary in the run's output, and the per-scenario rows written to
 * report.test_temp under the run's build id.
 */
package com.lanvedor.automation.cucumber;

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
 * One browserless TestRunner run of fixtures.cucumber (checkout.feature: a passing scenario, one
 * with a failing step and one with an undefined step) through CucumberTestListener.
 */
public class CucumberRunTest {

	private HarnessRun run;
	private String buildId;

	@BeforeClass
	public void runFeature() throws Exception {
		ReportingDb.requireSchema();
		// The time suffix keeps the job name of each run distinct in the shared database.
		String job = "cucumber-" + System.currentTimeMillis();
		ReportingDb.registerJob(job);
		Properties settings = ReportingDb.settings("");
		settings.setProperty("cucumber.packages", "fixtures.cucumber");
		settings.setProperty("jvm.from.db", "false");
		// With retry.count set to 0, a failing scenario is not run again, so the summary below
		// counts the failure once.
		settings.setProperty("retry.count", "0");
		// The custom listener property selects CucumberTestListener, and the --add-opens flags
		// open JDK packages to reflection in the child JVM.
		run = ReportingDb.run("cucumber", settings, job,
				"-DcustomListener=com.lanvedor.automation.cucumber.listener.CucumberTestListener",
				"--add-opens", "java.base/java.util=ALL-UNNAMED", "--add-opens", "java.base/java.lang.reflect=ALL-UNNAMED",
				"--add-opens", "java.base/java.text=ALL-UNNAMED", "--add-opens", "java.desktop/java.awt.font=ALL-UNNAMED");
		// The build id ties the database rows checked below to this run only.
		buildId = ReportingDb.buildId(run);
	}

	@Test
	public void reportShowsScenariosStepStatusesAndTheStackTrace() throws Exception {
		String report = new String(Files.readAllBytes(run.file("target/archive/CucumberReport.html").toPath()), StandardCharsets.UTF_8);
		// Each step shows its status: passed, failed, skipped for a step after a failure, and
		// undefined for a step with no definition.
		for (String part : Arrays.asList("Checkout", "Pay by card", "Wrong total", "Pay by cheque", "the cart holds 2 items (passed)",
				"cart of 2", "the total is 30 (failed)", "AssertionError: the total is wrong", "the order is placed (skipped)",
				"I pay by cheque (undefined)")) {
			Assert.assertTrue(report.contains(part), part + " in " + report);
		}
	}

	@Test
	public void runReportsTheFailure() {
		// The whole feature is expected to count as one TestNG test, failing because one scenario
		// failed.
		Assert.assertTrue(run.output.contains("Total tests run: 1, Failures: 1"), run.output);
	}

	@Test
	public void recordsATestPerScenarioWithItsStepsAsTheLog() throws Exception {
		// overall_status is 1 for the passing scenario and -1 for both the failing and the
		// undefined one. The log holds keyword, step text and status with a newline after each
		// step, and ordering by name makes the row order stable.
		Assert.assertEquals(ReportingDb.rows("select name, overall_status, log from report.test_temp where build_id=? order by name", buildId),
				Arrays.asList("Pay by card,1,Given the cart holds 2 items (passed)\nThen the order is placed (passed)\n",
						"Pay by cheque,-1,Given the cart holds 2 items (passed)\nWhen I pay by cheque (undefined)\n",
						"Wrong total,-1,Given the cart holds 2 items (passed)\nThen the total is 30 (failed)\nAnd the order is placed (skipped)\n"),
				run.output);
	}
}
