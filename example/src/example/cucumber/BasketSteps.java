/*
 * Cucumber steps sharing one field: the Given step stores books times price and logs it, and the
 * Then step asserts that the total equals the expected number.
 */
package example.cucumber;

import com.lanvedor.automation.cucumber.log.CucumberLogger;

import cucumber.api.java.en.Given;
import cucumber.api.java.en.Then;

import org.testng.Assert;

public class BasketSteps {

	private int total;

	@Given("^a basket of (\\d+) books at (\\d+)$")
	public void aBasketOf(int books, int price) {
		total = books * price;
		CucumberLogger.log("basket total " + total);
	}

	@Then("^the total is (\\d+)$")
	public void theTotalIs(int expected) {
		Assert.assertEquals(total, expected);
	}
}
