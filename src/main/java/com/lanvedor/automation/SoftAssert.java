package com.lanvedor.automation;

import com.lanvedor.automation.utils.TestContext;
import com.lanvedor.automation.utils.TestUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.testng.Assert;
import org.testng.ITestResult;
import org.testng.Reporter;

public class SoftAssert {
	/**
	 * Failures are grouped by the TestNG result of the test that is running. The map is
	 * synchronized, as tests running in parallel threads record failures at the same time.
	 */
	private static Map<ITestResult, List<Throwable>> verificationFailuresMap = Collections.synchronizedMap(new HashMap<ITestResult, List<Throwable>>());

	public static List<Throwable> getVerificationFailures() {
		List<Throwable> verificationFailures = verificationFailuresMap
				.get(Reporter.getCurrentTestResult());
		// When none are recorded, a fresh list is returned but not stored. Adding to it alone is
		// lost.
		return verificationFailures == null ? new ArrayList<Throwable>()
				: verificationFailures;
	}

	private static void addVerificationFailure(Throwable e) {
		List<Throwable> verificationFailures = getVerificationFailures();
		// Storing the list before adding makes later failures in the same test land in the same
		// list.
		verificationFailuresMap.put(Reporter.getCurrentTestResult(),
				verificationFailures);
		verificationFailures.add(e);
	}

	public static void checkTrue(boolean condition, String message) {
		try {
			// The AssertionError is caught and recorded so the test keeps running.
			Assert.assertTrue(condition, message);
		} catch (Throwable e) {
			addVerificationFailure(e);
		}
	}

	/**
	 * Verify a condition, log the result and record a failure without
	 * stopping the test
	 * 
	 * @param message
	 *            - Message to log
	 * @param status
	 *            - <code>true|false</code>
	 * @return the given status
	 */
	public static boolean checkConditionAndContinueOnFailure(String message,
			boolean status) {
		if (status) {
			Logger.log(message, TestUtils.TestStepType.VERIFICATION_PASSED);
		} else {
			Logger.log(message, TestUtils.TestStepType.VERIFICATION_FAILED);
			// A plain Exception is recorded because no assertion was thrown here.
			addVerificationFailure(new Exception("Failed - " + message));
		}
		return status;
	}

	/**
	 * Check if element is visible, not present, checked, selected and soft
	 * check(continue on failure)
	 * 
	 * @param locator
	 *            - Element to verify
	 * @param message
	 *            - Message to log
	 * @param checkLocatorFor
	 *            - Condition to test against {@link TestUtils.CheckLocatorFor}
	 * @return <code>true|false</code>
	 */
	public static boolean checkElementAndContinueOnFailure(Locator locator,
			String message, TestUtils.CheckLocatorFor checkLocatorFor) {
		boolean status = false;
		switch (checkLocatorFor) {
		case isVisible: {
			status = AjaxCondition.forElementVisible(locator)
					.waitWithoutException(Constants.WAIT);
			break;
		}
		case isPresent: {
			status = AjaxCondition.forElementPresent(locator)
					.waitWithoutException(Constants.WAIT);
			break;
		}
		case isNotVisible: {
			status = AjaxCondition.forElementNotVisible(locator)
					.waitWithoutException(Constants.WAIT);
			break;
		}
		case isNotPresent: {
			status = AjaxCondition.forElementNotPresent(locator)
					.waitWithoutException(Constants.WAIT);
			break;
		}
		case isChecked: {
			status = TestContext.get().getAction().isChecked(locator);
			break;
		}
		case isSelected: {
			status = TestContext.get().getAction()
					.isSelected(locator);
			break;
		}

		// PageAssert.fail throws, so the lines after the switch are not reached for this case.
		default:
			PageAssert.fail("Provide valid enum for condition check");
		}
		checkConditionAndContinueOnFailure(message, status);
		return status;
	}
}
