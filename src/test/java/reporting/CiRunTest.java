/*
 * Runs the harness twice in one temporary workspace, as a CI job would, then checks the reporting
 * rows and the keys written back to ci.properties. The ci.properties file names a seeded build
 * property and CI build. The first run must clear the property's deleted flag, write build_id and
 * build_property_id back to the file, and map its new build under the CI build. The second run has
 * a new build number but must leave the same single build row, which now carries running and
 * completed archive URLs. A separate test starts a small main class to show how the module name
 * and report URLs come from a Windows-style workspace that has no JOB_URL.
 */
package reporting;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.testng.Assert;
import org.testng.annotations.Test;

import com.lanvedor.automation.FrameworkProperties;
import com.lanvedor.automation.TestHarnessProperties;

import support.HarnessRun;
import support.ReportingDb;

/**
 * TestRunner as a CI job runs it: ci.properties in $WORKSPACE names the functional build
 * property and the CI build; a second run in the same workspace reuses the build it recorded.
 */
public class CiRunTest {

	@Test
	public void recordsTheCiBuildAndItsUrlsAndReusesItInTheWorkspace() throws Exception {
		ReportingDb.requireSchema();
		String job = "ci-run-" + System.currentTimeMillis();
		// The property starts with deleted=1 so that the assertion after the first run can show
		// that the run set it to 0.
		long property = ReportingDb.update("insert into report.build_property(build_name, deleted) values (?, 1)", job);
		// The seeded CI build gets number 3, so the later query with number>3 leaves it out and
		// sees only builds the runs create.
		long ciBuild = ReportingDb.update("insert into report.build_temp(number, build_property_id) values (3, ?)", property);
		File workspace = Files.createTempDirectory("workspace").toFile();
		// Only these two keys exist at the start; the build_id and build_property_id read below
		// must come from the first run.
		write(new File(workspace, "ci.properties"), "FUNCTIONAL_BUILD_PROPERTY_ID=" + property + "\nCI_BUILD_ID=" + ciBuild + "\n");
		write(new File(workspace, "test.properties"), "DEPLOY_WAIT_TIME=0\n");

		HarnessRun first = run(workspace, job, 7);
		Assert.assertEquals(ReportingDb.rows("select deleted from report.build_property where id=?", property), Collections.singletonList("0"));
		Properties ci = new Properties();
		try (FileInputStream in = new FileInputStream(new File(workspace, "ci.properties"))) {
			ci.load(in);
		}
		// build_id is the id of the build the first run recorded; the other assertions compare
		// against it.
		String buildId = ci.getProperty("build_id");
		Assert.assertEquals(ci.getProperty("build_property_id"), property + "");
		// Exactly one build row numbered 7 may exist under the property, and its id must equal
		// build_id; the harness output is the failure message, so a mismatch shows the run's log.
		Assert.assertEquals(ReportingDb.rows("select id from report.build_temp where build_property_id=? and number=7", property),
				Collections.singletonList(buildId), first.output);
		Assert.assertEquals(ReportingDb.rows("select child_build_id from report.build_mapping_temp where parent_build_id=?", ciBuild),
				Collections.singletonList(buildId));

		// With number 8 in the same workspace, the query still expects one build row above 3 with
		// id build_id, so the second run reused the build. Its running URL is JOB_URL plus
		// ws/target/archive/, and its completed URL is BUILD_URL plus artifact/target/archive/.
		HarnessRun second = run(workspace, job, 8);
		Assert.assertEquals(ReportingDb.rows("select id, build_running_url, build_completed_url from report.build_temp where build_property_id=? and number>3", property),
				Collections.singletonList(buildId + ",http://ci-host.example/job/" + job + "/ws/target/archive/,http://ci-host.example/job/" + job + "/8/artifact/target/archive/"),
				second.output);
	}

	@Test
	public void readsTheModuleAndUrlsOfAWindowsWorkspaceWithoutAJobUrl() throws Exception {
		HarnessRun run = new HarnessRun("ci-urls");
		// The harness starts Urls as its main class, so the static settings fields are read from
		// the environment passed below.
		run.mainClass = Urls.class.getName();
		Properties settings = new Properties();
		// The basedir lies under WORKSPACE, so the expected module is the remainder, "\api", with
		// its backslash kept.
		settings.setProperty("project.basedir", "C:\\Jenkins\\workspace\\shop\\api");
		Map<String, String> env = new HashMap<String, String>();
		env.put("WORKSPACE", "C:\\Jenkins\\workspace\\shop");
		env.put("BUILD_URL", "http://ci-host.example/job/shop/7/");
		// JOB_URL is not set, so both while-running URLs print empty inside their brackets. The
		// report URL is BUILD_URL, then "artifact", then the module, then /target/archive/.
		run.run(settings, env);
		Assert.assertTrue(run.output.contains("urls \\api http://ci-host.example/job/shop/7/artifact\\api/target/archive/ [] []"), run.output);
	}

	/** Prints the module and URLs the framework settings read from the CI environment. */
	public static class Urls {
		public static void main(String[] args) {
			// The while-running URLs are wrapped in brackets so that an empty value still shows in
			// the output.
			System.out.println("urls " + FrameworkProperties.MODULE_NAME + " " + FrameworkProperties.REPORT_URL + " ["
					+ FrameworkProperties.REPORT_URL_WHILE_RUNNING + "] [" + TestHarnessProperties.REPORT_URL_WHILE_RUNNING + "]");
		}
	}

	/**
	 * Each call sets the CI variables from job and number, so the two runs differ only in build
	 * number and URLs.
	 */
	private static HarnessRun run(File workspace, String job, int number) throws Exception {
		HarnessRun run = new HarnessRun("ci-run");
		Map<String, String> env = new HashMap<String, String>();
		env.put("WORKSPACE", workspace.getPath());
		env.put("JOB_NAME", job);
		env.put("BUILD_NUMBER", number + "");
		env.put("JOB_URL", "http://ci-host.example/job/" + job + "/");
		env.put("BUILD_URL", "http://ci-host.example/job/" + job + "/" + number + "/");
		Properties settings = ReportingDb.settings("fixtures.ci");
		settings.setProperty("retry.count", "0");
		return run.run(settings, env);
	}

	/**
	 * FileWriter replaces any earlier content and uses the platform's default charset;
	 * try-with-resources closes the writer even if the write fails.
	 */
	private static void write(File file, String text) throws IOException {
		try (FileWriter writer = new FileWriter(file)) {
			writer.write(text);
		}
	}
}
