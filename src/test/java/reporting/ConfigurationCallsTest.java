/*
 * Calls ConfigurationDAOImpl and CIDaoImpl against the reporting database. Each test seeds rows
 * through ReportingDb, calls the DAO with one environment name, and compares the result with what
 * it inserted. Seeded rows carry a timestamp tag and are never deleted, so each check filters
 * shared tables down to its own rows rather than counting everything. The unit-test case ends by
 * forcing a key collision to show that a failed store surfaces as CIPersistenceException.
 */
package reporting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

import com.lanvedor.automation.dao.CIDao;
import com.lanvedor.automation.dao.ConfigurationDAO;
import com.lanvedor.automation.dao.entity.Cars_Log_Type;
import com.lanvedor.automation.dao.entity.JVM;
import com.lanvedor.automation.dao.entity.JenkinsAccess;
import com.lanvedor.automation.dao.entity.JenkinsAccessDetails;
import com.lanvedor.automation.dao.entity.JenkinsJobQueue;
import com.lanvedor.automation.dao.entity.UnitTest;
import com.lanvedor.automation.dao.entity.UnitTestData;
import com.lanvedor.automation.dao.entity.VerticalData;
import com.lanvedor.automation.dao.impl.CIDaoImpl;
import com.lanvedor.automation.dao.impl.ConfigurationDAOImpl;
import com.lanvedor.automation.exception.CIPersistenceException;

import support.HarnessRun;
import support.ReportingDb;

/**
 * The ConfigurationDAO and CIDao calls: JVMs, site, environment and datacenter ids, the Jenkins
 * job queue, Jenkins access, verticals, log types and unit test results.
 */
public class ConfigurationCallsTest {

	/**
	 * Environment name passed to every DAO call in this class.
	 */
	private static final String ENV = "QA";
	private final ConfigurationDAO dao = new ConfigurationDAOImpl();
	/**
	 * The millisecond timestamp keeps this instance's rows apart from rows that earlier runs left
	 * behind.
	 */
	private final String tag = "conf-" + System.currentTimeMillis();

	@BeforeClass
	public void schema() {
		ReportingDb.requireSchema();
	}

	@Test
	public void retrievesActiveJvmsAndTheIdsOfSitesEnvironmentsAndDatacenters() throws Exception {
		// Site 101 and environment 102 are fixed. Each of the four rows below differs from the
		// wanted one in one column: active flag, deleted flag or datacenter.
		String insert = "insert into automation_config.jvm(clone_id, host, site_id, env_id, dc_id, is_active, is_deleted) values (?, ?, 101, 102, ?, ?, ?)";
		// Only this row has dc 103, is_active 1 and is_deleted 0, so it is the one row the DAO may
		// return for this host.
		long active = ReportingDb.update(insert, "active", tag, 103, 1, 0);
		ReportingDb.update(insert, "inactive", tag, 103, 0, 0);
		ReportingDb.update(insert, "deleted", tag, 103, 1, 1);
		ReportingDb.update(insert, "other-dc", tag, 104, 1, 0);
		int found = 0;
		// The byte casts match the DAO's parameter types; rows are filtered by host because other
		// runs' JVMs share the same ids.
		for (JVM jvm : dao.retrieveJVMData((byte) 101, (byte) 102, (byte) 103, ENV)) {
			if (tag.equals(jvm.getHost())) {
				Assert.assertEquals(jvm.getId().longValue(), active);
				Assert.assertEquals(jvm.getCloneId(), "active");
				found++;
			}
		}
		// A count of 1 shows that the inactive, deleted and other-datacenter rows were all
		// excluded.
		Assert.assertEquals(found, 1);

		long site = ReportingDb.update("insert into automation_config.site_property(name) values (?)", "Site-" + tag);
		ReportingDb.update("insert into automation_config.site_property(name, deleted) values (?, 1)", "Gone-" + tag);
		long environment = ReportingDb.update("insert into automation_config.environment(name) values (?)", "Env-" + tag);
		long dc = ReportingDb.update("insert into automation_config.datacenter(name) values (?)", "DC-" + tag);
		// The site and environment maps are keyed by the lower-cased name ("Site-…" becomes
		// "site-…") and hold Integer ids; the deleted site is absent. The datacenter map keeps the
		// name's case and holds Byte ids.
		Assert.assertEquals(dao.getSiteId(ENV).get("site-" + tag), Integer.valueOf((int) site));
		Assert.assertFalse(dao.getSiteId(ENV).containsKey("gone-" + tag));
		Assert.assertEquals(dao.getEnvironmentId(ENV).get("env-" + tag), Integer.valueOf((int) environment));
		Assert.assertEquals(dao.getDCId(ENV).get("DC-" + tag), Byte.valueOf((byte) dc));
	}

