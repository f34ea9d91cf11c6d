/*
 * Three TestNG checks of API result reporting. The first runs the harness on the fixtures.api
 * tests, with an api/connection.properties file in the run's working directory, then reads the
 * summary and the report.api_test, api_test_error_detail and api_test_data rows for that build.
 * The second checks APIConnectionManager's default factory across a close and a fresh initialize.
 * The third checks that ReportAPIDAOImpl rejects a result with no name and still stores the next
 * one.
 */
package api;

import com.lanvedor.automation.api.APIConnectionManager;
import com.lanvedor.automation.dao.entity.ApiTest;
import com.lanvedor.automation.dao.impl.ReportAPIDAOImpl;
import com.lanvedor.automation.exception.ReportAPIPersistenceException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.hibernate.SessionFactory;
import org.testng.Assert;
import org.testng.annotations.Test;

import support.HarnessRun;
import support.ReportingDb;

/**
 * A TestRunner run of an API test class whose test project gives api/connection.properties, read
 * back from the API result tables; and the API connections of a project without that file.
 */
public class ApiTestsTest {

	@Test
	public void recordsTheApiResultsOfTestsOnTheApiConnections() throws Exception {
		ReportingDb.requireSchema();
		// The timestamped job name keeps this run's job apart from earlier runs of the same test.
		String job = "api-" + System.currentTimeMillis();
		long buildPropertyId = ReportingDb.registerJob(job);
		Properties settings = ReportingDb.settings("");
		settings.setProperty("api.packages", "fixtures.api");
		HarnessRun run = new HarnessRun("api");
		// The api folder is created first so the FileOutputStream below can create the properties
		// file inside it.
		new File(run.workDir, "api").mkdirs();
		Properties connection = new Properties();
		connection.setProperty("connection.url", "jdbc:mysql://db-default.corp.example:3306/report");
		connection.setProperty("connection.username", "reportuser");
		connection.setProperty("connection.password", "reportuser");
		try (OutputStream out = new FileOutputStream(new File(run.workDir, "api/connection.properties"))) {
			connection.store(out, null);
		}
		Map<String, String> env = new HashMap<String, String>();
		env.put("JENKINS_URL", "http://ci-host.example/jenkins/");
		// JOB_NAME is the job registered above.
		env.put("JOB_NAME", job);
		run.run(settings, env);
		String buildId = ReportingDb.buildId(run);

		Assert.assertEquals(run.exitCode, 0, run.output);
		// The summary must match this text exactly, including the double spaces between counts.
		Assert.assertTrue(run.output.contains("[C:2  P:1  F:1  S:0]"), run.output);
		// Rows are ordered by name: the failing fixture is stored with status -1 and the passing
		// one with 1, both with retry count 0.
		Assert.assertEquals(ReportingDb.rows("select name, overall_status, jvm, retry_count from report.api_test where build_id=? order by name", buildId),
				Arrays.asList("fails,-1,NO_JVM_DEFINED,0", "queriesTheApiDatabase,1,NO_JVM_DEFINED,0"), run.output);
		// The locate(...) > 0 column is 1 when the stored stack trace contains AssertionError, so
		// one error row with the registered build property id is expected.
		Assert.assertEquals(ReportingDb.rows("select e.build_property_id, e.error_message, locate('AssertionError', e.stack_trace) > 0"
				+ " from report.api_test t join report.api_test_error_detail e on e.test_id=t.id where t.build_id=?", buildId),
				Collections.singletonList(buildPropertyId + ",the order service answered 500,1"));
		Assert.assertEquals(ReportingDb.rows("select t.name, d.search_label, d.search_value, d.build_property_id"
				+ " from report.api_test t join report.api_test_data d on d.test_id=t.id where t.build_id=?", buildId),
				Collections.singletonList("queriesTheApiDatabase,partNumber,sku-42," + buildPropertyId));
	}

	@Test
	public void withoutAProjectConnectionUrlOnlyTheDefaultFactoryIsBuiltAndClosingClosesIt() {
		APIConnectionManager.initialize();
		SessionFactory factory = APIConnectionManager.getDefualtAPISQLDBConnection();
		Assert.assertNull(APIConnectionManager.getTestSpecificDBConnection());
		APIConnectionManager.closeAllConnections();
		Assert.assertTrue(factory.isClosed());
		// Initializing again after closeAllConnections must give an open default factory, not the
		// closed one.
		APIConnectionManager.initialize();
		Assert.assertFalse(APIConnectionManager.getDefualtAPISQLDBConnection().isClosed());
		APIConnectionManager.closeAllConnections();
	}

	@Test
	public void anApiResultMissingAMandatoryFieldIsRolledBackAndTheNextOneIsStored() throws Exception {
		ReportingDb.requireSchema();
		// The build id is in seconds, so runs at least a second apart query separate rows.
		long build = System.currentTimeMillis() / 1000;
		ReportAPIDAOImpl dao = new ReportAPIDAOImpl();
		try {
			dao.populateTest(apiTest(build, null), "QA");
			Assert.fail("an API result without a name was taken");
		} catch (ReportAPIPersistenceException e) {
			Assert.assertTrue(e.getMessage().contains("Mandatory Data does not exist"), e.getMessage());
		}
		// Only "stored" may exist under this build, which shows the rejected result left no row
		// behind.
		dao.populateTest(apiTest(build, "stored"), "QA");
		Assert.assertEquals(ReportingDb.rows("select name from report.api_test where build_id=?", build), Collections.singletonList("stored"));
	}

	/**
	 * Only the build id and name vary; the other fields are fixed.
	 */
	private static ApiTest apiTest(long build, String name) {
		ApiTest test = new ApiTest();
		test.setBuildId(build);
		test.setName(name);
		test.setJvm("NO_JVM_DEFINED");
		test.setOverallStatus(1);
		test.setRetryCount(0);
		return test;
	}
}
