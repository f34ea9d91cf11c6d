package com.lanvedor.automation;

import com.google.gson.JsonArray;
import com.lanvedor.automation.utils.PageCloneId;
import com.lanvedor.automation.utils.TestContext;
import com.lanvedor.automation.utils.TestHarnessContext;
import com.lanvedor.automation.utils.TestUtils;
import com.lanvedor.automation.utils.VideoCapture;

import java.util.List;
import java.util.Set;

import org.openqa.selenium.Alert;
import org.openqa.selenium.By;
import org.openqa.selenium.Cookie;
import org.openqa.selenium.ElementNotVisibleException;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.Keys;
import org.openqa.selenium.NoAlertPresentException;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.UnhandledAlertException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.interactions.touch.TouchActions;
import org.openqa.selenium.support.pagefactory.ByChained;
import org.openqa.selenium.support.ui.Select;
import org.testng.Reporter;

/**
 * Wraps a WebDriver with logged actions. Most driver failures are logged, stored in the test
 * context under "webDriverException" and swallowed, and action methods return this for chaining.
 */
public class Action  {
	public WebDriver driver;
	public final Locator FRIENDS_AND_FAMILY_POPUP = new Locator("friends and family popup","//img[contains(@id,'LPMcloseButton')]","friends and family popup");
	public final Locator FORSEE_NOTHANKS = new Locator("for-see-no-thanks", "//a[@class='fsrDeclineButton']", "For See No Thanks button");
	
	public Action(WebDriver driver){
		this.driver = driver; 
	}

	public VideoCapture getVideo() {
		return getContext().getVideo();
	}

