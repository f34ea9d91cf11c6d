/*
 * Helpers for TestNG/Selenium test runs: elapsed-time log prefixes, error text and stack traces
 * from an ITestResult, retry counts, screenshots and log parsing. startTimer must run before
 * addTimeStamptoLog, because the timestamp is read from the per-test TestContext map under
 * "TCstartTime". setTestPropertiesFromTestNGLog passes the raw Reporter log through
 * getLogFromTestNG, which fills the Test's last repro step, its JVM-redirect flag and its cleaned
 * log. getScreenshot writes a stitched full-page JPG on Chrome and a plain viewport copy
 * otherwise; its "Failed to take screenshot." line is the one getLogFromTestNG filters out.
 */
package com.lanvedor.automation.utils;

import com.lanvedor.automation.FrameworkProperties;
import com.lanvedor.automation.dao.entity.Test;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.commons.io.FileUtils;
import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.TakesScreenshot;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.remote.Augmenter;
import org.testng.ITestResult;
import org.testng.Reporter;

import testNG.Config;

public class Utilities {
	
	/**
	 * Gets the random value from ArrayList.
	 *
	 * @param randomList the random list
	 * @return the random value from array list
	 */
	public static Object getRandomValueFromArrayList(ArrayList<Object> randomList)
	{
		Object randomValue = null;
		// An empty list returns null. With one element the index is 0 directly. Otherwise
		// Math.random() in [0,1) scaled by size gives an index from 0 to size-1; for size 5 and a
		// draw of 0.99 the index is (int) 4.95 = 4.
		if(!randomList.isEmpty())
		{
			Integer minRange = 0;
			Integer maxRange = randomList.size() - 1;
			if(maxRange >= 1)
			{
				Integer randomIndex = minRange + (int) (Math.random() * ((maxRange - minRange) + 1));
				randomValue = randomList.get(randomIndex);
			}
			else
			{
				randomValue = randomList.get(0);
			}
		
		}
		return randomValue;
	}
	
	public static long startTime;
	/**
	 *
	 * @return the amount of time so far for NG based "chapters"
	 */
	public static String addTimeStamptoLog() {
		String time= null;
		String timeStamp=null;
		// Returns null until startTimer has stored a start time for this test. The current time is
		// also saved under "logTime" as a Date.
		if (TestContext.get().get("TCstartTime")!=null){
			time = (String) TestContext.get().get("TCstartTime");
			long currentTime = System.currentTimeMillis();
			TestContext.get().put("logTime", new Date(currentTime));
			long milliseconds = currentTime-Long.parseLong(time);
			String millisec = Long.toString(milliseconds);
			// For elapsed 12345 ms, "12345".substring(2,4) is "34" and seconds 12 pads to "012",
			// giving "[ 012:34 ] ". For 987 ms the string has fewer than 4 digits and is kept
			// whole: "[ 000:987 ] ".
			if(millisec.length() >= 4){
				millisec = millisec.substring(2,4) ;
			}
			
			long seconds= milliseconds/1000;
			String sec = String.format("%03d", seconds);						
			timeStamp = "[ "+ sec + ":" + millisec +" ]"+" ";
		}
		
		return timeStamp;
		
	}
	/**
	 * starts timer when test starts
	 * @param suiteName - name of the suite (not used)
	 */
	public static void startTimer(String suiteName)
	{
		// Stored as a String because addTimeStamptoLog casts the value to String and parses it
		// with Long.parseLong.
		TestContext.get().put("TCstartTime", String.valueOf(System.currentTimeMillis()));
		
	}
	
	
	public static String getThrowableStackTrace(Throwable throwable){
		String stackTrace = "";
		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		// printStackTrace writes the full trace, causes included, into the StringWriter, which
		// then yields it as text.
		throwable.printStackTrace(printWriter);
		stackTrace = writer.toString();
		return stackTrace;
	}
	
