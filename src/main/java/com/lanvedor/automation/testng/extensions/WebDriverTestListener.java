/*
 * The driver and proxy are held in TestContext. Before a @BeforeMethod, and again at onTestStart,
 * startBrowserIfNone opens a driver only when none is present, so whichever runs first opens it.
 * Each outcome callback first collects evidence, then calls the TestListener handler, then
 * stopWebDriverSession, which quits the driver, stops the proxy and clears both, so the next test
 * begins without a browser. Screenshot, video, cookies, server log and HAR all take their names
 * from generateBaseFileName, so one attempt's files share a prefix. Browserless runs skip every
 * browser step.
 */
package com.lanvedor.automation.testng.extensions;

import com.lanvedor.automation.ErrorPageValidation;
import com.lanvedor.automation.FrameworkProperties;
import com.lanvedor.automation.utils.DataReader;
import com.lanvedor.automation.utils.TestContext;
import com.lanvedor.automation.utils.TestHarnessContext;
import com.lanvedor.automation.utils.TestUtils;
import com.lanvedor.automation.utils.Utilities;

import java.io.File;
import java.net.InetAddress;
import java.net.URL;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import net.lightbody.bmp.BrowserMobProxy;
import net.lightbody.bmp.BrowserMobProxyServer;
import net.lightbody.bmp.client.ClientUtil;

import org.openqa.selenium.Capabilities;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.interactions.HasTouchScreen;
import org.openqa.selenium.interactions.TouchScreen;
import org.openqa.selenium.remote.CapabilityType;
import org.openqa.selenium.remote.DesiredCapabilities;
import org.openqa.selenium.remote.RemoteExecuteMethod;
import org.openqa.selenium.remote.RemoteTouchScreen;
import org.openqa.selenium.remote.RemoteWebDriver;
import org.testng.IInvokedMethod;
import org.testng.IInvokedMethodListener;
import org.testng.ITestNGMethod;
import org.testng.ITestResult;
import org.testng.Reporter;

/**
 * Listener of the functional suites: starts the test's browser on the Selenium endpoint before
 * each test (before its @BeforeMethod, which TestNG runs ahead of onTestStart), keeps the failure
 * evidence (screenshot, cookies, video, server log, known error page) and ends the browser
 * session after the test has been reported.
 */
public class WebDriverTestListener extends TestListener implements IInvokedMethodListener {

	/**
	 * Read once when the class loads; generateCaptureFolderName creates the folder when needed.
	 */
	private static String seleniumCapturePath = FrameworkProperties.SELENIUM_CAPTURE_PATH;

	/**
	 * Names the test for the video frames and reports of this thread.
	 */
	public void setTestName(String testName) {
		TestHarnessContext.get().put("TestCaseName", testName);
	}

	@Override
	public void beforeInvocation(IInvokedMethod method, ITestResult testResult) {
		// Only @BeforeMethod configuration methods start a browser here; other invocations leave
		// the driver as it is.
		if (method.getTestMethod().isBeforeMethodConfiguration()) {
			startBrowserIfNone();
		}
	}

	@Override
	public void afterInvocation(IInvokedMethod method, ITestResult testResult) {
	}

	@Override
	public void onTestStart(ITestResult result) {
		super.onTestStart(result);
		setTestName(result.getMethod().getMethodName());
		// Covers tests with no @BeforeMethod; when one ran, the driver already exists and this
		// does nothing.
		startBrowserIfNone();
	}

