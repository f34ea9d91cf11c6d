package com.lanvedor.automation.utils;

import com.lanvedor.automation.Action;
import com.lanvedor.automation.FrameworkProperties;
import com.lanvedor.automation.Logger;
import com.lanvedor.automation.PageAssert;

import org.openqa.selenium.WebDriver;

public class PageCloneId {

	/**
	 * This method compares the cloneID for the current page to the JSessionID
	 * cloneID value. If the cloneID values do not match then the test FAILS.
	 * 
	 */
	public static void verifyPageCloneID() {
		// Uses the calling thread's driver and context.
		WebDriver webdriver = TestContext.get().getWebDriver();
		Action action = new Action(webdriver);
		/*
		 * All pages can be checked except an error page. Error pages' PageName
		 * is set to NULL
		 */
		String pageName = (String) TestContext.get().get("PageName");
		String siteUrl = webdriver.getCurrentUrl();
		String baseUrl = FrameworkProperties.SELENIUM_BASE_URL.substring(0,
				(FrameworkProperties.SELENIUM_BASE_URL.indexOf(".com") + 4));
		// Only pages of the site under test are checked, and pages without a PageName, such as
		// error pages, are skipped.
		if (pageName != null
				&& siteUrl.contains(baseUrl.replace("http://", ""))) {
			/*
			 * Get Cookie cloneID and compare to JSessionID cloneID
			 */
			String cookieCloneID = action.getCloneID();
			String contextCloneID = (String) TestHarnessContext.get().get(
					"cloneID");
			// With no cloneID in the harness context there is nothing to compare, so the check
			// passes.
			if (contextCloneID != null && !contextCloneID.equals(cookieCloneID)) {
				String actualJSessionID = action.getCloneID();
				String expectedJSessionID = (String) TestContext.get().get(
						"JSessionID");

				if (actualJSessionID == null) {
					actualJSessionID = "not set";
				}

				if (expectedJSessionID == null) {
					expectedJSessionID = "not set";
				}

				String logMsg = "Expected JSessionID: [" + expectedJSessionID
						+ "]; Actual JSessionID: [" + actualJSessionID + "]";
				// When the check is disabled, a mismatch is only logged and the test goes on.
				if (FrameworkProperties.DISABLE_CLONEID_CHECK) {
					Logger.log(logMsg);
				} else {
					PageAssert.fail(logMsg);
				}
			}
		}
	}
}
