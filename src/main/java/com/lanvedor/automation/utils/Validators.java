/*
 * Page checks run against the driver in the per-test TestContext: element presence or visibility
 * by Locator, text in the page source, an out-of-stock flag and an open alert. A true return means
 * the checked error condition was found. In that case printError attaches the message to the
 * TestNG result and makes it the Reporter's current result. Exceptions inside most checks are
 * printed and turn into false.
 */
package com.lanvedor.automation.utils;

import com.lanvedor.automation.FrameworkProperties;
import com.lanvedor.automation.Locator;
import com.lanvedor.automation.Logger;

import org.apache.commons.lang3.StringUtils;
import org.openqa.selenium.Alert;
import org.openqa.selenium.By;
import org.openqa.selenium.NoAlertPresentException;
import org.openqa.selenium.WebDriverException;
import org.testng.ITestResult;
import org.testng.Reporter;

public class Validators {		
	/**
	 * statusFlag strings in isVisibleValidator must match a constant name exactly. An unknown name
	 * makes valueOf throw IllegalArgumentException, which the catch turns into false before
	 * printError runs.
	 */
	enum StatusFlag {	setItemOOS }
	
	
	/**
	 * @param locator An Locator
	 * @param errorMsg
	 * @param result
	 * @return true or false
	 * @FailureMessage This method fails if the specified webElement is present on the web page.
	 */
	public static boolean elementPresentValidator(Locator locator, String errorMsg, ITestResult result) {
		try {
			// The locator value is used as an XPath. findElements returns an empty list instead of
			// throwing when nothing matches.
			if (TestContext.get().getWebDriver().findElements(By.xpath(locator.getValue())).size() > 0) {
				if(StringUtils.isBlank(errorMsg)) {
					// A blank message is replaced with the element's own text, read through the
					// test context's action helper.
					errorMsg = "Encountered Error : " + TestContext.get().getAction().getText(locator);
				}
				Reporter.log(errorMsg);
				printError(result, errorMsg);
				return true;
			} 
		} catch (Exception e) {
			System.out.println(errorMsg);
			e.printStackTrace();
			return false;
		}
		return false;
	}

	public static boolean isVisibleValidator(Locator locator, String errorMsg, String statusFlag, ITestResult result) {
		try {
			if (TestContext.get().getAction().isVisible(locator)) {
				if(!StringUtils.isBlank(statusFlag)) {
					switch(StatusFlag.valueOf(statusFlag)) {
						case setItemOOS: OOSProduct.get().setItemOOS(true);
							break;
					}
				}
				printError(result, errorMsg);
				return true;
			}
		} catch (Exception e) {
			System.out.println(errorMsg);
			e.printStackTrace();
			return false;
		}
		return false;
	}
	
	/**
	 * @param source text to look for in the page source; with "<AND>", the first two parts must both be present
	 * @param errorMsg
	 * @param result
	 * @return
	 */
	public static boolean pageSourceValidator(String source, String errorMsg, ITestResult result) {
		if (!StringUtils.isBlank(source)) {
			// "Sorry<AND>unavailable" requires both parts in the page source. Parts after the
			// second are ignored, and text without "<AND>" is matched whole.
			String[] newSource = source.split("<AND>");
			try {
				if(newSource != null && newSource.length > 1) {
					if(TestContext.get().getWebDriver().getPageSource().contains(newSource[0]) && TestContext.get().getWebDriver().getPageSource().contains(newSource[1])) {
						printError(result, errorMsg);
						return true;
					} else {
						return false;
					}
				} else {
					if (TestContext.get().getWebDriver().getPageSource().contains(source)) {
						printError(result, errorMsg);
						return true;
					}
					else {
						return false;
					}
				}
			} catch (Exception e) {
				System.out.println(errorMsg);
				e.printStackTrace();
				return false;
			}
		}
		return false;		
	}
	
	public static boolean oosValidator(ITestResult result) {
		String errorMsg = null;
		try {
			// The message names the arrival method stored on the OOSProduct, for example "Item is
			// OOS for X arrival method".
			if (OOSProduct.get().isItemOOS()) {
				String disabledArrivalMethod = OOSProduct.get().getItemOOSFor();
				errorMsg = "Item is OOS for " + disabledArrivalMethod + " arrival method";
				printError(result, errorMsg);
				return true;
			} 
		} catch (Exception e) {
			System.out.println("Item is Out of Stock");
			e.printStackTrace();
			return false;
		}
		return false;
	}
	
	public static boolean alertMessageValidator(ITestResult result) {
		if (Validators.isAlertPresent()) {
			Validators.closeAlertIfPresent();
			return true;
		}
		return false;
	}
	
	/**
	 * @return
	 * @FailureMessage This method returns true if an alert is active when called, false if otherwise.
	 */
	public static boolean isAlertPresent() {
		try {
			// switchTo().alert() throws NoAlertPresentException when no alert is open. Other
			// WebDriver errors print their stack trace only when FrameworkProperties.DEBUG is on.
			TestContext.get().getWebDriver().switchTo().alert();
			return true;
		} catch (NoAlertPresentException Ex) {
			return false;
		} catch (org.openqa.selenium.WebDriverException webDrivExc) {
			if (FrameworkProperties.DEBUG) {
				webDrivExc.printStackTrace();
			}
			System.out.println("Error occured on Alert check : Run with test.debug=true to see stacktrace.");
			return false;
		}
	}
	
	public static boolean closeAlertIfPresent()	{
		try {			
			Alert alert = TestContext.get().getWebDriver().switchTo().alert();
			String message = alert.getText();
			// The alert text is logged as a STEP before the alert is accepted.
			Logger.log("Alert Message Box Present: " + message, TestUtils.TestStepType.STEP);
			alert.accept();
			return true;
		} catch (NoAlertPresentException Ex) {
			Logger.log("Alert not found.");
			return false;
		} catch (org.openqa.selenium.WebDriverException webDrivExc) {
			if (FrameworkProperties.DEBUG) {
				webDrivExc.printStackTrace();
			}
			System.out.println("Error occured on closing Alert : Run with test.debug=true to see stacktrace.");
			return false;
		}
	}
	
	private static void printError(ITestResult result, String errorMessage) {		
		// The replacement Throwable carries the validator message and copies the stack trace of
		// the result's existing throwable. This only happens while a feature is active on the test
		// context.
		if(TestContext.get().getCurrentFeature() != null) {
			Throwable throwable = new Throwable(errorMessage);
			throwable.setStackTrace(result.getThrowable().getStackTrace());
			result.setThrowable(throwable);
		}
		// Later Reporter.log calls are attributed to this result.
		Reporter.setCurrentTestResult(result);
	}	
}