	/**
	 * Waits for the given milliseconds amount
	 * 
	 * @param milliseconds
	 */
	public void waitFor(long milliseconds) {
		// An interrupt ends the wait early and is only printed.
		try {
			Thread.sleep(milliseconds);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks whether every space-separated fragment of stringToSearch is
	 * contained in mainString.
	 * 
	 * @param mainString
	 * @param stringToSearch
	 * @return
	 */
	public boolean containsString(String mainString, String stringToSearch) {
		// Fragment order doesn't matter and each fragment is a plain substring test. For example,
		// "red shirt large" contains "large red" but not "large blue", and the loop stops at
		// "blue". An empty search string gives one empty fragment, which always matches, so the
		// result is true.
		boolean found = false;
		String fragments[] = stringToSearch.split(" ");
		for (String eachFragment : fragments) {
			if (mainString.contains(eachFragment)) {
				found = true;
			} else {
				found = false;
				break;
			}
		}
		return found;
	}

	/**
	 * Determines if the element is present on the current page or not
	 * 
	 * @param locator
	 * @return boolean
	 */
	public boolean isElementPresent(Locator locator) {
		try {
			// findElements returns an empty list rather than throwing when nothing matches, so the
			// size is the presence test. A stale reference gets one retry below.
			return driver.findElements(getWebElement(locator)).size() > 0;
		} catch (StaleElementReferenceException staleException) {
			try {
				return driver.findElements(getWebElement(locator)).size() > 0;
			} catch (StaleElementReferenceException staleElemException) {
				if (FrameworkProperties.DEBUG) {
					staleElemException.printStackTrace();
				}
				Logger.log("StaleElementReferenceException occurred while checking isElementPresent for " + locator,
						TestUtils.TestStepType.INTERNALERRORMESSAGE);
				return false;
			} catch (WebDriverException webDrivExc) {
				if (FrameworkProperties.DEBUG) {
					webDrivExc.printStackTrace();
				}
				TestContext.get().put("webDriverException", webDrivExc);
				Logger.log("WebDriverException occurred while checking isElementPresent for "
						+ locator.getErrormessage(), TestUtils.TestStepType.INTERNALERRORMESSAGE);
				return false;
			}
		} catch (WebDriverException webDrivExc) {
			if (FrameworkProperties.DEBUG) {
				webDrivExc.printStackTrace();
			}
			TestContext.get().put("webDriverException", webDrivExc);
			Logger.log("WebDriverException occurred while checking isElementPresent for "
					+ locator.getErrormessage(), TestUtils.TestStepType.INTERNALERRORMESSAGE);
		}
		// Reached only after the outer WebDriverException, so any driver failure reads as "not
		// present".
		return false;
	}
	
	/**
	 * Any Exception, including a missing element, is logged and yields null.
	 */
	public String getValue(Locator locator) {
		try {
		return this.findElement(locator).getAttribute("value");
		} catch (Exception e) {
			Logger.log("Exception occurred while getting value for" + locator.getErrormessage());
			return null;
		}  
	}
	
	/**
	 * Determines if the element is not present on the current page or not
	 * 
	 * @param locator
	 * @return boolean
	 */
	public boolean isNotPresent(Locator locator) {
		// Unlike isElementPresent, driver exceptions are not caught here and reach the caller.
		return driver.findElements(getWebElement(locator)).size() <= 0;
	}

	/**
	 * Determines if the element is visible on the current page or not
	 * 
	 * @param locator
	 * @return
	 */
	public boolean isVisible(Locator locator) {
		
		try{
			// A missing element throws from findElement and is reported as not visible. A stale
			// one gets a single retry.
			return driver.findElement(getWebElement(locator)).isDisplayed();
		}catch(StaleElementReferenceException staleException){
			try {
				return driver.findElement(getWebElement(locator)).isDisplayed();
			} catch (Exception e) {
				return false;
			}
		}catch(Exception e){
			return false;
		}
	}

	/**
	 * Determines if the element is not visible on the current page or not
	 * 
	 * @param locator
	 * @return
	 */
	public boolean isNotVisible(Locator locator) {

		try {
			// The probe turns "no such element" into "not visible". The element is looked up again
			// below to read its state.
			driver.findElement(getWebElement(locator));
		} catch (Exception e) {
			return true;
		}
		return !driver.findElement(getWebElement(locator)).isDisplayed();
	}

	/**
	 * Gets all the count of elements present on the current page for given
	 * locator
	 * 
	 * @param locator
	 * @return int
	 */
	public int getElementCount(Locator locator) {
		int count = 0;
		// Zero when nothing matches, because findElements does not throw for no match.
		count = driver.findElements(getWebElement(locator)).size();
		return count;
	}

	/**
	 * Gets all the count of visible elements present on the current page for given
	 * locator
	 * 
	 * @param locator
	 * @return int
	 */
	public int getVisibleElementCount(Locator locator) {
		int locatorCount = 0;
		// The list is fetched again on each pass, so each isDisplayed call runs on a fresh
		// reference.
		int count = driver.findElements(getWebElement(locator)).size();
		for (int i = 0; i < count; i++) {			
			if (driver.findElements(getWebElement(locator)).get(i).isDisplayed()) {
				locatorCount++;
			}	
		}
		return locatorCount;
	}
	
	/**
	 * Get the selected label from drop down
	 * 
	 * @param locator
	 *            the string locator.
	 * @return The selected label from the specified select element
	 */
	public String getSelectedLabel(Locator locator) {
		// Both a non-select element and a select with nothing chosen raise WebDriverException
		// subclasses, which the catch below turns into null.
		WebElement webElement = null;
		webElement =  findElement(locator);
		String returnValue;
		try {
			Select select = new Select(webElement);
			WebElement option = select.getFirstSelectedOption();
			returnValue = option.getText();
			return returnValue;
			
		} catch (WebDriverException webDrivExc) {
			if (FrameworkProperties.DEBUG) {
				webDrivExc.printStackTrace();
			}
			TestContext.get().put("webDriverException", webDrivExc);
			Logger.log("WebDriverException occurred while checking getSelectedLabel for " + locator,
					TestUtils.TestStepType.INTERNALERRORMESSAGE);
			return null;
		}
	}

	/**
	 * Get all the selected options from drop down
	 * 
	 * @param locator
	 *            the string locator.
	 * @return The selected labels from the specified select element
	 */
	public String[] getAllSelectedOptions(Locator locator) {
		Select select = null;
		// The Select is built outside the try, so an element that is not a select throws to the
		// caller. An empty selection gives an empty array.
		select = new Select(findElement(locator));
		String[] returnValue;
		try {
			List<WebElement> option = select.getAllSelectedOptions();
			returnValue = new String[option.size()];
			for (int i = 0; i < option.size(); i++) {
				returnValue[i] = option.get(i).getText();
			}
			return returnValue;
		} catch (WebDriverException webDrivExc) {
			if (FrameworkProperties.DEBUG) {
				webDrivExc.printStackTrace();
			}
			TestContext.get().put("webDriverException", webDrivExc);
			Logger.log("WebDriverException occurred while checking getAllSelectedOptions for " + locator,
					TestUtils.TestStepType.INTERNALERRORMESSAGE);
			return null;
		}
	}

	/**
	 * Method to get the text value of the given element/locator
	 * 
	 * @param locator
	 * @return
	 */
	public String getText(Locator locator) {
		String text = "";
		try {
			text = findElement(locator).getText();
		} catch (Exception e) {
			PageAssert.fail("Couldn't get text for locator" + locator);
		}
		// Empty text is logged but still returned as "", never null.
		if (text == null || text.isEmpty()) {
			Logger.log("Couldn't get text for locator", TestUtils.TestStepType.INTERNALERRORMESSAGE);
		}
		return text;
	}

	/**
	 * Get the title of the current page
	 * 
	 * @return The title of the current page.
	 */
	public String getTitle() {
		// Driver errors yield null after logging. Any other exception goes to PageAssert.fail.
		try {
			return driver.getTitle();
		} catch (WebDriverException webDrivExc) {
			if (FrameworkProperties.DEBUG) {
				webDrivExc.printStackTrace();
			}
			TestContext.get().put("webDriverException", webDrivExc);
			Logger.log("WebDriverException occurred while getting title of current window ",
					TestUtils.TestStepType.INTERNALERRORMESSAGE);
		} catch (Exception e) {
			PageAssert.fail("Error occurred while getting title of current window");
		}
		return null;
	}

	/**
	 * Placeholder for retrieving the message of a JavaScript confirmation
	 * dialog; not implemented.
	 * @return
	 */
	public String getConfirmation() {
		// Always returns this fixed text and never reads a dialog.
		return "This method is not yet implemented";
		
	}

	/**
	 * Gets whether a toggle-button (checkbox/radio) is checked. Fails if the
	 * specified element doesn't exist or is not a toggle-button.
	 * 
	 * @param locator
	 *            an element locator pointing to a checkbox or radio button.
	 * @return true if the checkbox is checked, false otherwise.
	 */
	public boolean isSelected(Locator locator) {
		try {
			// Same check as isChecked, and fails the test on any exception.
			return findElement(locator).isSelected();
		} catch (Exception e) {
			PageAssert.fail("Webdriver couldn't find the status of element selected" + locator);
			return false;
		}
	}

	/**
	 * Gets whether a toggle-button (checkbox/radio) is checked. Fails if the
	 * specified element doesn't exist or is not a toggle-button.
	 * 
	 * @param locator
	 *            an element locator pointing to a checkbox or radio button.
	 * @return true if the checkbox is checked, false otherwise.
	 */
	public boolean isChecked(Locator locator) {
		try {
			return findElement(locator).isSelected();
		} catch (Exception e) {
			PageAssert.fail("Webdriver couldn't find the status of element checked" + locator);
			return false;
		} 
	}

	/**
	 * Delete cookie named "fsr.s", and "fsr.s.mg" for Gofer projects
	 */
	private void deleteForeSeeCookieIfPresent() {
		try {
			driver.manage().deleteCookieNamed("fsr.s");

		} catch (UnhandledAlertException e) {
			System.out.println(e.getMessage());
		} catch (WebDriverException e) {
			Logger.log("Exception on deleting forsee cookie. Continuing with flow.", TestUtils.TestStepType.INNER_SUBSTEP);
		}
		// Only UnhandledAlertException is caught for the Gofer cookie, so other driver errors from
		// this delete propagate to the caller.
		if (FrameworkProperties.TEST_PROJECT_VALUE.contains("Gofer")) {
			try {
				driver.manage().deleteCookieNamed("fsr.s.mg");
			} catch (UnhandledAlertException e) {
				System.out.println(e.getMessage());
			}
		}
	}

	public TestContext getContext() {
		return TestContext.get();
	}
	
	
	
	/**
	 * Clicks on a link, button, checkbox or radio button.
	 * 
	 * @param locator
	 *            an element locator
	 */
	public Action click(Locator locator) {
		try {
			WebElement webElement = findElement(locator);
			// The highlighted screenshot is taken before the click, while the element is still on
			// the page. The click then uses a fresh lookup.
			if (FrameworkProperties.CAPTURE_FAILED_TEST_CASE_VIDEO
					|| FrameworkProperties.CAPTURE_PASSED_TEST_CASE_VIDEO) {
				getVideo().captureScreenShotWithHighlight(webElement, locator);
			}
			findElement(locator).click();
		} catch (StaleElementReferenceException staleException) {
			// A stale element gets one retry with a fresh lookup. Exceptions from the retry are
			// not caught here.
			findElement(locator).click();
		} catch (ElementNotVisibleException elemNotVisibleExc) {
			PageAssert.fail(locator.getErrormessage() + " was not visible to click");
		} catch (TimeoutException e) {
		} catch (WebDriverException webDrivExc) {
			// The word "clickable" in the driver message is the only sign that another element
			// took the click. In every case the step still ends in PageAssert.fail below.
			if (webDrivExc.getMessage().contains("clickable")) {
				if (FrameworkProperties.DEBUG) {
					webDrivExc.printStackTrace();
				} else {
					TestContext.get().put("webDriverException", webDrivExc);
					Logger.log(locator.getErrormessage()
							+ " was not clickable. There was another element on top of this which was recieving the click. Run with test.debug=true to see stacktrace.",
							TestUtils.TestStepType.INTERNALERRORMESSAGE);
				}
			}
			PageAssert.fail("Could not click on the element " + locator.getErrormessage() + "");
		}

		// After every click the page clone id is checked, unless the JVM is marked undefined.
		if (FrameworkProperties.VERIFY_PAGECLONEID) {
			if (!FrameworkProperties.UNDEFINED_JVM) {
				PageCloneId.verifyPageCloneID();
			}
		}
		return this;
	}

	/**
	 * Clicks on a link, button, checkbox or radio button after closing the
	 * friends and family and ForeSee popups if they are shown.
	 * 
	 * @param locator
	 *            an element locator
	 */
	public Action clickWithoutWait(Locator locator) {

		// Both popups are dismissed before the click because they can cover the target. The
		// ForeSee one is handled only on devices.
		if (isVisible(FRIENDS_AND_FAMILY_POPUP)) {
			driver.findElement(getWebElement(FRIENDS_AND_FAMILY_POPUP)).click();
			Logger.log("Friends and Family popup is closed", 
					TestUtils.TestStepType.STEP);
		}
		if (isElementPresent(FORSEE_NOTHANKS)
				&& FrameworkProperties.isDevice()) {
			driver.findElement(getWebElement(FORSEE_NOTHANKS)).click();
			Logger.log("Forsee popup is closed", 
					TestUtils.TestStepType.STEP);
		}
		try {
			// Failures in the screenshot step are swallowed so the click attempt below still runs.
			try {
				WebElement webElement = findElement(locator);
				if (FrameworkProperties.CAPTURE_FAILED_TEST_CASE_VIDEO
						|| FrameworkProperties.CAPTURE_PASSED_TEST_CASE_VIDEO) {
					getVideo().captureScreenShotWithHighlight(webElement,
							locator);
				}
			} catch (Exception e) {
			}
			findElement(locator).click();
		} catch (StaleElementReferenceException staleException) {
			findElement(locator).click();
		} catch (ElementNotVisibleException e) {
			PageAssert.fail(locator.getErrormessage() + " was not visible to click");
		} catch (TimeoutException e) {
		} catch (WebDriverException webDrivExc) {
			if (webDrivExc.getMessage().contains("clickable")) {
				if (FrameworkProperties.DEBUG) {
					webDrivExc.printStackTrace();
				} else {
					TestContext.get().put("webDriverException", webDrivExc);
					Logger.log(
							locator.getErrormessage()
									+ " was not clickable. There was another element on top of this which was recieving the click. Run with test.debug=true to see stacktrace.",
							TestUtils.TestStepType.INTERNALERRORMESSAGE);
				}
			}
			PageAssert.fail("Could not click on the element " + locator.getErrormessage() + "");
		}
		// Gofer projects clear the ForeSee cookies after every click of this kind.
		if (FrameworkProperties.TEST_PROJECT_VALUE.contains("Gofer")) {
			deleteForeSeeCookieIfPresent();
		}
		return this;
	}

	/**
	 * Double clicks on a link, button, checkbox or radio button.
	 * 
	 * @param locator
	 *            an element locator
	 */
	public Action doubleClick(Locator locator) {
		Actions builder = new Actions(driver);
		builder.doubleClick(driver.findElement(getWebElement(locator)));
		builder.perform();
		return this;
	}

	/**
	 * Simulates a user hovering a mouse over the specified element.
	 * 
	 * @param locator
	 *            an element locator
	 */
	public Action mouseOver(Locator locator) {

		try {
			// Devices, IE and Safari hover through a dispatched script event instead of the
			// Actions API.
			if (FrameworkProperties.isDevice() || FrameworkProperties.isIE() || FrameworkProperties.isSafari()) {
				hoverMouseUsingJS(locator);
			} else {
				Actions builder = new Actions(driver);
				builder.moveToElement(driver.findElement(getWebElement(locator)));
				builder.perform();
			}
		} catch (WebDriverException webDrivExc) {
			if (FrameworkProperties.DEBUG) {
				webDrivExc.printStackTrace();
			}
			TestContext.get().put("webDriverException", webDrivExc);

			Logger.log("WebDriverException occurred : Could not hover mouse on element " + locator.getErrormessage(),
					TestUtils.TestStepType.INTERNALERRORMESSAGE);
		} catch (Exception e) {

			PageAssert.fail("Could not hover mouse on element " + locator.getErrormessage());
		}
		return this;
	}
	
	private void hoverMouseUsingJS(Locator locator) {
		try {
			// Standard browsers get a bubbling, non-cancelable mouseover built with createEvent.
			// Older IE, which lacks createEvent, gets fireEvent.
			String mouseOverScript = "if(document.createEvent){" +
					"  var evObj = document.createEvent('MouseEvents');" +
					"  evObj.initEvent('mouseover', true, false);" +
					"   arguments[0].dispatchEvent(evObj);} else if(document.createEventObject) {" +
					" arguments[0].fireEvent('onmouseover');}";

			JavascriptExecutor js =  (JavascriptExecutor) driver;

			WebElement elementToHoverOn = findElement(locator);
			js.executeScript(mouseOverScript, elementToHoverOn);
		
		} catch (WebDriverException webDrivExc) {
			if (FrameworkProperties.DEBUG) {
				webDrivExc.printStackTrace();
			}
			TestContext.get().put("webDriverException", webDrivExc);
			Logger.log("Exception on Javascript Execution occurred while performing hoverMouseUsingJS",
					TestUtils.TestStepType.INTERNALERRORMESSAGE);

		}
	}

	/**
	 * Runs the specified JavaScript snippet once.
	 * 
	 * @param javascriptToExecute
	 *            the JavaScript snippet to run
	 */
	public void executeScript(String javascriptToExecute) {
		try {
			((JavascriptExecutor) driver).executeScript(javascriptToExecute);
		} catch (WebDriverException webDrivExc) {
			if (FrameworkProperties.DEBUG) {
				webDrivExc.printStackTrace();
			}
			TestContext.get().put("webDriverException", webDrivExc);
			Logger.log("Exception on Javascript Execution occurred while performing executeScript",
					TestUtils.TestStepType.INTERNALERRORMESSAGE);

		}
	}

	/**
	 * Runs the specified JavaScript snippet once and returns its result, or
	 * null on failure.
	 * 
	 * @param javascriptToExecute
	 *            the JavaScript snippet to run
	 */
	public Object executeScriptAndReturnValue(String javascriptToExecute) {
		try {
			return ((JavascriptExecutor) driver).executeScript(javascriptToExecute);
		} catch (WebDriverException webDrivExc) {
			if (FrameworkProperties.DEBUG) {
				webDrivExc.printStackTrace();
			}
			TestContext.get().put("webDriverException", webDrivExc);
			Logger.log("Exception on Javascript Execution occurred while performing executeScriptAndReturnValue",
					TestUtils.TestStepType.INTERNALERRORMESSAGE);

		}
		return null;
	}

	/**
	 * Select an option from a drop-down using an option text.
	 * 
	 * @param option
	 *            an option to select on the web page
	 */
	public Action selectByVisibleText(Locator locator, String option) {
		// The first option whose text contains the given string is clicked. For example, "Red"
		// matches "Dark Red" if that option comes first. Only when nothing contains it does the
		// exact-text Select call run, and that call throws when the option is absent.
		Select select = new Select(findElement(locator));
		List<WebElement> selectOptions = select.getOptions();
		for (int i = 0; i < selectOptions.size(); i++) {
			if (selectOptions.get(i).getText().contains(option)) {
				try {
				selectOptions.get(i).click();
				} catch (TimeoutException e) {

				} catch (WebDriverException webDrivExc) {
					if (FrameworkProperties.DEBUG) {
						webDrivExc.printStackTrace();
					}
					TestContext.get().put("webDriverException", webDrivExc);
					Logger.log("WebDriverException occurred : Error while performing selectByVisibleText " + locator.getErrormessage(),
							TestUtils.TestStepType.INTERNALERRORMESSAGE);

				}
				return this;
			}
		}
		select.selectByVisibleText(option);
		return this;
	}
	
	
	/**
	 * Select an option from a drop-down using an option text.
	 * 
	 * @param option
	 *            an option to select on the web page
	 */
	public Action selectByText(Locator locator, String option) {
		Select select = new Select(findElement(locator));
		List<WebElement> selectOptions = select.getOptions();
		for (int i = 0; i < selectOptions.size(); i++) {
			// Matching here trims the option text and ignores case, but needs the whole text to be
			// equal. If nothing matches, the fallback treats the same string as an option value,
			// not a label.
			if (selectOptions.get(i).getText().trim().equalsIgnoreCase(option)) {
				try {
				selectOptions.get(i).click();
				} catch (TimeoutException e) {

				} catch (WebDriverException webDrivExc) {
					if (FrameworkProperties.DEBUG) {
						webDrivExc.printStackTrace();
					}
					TestContext.get().put("webDriverException", webDrivExc);
					Logger.log("WebDriverException occurred : Error while performing selectByText " + locator.getErrormessage(),
							TestUtils.TestStepType.INTERNALERRORMESSAGE);

				}
				return this;
			}
		}
		select.selectByValue(option);
		return this;
	}

	/**
	 * This method is used to type box for a specified value
	 * 
	 * @param locator
	 * @param value
	 */
	public void type(Locator locator, String value) {		
		try {
			// The field is cleared first so the typed value replaces, rather than appends to,
			// existing text. A stale element gets one retry.
			WebElement webElement = findElement(locator);
			webElement.clear();
			webElement.sendKeys(value);
		}catch (StaleElementReferenceException staleException) {
			WebElement webElement = findElement(locator);
			webElement.clear();
			webElement.sendKeys(value);
		} catch (WebDriverException webDrivExc) {
			if (FrameworkProperties.DEBUG) {
				webDrivExc.printStackTrace();
			}
			TestContext.get().put("webDriverException", webDrivExc);
			Logger.log("WebDriverException occurred : Error while performing type action on " + locator,
					TestUtils.TestStepType.INTERNALERRORMESSAGE);
		}

	}
	
	/**
	 * Select an option from a drop-down using an option index.
	 * 
	 * @param locator
	 *            the select element.
	 * @param index
	 *            index of the option to select on the web page.
	 */
	public Action selectUsingIndex(Locator locator, int index) {

		WebElement webElement = null;
		try {
			webElement = findElement(locator);
		} catch (WebDriverException webDrivExc) {
			if (FrameworkProperties.DEBUG) {
				webDrivExc.printStackTrace();
			}
			Logger.log("WebDriverException occurred while performing selectUsingIndex for " + locator, TestUtils.TestStepType.INTERNALERRORMESSAGE);

		}
		try {
			Select select = new Select(webElement);
			select.selectByIndex(index);
		} catch (TimeoutException e) {

		} catch (WebDriverException webDrivExc) {
			if (FrameworkProperties.DEBUG) {
				webDrivExc.printStackTrace();
			}
			TestContext.get().put("webDriverException", webDrivExc);
			Logger.log("WebDriverException occurred while performing selectUsingIndex for " + locator, TestUtils.TestStepType.INTERNALERRORMESSAGE);

		}
		return this;
	}
	
	/**
	 * @param locator
	 * @param attribute
	 * @return
	 */
	public String getAttribute(Locator locator, String attribute) {
		try {
			return findElement(locator).getAttribute(attribute);
		}catch (StaleElementReferenceException staleException) {
			return findElement(locator).getAttribute(attribute);
		}catch (WebDriverException webDrivExc) {
			if (FrameworkProperties.DEBUG) {
				webDrivExc.printStackTrace();
			}
			TestContext.get().put("webDriverException", webDrivExc);
			Logger.log("WebDriverException occurred while performing getAttribute for " + locator.toString(), TestUtils.TestStepType.INTERNALERRORMESSAGE);
		}
		return null;
	}

	
	/**
	 * Gets the webElement from given locator
	 * 
	 * @param locator
	 *            the locator
	 * @return Returns the locator By
	 */
	public By getWebElement(Locator locator) {
		// Every lookup records the locator's description for the video capture, so the last
		// locator tried is always the one on record.
		getVideo().setFinalLocator(locator.getErrormessage());
		By typeBy = null;
		// Locator type codes: 1 id, 2 name, 3 link text, 4 class name, 5 css selector, 6 partial
		// link text. Any other value, including 0, is treated as an xpath, so a bad code never
		// fails here.
		switch (locator.getLocatorType()) {
		case 1: // id
			typeBy = By.id(locator.getValue());
			break;

		case 2: // name
			typeBy = By.name(locator.getValue());
			break;

		case 3: // link text
			typeBy = By.linkText(locator.getValue());
			break;

		case 4: // class name
			typeBy = By.className(locator.getValue());
			break;

		case 5: // css selector
			typeBy = By.cssSelector(locator.getValue());
			break;

		case 6: // partial link text
			typeBy = By.partialLinkText(locator.getValue());
			break;

		default: // xpath
			typeBy = By.xpath(locator.getValue());
			break;
		}
		return typeBy;
	}

	/**
	 * Selects a frame within the current window.
	 * 
	 * @param locator
	 *            an element locator identifying a frame or an iframe
	 */
	public Action switchToFrame(Locator locator) {
		try {
			WebElement we = findElement(locator);
			this.driver.switchTo().frame(we);
		} catch (WebDriverException webDrivExc) {
			if (FrameworkProperties.DEBUG) {
				webDrivExc.printStackTrace();
			}
			TestContext.get().put("webDriverException", webDrivExc);
			Logger.log("WebDriverException occurred while switching the focus to frame " + locator,
					TestUtils.TestStepType.INTERNALERRORMESSAGE);
		}
		return this;
	}

	/**
	 * Simulates the user clicking the "back" button on their browser.
	 */
	public Action goBack() {
		try {
			driver.navigate().back();
		} catch (WebDriverException webDrivExc) {
			if (FrameworkProperties.DEBUG) {
				webDrivExc.printStackTrace();
			}
			TestContext.get().put("webDriverException", webDrivExc);
			Logger.log("WebDriverException occurred while performing goBack action",
					TestUtils.TestStepType.INTERNALERRORMESSAGE);
		}
		return this;
	}

	public String getPageUrl() {
		try {
			return driver.getCurrentUrl();
		} catch (WebDriverException webDrivExc) {
			if (FrameworkProperties.DEBUG) {
				webDrivExc.printStackTrace();
			}
			TestContext.get().put("webDriverException", webDrivExc);
			Logger.log("WebDriverException occurred while retrieving the URL",
					TestUtils.TestStepType.INTERNALERRORMESSAGE);
		}
		return null;
	}

	/**
	 * Select a drop down option by its value
	 * 
	 * @param locator
	 * @param optionValue
	 */
	public void selectValueInDropDown(Locator locator, String optionValue) {
		try {
			Select select = new Select(findElement(locator));
			select.selectByValue(optionValue);
		} catch (WebDriverException webDrivExc) {
			if (FrameworkProperties.DEBUG) {
				webDrivExc.printStackTrace();
			}
			TestContext.get().put("webDriverException", webDrivExc);
			Logger.log("WebDriverException occurred while performing selectValueInDropDown on " + locator + " for value " + optionValue,
					TestUtils.TestStepType.INTERNALERRORMESSAGE);
		}
	}

	/**
	 * Selects a value in drop down through JavaScript by setting the selected
	 * index of the select element with the given id.
	 * 
	 * @param selectTagId
	 * @param optionIndex
	 * @param optionValue
	 */
	public void selectValueInDropDown(String selectTagId, String optionIndex, String optionValue) {
		try {
			// The leading "javascript:" is parsed as a statement label, so both strings still run
			// as plain script. The id is placed inside single quotes, so an id containing a quote
			// breaks the script.
			String selectJS = "javascript:document.getElementById('" + selectTagId + "').value";
			// optionIndex is pasted straight into the script as the new selectedIndex. For
			// example, "2" selects the third option.
			String selectOptionJS = "javascript:document.getElementById('" + selectTagId + "').selectedIndex=" + optionIndex;
			JavascriptExecutor jsExecutor = ((JavascriptExecutor) driver);
			jsExecutor.executeScript(selectJS, "");
			jsExecutor.executeScript(selectOptionJS, optionValue);
		} catch (WebDriverException webDrivExc) {
			if (FrameworkProperties.DEBUG) {
				webDrivExc.printStackTrace();
			}
			TestContext.get().put("webDriverException", webDrivExc);

			Logger.log("WebDriverException occurred while selecting value from drop down",
					TestUtils.TestStepType.INTERNALERRORMESSAGE);
		}

	}

	public Action scrollTo(Locator locator) {
		WebElement webElement = null;
		webElement = findElement(locator);
		try {
			// scrollBy moves relative to the current offset by the element's page Y. From the top,
			// an element at y=800 ends at the top of the view, but from a scrolled position it
			// overshoots.
			int y = webElement.getLocation().getY();
			((JavascriptExecutor) driver).executeScript("window.scrollBy(0," + y + ");");
		} catch (WebDriverException wdexception) {
			if (FrameworkProperties.DEBUG) {
				wdexception.printStackTrace();
			}
			TestContext.get().put("webDriverException", wdexception);
			Logger.log("Javascript Execution exception occurred while performing scrollTo action",
					TestUtils.TestStepType.INTERNALERRORMESSAGE);
		}
		return this;
	}

	/**
	 * Double clicks the element using javascript.
	 * 
	 * @param locator
	 * @return
	 */
	public Action doubleClickUsingJS(Locator locator) {
		// Needs jQuery on the page. The element's top-left corner from getLocation, less the page's
		// scroll offset, is the point given to elementFromPoint, and the clicked element is
		// whatever lies there.
		int y = driver.findElement(getWebElement(locator)).getLocation().getY();
		int x = driver.findElement(getWebElement(locator)).getLocation().getX();
		String doubleClickJS = "window.jQuery(document.elementFromPoint(" + x + " - window.pageXOffset," + y + " - window.pageYOffset)).click().click();";
		((JavascriptExecutor) driver).executeScript(doubleClickJS, driver.findElement(getWebElement(locator)));
		return this;
	}

	/**
	 * Find the value of given cookie name
	 * 
	 * @param cookieName
	 *            name
	 * @return Value of cookie
	 */
	public String getCookieValueByName(String cookieName) {
		try {
			// A missing cookie gives null.
			Cookie cookie = driver.manage().getCookieNamed(cookieName);
			return cookie == null ? null : cookie.getValue();
		} catch (WebDriverException webDrivExc) {
			if (FrameworkProperties.DEBUG) {
				webDrivExc.printStackTrace();
			}
			TestContext.get().put("webDriverException", webDrivExc);
			Logger.log("WebDriverException occurred while performing getCookieValueByName for the cookie " + cookieName,
					TestUtils.TestStepType.INTERNALERRORMESSAGE);
		}
		return null;
	}

	public String getAllCookies() {
		try {
			return driver.manage().getCookies().toString();
		} catch (WebDriverException webDrivExc) {
			if (FrameworkProperties.DEBUG) {
				webDrivExc.printStackTrace();
			}
			TestContext.get().put("webDriverException", webDrivExc);
			Logger.log("WebDriverException occurred while performing getAllCookies",
					TestUtils.TestStepType.INTERNALERRORMESSAGE);
		}
		// Failure yields "" here, unlike the null most getters return.
		return "";
	}

	/**
	 * Adds a cookie with the given name and value.
	 * 
	 * @param cookieName
	 * @param path
	 *            the cookie value
	 */
	public Action createCookie(String cookieName, String path) {
		try {
			// The second argument is used as the cookie value.
			Cookie cookie = new Cookie(cookieName, path);
			driver.manage().addCookie(cookie);
		} catch (WebDriverException webDrivExc) {
			if (FrameworkProperties.DEBUG) {
				webDrivExc.printStackTrace();
			}
			TestContext.get().put("webDriverException", webDrivExc);
			Logger.log("WebDriverException occurred while performing createCookie action",
					TestUtils.TestStepType.INTERNALERRORMESSAGE);
		}
		return this;

	}

	public Action deleteCookie(String cookieName) {
		driver.manage().deleteCookieNamed(cookieName);
		return this;
	}

	public String getJSessionIDValue() {

		String jSessionIDValue = "";
		try {
			// A missing cookie shows up as a NullPointerException from getValue. On Firefox the
			// code waits 30 seconds and retries once, with no catch on the retry. Other browsers
			// get "".
			jSessionIDValue = driver.manage().getCookieNamed("JSESSIONID").getValue();
		} catch (Exception e) {
			if (FrameworkProperties.isFirefox()) {
				Logger.log("JSessionID not found in page. Waiting for 30 seconds.",TestUtils.TestStepType.DATA_CAPTURE);
				waitFor(30000);
				jSessionIDValue = driver.manage().getCookieNamed("JSESSIONID").getValue();
			} 
		}			
		return jSessionIDValue;
	}

	
	public String getCloneID() {
		// The clone id is the text after the last colon. For example, "ABC123:xyz:7" gives "7". A
		// value with no colon is returned whole, and an empty value gives "".
		String[] jSessionParts = getJSessionIDValue().split(":");
		int lastIndex = jSessionParts.length;
		return jSessionParts[lastIndex - 1];

	}

	public void setCloneID() {

		String cloneID = (String) TestHarnessContext.get().get("cloneID");
		try {

			if (cloneID != null) {
				// Only the part before the first colon is kept and the clone id is appended. For
				// example, "ABC:11" with clone id "22" becomes "ABC:22", and "A:B:C" becomes
				// "A:22".
				String[] jSessionParts = getJSessionIDValue().split(":");
				String newJSessionIDValue = jSessionParts[0] + ":" + cloneID;
				TestContext.get().put("JSessionID", newJSessionIDValue);

				// The old cookie is deleted first so the added cookie replaces it rather than
				// sitting beside it.
				driver.manage().deleteCookieNamed("JSESSIONID");
				createCookie("JSESSIONID", newJSessionIDValue);
			}
		} catch (Exception e) {
			// Any failure is only noted in the TestNG report, and the session cookie may already
			// have been deleted by then.
			Reporter.log("JSESSIONID was not updated for this test");
		}

	}

	public Action proceedTo(String url) {

		try {
			// A page-load timeout is ignored, so the next step may run on a partly loaded page.
			driver.navigate().to(url);
		} catch (TimeoutException e) {
		} catch (WebDriverException webDrivExc) {
			if (FrameworkProperties.DEBUG) {
				webDrivExc.printStackTrace();
			}
			TestContext.get().put("webDriverException", webDrivExc);
			Logger.log("WebDriverException occurred while performing proceedTo action for the URL:" + url,
					TestUtils.TestStepType.INTERNALERRORMESSAGE);
		}
		return this;
	}
	
	public Action selectWindow(String windowTitle) {
		
		Set<String> windowHandles = driver.getWindowHandles();		
		int count = 0;
		// Polls with no pause until exactly two window handles exist, giving up after 21 extra
		// polls. The search below then runs over whatever handles the last poll returned, whether
		// that is one window or three.
		while (windowHandles.size() != 2) {			
			windowHandles = driver.getWindowHandles();
			count = count + 1;
			if (count > 20) 
				break;
			
		}
		boolean isWindowPresent = false;
		for (String windowHandle : windowHandles) {

			// Each check switches the driver into that window to read its title, and the title
			// match ignores case. If nothing matches, the driver is left in the last window
			// checked and a RuntimeException is thrown.
			if (driver.switchTo().window(windowHandle).getTitle().equalsIgnoreCase(windowTitle)){
				isWindowPresent = true;
				driver.switchTo().window(windowHandle);
				break;				
			}

		}
		if (!isWindowPresent) {
			throw new RuntimeException("Window with title " + windowTitle +" is not present");
		}
		return this;
	}

	/**
	 * Close the current window, causing the browser to exit if only one window
	 * is open
	 */
	public Action closeBrowser() {
		try {
			// close() ends only the current window. The session lasts while other windows remain.
			driver.close();
		} catch (WebDriverException webDrivExc) {
			if (FrameworkProperties.DEBUG) {
				webDrivExc.printStackTrace();
			}
			TestContext.get().put("webDriverException", webDrivExc);
			Logger.log("WebDriverException occurred while performing closeBrowser action",
					TestUtils.TestStepType.INTERNALERRORMESSAGE);
		}
		return this;
	}

	/**
	 * This method is used to simulates keypress using key press
	 * 
	 * @param locator
	 * @param keys
	 */
	public void keyPress(Locator locator, Keys keys) {
		try {
			findElement(locator).sendKeys(keys);
		} catch (WebDriverException webDrivExc) {
			if (FrameworkProperties.DEBUG) {
				webDrivExc.printStackTrace();
			}
			TestContext.get().put("webDriverException", webDrivExc);
			Logger.log("WebDriverException occurred while performing keyPress action on : " + locator.getErrormessage(),
					TestUtils.TestStepType.INTERNALERRORMESSAGE);
		}
		// On non-device runs every key press also clears the ForeSee cookie.
		if (!FrameworkProperties.isDevice()) {
			deleteForeSeeCookieIfPresent();
		}
	}

	/**
	 * Returns the cell data present in the specified table, based on the row number
	 * and column number provided.
	 * 
	 * @param locator
	 * @param rowNumber
	 * @param columnNumber
	 * @return
	 */
	public String getTableCellData(Locator locator, int rowNumber, int columnNumber) {

		By tableName = getWebElement(locator);
		// Row and column numbers are zero-based. Row 0 is the first tr found in the table and
		// column 0 its first td. Counts at or past the size fail, and negative numbers are not
		// checked.
		By rows = By.xpath(".//tr");
		By cols = By.xpath("td");
		List<WebElement> rowsInTable = driver.findElements(new ByChained(tableName, rows));
		int totalRowsInTable = rowsInTable.size();
		if (rowNumber >= totalRowsInTable) {
			PageAssert.fail("Row number " + rowNumber + " cannot be found in table " + locator.getErrormessage());

		}
		List<WebElement> columnsInRow = rowsInTable.get(rowNumber).findElements(cols);
		int totalColumnsInRow = columnsInRow.size();
		if (columnNumber >= totalColumnsInRow) {
			PageAssert.fail("Column number " + columnNumber + " cannot be found in table " + locator.getErrormessage()
					+ " for row" + rowNumber);
		}
		return columnsInRow.get(columnNumber).getText();
	}
	
	
	public boolean isAlertPresent(){
		try {
			// Switching to an alert leaves the driver focused on it when one is present. Driver
			// errors on devices are not logged or stored.
			driver.switchTo().alert();
			return true;
			
		} catch (NoAlertPresentException Ex) {
			return false;
		}catch (WebDriverException webDrivExc) {
			if (FrameworkProperties.DEBUG) {
				webDrivExc.printStackTrace();
			}
			if (!FrameworkProperties.isDevice()) {
			TestContext.get().put("webDriverException", webDrivExc);
			Logger.log("WebDriverException occurred while validating alert popup", TestUtils.TestStepType.INTERNALERRORMESSAGE);
			}
			return false;
		}
		
	}

	public boolean closeAlertIfPresent() {
		try {
			Alert alert = driver.switchTo().alert();
			String message = alert.getText();
			Logger.log("Alert Message Box Present: " + message, TestUtils.TestStepType.STEP);
			// accept() presses OK, and only after the text has been logged.
			alert.accept();
			return true;
		} catch (NoAlertPresentException Ex) {
			Logger.log("Alert not found.");
			return false;
		} catch (WebDriverException webDrivExc) {
			if (FrameworkProperties.DEBUG) {
				webDrivExc.printStackTrace();
			}
			TestContext.get().put("webDriverException", webDrivExc);
			Logger.log("WebDriverException occurred while closing alert popup", TestUtils.TestStepType.INTERNALERRORMESSAGE);
		}
		return false;
	}

	/**
	 * Simulates the user clicking the "Refresh/reload current page" button on their
	 * browser.
	 */
	public Action pageRefresh() {
		try {
			// A reload timeout is ignored, as with navigation.
			driver.navigate().refresh();

		} catch (TimeoutException e) {

		} catch (WebDriverException webDrivExc) {
			if (FrameworkProperties.DEBUG) {
				webDrivExc.printStackTrace();
			}
			TestContext.get().put("webDriverException", webDrivExc);
			Logger.log("WebDriverException occurred while performing pageRefresh action",
					TestUtils.TestStepType.INTERNALERRORMESSAGE);
		}
		return this;
	}

	public void executeScript(String javascriptToExecute,Locator locator) {
		try {
			WebElement webElement = driver.findElement(getWebElement(locator));
			if (FrameworkProperties.CAPTURE_FAILED_TEST_CASE_VIDEO
					|| FrameworkProperties.CAPTURE_PASSED_TEST_CASE_VIDEO) {
					getVideo().captureScreenShotWithHighlight(webElement,
						locator);
				}
			((JavascriptExecutor) driver).executeScript(javascriptToExecute,webElement);
		} catch (WebDriverException webDrivExc) {
			if (FrameworkProperties.DEBUG) {
				webDrivExc.printStackTrace();
			}
			TestContext.get().put("webDriverException", webDrivExc);
			Logger.log("Exception on Javascript Execution occurred while performing executeScript",
					TestUtils.TestStepType.INTERNALERRORMESSAGE);

		}
	}

	public WebElement findElement(Locator locator) {
		WebElement webElement = null;
		try {
			// Returns null instead of throwing when the lookup fails with anything but
			// NoSuchElementException. That includes a second stale reference, which is only
			// logged. Callers that chain a call on the result must allow for that.
			return driver.findElement(getWebElement(locator));
		}catch (StaleElementReferenceException staleException) {
			try {
				return driver.findElement(getWebElement(locator));
			} catch (StaleElementReferenceException staleElemException) {
				if (FrameworkProperties.DEBUG) {
					staleElemException.printStackTrace();
				}
				Logger.log("StaleElement occurred while checking find locator " + locator,
						TestUtils.TestStepType.INTERNALERRORMESSAGE);
			} catch (NoSuchElementException e) {
				PageAssert.fail(locator.getErrormessage() + " was not found in the page");
			} catch (WebDriverException webDrivExc) {
				if (FrameworkProperties.DEBUG) {
					webDrivExc.printStackTrace();
				}
				Logger.log("WebDriverException occurred while checking find locator " + locator,
						TestUtils.TestStepType.INTERNALERRORMESSAGE);
			}
		}catch (NoSuchElementException e) {
			// NoSuchElementException and StaleElementReferenceException must be caught before
			// WebDriverException, their superclass, or these branches would never run.
			PageAssert.fail(locator.getErrormessage() + " was not found in the page");
		} catch (WebDriverException webDrivExc) {
			if (FrameworkProperties.DEBUG) {
				webDrivExc.printStackTrace();
			}
			TestContext.get().put("webDriverException", webDrivExc);
			Logger.log("WebDriverException occurred while checking find locator " + locator.getErrormessage(), TestUtils.TestStepType.INTERNALERRORMESSAGE);
		}
		return webElement;
	}
	
	public Action focus(Locator locator) {
		WebElement webElement = null;
		webElement = findElement(locator);
		try {
		      // scrollTo is absolute and leaves a 350 px margin above the element. For example,
		      // y=800 scrolls to 450, and y=200 gives -150, which the browser clamps to 0.
		      int y = webElement.getLocation().getY();
		      ((JavascriptExecutor) driver).executeScript("window.scrollTo(0,"+(y-350)+");");
		      } catch (WebDriverException wdexception) {
		      if (FrameworkProperties.DEBUG) {
		      wdexception.printStackTrace();
		      }
		      TestContext.get().put("webDriverException", wdexception);
		      Logger.log("Javascript Execution exception occurred while performing scrollTo action",
		      TestUtils.TestStepType.INTERNALERRORMESSAGE);
		      }
		return this;
	}
	
	public int getElementXPosition(Locator elementToLocate) {
		return driver.findElement(getWebElement(elementToLocate)).getLocation().getX();
	}
	
	public int getElementYPosition(Locator elementToLocate) {
		return driver.findElement(getWebElement(elementToLocate)).getLocation().getY();
	}
	
	public void doubleTap(Locator elementToTap) {
		
		// Needs jQuery on the page. touchend is fired twice at the element's top-left point, less
		// the page's scroll offset, and each coordinate comes from its own lookup.
		String javascriptToExecute = "window.jQuery(document.elementFromPoint("+getElementXPosition(elementToTap)+" - window.pageXOffset,"+getElementYPosition(elementToTap)+" - window.pageYOffset)).trigger('touchend').trigger('touchend');";
		executeScript(javascriptToExecute);
	}
	
	public void singleTap(Locator elementToTap) {
		
		String javascriptToExecute = "window.jQuery(document.elementFromPoint("+getElementXPosition(elementToTap)+" - window.pageXOffset,"+getElementYPosition(elementToTap)+" - window.pageYOffset)).trigger('tap');";
		executeScript(javascriptToExecute);
	}
	
	public void tapSingle (Locator elementToTap) {
		
		new TouchActions(driver).singleTap(driver.findElement(getWebElement(elementToTap))).perform();
		
	}
	
	public void tapDouble (Locator elementToTap) {
		
		new TouchActions(driver).doubleTap(driver.findElement(getWebElement(elementToTap))).perform();
		
	}
	
	public void longPress (Locator elementToTap) {
		
		new TouchActions(driver).longPress(driver.findElement(getWebElement(elementToTap))).perform();
		
	}
	
	public void flick (Locator elementToTap, int speed) {
				
		new TouchActions(driver).flick(driver.findElement(getWebElement(elementToTap)), getElementXPosition(elementToTap), getElementYPosition(elementToTap), speed).perform();
		
	}
	
	/**
	 * Add header to the webdriver.
	 * @param headerName
	 * @param headerValue
	 */
	public Action addHeader(String headerName, String headerValue){
		// Header injection works only with web analytics enabled. Otherwise the call is logged and
		// does nothing.
		if(FrameworkProperties.ENABLE_WEBANALYTICS){
			getContext().getNetworkUtils().addHeader(headerName, headerValue);
		}else{
			Logger.log("Please set enable.web.analytics=true to use method --> addHeader  ",TestUtils.TestStepType.ERRORMESSAGE);
		}
		return this;
	}
	
	/**
	 * Capture the network calls matching the given url.
	 * @param url
	 * @return JsonArray
	 */
	public JsonArray captureNetworkCallFor(String url){
		// Starts as an empty array so callers get an empty result, never null, when analytics is
		// off.
		JsonArray arr = new JsonArray();
		if(FrameworkProperties.ENABLE_WEBANALYTICS){
			arr = getContext().getNetworkUtils().captureNetworkCallFor(url);
			
		}else{
			Logger.log("Please set enable.web.analytics=true to use method --> captureNetworkCallFor  ",TestUtils.TestStepType.ERRORMESSAGE);
		}
		return arr;
	}
}