	@Test
	public void queuesJenkinsJobsUntilDoneOrDisabled() throws Exception {
		dao.insertJenkinsJob(ENV, "http://ci/job/" + tag, "<project/>", "ci-user");
		// The stale job is backdated two hours and never marked done.
		long stale = ReportingDb.update("insert into automation_config.jenkins_job_queue(job_url, created_time) values (?, now() - interval 2 hour)",
				"http://ci/stale/" + tag);
		JenkinsJobQueue queued = null;
		for (JenkinsJobQueue job : dao.retrieveJenkinsJob(ENV)) {
			if (job.getJobUrl().equals("http://ci/job/" + tag)) {
				queued = job;
			}
		}
		Assert.assertNotNull(queued, "the queued job is not pending");
		Assert.assertEquals(queued.getJobConfig(), "<project/>");
		Assert.assertEquals(queued.getCreatedBy(), "ci-user");

		// The queued job is marked done; the second call uses an id no row has and must not throw.
		dao.updateJenkinsJobQueue(queued.getId(), ENV);
		dao.updateJenkinsJobQueue(Integer.MAX_VALUE, ENV);
		dao.disableJenkinsJob(ENV);
		// The queued row was inserted first, so ordering by id puts it first. It is done (status
		// 1) and not disabled, while the stale pending row was disabled by disableJenkinsJob.
		Assert.assertEquals(ReportingDb.rows("select status, disabled from automation_config.jenkins_job_queue where id in (?, ?) order by id",
				queued.getId(), stale), Arrays.asList("1,0", "0,1"));
		// After this, neither the done job nor the disabled job is returned as pending.
		for (JenkinsJobQueue job : dao.retrieveJenkinsJob(ENV)) {
			Assert.assertFalse(job.getJobUrl().endsWith(tag), job.getJobUrl());
		}
	}

	@Test
	public void retrievesJenkinsAccessWithThePasswordDecryptedByTheKey() throws Exception {
		// The password is stored with MySQL aes_encrypt; the DAO is expected to return it
		// decrypted when given the same key.
		ReportingDb.update("insert into automation_config.jenkins_access_details(user_id, password, truststore_password)"
				+ " values (?, aes_encrypt('secret', 'the-key'), 'store')", tag);
		JenkinsAccess access = dao.retrieveJenkinsAccessDetails(ENV, tag, "the-key");
		Assert.assertEquals(access.getUserId() + "," + access.getPassword() + "," + access.getTruststorePassword(), tag + ",secret,store");
		// An unknown user yields an object whose user id is null, not a null result.
		Assert.assertNull(dao.retrieveJenkinsAccessDetails(ENV, "unknown-" + tag, "the-key").getUserId());

		ReportingDb.update("insert into ci_report.jenkins_access_details(user_id) values (?)", tag);
		List<String> users = new ArrayList<String>();
		// CIDaoImpl reads ci_report's own access table and is expected to return every row, in the
		// order an unordered select returns them.
		for (JenkinsAccessDetails details : new CIDaoImpl().retrieveJenkinsAccessDetails(ENV)) {
			users.add(details.getUserId());
		}
		Assert.assertEquals(users, ReportingDb.rows("select user_id from ci_report.jenkins_access_details"));
	}