	public static String getErrorMessage(ITestResult result){
		String errorMessage = "";
		// A failed result prefers a custom "errorMessage" attribute over its throwable's message.
		// A skipped result gives "Skipped" and a passed one gives "". The validators' printError
		// replaces the throwable with one carrying the validator message, so that message shows up
		// here.
		if(!result.isSuccess() && result.getStatus() != ITestResult.SKIP){
			Object error = result.getAttribute("errorMessage");
			if(error != null){
				errorMessage = error.toString();
			} else {
				errorMessage = result.getThrowable().getMessage();
			}
		} else {
			if(result.getStatus() == ITestResult.SKIP){
					errorMessage = "Skipped";
			}
		}
		return errorMessage;
	}
	
	
	
	
	public static String getStackTrace(ITestResult result){
		String stackTrace = "";
		// A passed result, or a failure without a throwable, gives an empty string.
		if(!result.isSuccess() && result.getThrowable() != null){			
			stackTrace = Utilities.getThrowableStackTrace(result.getThrowable());
		} else {
			stackTrace = "";
		}
		return stackTrace;		
	}

	/**
	 * 
	 * @param ipAddr
	 * @return Numerical equivalent of the IP address
	 */
	public static Long getIpEquivalent(String ipAddr) {
		long num = 0;
		if (ipAddr != null) {
			String[] addrArray = ipAddr.split("\\.");
			for (int i = 0; i < addrArray.length; i++) {
				int power = 3 - i;
				num += ((Integer.parseInt(addrArray[i]) % 256 * Math.pow(256,
						power)));
			}
		}
		return num;
	}
	
	/**
	 * @return retry number from the file count.txt, 0 when it is missing or empty
	 */
	public static Integer getCountOfRetryFromCountFile(){
		
		BufferedReader in = null;
		String retry = null;
		
		try {
			
				in = new BufferedReader(new FileReader("count.txt"));
				retry = in.readLine();
			
			
		} catch (FileNotFoundException e) {
			
			e.printStackTrace();
			
		} catch (IOException e) {
			
			e.printStackTrace();
			
		} finally {
			
			try {
				
				if (in != null) {
					in.close();
				}
				
			} catch (IOException e) {
				
				e.printStackTrace();
				
			}
		}
		
		// A missing file or an empty first line gives 0. A first line that is not an integer makes
		// the Integer constructor throw NumberFormatException.
		return new Integer(retry != null ? retry : "0");
	}

	/**
	 * @param testNGLog content of report
	 * @param test test PoJo that needs to be set
	 * @param testStepType test step type
	 * @param reportName test case report name
	 * @return test
	 */
	public static Test setTestPropertiesFromTestNGLog(String testNGLog, Test test,String testStepType, String reportName){
		String module = null;
		StringBuffer reportLink= new StringBuffer();
		test = Utilities.getLogFromTestNG( testNGLog, test,testStepType);
		// A log longer than 65536 characters is replaced by a link built from the module's report
		// directory plus "archive/test-report/" and reportName.
		if (test.getLog() != null && test.getLog().length() > 65536){
			
			module = Config.getModule();
			reportLink= reportLink.append(Config.getLinkToReportDirectory(module)).append("archive/test-report/").append(reportName);
		
			String logText = reportLink.toString();
			test.setLog(logText);
			System.out.println("reportLink " + reportLink);
		}	
		return test;
	}
	
	

	/**
	 * @param testNGLog content of report
	 * @param test test PoJo that needs to be set
	 * @param testStepType test step type
	 * @return test
	 */
	
	public static Test getLogFromTestNG(String testNGLog, Test test,String testStepType) {
		String lastStep=null;
		if(testNGLog!=null && !testNGLog.isEmpty()){
			String logTextLines[] = null;
			List<String> stepList = new ArrayList<>();
			logTextLines = testNGLog.split("\n");
			Boolean jvmRedirected = false;
			for (String s : logTextLines) {
				// Lines with the screenshot-failure text that getScreenshot logs are dropped, and
				// the rest are trimmed. Any kept line with "Expected JSessionID:" marks the test
				// as JVM-redirected.
				if (!s.contains("Failed to take screenshot.")) {
					stepList.add(s.trim()); // to remove any extraneous
											// spaces
					if (s.contains("Expected JSessionID:"))
						jvmRedirected = true;
				}
			}
			test.setIsJVMRedirected(jvmRedirected);
			if(stepList !=null && stepList.size()>0){
				Integer lastStepIndex = stepList.size()-1;
				lastStep = stepList.get(lastStepIndex);
				// Walks back from the end over lines that carry the step marker "<testStepType>:"
				// until it reaches the last line without it. For lines "Open page", "STEP: a",
				// "STEP: b" with type STEP, the walk stops at index 0.
				while (lastStepIndex >= 0 && lastStep.contains(testStepType + ":")) {
					lastStepIndex = lastStepIndex-1;
					if(lastStepIndex>=0){
						lastStep = stepList.get(lastStepIndex);
					}
				}
				// The trailing marked lines are appended under that line with the marker removed,
				// giving "Open page\n a\n b". The marker is used as a regex by replaceAll.
				if (!(lastStepIndex.equals(stepList.size()-1))) {
					// following loop is to set step sub steps under the last step
					for (int i = (lastStepIndex + 1); i < stepList.size(); i++) {
						String subStep = stepList.get(i);
						subStep =subStep.replaceAll(testStepType + ":", "");
						lastStep += "\n" + subStep;
					}
				}
				
				
			}
		}
		// A null or empty log leaves the last repro step null.
		test.setLastReproStep(lastStep);
		if (testNGLog != null) {
			testNGLog= testNGLog.replaceAll(testStepType + ":","");
		}
		test.setLog(testNGLog);
		
		return test;
	}
	

