/*
 * Exercises the ReportDAO record calls against the local reporting database. seed() inserts one
 * build row and one test row, and every test reuses their ids. Each test calls the DAO and then
 * reads the tables back through ReportingDb as comma-joined text rows. The fields buildId, testId
 * and tag are shared, so seed must run before any test. One test also starts TestDAO's main in a
 * JVM of its own through HarnessRun and checks the row it adds.
 */
package reporting;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

import com.lanvedor.automation.TestDAO;
import com.lanvedor.automation.dao.ReportDAO;
import com.lanvedor.automation.dao.entity.JmeterTest;
import com.lanvedor.automation.dao.entity.OmsCarsMapping;
import com.lanvedor.automation.dao.impl.ReportDAOImpl;
import com.lanvedor.automation.dto.GenericDTO;
import com.lanvedor.automation.dto.TestDataAttributes;
import com.lanvedor.automation.exception.ReportPersistenceException;

import support.HarnessRun;
import support.ReportingDb;

/**
 * The ReportDAO calls other programs make on recorded tests: status, log, test data, OMS
 * mappings, error messages and the VM of a test.
 */
public class TestRecordCallsTest {

	private static final String ENV = "QA";
	private final ReportDAO dao = new ReportDAOImpl();
	/**
	 * The millisecond suffix makes the test name, VM host and error message unique per run, so
	 * queries by these values only see this run's rows.
	 */
	private final String tag = "record-" + System.currentTimeMillis();
	private long buildId;
	private long testId;

	@BeforeClass
	public void seed() throws Exception {
		// Fails at once with a hint on loading the schema if report.cars_log_type cannot be read.
		ReportingDb.requireSchema();
		// update returns the generated key, so buildId is the new build row's id, which the test
		// row below then references.
		buildId = ReportingDb.update("insert into report.build_temp(number, build_property_id) values (1, 0)");
		// The test starts with overall_status 1, so the change to -1 below is visible.
		testId = ReportingDb.update("insert into report.test_temp(build_id, name, overall_status) values (?, ?, 1)", buildId, tag);
	}