	@Test
	public void insertsRetrievesAndUpdatesVerticals() throws Exception {
		VerticalData vertical = new VerticalData();
		vertical.setVerticalName(tag);
		vertical.setDirectUrl("http://site/" + tag + "/tools");
		vertical.setSiteId(120);
		vertical.setEnvId(121);
		vertical.setIsActive((byte) 1);
		vertical.setIsASAP((byte) 0);
		dao.insertVertical(ENV, Collections.singletonList(vertical));

		VerticalData search = new VerticalData();
		search.setSiteId(120);
		search.setEnvId(121);
		search.setIsActive((byte) 1);
		search.setIsASAP((byte) 0);
		// The search URL holds only the tag, yet it finds the stored URL that contains the tag;
		// the other fields narrow the match to site 120, environment 121, active and not ASAP.
		search.setDirectUrl(tag);
		List<VerticalData> found = dao.retrieveVerticalData(search, ENV);
		Assert.assertEquals(found.size(), 1);
		Assert.assertEquals(found.get(0).getVerticalName(), tag);

		VerticalData change = new VerticalData();
		change.setVerticalId(found.get(0).getVerticalId());
		change.setIsActive((byte) 0);
		change.setDirectUrl("http://site/" + tag + "/paint");
		VerticalData unchanged = new VerticalData();
		unchanged.setVerticalId(found.get(0).getVerticalId());
		// The first item sets only id, active flag and URL, and the second sets only the id. The
		// row afterwards keeps isASAP 0 and the new URL, so unset fields overwrote nothing, and
		// last_modified is filled.
		dao.updateVerticalData(Arrays.asList(change, unchanged), ENV);
		Assert.assertEquals(ReportingDb.rows("select is_active, isASAP, direct_url, last_modified is not null from automation_config.vertical where name=?", tag),
				Collections.singletonList("0,0,http://site/" + tag + "/paint,1"));
		// The search still requires active 1, so the deactivated vertical no longer matches.
		Assert.assertEquals(dao.retrieveVerticalData(search, ENV), Collections.emptyList());
	}

	@Test
	public void keysTheLogTypesByName() throws Exception {
		Map<String, Cars_Log_Type> types = dao.getAllLogTypes(ENV);
		Assert.assertEquals(types.get("STEP").getId().toString(),
				ReportingDb.rows("select id from report.cars_log_type where type='STEP'").get(0));
		// ConfigurationDAOImpl's own main prints each log type as NAME:id, and its ids must match
		// the map's.
		Assert.assertTrue(HarnessRun.runMain(ConfigurationDAOImpl.class.getName(), null).output
				.contains("VERIFICATION_PASSED:" + types.get("VERIFICATION_PASSED").getId()));
	}

	@Test
	public void storesAUnitTestWithItsCountsOncePerBuildAndModule() throws Exception {
		// Build ids are in seconds, so runs more than a second apart do not collide.
		long build = System.currentTimeMillis() / 1000;
		CIDao ci = new CIDaoImpl();
		ci.populate(unitTest(build, 10L), ENV);
		// The same build and module a second time, with a total of 99, must leave one row with the
		// first total of 10.
		ci.populate(unitTest(build, 99L), ENV);
		Assert.assertEquals(ReportingDb.rows("select d.build_id, d.total_count, d.failed_count from ci_report.unit_test t"
				+ " join ci_report.unit_test_data d on d.test_id=t.id where t.build_id=? and t.module='core'", build),
				Collections.singletonList(build + ",10,1"));

		// Counts left behind under the id the next unit test gets: that test is not stored.
		ReportingDb.update("insert into ci_report.unit_test_data(test_id) select auto_increment from information_schema.tables"
				+ " where table_schema='ci_report' and table_name='unit_test'");
		// The stored test's data row would reuse the pre-inserted test_id, so the failure shows up
		// as a PRIMARY key violation wrapped in CIPersistenceException instead of a reported
		// success.
		try {
			ci.populate(unitTest(build + 1, 5L), ENV);
			Assert.fail("a unit test that was not stored was reported saved");
		} catch (CIPersistenceException e) {
			Assert.assertTrue(e.getMessage().contains("PRIMARY"), e.getMessage());
		}
	}

	/**
	 * The test and its data carry the same build id; module "core" and failed count 1 are fixed,
	 * so only the build and total vary between calls.
	 */
	private static UnitTest unitTest(long build, long total) {
		UnitTestData data = new UnitTestData();
		data.setBuildId(build);
		data.setTotalCount(total);
		data.setFailedCount(1L);
		UnitTest test = new UnitTest();
		test.setBuildId(build);
		test.setModule("core");
		test.setUnitTestData(data);
		return test;
	}
}
