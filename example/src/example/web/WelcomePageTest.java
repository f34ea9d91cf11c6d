/*
 * Opens the welcome page under the base URL, enters a name, clicks the greet button and checks
 * that the greeting names the visitor.
 */
package example.web;

import com.lanvedor.automation.BaseTests;
import com.lanvedor.automation.FrameworkProperties;
import com.lanvedor.automation.Locator;
import com.lanvedor.automation.Logger;
import com.lanvedor.automation.PageAssert;
import com.lanvedor.automation.utils.TagAttributes;

import org.testng.annotations.Test;

/**
 * A browser test on site/index.html, served at test.url.
 */
public class WelcomePageTest extends BaseTests {

	@Test
	public void greetsTheVisitor() {
		Logger.log("Open the welcome page");
		getAction().proceedTo(FrameworkProperties.SELENIUM_BASE_URL + "index.html");
		getAction().type(new Locator("name", TagAttributes.ID), "Ada");
		// This locator keeps type 0, the xpath code, while the other two use type 1 for id.
		getAction().click(new Locator("greet", "//button[@id='greet']", "greet button"));
		PageAssert.textPresent(new Locator("greeting", TagAttributes.ID), "Hello, Ada");
	}
}
