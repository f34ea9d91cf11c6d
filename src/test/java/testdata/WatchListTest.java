/*
 * Seeds a site, a deal vertical and a build property, all named after the watchlist, and links the
 * vertical to the property. It then adds products through TestHarness and reads them back through
 * both TestHarness and SearchDAOImpl. numbers collects product numbers into a sorted set, so the
 * checks ignore order and duplicates.
 */
package testdata;

import com.lanvedor.automation.TestHarness;
import com.lanvedor.automation.dao.entity.WatchListProduct;
import com.lanvedor.automation.dao.impl.SearchDAOImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.testng.Assert;
import org.testng.annotations.Test;

import support.ReportingDb;

/**
 * TestHarness watchlists on a vertical of a site of its own, linked to a build property named as
 * the watchlist, called as a test does (reporting database PROD through stubs/hosts).
 */
public class WatchListTest {

	@Test
	public void addedWatchListReadsBackItsProductsCutToTheCount() throws Exception {
		ReportingDb.requireSchema();
		String name = "watch-" + System.currentTimeMillis();
		long site = ReportingDb.update("insert into automation_config.site_property(name) values (?)", name);
		long type = ReportingDb.update("insert into aeng_prod_productdb.vertical_type(name) values ('deal')");
		long vertical = ReportingDb.update("insert into aeng_prod_productdb.vertical(name, site_id, vertical_type_id) values (?, ?, ?)",
				name, site, type);
		long list = ReportingDb.update("insert into report.build_property(build_name) values (?)", name);
		ReportingDb.update("insert into product_report.build_property_vertical(build_property_id, vertical_id) values (?, ?)", list, vertical);

		TestHarness.addProductToWatchList(new ArrayList<String>(Arrays.asList("W-0", "W-1")), name, name, "deal", 5);
		// After this call with count 3 the list reads back as W-1, W-2, W-3. W-0 from the first
		// call and W-4, beyond the count, are gone.
		TestHarness.addProductToWatchList(new ArrayList<String>(Arrays.asList("W-1", "W-2", "W-3", "W-4")), name, name, "deal", 3);
		// A vertical that is not stored changes nothing, and the next call still runs.
		TestHarness.addProductToWatchList(new ArrayList<String>(Arrays.asList("W-5")), "unknown-" + name, name, "deal", 3);
		// A count of 0 returns the whole list. A count of 2 cuts it to 2, and 5 returns the 3 that
		// exist.
		Assert.assertEquals(numbers(TestHarness.getWatchListProductsToTest(name, 0)), "[W-1, W-2, W-3]");
		Assert.assertEquals(TestHarness.getWatchListProductsToTest(name, 2).size(), 2);
		Assert.assertEquals(TestHarness.getWatchListProductsToTest(name, 5).size(), 3);
		// The DAO call for PROD, by the same names, returns the same three products.
		Assert.assertEquals(numbers(new SearchDAOImpl().getWatchListProducts("PROD", name, name)), "[W-1, W-2, W-3]");
	}

	private static String numbers(List<WatchListProduct> products) {
		Set<String> numbers = new TreeSet<String>();
		for (WatchListProduct product : products) {
			numbers.add(product.getProductNumber());
		}
		return numbers.toString();
	}
}
