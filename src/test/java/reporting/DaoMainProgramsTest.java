/*
 * Starts the main method of three DAO classes in separate processes through HarnessRun and checks
 * their console output against rows seeded for the filters and ids those mains use. The run helper
 * fails on a nonzero exit code and splits the output into lines, so checks can match whole lines.
 */
package reporting;

import java.util.Arrays;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

import support.HarnessRun;
import support.ReportingDb;

/**
 * The main() programs of the DAO classes, each started in its own JVM on rows seeded for the ids
 * they name.
 */
public class DaoMainProgramsTest {

	@BeforeClass
	public void schema() {
		ReportingDb.requireSchema();
	}

	private static List<String> run(String mainClass) throws Exception {
		// A null environment is passed, so the child gets no extra variables.
		HarnessRun run = HarnessRun.runMain(mainClass, null);
		Assert.assertEquals(run.exitCode, 0, run.output);
		// \R matches any line break, so CRLF and LF output split alike.
		return Arrays.asList(run.output.split("\\R"));
	}

	@Test
	public void genericDaoCountsTheCommonBundlePartNumbers() throws Exception {
		ReportingDb.update("insert into search.sears_partnumbers(filter, bean_type) values ('common', 'BundleBean')");
		// The expected count is read after the insert, so it includes rows left by earlier runs.
		String count = ReportingDb.rows("select count(*) from search.sears_partnumbers where filter='common' and bean_type='BundleBean'").get(0);
		Assert.assertTrue(run("com.lanvedor.automation.dao.GenericDao").contains(count));
	}

	@Test
	public void hibernateFactoryPrintsTheOrderInstructionsAndTestOfTheBuildsTestData() throws Exception {
		// The build id written here must be the one the HibernateFactory main reads.
		long test = ReportingDb.update("insert into report.test_temp(build_id, name) values (6280560, 'ordered')");
		String order = "ORD" + test;
		ReportingDb.update("insert into report.test_data(test_id, build_id, order_number) values (?, 6280560, ?)", test, order + "|HOLD");
		List<String> output = run("com.lanvedor.automation.dao.utils.HibernateFactory");
		int at = output.indexOf(order);
		// The order number "ORD<id>|HOLD" is expected as three consecutive lines: the order, HOLD,
		// and then the test id.
		Assert.assertEquals(output.subList(at, at + 3), Arrays.asList(order, "HOLD", String.valueOf(test)), output.toString());
	}

	@Test
	public void datacaptureMainPrintsTheFirstFailingTestcase() throws Exception {
		// The test id is fixed, so the rows are seeded only once; a second insert would fail on
		// the primary key.
		if (ReportingDb.rows("select id from report.test_temp where id=198638657").isEmpty()) {
			ReportingDb.update("insert into report.test_temp(id, build_id, name) values (198638657, 0, 'checkout-compare')");
			long metadata = ReportingDb.update("insert into report.datacapture_key_metadata(key_name, metadata) values ('tax', '')");
			long variant = ReportingDb.update("insert into report.datacapture_test_variant(test_id, test_variant) values (198638657, 'checkout')");
			// The page and db values of the same key differ ('1.00' against the string 'null'),
			// which is what makes the main report this testcase as failing.
			ReportingDb.update("insert into report.datacapture_variant_key(test_variant_id, key_metadata_id, source, key_value) values (?, ?, 'page', '1.00'), (?, ?, 'db', 'null')",
					variant, metadata, variant, metadata);
		}
		Assert.assertTrue(run("com.lanvedor.automation.dao.impl.DatacaptureTestVariantDAOImpl").contains("Is fail checkout-compare"));
	}
}