	private void startBrowserIfNone() {
		// A failed start is printed and the driver stays null, so the test runs without a browser
		// and the outcome callbacks skip browser evidence.
		if (!FrameworkProperties.IS_BROWSERLESS && TestContext.get().getWebDriver() == null) {
			try {
				startWebDriver();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Opens a RemoteWebDriver for test.browser on http://selenium.host:selenium.port/wd/hub, going
	 * through the BrowserMob proxy when web analytics is enabled, with selenium.timeout as its
	 * page-load timeout. Chrome takes external.userAgent and, with device.emulation, emulates
	 * device.name on the JSON wire protocol that touch gestures speak; a device browser or app
	 * (is.app) gets the device capabilities. Both sessions have a touch screen.
	 */
	protected void startWebDriver() throws Exception {
		DesiredCapabilities capabilities = new DesiredCapabilities();
		capabilities.setBrowserName(FrameworkProperties.SELENIUM_BROWSER);
		// Set for a device browser or an app, and later also by Chrome device emulation; it picks
		// TouchScreenWebDriver below.
		boolean touch = FrameworkProperties.isDevice() || FrameworkProperties.IS_APP;
		if (touch) {
			capabilities.setCapability("platformName", FrameworkProperties.PLATFORM_NAME);
			capabilities.setCapability("deviceName", FrameworkProperties.DEVICE_NAME);
			capabilities.setCapability("automationName", FrameworkProperties.AUTOMATION_NAME);
			if (FrameworkProperties.IS_APP) {
				capabilities.setCapability("appPackage", FrameworkProperties.APP_PACKAGE);
				capabilities.setCapability("appActivity", FrameworkProperties.APP_ACTIVITY);
			} else {
				// For a device browser, TEST_APP replaces the browser name set above.
				capabilities.setBrowserName(FrameworkProperties.TEST_APP);
			}
		} else if (FrameworkProperties.isChrome()) {
			ChromeOptions options = new ChromeOptions();
			// An empty value leaves Chrome's own user agent.
			if (!FrameworkProperties.EXTERNAL_USER_AGENT.isEmpty()) {
				options.addArguments("--user-agent=" + FrameworkProperties.EXTERNAL_USER_AGENT);
			}
			if (FrameworkProperties.DEVICE_EMULATION) {
				touch = true;
				options.setExperimentalOption("w3c", false);
				options.setExperimentalOption("mobileEmulation", Collections.singletonMap("deviceName", FrameworkProperties.DEVICE_NAME));
			}
			// merge folds the Chrome options into the capabilities sent to the hub.
			capabilities.merge(options);
		}
		if (FrameworkProperties.ENABLE_WEBANALYTICS) {
			BrowserMobProxy proxy = new BrowserMobProxyServer();
			// Port 0 lets the proxy take any free port, so proxies running at the same time get
			// different ports.
			proxy.start(0);
			// The HAR starts before the browser exists, so the first page load is recorded and
			// stopWebDriverSession can write it.
			proxy.newHar();
			TestContext.get().setBrowserMobProxyServer(proxy);
			// A browser on this machine reaches the proxy on the loopback address, a remote one on this machine's.
			InetAddress hubHost = InetAddress.getByName(FrameworkProperties.SELENIUM_HOST);
			capabilities.setCapability(CapabilityType.PROXY,
					ClientUtil.createSeleniumProxy(proxy, hubHost.isLoopbackAddress() ? hubHost : ClientUtil.getConnectableAddress()));
		}
		URL hub = new URL("http://" + FrameworkProperties.SELENIUM_HOST + ":" + FrameworkProperties.SELENIUM_PORT + "/wd/hub");
		RemoteWebDriver driver = touch ? new TouchScreenWebDriver(hub, capabilities) : new RemoteWebDriver(hub, capabilities);
		// SELENIUM_TIMEOUT must parse as a long number of milliseconds; a bad value throws here,
		// before setWebDriver, so the context is left without a driver.
		driver.manage().timeouts().pageLoadTimeout(Long.parseLong(FrameworkProperties.SELENIUM_TIMEOUT), TimeUnit.MILLISECONDS);
		TestContext.get().setWebDriver(driver);
	}

	/**
	 * A session with a touch screen, which Action's touch gestures (TouchActions) reach.
	 */
	static class TouchScreenWebDriver extends RemoteWebDriver implements HasTouchScreen {

		/**
		 * Built on this driver's own execute method, so touch commands go over the same remote
		 * session.
		 */
		private final TouchScreen touchScreen = new RemoteTouchScreen(new RemoteExecuteMethod(this));

		TouchScreenWebDriver(URL hub, Capabilities capabilities) {
			super(hub, capabilities);
		}

		@Override
		public TouchScreen getTouch() {
			return touchScreen;
		}
	}

	@Override
	public void onTestSuccess(ITestResult result) {
		TestContext context = TestContext.get();
		context.setAllFeatureToPass();
		if (!FrameworkProperties.IS_BROWSERLESS && context.getWebDriver() != null) {
			File capturesFolder = generateCaptureFolderName();
			String baseFileName = generateBaseFileName(result.getMethod());
			// The name is put in the harness context before the capture, and the link reads it
			// back; links are relative (../name) to the report page.
			if (FrameworkProperties.CAPTURE_SCREENSHOT_ON_SUCCESS) {
				TestHarnessContext.get().put("screenshotFileName", baseFileName + ".jpg");
				Utilities.getScreenshot(new File(capturesFolder, baseFileName + ".jpg").getPath());
				Reporter.log("<a href=\"../" + TestHarnessContext.get().get("screenshotFileName") + "\">Screenshot</a>");
			}
			// Passed-test video wins; otherwise, when only failed-test video is on, this passing
			// test's recorded frames are discarded, since no video is made.
			if (FrameworkProperties.CAPTURE_PASSED_TEST_CASE_VIDEO) {
				try {
					context.getVideo().cropAllImagesCapturedImageAndAttachSubtitles();
					TestHarnessContext.get().put("videoFilePath",
							context.getVideo().convertImagesToVideoAndDeletedCreatedImages(result, capturesFolder, baseFileName));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (FrameworkProperties.CAPTURE_FAILED_TEST_CASE_VIDEO) {
				context.getVideo().deleteCreatedFolderOfImages();
			}
		}
		// The session is stopped only after TestListener has handled the result.
		super.onTestSuccess(result);
		stopWebDriverSession(context, result);
	}

	@Override
	public void onTestFailure(ITestResult result) {
		TestContext context = TestContext.get();
		boolean shutDownRequested = false;
		try {
			// A failing shutdown check counts as no shutdown, so evidence is still collected.
			shutDownRequested = DataReader.verifyShutDownRequested();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// During a requested shutdown no evidence is gathered, but the result is still reported
		// and the session ended.
		if (!shutDownRequested) {
			File capturesFolder = generateCaptureFolderName();
			String baseFileName = generateBaseFileName(result.getMethod());
			// Recorded even in browserless runs, since it needs no driver.
			TestHarnessContext.get().put("failedFunction", Utilities.getFailedFunction());
			if (!FrameworkProperties.IS_BROWSERLESS && context.getWebDriver() != null) {
				try {
					// A known error page has already made this result current and, while a feature
					// is current, given it the sheet's message.
					if (!FrameworkProperties.isDevice() && !ErrorPageValidation.isKnownErrorPageEncountered(result)) {
						Reporter.setCurrentTestResult(result);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				TestHarnessContext.get().put("screenshotFileName", baseFileName + ".jpg");
				// screenshot may be null; the check below then skips the failure frames, but the
				// video is still built from the frames already recorded.
				File screenshot = Utilities.getScreenshot(new File(capturesFolder, baseFileName + ".jpg").getPath());
				Reporter.log("<a href=\"../" + TestHarnessContext.get().get("screenshotFileName") + "\">Screenshot</a>");
				if (FrameworkProperties.CAPTURE_FAILED_TEST_CASE_VIDEO) {
					try {
						// A missing throwable and a throwable without a message both get the fixed
						// subtitle below.
						String subtitle = result.getThrowable() != null ? result.getThrowable().getMessage() : null;
						if (subtitle == null) {
							subtitle = "Test failed due to script issue - Null pointer exception";
						}
						if (screenshot != null) {
							context.getVideo().cropFailedImageIntoMultipleImages(screenshot, subtitle);
						}
						context.getVideo().cropAllImagesCapturedImageAndAttachSubtitles();
						String videoFilePath = context.getVideo().convertImagesToVideoAndDeletedCreatedImages(result, capturesFolder, baseFileName);
						TestHarnessContext.get().put("videoFilePath", videoFilePath);
						Reporter.log("<a href=\"../" + videoFilePath + "\">See Video</a>");
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// Without failed-test video, the frames recorded for this test are discarded.
					context.getVideo().deleteCreatedFolderOfImages();
				}
				TestHarnessContext.get().put("cookieURL", TestUtils.captureCookie(capturesFolder, baseFileName));
				if (FrameworkProperties.SERVER_LOG_CAPTURE_ENABLED) {
					try {
						// Kept in its own try, so a server-log failure does not stop the report or
						// the session end that follow.
						Reporter.log("<a href=\"../" + TestUtils.readCRSPServerLog(capturesFolder, baseFileName) + "\">Server Log</a>");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		super.onTestFailure(result);
		stopWebDriverSession(context, result);
	}

	@Override
	public void onTestSkipped(ITestResult result) {
		TestContext context = TestContext.get();
		// A skipped test gets no evidence; it is only reported, and its session is ended.
		super.onTestSkipped(result);
		stopWebDriverSession(context, result);
	}

	private File generateCaptureFolderName() {
		File capturesFolder = new File(seleniumCapturePath);
		// mkdirs also creates missing parents; the check runs on every call, so a folder removed
		// during the run is made again.
		if (!capturesFolder.exists()) {
			capturesFolder.mkdirs();
		}
		return capturesFolder;
	}

	private String generateBaseFileName(ITestNGMethod method) {
		StringBuilder sbFileName = new StringBuilder();
		// Absent unless something put a cloneID in the harness context; then the name has no clone
		// prefix.
		String cloneID = (String) TestHarnessContext.get().get("cloneID");
		if (cloneID != null) {
			sbFileName.append(cloneID).append("_");
		}
		// With cloneID c1, class a.B, method test and retryCount 0 this gives c1_a.B.test_0; the
		// retry count keeps each attempt's files apart.
		sbFileName.append(method.getTestClass().getName()).append(".").append(method.getMethodName()).append("_").append(retryCount);
		return sbFileName.toString();
	}

	/**
	 * Ends the browser session (and its proxy) of the test that has just been reported, keeping
	 * its HAR beside its screenshot when save.har.file is set.
	 */
	private void stopWebDriverSession(TestContext context, ITestResult result) {
		// The HAR is written before the proxy is stopped below, since it is read from the running
		// proxy.
		if (FrameworkProperties.SAVE_HARFILE && context.getBrowserMobProxyServer() != null) {
			try {
				String harFileName = generateBaseFileName(result.getMethod()) + ".har";
				context.getBrowserMobProxyServer().getHar().writeTo(new File(generateCaptureFolderName(), harFileName));
				Reporter.log("<a href=\"../" + harFileName + "\">HAR</a>");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// quit and stop share one try, so if quit throws the proxy is not stopped; the finally
		// still clears both references, so the next test opens new ones.
		try {
			if (context.getWebDriver() != null) {
				context.getWebDriver().quit();
			}
			if (context.getBrowserMobProxyServer() != null) {
				context.getBrowserMobProxyServer().stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			context.setWebDriver(null);
			context.setBrowserMobProxyServer(null);
		}
	}
}
