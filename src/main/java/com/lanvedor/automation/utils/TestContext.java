package com.lanvedor.automation.utils;

import com.lanvedor.automation.Action;

import net.lightbody.bmp.BrowserMobProxy;

import org.openqa.selenium.WebDriver;

/**
 * The test thread's context: its browser, the Action on it, the video capture, the network
 * utilities and the feature under test. It lives in the thread's TestHarnessContext, so its
 * get and put share that store and it ends when that context is removed after a test.
 */
public class TestContext {

	private static final String CONTEXT_KEY = "testContext";

	private WebDriver webDriver;
	private Action action;
	private VideoCapture video;
	private NetworkUtils networkUtils;
	private BrowserMobProxy browserMobProxyServer;
	private TestUtils.Feature currentFeature;
	private int imageNumber = 0;

	public static TestContext get() {
		TestHarnessContext harnessContext = TestHarnessContext.get();
		TestContext context = (TestContext) harnessContext.get(CONTEXT_KEY);
		if (context == null) {
			context = new TestContext();
			harnessContext.put(CONTEXT_KEY, context);
		}
		return context;
	}

	public Object get(String key) {
		return TestHarnessContext.get().get(key);
	}

	public TestContext put(String key, Object value) {
		TestHarnessContext.get().put(key, value);
		return this;
	}

	public TestContext putTestObject(String key, Object value) {
		TestHarnessContext.get().putTestObject(key, value);
		return this;
	}

	public WebDriver getWebDriver() {
		return webDriver;
	}

	/**
	 * Binds the thread's browser and the Action that drives it.
	 */
	public void setWebDriver(WebDriver webDriver) {
		this.webDriver = webDriver;
		this.action = webDriver != null ? new Action(webDriver) : null;
	}

	public Action getAction() {
		return action;
	}

	public VideoCapture getVideo() {
		if (video == null) {
			video = new VideoCapture();
		}
		return video;
	}

	public NetworkUtils getNetworkUtils() {
		if (networkUtils == null) {
			networkUtils = new NetworkUtils();
		}
		return networkUtils;
	}

	public BrowserMobProxy getBrowserMobProxyServer() {
		return browserMobProxyServer;
	}

	public void setBrowserMobProxyServer(BrowserMobProxy browserMobProxyServer) {
		this.browserMobProxyServer = browserMobProxyServer;
	}

	public TestUtils.Feature getCurrentFeature() {
		return currentFeature;
	}

	public void setCurrentFeature(TestUtils.Feature currentFeature) {
		this.currentFeature = currentFeature;
	}

	/**
	 * A passed test leaves no feature marked as the one that failed.
	 */
	public void setAllFeatureToPass() {
		this.currentFeature = null;
	}

	/**
	 * Numbers the video frames of this test in order: 1, 2, 3, ...
	 */
	public int getImageNumber() {
		return ++imageNumber;
	}
}
