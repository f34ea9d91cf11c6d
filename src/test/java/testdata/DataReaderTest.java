/*
 * Reads the orders YAML and order JSON fixtures through DataReader and checks both the values read
 * and the exception raised for a missing key.
 */
package testdata;

import com.google.gson.JsonObject;
import com.lanvedor.automation.utils.DataNotFoundException;
import com.lanvedor.automation.utils.DataReader;

import java.util.Map;

import org.testng.Assert;
import org.testng.annotations.Test;

/**
 * DataReader on the YAML and JSON files of fixtures/testdata on the test classpath.
 */
public class DataReaderTest {

	@Test
	public void yamlRowsFeedADataProviderAndJsonReadsAsAnObject() {
		// The orders key yields one row per entry, each with the entry's map as its only argument;
		// the second row's item is radio.
		Object[][] rows = new DataReader<Object>().dataProvider("fixtures/testdata/orders", "orders");
		Assert.assertEquals(rows.length, 2);
		Assert.assertEquals(((Map<?, ?>) rows[1][0]).get("item"), "radio");
		JsonObject order = new DataReader<Object>().readJSON("fixtures/testdata/order");
		Assert.assertEquals(order.get("id").getAsInt(), 42);
		Assert.assertEquals(order.getAsJsonArray("items").size(), 2);
	}

	/**
	 * The message must name the missing key and the file path exactly as passed.
	 */
	@Test(expectedExceptions = DataNotFoundException.class, expectedExceptionsMessageRegExp = "Unable to find 'returns' in 'fixtures/testdata/orders'")
	public void findOnAMissingKeyThrows() {
		new DataReader<Object>().find("fixtures/testdata/orders", "returns");
	}
}
