/*
 * Static assertions that check page state through the Action bound to the current thread, which is
 * fetched from TestContext on every call. Most methods ask Action for a fact such as presence,
 * visibility, text, title, count or checked state, then hand it to TestNG Assert, which throws and
 * stops the test on failure. Overloads taking TestFlags.CONTINUE_ON_FAIL route the check to
 * SoftAssert.checkTrue instead, so the failure is recorded and the test keeps running. Some
 * overloads write a verification sub-step and a result through Logger around the assertion,
 * describing the element by its error message, else its page name, else its key.
 */
package com.lanvedor.automation;

import com.lanvedor.automation.utils.TestContext;
import com.lanvedor.automation.utils.TestUtils;

import java.util.List;

import org.testng.Assert;

/**
 * Methods to verify various Action states with respect to specified Locator
 */
public final class PageAssert {

	/**
	 * Private so the class is never instantiated; every member is static.
	 */
	private PageAssert() {

	}

	/**
	 * Action for current thread
	 * 
	 * @return {@link Action} associated with current thread
	 */
	public static Action getAction() {
		// Looked up again on each call rather than cached, so a test thread always works with its
		// own Action.
		return TestContext.get().getAction();
	}

	/**
	 * Check text present in a locator
	 * 
	 * @param textLocator
	 *            - Locator to get text
	 * @param expectedText
	 *            - Text to verify
	 */
	public static void textPresent(Locator textLocator, String expectedText) {
		// Presence is checked first so that a missing element fails with the "NOT found" message
		// from elementPresent rather than with a text mismatch; the failure message reads the text
		// a second time.
		if (getAction().isElementPresent(textLocator)) {
			Assert.assertEquals(getAction().getText(textLocator), expectedText,
					"Expected text '" + expectedText
					+ "' inside element '" + textLocator.toString()
					+ "', but was '" + getAction().getText(textLocator)
					+ "'.");
		} else {
			elementPresent(textLocator);
		}
	}

	/**
	 * Verify if the part of text is present inside a locator
	 */
	public static void textPresentIn(Locator textLocator, String partialText) {
		if (getAction().isElementPresent(textLocator)) {
			// String.contains is case-sensitive, and an empty partialText always passes.
			Assert.assertTrue(getAction().getText(textLocator)
					.contains(partialText),
					"Expected text '" + partialText
					+ "' not present inside '" + textLocator.toString()
					+ "'. Actual Text was '"
					+ getAction().getText(textLocator) + "'.");
		} else {
			elementPresent(textLocator);
		}
	}

	/**
	 * Verify if the part of text is not present inside a locator
	 */
	public static void textNotPresentIn(Locator textLocator, String partialText) {
		if (getAction().isElementPresent(textLocator)) {
			Assert.assertFalse(
					getAction().getText(textLocator).contains(partialText),
					"Expected text '" + partialText
					+ "' present inside element '" + textLocator.toString());
		} else {
			elementPresent(textLocator);
		}
	}

	/**
	 * Verify if the part of text is present inside a locator
	 */
	public static void textPresentIn(Locator textLocator, String partialText,
			TestUtils.TestFlags testFlag) {
		if (getAction().isElementPresent(textLocator)) {
			// testFlag must be non-null because equals is called on it; with any other flag the
			// text is not compared, and only presence is asserted again.
			if (testFlag.equals(TestUtils.TestFlags.CONTINUE_ON_FAIL)) {
				SoftAssert.checkTrue(getAction().getText(textLocator)
						.contains(partialText),
						"Expected text '" + partialText
						+ "' not present inside '" + textLocator.toString()
						+ "'. Actual Text was '"
						+ getAction().getText(textLocator) + "'.");
			} else {
				elementPresent(textLocator);
			}
		} else {
			// A missing element fails as not found, whatever the flag.
			elementPresent(textLocator);
		}
	}