	@Test
	public void updatesTheStatusAndTheLogOfATest() throws Exception {
		dao.updateTestStatus(ENV, testId, -1);
		// rows turns each column into text, so status -1 reads back as the string "-1".
		Assert.assertEquals(ReportingDb.rows("select overall_status from report.test_temp where id=?", testId), Collections.singletonList("-1"));

		// updateTestLog returns the number of rows it updated, 1 here. The check below shows it
		// also set overall_status from -1 to the 1 passed in.
		Assert.assertEquals(dao.updateTestLog(ENV, (int) testId, "the log", 1), Integer.valueOf(1));
		Assert.assertEquals(ReportingDb.rows("select overall_status, log from report.test_temp where id=?", testId),
				Collections.singletonList("1,the log"));
		// An id with no row updates nothing and yields 0 rather than an exception.
		Assert.assertEquals(dao.updateTestLog(ENV, Integer.MAX_VALUE, "no such test", 1), Integer.valueOf(0));
		// 65537 characters is one past the 65536 limit the DAO rejects.
		char[] tooLong = new char[65537];
		Arrays.fill(tooLong, 'x');
		try {
			dao.updateTestLog(ENV, (int) testId, new String(tooLong), -1);
			Assert.fail("a log longer than 65536 was taken");
		} catch (ReportPersistenceException e) {
			Assert.assertTrue(e.getMessage().contains("Log Length cannot be greater than 65536"), e.getMessage());
		}
		// The rejected call must leave the earlier log in place.
		Assert.assertEquals(ReportingDb.rows("select log from report.test_temp where id=?", testId), Collections.singletonList("the log"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void retrievesTheOrderNumbersOfABuild() throws Exception {
		// The order number and the OMS instruction are stored joined by '|', and the DAO returns
		// them split as ORDER_NUMBER 12345 and OMS_INSTRUCTIONS HOLD.
		ReportingDb.update("insert into report.test_data(test_id, build_id, order_number) values (?, ?, '12345|HOLD')", testId, buildId);
		// Test ids offset by 100000000 and 200000000 add rows of the same build. '777' has no '|',
		// so its instructions come back null.
		ReportingDb.update("insert into report.test_data(test_id, build_id, order_number) values (?, ?, '777')", testId + 100000000, buildId);
		// This row has no order number and is expected to be left out, giving 2 rows for 3
		// inserted.
		ReportingDb.update("insert into report.test_data(test_id, build_id) values (?, ?)", testId + 200000000, buildId);

		List<GenericDTO> rows = dao.retrieveTestData(ENV, buildId);
		Assert.assertEquals(rows.size(), 2);
		// The test relies on the rows coming back in the order they were inserted.
		GenericDTO<TestDataAttributes> first = rows.get(0);
		Long id = first.get(TestDataAttributes.TEST_ID);
		Assert.assertEquals(id, Long.valueOf(testId));
		Assert.assertEquals(first.get(TestDataAttributes.ORDER_NUMBER), "12345");
		Assert.assertEquals(first.get(TestDataAttributes.OMS_INSTRUCTIONS), "HOLD");
		GenericDTO<TestDataAttributes> second = rows.get(1);
		Assert.assertEquals(second.get(TestDataAttributes.ORDER_NUMBER), "777");
		Assert.assertNull(second.get(TestDataAttributes.OMS_INSTRUCTIONS));
		// A build with no test data yields null, not an empty list.
		Assert.assertNull(dao.retrieveTestData(ENV, buildId + 100000000));
	}

	@Test
	public void storesOmsMappingsJmeterTestsAndErrorMessagesOnce() throws Exception {
		OmsCarsMapping mapping = new OmsCarsMapping();
		mapping.setCarsTestId((int) testId);
		mapping.setOmsTestId(5);
		mapping.setOmsRunId(6);
		mapping.setCarsBuildId((int) buildId);
		// The entity's ids are int fields, so the long ids are narrowed.
		Assert.assertTrue(dao.populateOmsCarsMapping(mapping, ENV));
		Assert.assertEquals(ReportingDb.rows("select oms_test_id, oms_run_id, cars_build_id from report.oms_cars_mapping where cars_test_id=?", testId),
				Collections.singletonList("5,6," + buildId));

		// Clearing the id set by the first insert lets the same object be stored again as a new
		// row, as the run ids 6 and 7 below show.
		mapping.setId(null);
		mapping.setOmsRunId(7);
		Assert.assertTrue(new TestDAO().populateOmsCarsMapping(mapping));
		Assert.assertEquals(ReportingDb.rows("select oms_run_id from report.oms_cars_mapping where cars_test_id=? order by id", testId),
				Arrays.asList("6", "7"));
		// Counting before and after makes the check independent of rows that earlier runs of main
		// left.
		String mainRows = "select count(*) from report.oms_cars_mapping where cars_test_id=6692999 and cars_build_id=65432";
		int before = Integer.parseInt(ReportingDb.rows(mainRows).get(0));
		// main runs in its own JVM with ENV=QA in its environment and must print true.
		Assert.assertTrue(HarnessRun.runMain(TestDAO.class.getName(), Collections.singletonMap("ENV", "QA")).output.contains("true"));
		Assert.assertEquals(ReportingDb.rows(mainRows), Collections.singletonList(before + 1 + ""));

		JmeterTest jmeter = new JmeterTest();
		jmeter.setBuildId(buildId);
		jmeter.setName("checkout load");
		// The generated id is read back from the entity, and the query below uses it.
		dao.populateJmeterTest(jmeter, ENV);
		Assert.assertEquals(ReportingDb.rows("select build_id, name from report.jmeter_test where id=?", jmeter.getId()),
				Collections.singletonList(buildId + ",checkout load"));

		// This call uses the session factory its DAO took when made: a fresh DAO, as
		// retrieveJenkinsAccessDetails closes the factories.
		ReportDAO errors = new ReportDAOImpl();
		Long errorId = errors.populateCarsErrorDetails(tag + " failed");
		// A second call with the same message returns the first id, and only one row holds the
		// message.
		Assert.assertEquals(errors.populateCarsErrorDetails(tag + " failed"), errorId);
		Assert.assertEquals(ReportingDb.rows("select id from report.cars_error_master where error_message=?", tag + " failed"),
				Collections.singletonList(errorId + ""));
	}

	@Test
	public void recordsTheVmOfATestByHost() throws Exception {
		// The VM's host is the tag, so a lookup by host finds only this row.
		long vm = ReportingDb.update("insert into automation_config.vm(host, ip) values (?, '10.0.0.1')", tag);
		// 1500000000000 ms reads back as 1500000000 seconds through unix_timestamp.
		dao.insertTestVmDetails(ENV, testId, tag, new Date(1500000000000L));
		// A host with no VM row and a null time still add a row, with null vm_id and null
		// created_time.
		dao.insertTestVmDetails(ENV, testId, "unknown-" + tag, null);
		Assert.assertEquals(ReportingDb.rows("select vm_id, unix_timestamp(created_time) from report.test_vm_details where test_id=?", testId),
				Arrays.asList(vm + ",1500000000", "null,null"));
	}
}
