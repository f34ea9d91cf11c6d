/*
 * Checks the ReportDAO calls CI jobs use against rows inserted through ReportingDb into the report
 * and automation_config schemas of the QA environment. seed() registers a job whose build property
 * the tests share, and build() adds build rows under a property. A time-based tag keeps each run's
 * names, URLs and test types apart. The tests cover error reporting with rollback, completing
 * builds, audit links, obsolete property deletion and reactivation, and the mapping, parameter,
 * Sonar and URL writes.
 */
package reporting;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

import com.lanvedor.automation.dao.ReportDAO;
import com.lanvedor.automation.dao.entity.Build;
import com.lanvedor.automation.dao.entity.BuildAudit;
import com.lanvedor.automation.dao.entity.BuildParameter;
import com.lanvedor.automation.dao.impl.ReportDAOImpl;
import com.lanvedor.automation.exception.ReportPersistenceException;

import support.ReportingDb;

/**
 * The ReportDAO calls CI jobs make on builds and build properties, on rows the test puts in.
 */
public class CiBuildCallsTest {

	private static final String ENV = "QA";
	private final ReportDAO dao = new ReportDAOImpl();
	private final String tag = "ci-" + System.currentTimeMillis();
	/**
	 * Id of the build property registered in seed(), shared by every test.
	 */
	private long propertyId;

	@BeforeClass
	public void seed() throws Exception {
		ReportingDb.requireSchema();
		propertyId = ReportingDb.registerJob(tag);
	}

	/**
	 * Adds build number 1 created by 'seed' with the given complete flag and returns the new row's
	 * id.
	 */
	private long build(long property, int complete) throws Exception {
		return ReportingDb.update("insert into report.build_temp(number, build_property_id, is_complete, created_by) values (1, ?, ?, 'seed')",
				property, complete);
	}

	@Test
	public void aFailedCallIsReportedAndRolledBackSoTheNextCallRuns() throws Exception {
		// Build number 424242 under the shared property; getFkForTest looks builds up by number,
		// property and environment and returns the id as a string.
		String build = String.valueOf(ReportingDb.update("insert into report.build_temp(number, build_property_id) values (424242, ?)", propertyId));
		long test = ReportingDb.update("insert into report.test_temp(build_id, name, overall_status) values (?, ?, 1)", build, tag);
		char[] log = new char[65536];
		Arrays.fill(log, 'x');
		// Each of the three calls must throw ReportPersistenceException: an unknown build number,
		// an unknown browser, and a 65,536-character log. After each one a valid lookup must still
		// return the build, so a failed call leaves the DAO usable.
		for (int call = 0; call < 3; call++) {
			try {
				if (call == 0) {
					dao.getFkForTest("424243", (int) propertyId, ENV);
				} else if (call == 1) {
					dao.populateBuild(new Build(), "no-such-browser", "0", tag, "demo-site", "qa", ENV, "127.0.0.1");
				} else {
					dao.updateTestLog(ENV, (int) test, new String(log), -1);
				}
				// Assert.fail throws an AssertionError, which the catch below does not take, so a
				// silent call fails the test.
				Assert.fail("call " + call + " failed silently");
			} catch (ReportPersistenceException e) {
				Assert.assertEquals(dao.getFkForTest("424242", (int) propertyId, ENV), build, "after call " + call);
			}
		}
		// The log stays null, so the failed update left nothing behind.
		Assert.assertEquals(ReportingDb.rows("select log is null from report.test_temp where id=?", test), Collections.singletonList("1"));
	}

	@Test
	public void completesCiBuildsAndListsTheIncompleteOnesOfAType() throws Exception {
		long type = ReportingDb.update("insert into automation_config.test_type(type) values (?)", tag);
		long property = ReportingDb.update("insert into report.build_property(build_name, test_type_id) values (?, ?)", tag, type);
		long first = build(property, 0);
		long second = build(property, 0);

		// The test type is looked up with the tag upper-cased.
		List<Build> incomplete = dao.getIncompleteBuilds(ENV, tag.toUpperCase());
		Assert.assertEquals(incomplete.size(), 2);
		// Builds come back in insertion order, so the second is last.
		Assert.assertEquals(incomplete.get(1).getId(), Long.valueOf(second));

		// The last two arguments are end and created times in milliseconds, stored as seconds:
		// 1500000000000 becomes 1500000000. A null creator keeps 'seed', and a null created time
		// leaves it null.
		dao.updateCIBuildsToComplete(first, ENV, "1", "ci-user", 1500000000000L, 1400000000000L);
		dao.updateCIBuildsToComplete(second, ENV, "1", null, 1500000000000L, null);
		Assert.assertEquals(ReportingDb.rows("select is_complete, created_by, created_time is not null, unix_timestamp(end_time)"
				+ " from report.build_temp where build_property_id=? order by id", property),
				Arrays.asList("1,ci-user,1,1500000000", "1,seed,0,1500000000"));
		// Both builds are now complete, so none is listed.
		Assert.assertEquals(dao.getIncompleteBuilds(ENV, tag.toUpperCase()), Collections.emptyList());
	}

