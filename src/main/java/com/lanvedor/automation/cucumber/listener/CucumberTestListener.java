/*
 * TestNG listener for Cucumber-driven tests that turns the per-thread harness context into report
 * output when a test ends. onTestSuccess can rewrite a passed result as a failure when the
 * context's status says TEST_FAIL, attaching the stored stack traces and undefined steps. Both
 * result handlers can save a screenshot and a video under the archive folder and log links to
 * them. They then call TestDataService.generateCustomReport once per entry of the
 * scenario-and-step map, taking each entry's pass or fail from markers in its step text. Each
 * handler ends by clearing the thread's harness context, which every earlier step reads.
 */
package com.lanvedor.automation.cucumber.listener;

import com.lanvedor.automation.ErrorPageValidation;
import com.lanvedor.automation.FrameworkProperties;
import com.lanvedor.automation.HarnessConstants;
import com.lanvedor.automation.TestHarnessProperties;
import com.lanvedor.automation.cucumber.common.Constant;
import com.lanvedor.automation.cucumber.exception.CucumberCustomException;
import com.lanvedor.automation.testng.extensions.WebDriverTestListener;
import com.lanvedor.automation.utils.DataReader;
import com.lanvedor.automation.utils.TestContext;
import com.lanvedor.automation.utils.TestDataService;
import com.lanvedor.automation.utils.TestHarnessContext;
import com.lanvedor.automation.utils.TestUtils;
import com.lanvedor.automation.utils.Utilities;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import org.apache.commons.io.FileUtils;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.TakesScreenshot;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.remote.Augmenter;
import org.testng.ITestNGMethod;
import org.testng.ITestResult;
import org.testng.Reporter;

/**
 * <pre>
 * Class - CucumberTestListener
 * Package - com.lanvedor.automation.cucumber.listener
 * 
 * This is a custom test listener which captures errors while execution of tests.
 * </pre>
 */
public class CucumberTestListener extends WebDriverTestListener
{
	
	/**
	 * Archive folder under the build directory; with the property unset this is "/archive" at the
	 * filesystem root.
	 */
	private static String seleniumCapturePath = TestHarnessProperties.getProperty("project.build.directory", "").concat("/archive");

	private void setTestParameters(ITestResult result){

		
	}
	