	public static File getScreenshot(String screenshotFilePath) {
		// Augmenter adds screenshot support to the driver from TestContext. The driver must
		// already be set on the current test context.
		WebDriver driver = new Augmenter().augment(TestContext.get()
				.getWebDriver());
		File tempFile = null;
		try {
			// The viewport capture is always taken first, and this temp file is what the method
			// returns, even when a stitched image is written.
			tempFile = ((TakesScreenshot) driver)
					.getScreenshotAs(OutputType.FILE);
			if (FrameworkProperties.isChrome()) {
				ImageIO.write(getStitchedScreenshot(driver),
						"jpg", new File(screenshotFilePath));
			} else {
				FileUtils.copyFile(tempFile, new File(screenshotFilePath));
			}
		} catch (IOException e) {
			Reporter.log("<FONT COLOR=\"RED\">"
					+ "Failed to copy screenshot. " + "</FONT>", true);
			e.printStackTrace();
		} catch (Exception e) {
			// Any non-IO failure, such as one during stitching, falls back to a single viewport
			// capture copied to the same path. If that also fails, "-1" is recorded as the
			// screenshot file name and null is returned.
			try {
				tempFile = ((TakesScreenshot) driver)
						.getScreenshotAs(OutputType.FILE);
				FileUtils.copyFile(tempFile, new File(screenshotFilePath));
			} catch (Exception e1) {
				Reporter.log("<FONT COLOR=\"RED\">"
						+ "Failed to take screenshot. " + "</FONT>",
						true);
				TestHarnessContext.get().put("screenshotFileName", "-1");
				tempFile = null;
				e1.printStackTrace();
			}
		}
		return tempFile;
	}