	/**
	 * Asserts that the element is present.
	 * 
	 * @param locator
	 *            - Locator which is to be checked if it is present
	 */
	public static void elementPresent(Locator locator) {
		// Starts from locator.toString() and is replaced by the first usable field in the order
		// error message, page name, key.
		String elementLocatorDescription = locator.toString();

		// An empty error message counts as absent, so for example "" falls through to the
		// page-name check.
		if (locator.getErrormessage() != null
				&& !locator.getErrormessage().isEmpty()) {
			elementLocatorDescription = locator.getErrormessage();
		} else if (locator.getPageName() != null
				&& !locator.getPageName().isEmpty()
				&& !locator.getPageName().equalsIgnoreCase(
						"(Page name-not available)")) {
			elementLocatorDescription = locator.getPageName();
		} else if (locator.getKey() != null && !locator.getKey().isEmpty()) {

			elementLocatorDescription = locator.getKey();
		}
		if (elementLocatorDescription != null) {
			Assert.assertTrue(
					getAction().isElementPresent(locator),
					"Expected element: '" + locator.toString() + "' NOT found!");
		}
	}

	/**
	 * logOutput is unboxed, so it must be non-null; when false, this behaves like the
	 * single-argument overload without logging.
	 */
	public static void elementPresent(Locator locator, Boolean logOutput) {
		String elementLocatorDescription = locator.toString();
		if (locator.getErrormessage() != null
				&& !locator.getErrormessage().isEmpty()) {
			elementLocatorDescription = locator.getErrormessage();
		} else if (locator.getPageName() != null
				&& !locator.getPageName().isEmpty()
				&& !locator.getPageName().equalsIgnoreCase(
						"(Page name-not available)")) {
			elementLocatorDescription = locator.getPageName();
		} else if (locator.getKey() != null && !locator.getKey().isEmpty()) {
			elementLocatorDescription = locator.getKey();
		}
		// The "Verify if" sub-step is logged before the check so the report shows what was
		// attempted even if it fails.
		if (logOutput && elementLocatorDescription != null) {
			Logger.log("Verify if " + elementLocatorDescription + " exists.",
					TestUtils.TestStepType.VERIFICATION_SUBSTEP);
		}
		// The assertion runs whatever logOutput is; when it fails, the exception skips the
		// "Verified" log below.
		Assert.assertTrue(
				getAction().isElementPresent(locator),
				"Expected element: '" + locator.toString() + "' NOT found!");
		if (logOutput && elementLocatorDescription != null) {
			Logger.log("Verified that " + elementLocatorDescription
					+ " exists.", TestUtils.TestStepType.VERIFICATION_RESULT);
		}	
	}

	/**
	 * Assert if element is not present
	 * 
	 * @param locator
	 *            - {@link Locator} to check element presence
	 */
	public static void elementNotPresent(Locator locator) {
		// Unlike elementPresent(Locator), this always logs the sub-step and the result, with no
		// flag to turn logging off.
		String elementLocatorDescription = locator.toString();
		if (locator.getErrormessage() != null
				&& !locator.getErrormessage().isEmpty()) {
			elementLocatorDescription = locator.getErrormessage();
		} else if (locator.getPageName() != null
				&& !locator.getPageName().isEmpty()
				&& !locator.getPageName().equalsIgnoreCase(
						"(Page name-not available)")) {
			elementLocatorDescription = locator.getPageName();
		} else if (locator.getKey() != null && !locator.getKey().isEmpty()) {
			elementLocatorDescription = locator.getKey();
		}
		if (elementLocatorDescription != null) {
			Logger.log("Verify if " + elementLocatorDescription
					+ " does not exist.",
					TestUtils.TestStepType.VERIFICATION_SUBSTEP);
		}
		// A failing assertion throws here, so the result line below is logged only when the
		// element is absent.
		Assert.assertFalse(getAction().isElementPresent(locator),
				"'" + locator.toString() + "' found!");
		if (elementLocatorDescription != null) {
			Logger.log("Verified that " + elementLocatorDescription
					+ " does not exist.",
					TestUtils.TestStepType.VERIFICATION_RESULT);
		}
	}

	/**
	 * Asserts that the element is visible.
	 * 
	 * @param locator
	 *            - Locator which is to be checked if it is visible
	 */
	public static void elementVisible(Locator locator) {
		// Visibility is asked of Action separately from presence, so an element that exists but is
		// hidden fails here.
		Assert.assertTrue(getAction().isVisible(locator),
				"'" + locator.toString() + "' NOT visible!");
	}

	public static void elementNotVisible(Locator locator) {
		Assert.assertFalse(getAction().isVisible(locator), "'"
				+ locator.toString() + "' visible!");
	}

	public static void verifyPageTitle(String pageTitle) {
		String pageTitleText = getAction().getTitle();
		// Exact, case-sensitive comparison of the whole title; verifyPageTitleContains accepts any
		// substring.
		Assert.assertEquals(pageTitleText, pageTitle, "Expected page title '"
				+ pageTitle + "', but was '" + pageTitleText + "'");
	}

