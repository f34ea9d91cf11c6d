/*
 * In @BeforeClass, seeds a registered job, a site of its own, two keyword products, an old product
 * and a search term. It then runs the fixtures.testdata package once through TestRunner as a
 * Jenkins build of that job. The three tests only read back what that single run wrote. buildId
 * comes from the build.properties file the run leaves, and it ties every query to this run's test
 * rows.
 */
package testdata;

import java.util.Arrays;
import java.util.Collections;
import java.util.Properties;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

import support.HarnessRun;
import support.ReportingDb;

/**
 * One TestRunner run of BaseTests tests on keyword products and search terms the test seeds for a
 * site of its own (site.to.search) and data.environment qa.
 */
public class KeywordDataTest {

	private HarnessRun run;
	private String buildId;
	private long oldProduct;

	@BeforeClass
	public void runKeywordTests() throws Exception {
		ReportingDb.requireSchema();
		String job = "keywords-" + System.currentTimeMillis();
		// Millisecond names keep the job and site apart from the rows of earlier runs.
		String site = "kw-site-" + System.currentTimeMillis();
		ReportingDb.registerJob(job);
		long siteId = ReportingDb.update("insert into automation_config.site_property(name) values (?)", site);
		// Products and the search term reference this environment row, not the one registerJob
		// adds.
		long env = ReportingDb.update("insert into automation_config.environment(name) values ('qa')");
		long zip = ReportingDb.update("insert into aeng_prod_productdb.zipcode(number) values (60601)");
		ReportingDb.update("insert into aeng_prod_productdb.address(address_line_1, city, zipcode_id) values ('1 Main St', 'Chicago', ?)", zip);
		long tv = ReportingDb.update("insert into aeng_prod_productdb.keyword(keyword_name) values ('tvPartNumber')");
		String product = "insert into aeng_prod_productdb.product(part_num, keyword_id, site_id, env_id, zipcode_id) values (?, ?, ?, ?, ?)";
		ReportingDb.update(product, "P-100", tv, siteId, env, zip);
		ReportingDb.update(product, "P-200", tv, siteId, env, zip);
		long old = ReportingDb.update("insert into aeng_prod_productdb.keyword(keyword_name) values ('oldPartNumber')");
		// This product has no zipcode. Its id is kept to check later that the run set it inactive.
		oldProduct = ReportingDb.update(product, "OLD-1", old, siteId, env, null);
		long term = ReportingDb.update("insert into aeng_prod_productdb.keyword(keyword_name) values ('tvKeyword')");
		ReportingDb.update("insert into aeng_prod_productdb.search_terms(search_term, keyword_id, site_id, env_id, product_quantity)"
				+ " values ('flat tv', ?, ?, ?, 3)", term, siteId, env);

		Properties settings = ReportingDb.settings("fixtures.testdata");
		settings.setProperty("site.to.search", site);
		settings.setProperty("data.environment", "qa");
		// A retry count of 0 keeps the failing test from being retried.
		settings.setProperty("retry.count", "0");
		run = ReportingDb.run("keywords", settings, job);
		buildId = ReportingDb.buildId(run);
	}

	@Test
	public void baseTestsReadKeywordProductsAndSearchData() throws Exception {
		// Status 1 marks a pass and -1 a fail, with rows ordered by name. run.output is shown if
		// they differ.
		Assert.assertEquals(ReportingDb.rows("select name, overall_status from report.test_temp where build_id=? order by name", buildId),
				Arrays.asList("readsKeywordData,1", "setsProductInactive,1", "unknownKeyword,-1"), run.output);
	}

	@Test
	public void unknownKeywordLogsItsErrorAndMarksTheInternalError() throws Exception {
		String test = "select id from report.test_temp where build_id=? and name='unknownKeyword'";
		// The subquery picks this build's unknownKeyword test. Its error detail carries only the
		// generic internal error message with internal_error 1.
		Assert.assertEquals(ReportingDb.rows("select error_message, internal_error from report.error_detail where test_id in (" + test + ")", buildId),
				Collections.singletonList("Internal Test Error Occurred,1"));
		// The real cause sits in the test's detail log under the ERRORMESSAGE log type and names
		// the keyword noSuchPartNumber.
		Assert.assertEquals(ReportingDb.rows("select d.messages from report.cars_test_log l join report.cars_test_detail_log d"
				+ " on d.cars_test_log_id=l.id join report.cars_log_type t on t.id=d.log_type_id"
				+ " where t.type='ERRORMESSAGE' and l.test_id in (" + test + ")", buildId),
				Collections.singletonList("No product available for keyword noSuchPartNumber"));
	}

	@Test
	public void productSetInactiveReadsBackInactive() throws Exception {
		// Setting the product inactive writes is_active 0 and the framework name as updated_by.
		Assert.assertEquals(ReportingDb.rows("select is_active, updated_by from aeng_prod_productdb.product where id=?", oldProduct),
				Collections.singletonList("0,CARS_WEBDRIVER_FRAMEWORK"));
	}
}