	public static BufferedImage getStitchedScreenshot(WebDriver driver)
			throws WebDriverException, IOException, InterruptedException {
	
		// Get Height of Viewport Area
		long viewportHeight = (long) ((JavascriptExecutor)driver).executeScript("return window.innerHeight");
		// Get Height of Page
		long pageHeight = (long) ((JavascriptExecutor)driver).executeScript("return Math.max(document.body.scrollHeight, document.body.offsetHeight)");
		// Get Width of Page
		long pageWidth = (long) ((JavascriptExecutor)driver).executeScript("return document.body.offsetWidth");
		
		long windowYOffset = 0;
		
		long height = viewportHeight;
		int breakInfinteLoop = 0;
		String jsForFetchingAbsoluteElements = "function getStylesWithPositionFixed(style, value) {"
				+ "var listOfFixedPositions = [];"
				+ "var index = 0;"
				+ "for (var i = 0; i < document.styleSheets.length; i++) {"
				+ "var sheet = document.styleSheets[i];"
				+ "if( !sheet.cssRules ) { continue; }"
				+ "for (var j = 0; j < sheet.cssRules.length; j++) {"
				+ "var rule = sheet.cssRules[j];"
				+ "if (rule.selectorText) {"
				+ "if(rule.style[style] == value)"
				+ "listOfFixedPositions[index++] = rule.selectorText;"
				+ "}}}"
				+ "return listOfFixedPositions;};";

		// The script scans every readable stylesheet rule and returns the selectors whose style
		// sets position: fixed.
		String strElement = jsForFetchingAbsoluteElements
				+ "return getStylesWithPositionFixed('position','fixed');";

		List<Object> listOfFixedPositionDivs = (List<Object>) ((JavascriptExecutor)driver).executeScript(strElement);


		for (Object listItem : listOfFixedPositionDivs) {
			List<WebElement> absoluteElements = driver.findElements(By
					.cssSelector(listItem.toString()));
			for (WebElement absoluteWebElement : absoluteElements) {
				String str = absoluteWebElement.getAttribute("style");

				// Each matching element's inline style is rewritten to position: absolute, so
				// fixed headers or footers do not repeat in every viewport capture.
				if (str.contains("position: fixed;")) {
					str = str.replace("position: fixed;",
							"position: absolute;");
				} else {
					str = str.concat(" position: absolute;");
				}

				((JavascriptExecutor)driver).executeScript(
						"return arguments[0].setAttribute('style', arguments[1]);",
						absoluteWebElement, str);
			}

		}      
		// A first pass scrolls down one viewport every 2 s, at most 30 times, and re-reads the
		// page height on each step. This lets content that loads on scroll extend the page before
		// the image size is fixed.
		while (height <= pageHeight && breakInfinteLoop < 30) {
			height = height + viewportHeight;

			//Scroll down by viewportHeight
			((JavascriptExecutor)driver).executeScript("window.scrollBy(0," + viewportHeight + ");");
			Thread.sleep(2000);

			//update pageHeight
			pageHeight = (long) ((JavascriptExecutor)driver).executeScript("return Math.max(document.body.scrollHeight, document.body.offsetHeight)");
			breakInfinteLoop++;

		}

		((JavascriptExecutor)driver).executeScript("window.scrollTo(0,0);");

		Thread.sleep(2000);

		// Update pageHeight after scrolling back to top
		pageHeight = (long) ((JavascriptExecutor)driver).executeScript("return Math.max(document.body.scrollHeight, document.body.offsetHeight)");

		// Create image
		BufferedImage stitchedImage = new BufferedImage((int) pageWidth,
				(int) pageHeight, BufferedImage.TYPE_INT_RGB);

		// Get Graphics Object
		Graphics graphicsObject = stitchedImage.getGraphics();         

		breakInfinteLoop =0;
		int screens;
		// Cycle through the scrollheight to take the screenshot
		for (screens=0;screens <=pageHeight/viewportHeight ;screens++) {
			graphicsObject.drawImage(
					ImageIO.read(((TakesScreenshot)driver).getScreenshotAs(OutputType.FILE)),
					0, (int) (screens*viewportHeight), null);
			Thread.sleep(1000);
			windowYOffset = (long) ((JavascriptExecutor)driver).executeScript("return window.pageYOffset");
			((JavascriptExecutor)driver).executeScript("window.scrollBy(0,"
					+ viewportHeight + ");");
			// Waits up to 10 s for pageYOffset to change, so the next capture shows the scrolled
			// content. At the bottom the offset stays the same and the full wait is spent.
			while (windowYOffset
					== (long) ((JavascriptExecutor)driver).executeScript("return window.pageYOffset")
					&& breakInfinteLoop < 10) {
				Thread.sleep(1000);
				breakInfinteLoop++;

			}     
			breakInfinteLoop =0;

		}

		// After the loop, screens is pageHeight/viewportHeight + 1, so it equals 1 only when the
		// page fits in one viewport. In the 2000/800 example the remainder is 400: source rows
		// 400..800 of the last capture are drawn onto canvas rows 1600..2000.
		if(screens != 1)
		{
		//draw the remaining bottom part of the page from the last screenshot
		graphicsObject.drawImage(
				ImageIO.read(((TakesScreenshot)driver).getScreenshotAs(OutputType.FILE)),0, (int) (pageHeight -pageHeight%viewportHeight), 
				(int) pageWidth, (int) pageHeight, 0, (int) (viewportHeight - pageHeight%viewportHeight), (int) pageWidth, (int) viewportHeight, null);

		}
		graphicsObject.dispose();

		return stitchedImage;
	}
	
	/**
	 * @return current failed function
	 */
	public static String getFailedFunction(){
		String failedFunction = null;
		TestUtils.Feature currentFeature =null;
		currentFeature = TestContext.get().getCurrentFeature();
		// Returns the current feature's name, or null when no feature is set on the test context.
		if(currentFeature!=null){
			failedFunction=currentFeature.getFeatureName();
		}
		if(failedFunction!=null){
			return failedFunction;
		}
		return null;
	}
	
}