	@Test
	public void linksTheAuditRowsOfABuildNumberToTheBuild() throws Exception {
		long buildId = build(propertyId, 1);
		long audit = ReportingDb.update("insert into report.build_audit(build_property_id, number) values (?, 9)", propertyId);
		ReportingDb.update("insert into report.build_audit(build_property_id, number) values (?, 9)", propertyId);

		// Both audit rows with number 9 come back, the first-inserted first; number 10 matches
		// none.
		List<BuildAudit> rows = dao.getBuildAuditData(ENV, (int) propertyId, 9L);
		Assert.assertEquals(rows.size(), 2);
		Assert.assertEquals(rows.get(0).getId().longValue(), audit);
		Assert.assertEquals(dao.getBuildAuditData(ENV, (int) propertyId, 10L), Collections.emptyList());

		// The update links every audit row of number 9 to the build.
		dao.updateBuildAudit(ENV, buildId, (int) propertyId, 9L);
		Assert.assertEquals(ReportingDb.rows("select build_id from report.build_audit where build_property_id=?", propertyId),
				Arrays.asList(buildId + "", buildId + ""));
	}

	@Test
	public void deletesObsoleteCiPropertiesAndActivatesThemAgain() throws Exception {
		long[] properties = new long[3];
		for (int i = 0; i < 3; i++) {
			// Test type 6 with a distinct URL each; getObsoleteCIBuilds maps each URL to its
			// property id.
			properties[i] = ReportingDb.update("insert into report.build_property(build_name, test_type_id, build_url) values (?, 6, ?)",
					tag, "http://ci/" + tag + "/" + i);
		}
		HashMap<String, Long> obsolete = dao.getObsoleteCIBuilds(ENV);
		Assert.assertEquals(obsolete.get("http://ci/" + tag + "/2"), Long.valueOf(properties[2]));

		dao.deleteObsoleteCIBuilds(ENV, Arrays.asList(properties[0], properties[1], properties[2]));
		// After deletion the URL is no longer listed as obsolete.
		Assert.assertFalse(dao.getObsoleteCIBuilds(ENV).containsKey("http://ci/" + tag + "/2"));

		Assert.assertTrue(dao.activateCIFunctionalBuildProperty((int) properties[0], ENV));
		dao.activateAngularBuildProperty(ENV, properties[1]);
		Assert.assertTrue(dao.populateCIUnitBuildProperty(build(properties[2], 0), ENV));
		// Each reactivation sets deleted back to 0 and writes its own modified_by marker; the
		// functional and CI-unit calls share one marker and the Angular call has another.
		Assert.assertEquals(ReportingDb.rows("select deleted, modified_by from report.build_property where build_name=? and test_type_id=6 order by id", tag),
				Arrays.asList("0,JENKIN_JOBACTION_LISTENER", "0,JENKINS_JOBPROCESSOR", "0,JENKIN_JOBACTION_LISTENER"));
	}

	@Test
	public void recordsMappingsParametersSonarSettingsAndBuildUrls() throws Exception {
		long parent = build(propertyId, 1);
		long child = build(propertyId, 1);
		// Records the child build under the parent.
		dao.insertBuildMapping((int) parent, (int) child, ENV);
		Assert.assertEquals(ReportingDb.rows("select child_build_id from report.build_mapping_temp where parent_build_id=?", parent),
				Collections.singletonList(child + ""));

		for (String name : new String[] { "BRANCH", "SITE" }) {
			BuildParameter parameter = new BuildParameter();
			parameter.setBuildId(parent);
			parameter.setName(name);
			parameter.setValue(name.toLowerCase());
			dao.insertBuildParameters(parameter, ENV);
		}
		Assert.assertEquals(ReportingDb.rows("select name, value from report.build_parameter where build_id=? order by id", parent),
				Arrays.asList("BRANCH,branch", "SITE,site"));

		dao.insertBuildPropertySonarInfo(ENV, propertyId, "g", "a", "main", true);
		dao.insertBuildPropertySonarInfo(ENV, propertyId, "other", "other", "release", false);
		// The second call for the same property keeps group and artifact from the first but takes
		// its branch and enabled flag, giving g, a, release, 0 in a single row.
		Assert.assertEquals(ReportingDb.rows("select group_id, artifact_id, branch, is_enabled from report.build_property_sonar"
				+ " where build_property_id=?", propertyId), Collections.singletonList("g,a,release,0"));

		// Stores the running and completed URLs on the build row.
		dao.updateBuildURl(parent, ENV, "http://ci/running", "http://ci/report");
		Assert.assertEquals(ReportingDb.rows("select build_running_url, build_completed_url from report.build_temp where id=?", parent),
				Collections.singletonList("http://ci/running,http://ci/report"));
	}
}