	public static void verifyPageTitleContains(String partialPageTitle) {
		String pageTitleText = getAction().getTitle();
		Assert.assertTrue(pageTitleText.contains(partialPageTitle),
				"Expected text in page title '" + partialPageTitle
				+ "', but actual title was '" + pageTitleText + "'");
	}

	public static void verifyElementCount(Locator locator, int expectedCount) {
		int actualCount = getAction().getElementCount(locator);
		// actualCount is computed once and reused in the message, so the message shows the value
		// that was compared.
		Assert.assertEquals(actualCount, expectedCount,
				"Expected locator count '" + expectedCount + "', but was '"
						+ actualCount + "'");
	}

	public static void verifyEqual(String actual, String expected) {
		Assert.assertEquals(actual, expected);
	}

	public static void verifyEqual(int actual, int expected) {
		Assert.assertEquals(actual, expected);
	}

	public static void verifyEqual(String actual, String expected,
			String message, TestUtils.TestFlags testFlag) {
		// Only CONTINUE_ON_FAIL records anything; both sides are trimmed, so " abc " against "abc"
		// passes, and a null actual or expected throws NullPointerException.
		if (testFlag.equals(TestUtils.TestFlags.CONTINUE_ON_FAIL)) {
			SoftAssert.checkTrue(actual.trim().equals(expected.trim()), message);
		}
	}

	/**
	 * This will assert only if the actualString is not partially matching with
	 * the expected string
	 * 
	 * @param actualString
	 *            - actual data
	 * @param expectedString
	 *            - expected, partially matching data
	 */
	public static void verifyPartiallyEqual(String actualString,
			String expectedString) {
		// Both strings are trimmed before the containment test, so actual " Order 42 placed " with
		// expected " 42" passes.
		Assert.assertTrue(actualString.trim().contains(expectedString.trim()),
				"Actual: " + actualString + "' DOES NOT CONTAIN Expected: "
						+ expectedString);
	}

	/**
	 * Fails with the given message only when condition is false and logs nothing.
	 */
	public static void verifyTrue(boolean condition, String message) {
		if (!condition) {
			Assert.fail(message);
		}
	}

	public static void verifyTrue(boolean condition, String message,
			Boolean logOutput) {
		// The failure is logged before Assert.fail because that call throws and nothing after it
		// runs.
		if (!condition) {
			if (logOutput) {
				Logger.log("Verification Condition failed.",
						TestUtils.TestStepType.VERIFICATION_RESULT);
			}
			Assert.fail(message);
		} else {
			if (logOutput) {
				Logger.log("Verification Condition passed.",
						TestUtils.TestStepType.VERIFICATION_RESULT);
			}
		}
	}

	public static void verifyFalse(boolean condition, String message) {
		if (condition) {
			Assert.fail(message);
		}
	}

	/**
	 * Logs the message as a verification result, then throws, so the report records the reason for
	 * the failure.
	 */
	public static void fail(String message) {
		Logger.log(message, TestUtils.TestStepType.VERIFICATION_RESULT);
		Assert.fail(message);
	}

	public static void verifyAlertMessage(String message) {
		// Compares the confirmation text from Action exactly against message.
		Assert.assertEquals(getAction().getConfirmation(), message,
				"Did not get the confirmation message '" + message + "'");
	}

	public static void verifyListContentsInString(String actualText,
			List<String> expectedList) {
		// Stops at the first expected string missing from actualText; an empty list passes without
		// any assertion.
		for (String str : expectedList) {
			Assert.assertTrue(actualText.contains(str),
					"Expected list '" + str + "' is not present in '"
							+ actualText);
		}
	}

	public static void isChecked(Locator locator) {
		Assert.assertTrue(getAction().isChecked(locator),
				"'" + locator.toString() + "' is not checked");
	}

	/**
	 * testFlag must be non-null; with any flag other than CONTINUE_ON_FAIL, nothing is checked.
	 */
	public static void isChecked(Locator locator, TestUtils.TestFlags testFlag) {
		if (testFlag.equals(TestUtils.TestFlags.CONTINUE_ON_FAIL)) {
			SoftAssert.checkTrue(getAction().isChecked(locator),
					"'" + locator.toString() + "' is not checked");
		}
	}
}
