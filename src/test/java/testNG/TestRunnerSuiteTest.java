/*
 * Drives TestRunner end to end through HarnessRun, each run in its own working folder and JVM. The
 * tests check the exit code, the summary line and the suite XML and report files written under
 * target. Two tests run inside this JVM instead. One sets Config's static workspace paths and
 * checks the module name cut from them. The other has eight threads soft-fail thousands of results
 * and checks that each failure stays with its own result.
 */
package testNG;

import com.lanvedor.automation.SoftAssert;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.testng.Assert;
import org.testng.ITestResult;
import org.testng.Reporter;
import org.testng.annotations.Test;
import org.testng.internal.TestResult;

import com.lanvedor.automation.TestHarnessProperties;

import support.HarnessRun;

public class TestRunnerSuiteTest {

	@Test
	public void runsTheSuiteBuiltFromPackagesAndGroups() throws Exception {
		Properties settings = HarnessRun.settings("fixtures.plain;fixtures.grouped");
		settings.setProperty("browserless", "true");
		settings.setProperty("group.include", "smoke,regression,slow");
		// slow is both included and excluded, and the suite XML keeps it as an exclude. The run
		// counts two tests: one passes, one fails.
		settings.setProperty("group.exclude", "slow,DisabledTests");
		HarnessRun run = new HarnessRun("suite").run(settings, null);

		Assert.assertTrue(run.output.contains("[C:2  P:1  F:1  S:0]"), run.output);
		String suiteXml = new String(Files.readAllBytes(run.file("target/test-output/testNgFunctionalConfig.xml").toPath()),
				StandardCharsets.UTF_8);
		Assert.assertTrue(suiteXml.contains("<package name=\"fixtures.plain\""), suiteXml);
		Assert.assertTrue(suiteXml.contains("<package name=\"fixtures.grouped\""), suiteXml);
		Assert.assertTrue(suiteXml.contains("<include name=\"regression\""), suiteXml);
		Assert.assertTrue(suiteXml.contains("<exclude name=\"slow\""), suiteXml);
	}

	@Test
	public void withTheTestDriverYamlOffTheApiSuiteRunsItsPackagesAndAFailedSuiteFailsTheBuild() throws Exception {
		Properties settings = HarnessRun.settings("fixtures.grouped");
		settings.setProperty("browserless", "true");
		settings.setProperty("disable.testdriver.yaml", "true");
		settings.setProperty("group.include", "regression");
		settings.setProperty("group.exclude", "slow");
		settings.setProperty("api.packages", "fixtures.slowapi");
		settings.setProperty("fail.build", "true");
		// The -D option goes to the child JVM ahead of the class path, and listener.txt must then
		// exist in the working folder.
		HarnessRun run = new HarnessRun("suites").run(settings, null, "-Dlog-file-path=listener.txt");

		String apiXml = new String(Files.readAllBytes(run.file("target/test-output/testNgApiConfig.xml").toPath()), StandardCharsets.UTF_8);
		Assert.assertTrue(apiXml.contains("<package name=\"fixtures.slowapi\""), apiXml);
		Assert.assertTrue(run.file("listener.txt").exists(), run.output);
		// The functional suite fails first; the API suite passes after it.
		Assert.assertEquals(run.exitCode, 1, run.output);
	}

	@Test
	public void aSettingThatBreaksTheRunEndsItWithStatusOne() throws Exception {
		Properties settings = HarnessRun.settings("fixtures.plain");
		// A retry count that is not a number must make the run exit with status 1.
		settings.setProperty("retry.count", "two");
		HarnessRun run = new HarnessRun("bad-setting").run(settings, null);

		Assert.assertEquals(run.exitCode, 1, run.output);
	}

	@Test
	public void aWorkspaceWithRegexCharactersIsMatchedAsPlainText() {
		// The + in the path is a regex quantifier, so read as a pattern job+1 would not match the
		// literal text. These static fields stay set for the rest of this JVM.
		Config.WORKSPACE = "/ci/workspace/job+1";
		Config.BASEDIR = "/ci/workspace/job+1/api";
		Assert.assertEquals(Config.getModule(), "/api");
		// Both Config.getModule and TestHarnessProperties.getModuleName must strip the workspace
		// prefix, leaving /api.
		Assert.assertEquals(TestHarnessProperties.getModuleName(Config.BASEDIR, Config.WORKSPACE), "/api");
	}

	@Test
	public void countsASoftFailedTestAmongTheFailedOnes() throws Exception {
		Properties settings = HarnessRun.settings("fixtures.soft");
		settings.setProperty("browserless", "true");
		HarnessRun run = new HarnessRun("soft").run(settings, null);

		// A test that failed only through soft assertions must count as a failure in the summary,
		// in the results XML and in the emailable report.
		Assert.assertTrue(run.output.contains("Total tests run: 2, Failures: 1"), run.output);
		String results = new String(Files.readAllBytes(run.file("target/test-output/testng-results-0.xml").toPath()), StandardCharsets.UTF_8);
		Assert.assertTrue(results.contains("passed=\"1\" failed=\"1\""), results);
		String report = new String(Files.readAllBytes(run.file("target/archive/test-report/emailable-report-0.html").toPath()), StandardCharsets.UTF_8);
		Assert.assertTrue(report.contains("<tr class=\"failedeven\"><td rowspan=\"1\">fixtures.soft.SoftFailingTests</td><td><a href=\"#m0\">softFails"), report);
	}

	@Test
	public void keepsEachSoftFailureOfTestsRunningInParallelThreads() throws Exception {
		// A Vector, because all eight threads add to the list at once.
		List<ITestResult> results = new Vector<ITestResult>();
		Thread[] threads = new Thread[8];
		for (int t = 0; t < threads.length; t++) {
			threads[t] = new Thread(() -> {
				for (int i = 0; i < 2000; i++) {
					ITestResult result = new TestResult();
					results.add(result);
					// Reporter's current result is per thread in TestNG, and SoftAssert files its
					// failure under it, so each iteration first points it at a fresh result.
					Reporter.setCurrentTestResult(result);
					SoftAssert.checkTrue(false, "the basket total is shown");
				}
			});
			threads[t].start();
		}
		for (Thread thread : threads) {
			thread.join();
		}
		// This thread's own result is saved and restored, so the loop below leaves no foreign
		// result on the thread that runs this test.
		ITestResult own = Reporter.getCurrentTestResult();
		try {
			int lost = 0;
			for (ITestResult result : results) {
				Reporter.setCurrentTestResult(result);
				// Each of the 8 × 2000 = 16000 results must hold exactly one failure; any other
				// count means a failure was lost or filed under another result.
				lost += SoftAssert.getVerificationFailures().size() == 1 ? 0 : 1;
			}
			Assert.assertEquals(lost, 0);
		} finally {
			Reporter.setCurrentTestResult(own);
		}
	}
}