	/**
	 * The harness-context status, set to TEST_PASS when absent, decides whether this TestNG
	 * success stands or is turned into a FAILURE carrying a CucumberCustomException.
	 */
	public void onTestSuccess(ITestResult result) 
	{
		// Storing a default first keeps the int cast on the next line from unboxing null.
		if (TestHarnessContext.get().get("status")==null){
			TestHarnessContext.get().put("status",HarnessConstants.TEST_PASS);
		}
		int status=(int)TestHarnessContext.get().get("status");
		if(status==HarnessConstants.TEST_FAIL){
			result.setStatus(ITestResult.FAILURE);
			// For example, with only a stack trace stored the message is "An Error Occurred\n"
			// followed by that trace; when undefined steps are also stored, a line "Following
			// Steps are Undefined :" and their text come after it.
			String errorMessage="An Error Occurred\n";
			if (TestHarnessContext.get().get(Constant.CUCUMBER_STACK_TRACE.getValue())!=null){
				errorMessage=errorMessage+TestHarnessContext.get().get(Constant.CUCUMBER_STACK_TRACE.getValue()).toString();
			}
			if (TestHarnessContext.get().get(Constant.CUCUMBER_UNDEFINED_STEPS.getValue()) !=null){
				errorMessage = errorMessage+ " \nFollowing Steps are Undefined :\n"+TestHarnessContext.get().get(Constant.CUCUMBER_UNDEFINED_STEPS.getValue()).toString();
			}
			result.setThrowable(new CucumberCustomException(errorMessage));
			// Making the rewritten result current ties the Reporter.log calls below to it.
			Reporter.setCurrentTestResult(result);
		}
		TestContext.get().setAllFeatureToPass();
		File capturesFolder = null;
		String baseFileName = null;
        String videoFilePath = null;
		if (FrameworkProperties.DISABLE_TEST_DRIVER_YAML)
		{
			setTestName(result.getMethod().getMethodName());
		}
		
			// Screenshot and video work needs a browser, so browserless runs skip all of it.
			if (!FrameworkProperties.IS_BROWSERLESS)
			{
				if (FrameworkProperties.CAPTURE_SCREENSHOT_ON_SUCCESS)
				{
					try
					{
						//Locate folder and file name to save screen shot
						capturesFolder = generateCaptureFolderName();
						baseFileName = generateBaseFileName(result.getMethod());
						// The name is stored before capture. If capture throws, it is reset to "-1".
						TestHarnessContext.get().put("screenshotFileName", baseFileName + ".jpg");
						// With no cloneID and retryCount 0 this is, for example,
						// <archive>/com.pkg.LoginTest.login_0.jpg.
						String screenshotFilePath = capturesFolder.getAbsolutePath() + File.separatorChar
								+ TestHarnessContext.get().get("screenshotFileName");
						// Augmenter wraps the driver so the TakesScreenshot cast also works on a
						// remote driver.
						WebDriver driver = new Augmenter().augment(TestContext.get().getWebDriver());
						// Take screenshot
						File tempFile = ((TakesScreenshot) driver).getScreenshotAs(OutputType.FILE);
						// Save screen shot to file
						FileUtils.copyFile(tempFile, new File(screenshotFilePath));
						// The link is relative to the parent of the report page's folder.
						Reporter.log("<a href=\"../" + TestHarnessContext.get().get("screenshotFileName") + "\">Screenshot</a>");
					}
					catch (Exception e)
					{
						// "-1" records the failed capture, and this is what the report rows below
						// receive as the screenshot tag.
						TestHarnessContext.get().put("screenshotFileName", "-1");
						e.printStackTrace();
					}

				}
				// With passed-test video on, the frames captured during the run are cropped,
				// subtitled and turned into a video file. Otherwise, with failed-test video on,
				// the frames are deleted instead and no video is made for this passed test.
				if (FrameworkProperties.CAPTURE_PASSED_TEST_CASE_VIDEO)
				{
					capturesFolder = generateCaptureFolderName();
					baseFileName = generateBaseFileName(result.getMethod());
					try
					{
						TestContext.get().getVideo().cropAllImagesCapturedImageAndAttachSubtitles();
						videoFilePath = TestContext.get().getVideo().convertImagesToVideoAndDeletedCreatedImages( result , capturesFolder, baseFileName);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

				}
				// Check for Failed and Skipped video capture
				else if (FrameworkProperties.CAPTURE_FAILED_TEST_CASE_VIDEO)
				{
					TestContext.get().getVideo().deleteCreatedFolderOfImages();
				}

			}
		
        // Stored even when null, because generateCustomReport reads the value back from the
        // context below.
        TestHarnessContext.get().put("videoFilePath", videoFilePath);
        setTestParameters(result);
        
		//set the reference for the captured video
		if (!FrameworkProperties.IS_BROWSERLESS)
		{
			Reporter.log("<a href=\"../" + videoFilePath + "\">See Video</a>");
		}
        // This holds the saved file name, "-1" after a failed capture, or null when no screenshot
        // was attempted for this test.
        Object screenShotTag = TestHarnessContext.get().get("screenshotFileName");
		String failedIp = HarnessConstants.FAILED_IP;
        setTestParameters(result);

		// A null map yields no report rows; the driver context is still cleared at the end.
		HashMap<String, String> scenariosAndSteps=(HashMap<String, String>) TestHarnessContext.get().get(Constant.SCENARIOS_AND_STEPS.getValue());
		if (scenariosAndSteps!=null){
			for (Map.Entry<String, String> row : scenariosAndSteps.entrySet()) {
				String testName=row.getKey();
				TestHarnessContext.get().put(Constant.DESCRIPTION.getValue(),result.getMethod().getMethodName());
				String content=row.getValue();
				status = HarnessConstants.TEST_PASS;
				// Status is set per row and overwrites the overall value. For example, step text
				// "Given login (passed) When search (Skipped)" lowercases to contain "(skipped)",
				// so that row is reported as TEST_FAIL.
				if (content!=null && (content.toLowerCase().contains("(skipped)") || content.toLowerCase().contains("(undefined)") || content.toLowerCase().contains("(failed)"))){
					status=HarnessConstants.TEST_FAIL;
				}
				try
				{
					// Exceptions are caught per row, so one failing report call does not stop the
					// remaining rows.
					TestDataService.generateCustomReport(result, testName, result.getTestClass().getName(), status,screenShotTag, retryCount,
							failedIp, null, TestHarnessContext.get().get("cookieURL"),TestHarnessContext.get().get("videoFilePath"), null,
							TestHarnessContext.get().get("datacaptureTestVariants"), TestHarnessContext.get().get("compareAndUpdateTestStatus"),
							TestHarnessContext.get().get("emailId"), TestHarnessContext.get().get("orderConfNo"), TestHarnessContext.get().get("isItemOOS"),TestHarnessContext.get().get("searchMap"),
									Constant.CUCUMBER_USER.getValue(),TestHarnessContext.get().get("lastReproStep"),TestHarnessContext.get().get("isJVMRedirected"),content);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}

		// This must run last, because it clears the thread's harness context that every step above
		// reads.
		stopWebDriverSession(result);

	}

	/**
	 * Returns the archive folder, creating it and any missing parents with mkdirs. A separator is
	 * appended only when the path does not already end with one.
	 */
	private File generateCaptureFolderName()
	{
		// Check the existence of failed captures directory
		StringBuilder sbDir = new StringBuilder(seleniumCapturePath);
		sbDir.append(seleniumCapturePath.endsWith(File.separator) ? "" : File.separatorChar);
		File capturesFolder = new File(sbDir.toString());
		if (!capturesFolder.exists())
			capturesFolder.mkdirs();

		return capturesFolder;
	}

	/**
	 * Builds [cloneID[random]_]TestClass.method_retryCount. For example, cloneID "c7" in a project
	 * whose TEST_PROJECT_VALUE contains "sweepstake" may give "c7412_com.pkg.LoginTest.login_1";
	 * without a cloneID the result is "com.pkg.LoginTest.login_0".
	 */
	private String generateBaseFileName(ITestNGMethod method)
	{
		// Create output file name
		StringBuilder sbFileName = new StringBuilder();
        // A non-String value under "cloneID" makes this cast throw ClassCastException.
        String cloneID= (String) TestHarnessContext.get().get("cloneID");
        if (cloneID != null ) {
            sbFileName.append(cloneID);
            if( FrameworkProperties.TEST_PROJECT_VALUE.contains("sweepstake")) {
            	// Adds a number from 0 to 999, so two calls for the same clone and method can
            	// yield different names, and the screenshot and video of one test may differ in
            	// prefix.
            	sbFileName.append(new Random().nextInt(1000));
            }
            sbFileName.append("_");
        }
		sbFileName.append(method.getTestClass().getName());
		sbFileName.append(".");
		sbFileName.append(method.getMethodName());
		sbFileName.append("_");
		sbFileName.append(retryCount);

		return sbFileName.toString();
	}

	/**
	 * Clears the current thread's harness context entry; the result argument is not used.
	 */
	private void stopWebDriverSession(ITestResult result)
	{
		TestHarnessContext.thread.remove();
	}

	  /**
	   * Works only when no shutdown has been requested. In that case it saves a screenshot
	   * (stitched on Chrome), optionally a failure video and cookies, and logs links to them.
	   * Then, in finally, it reports one row per scenario and clears the harness context, so the
	   * reporting and cleanup happen even when a capture step throws.
	   */
	  public void onTestFailure(ITestResult result)
	    {
	        try
	        {
	            // Stays null unless a failed-test video is built below.
	            String videoFilePath = null;
	            /* capture  screenshot if shutdown is not requested */
	            if (!DataReader.verifyShutDownRequested())
	            {
	                try
	                {
	                    //Locate folder and file name to save screen shot
	                    File capturesFolder = generateCaptureFolderName();
	                    String baseFileName = generateBaseFileName(result.getMethod());

	                    // This is reset to "-1" below when the capture or its copy fails. The report
	                    // and the Screenshot link then carry "-1".
	                    TestHarnessContext.get().put("screenshotFileName", baseFileName + ".jpg");
	                    String screenshotFilePath = capturesFolder.getAbsolutePath() + File.separatorChar
	                            + TestHarnessContext.get().get("screenshotFileName");

	                    //Capture screenshot, video and cookies only when a browser is used
	                    if (!FrameworkProperties.IS_BROWSERLESS)
	                    {
	                        // The result is made current for Reporter only on non-device runs
	                        // where no known error page was found.
	                        if (!FrameworkProperties.isDevice() && !ErrorPageValidation.isKnownErrorPageEncountered(result))
	                        {
	                            Reporter.setCurrentTestResult(result);
	                        }

	                        WebDriver driver = new Augmenter().augment(TestContext.get().getWebDriver());

	                        // Take screenshot
	                        File tempFile = null;
	                        try
	                        {
	                            // On Chrome a stitched full-page image is written straight to disk
	                            // and tempFile stays null, so the video branch below logs that the
	                            // last page is missing instead of cropping it.
	                            if (FrameworkProperties.isChrome())
	                            {
	                                ImageIO.write(Utilities.getStitchedScreenshot(driver), "jpg", new File(screenshotFilePath));
	                            }
	                            else
	                            {
	                                tempFile = ((TakesScreenshot) driver).getScreenshotAs(OutputType.FILE);
	                                try
	                                {
	                                    FileUtils.copyFile(tempFile, new File(screenshotFilePath));
	                                }
	                                catch (IOException e)
	                                {
	                                    TestHarnessContext.get().put("screenshotFileName", "-1");
	                                    e.printStackTrace();
	                                }
	                            }
	                        }

	                        catch (IOException e)
	                        {
	                            // Only ImageIO.write reaches this handler, because the copy in the
	                            // else branch catches its own IOException.
	                            Reporter.log("<FONT COLOR=\"RED\">Failed to copy screenshot. </FONT>", true);
	                            TestHarnessContext.get().put("screenshotFileName", "-1");
	                            e.printStackTrace();

	                        }
	                        catch (Exception e)
	                        {
	                            // Any other failure, for example a runtime error while stitching,
	                            // falls back to a plain screenshot. If that also fails, the name
	                            // becomes "-1" and tempFile is nulled so no frame is cropped.
	                            try
	                            {
	                                tempFile = ((TakesScreenshot) driver).getScreenshotAs(OutputType.FILE);
	                                FileUtils.copyFile(tempFile, new File(screenshotFilePath));
	                            }
	                            catch (Exception e1)
	                            {
	                                Reporter.log("<FONT COLOR=\"RED\">Failed to take screenshot. </FONT>", true);
	                                TestHarnessContext.get().put("screenshotFileName", "-1");
	                                tempFile = null;
	                                e1.printStackTrace();
	                            }

	                        }

	                        //Parses last screenshot into multiple screenshots on failure
	                        if (FrameworkProperties.CAPTURE_FAILED_TEST_CASE_VIDEO)
	                        {
	                            // The failure message becomes the video subtitle; a throwable with
	                            // no message gets a fixed text.
	                            String subtitle = result.getThrowable().getMessage();
	                            if (subtitle == null)
	                            {
	                                subtitle = "Test failed due to script issue - Null pointer exception";
	                            }
	                            if (tempFile != null)
	                            {
	                                //Crop image to fit video frame
	                                TestContext.get().getVideo().cropFailedImageIntoMultipleImages(tempFile, subtitle);
	                            }
	                            else
	                            {
	                                Reporter.log("<FONT COLOR=\"RED\">Screenshot of last page could not be captured. Hence it will not be seen in video </FONT>", true);
	                            }
	                            TestContext.get().getVideo().cropAllImagesCapturedImageAndAttachSubtitles();
	                            videoFilePath = TestContext.get().getVideo().convertImagesToVideoAndDeletedCreatedImages( result , capturesFolder, baseFileName);
	                        }
	                        else
	                        {
	                            TestContext.get().getVideo().deleteCreatedFolderOfImages();
	                        }

	                        // Logged even when the name is "-1".
	                        Reporter.log("<a href=\"../" + TestHarnessContext.get().get("screenshotFileName") + "\">Screenshot</a>");

	                        //capture cookie values
	                        TestHarnessContext.get().put("cookieURL", TestUtils.captureCookie(capturesFolder, baseFileName));

	                    }
	                    //capture server log if enabled
	                    if (FrameworkProperties.SERVER_LOG_CAPTURE_ENABLED)
	                    {
	                        // The link target is whatever path readCRSPServerLog returns for this
	                        // folder and base name.
	                        Reporter.log("<a href=\"../" + TestUtils.readCRSPServerLog(capturesFolder, baseFileName) + "\">Server Log</a>");
	                    }

	                }
	                catch (Exception e)
	                {
	                    e.printStackTrace();
	                }
	                finally
	                {
	                    // The finally block runs whether or not capture threw, so the report rows
	                    // and the context cleanup happen on every failure outside a shutdown.
	                    TestHarnessContext.get().put("videoFilePath", videoFilePath);
	                    setTestParameters(result);

	                    String failedIp = HarnessConstants.FAILED_IP;
	                    HashMap<String, String> scenariosAndSteps=(HashMap<String, String>) TestHarnessContext.get().get(Constant.SCENARIOS_AND_STEPS.getValue());
	    				if (scenariosAndSteps!=null){
	    					for (Map.Entry<String, String> row : scenariosAndSteps.entrySet()) {
	    						String testName=row.getKey();
	    						TestHarnessContext.get().put(Constant.DESCRIPTION.getValue(), result.getMethod().getMethodName());
	    						try
	    						{
		                        // As in onTestSuccess, each row's status comes from its step text.
		                        String content = row.getValue() != null ? row.getValue().toLowerCase() : "";
		                        // For example, a null row value becomes "" and counts as
		                        // TEST_PASS, while "When pay (Undefined)" gives TEST_FAIL.
		                        int rowStatus = content.contains("(skipped)") || content.contains("(undefined)") || content.contains("(failed)") ? HarnessConstants.TEST_FAIL : HarnessConstants.TEST_PASS;
		                        // Unlike onTestSuccess, this call reads "failedFunction" from the
		                        // context and passes the screenshot name fresh from the context
		                        // rather than a saved copy.
		                        TestDataService.generateCustomReport(result, testName, result.getTestClass().getName(), rowStatus,
		                                TestHarnessContext.get().get("screenshotFileName"), retryCount, failedIp,
		                                TestHarnessContext.get().get("failedFunction"), TestHarnessContext.get().get("cookieURL"),
		                                TestHarnessContext.get().get("videoFilePath"), null,
										TestHarnessContext.get().get("datacaptureTestVariants"), TestHarnessContext.get().get("compareAndUpdateTestStatus"),TestHarnessContext.get().get("emailId"), 
										TestHarnessContext.get().get("orderConfNo"), TestHarnessContext.get().get("isItemOOS"),TestHarnessContext.get().get("searchMap"),
										Constant.CUCUMBER_USER.getValue(),TestHarnessContext.get().get("lastReproStep"),TestHarnessContext.get().get("isJVMRedirected"),row.getValue());
	    						}
	    						catch (Exception e)
	    						{
	    							e.printStackTrace();
	    						}
	    					}
	    				}

	                    // Logged even when no video was made, in which case the link is built from
	                    // the text "null".
	                    if (!FrameworkProperties.IS_BROWSERLESS)
	                    {
	                        //Save video link
	                        Reporter.log("<a href=\"../" + videoFilePath + "\">See Video</a>");
	                    }
	                    // clean Driver instance whether the test run pass or failed
	                    stopWebDriverSession(result);
	                }
	            }

	        }
	        catch (ParseException e)
	        {
	            e.printStackTrace();
	        }
	        catch (IOException e)
	        {
	            e.printStackTrace();
	        }
	        catch (Exception e)
	        {
	            e.printStackTrace();
	        }

	    }

	    /**
	     * Returns the current feature's name, or "" when there is no current feature or it has no
	     * name.
	     */
	    private String getFailedFunction() {
	        String failedFunction = null;
	        TestUtils.Feature currentFeature = TestContext.get().getCurrentFeature();
	        if (currentFeature != null) {
	            failedFunction = currentFeature.getFeatureName();
	        }
	        return failedFunction != null ? failedFunction : "";
	    }
}
