/*
 * Reads framework settings from a framework.properties classpath resource and exposes them as
 * static constants, each falling back to a built-in default when its key is absent. Constants are
 * initialized in declaration order during class initialization. The first getProperty call loads
 * the file into the shared prop and prints it, and every later call reads from that copy. Job
 * name, build number, workspace and the build and job URLs come from environment variables
 * instead, and the report URLs are assembled from MODULE_NAME, so it must stay declared before
 * them.
 */
package com.lanvedor.automation;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.regex.Pattern;

/**
 * 
 * Class for settings/properties of the framework - Application Jobname, Build
 * Number, Selenium server URL, port, test browser etc
 * 
 */
public class FrameworkProperties {

	/**
	 * Kept as a string; a caller that needs a number must parse it.
	 */
	public static final String SELENIUM_TIMEOUT = getProperty("selenium.timeout", "180000");

	public static final String SELENIUM_HOST = getProperty("selenium.host", "localhost");

	/**
	 * Boolean.parseBoolean returns true only for "true" in any letter case, so a set value such as
	 * "yes" gives false, while an absent key gives the default true.
	 */
	public static final Boolean ENABLE_CARS_LOGGING = Boolean.parseBoolean(getProperty("cars.log.enable", "true"));
	
	/**
	 * Parsed during class initialization, so a non-numeric selenium.port makes Integer.parseInt
	 * throw and class initialization fails.
	 */
	public static final int SELENIUM_PORT = Integer.parseInt(getProperty("selenium.port", "4444"));

	public static final String SELENIUM_BROWSER = getProperty("test.browser", "chrome");

	public static final String SELENIUM_BROWSER_VERSION = getProperty("test.browser.version", "18");

	public static final String SELENIUM_BASE_URL = getProperty("test.url", "");

	public static final String SELENIUM_SHUTDOWN_URL = "http://www.googles.com";

	/**
	 * With project.build.directory unset this is just "/archive".
	 */
	public static final String SELENIUM_CAPTURE_PATH = getProperty("project.build.directory", "")
			.concat("/archive");

	public static final boolean UNDEFINED_JVM = Boolean.parseBoolean(getProperty("undefined.jvm", "true"));

	public static final String TEST_PROJECT_VALUE = getProperty("test.site", "");

	public static final String TEST_DATACENTER = getProperty("test.datacenter", "CH4");
	
	public static final String TEST_ENV = getProperty("test.environment", "");

	public static final String JOB_NAME = System.getenv("JOB_NAME") != null ? System.getenv("JOB_NAME") : "";

	public static final String BUILD_NUMBER = System.getenv("BUILD_NUMBER") != null ? System.getenv("BUILD_NUMBER") : "50";

	/**
	 * This is the part of project.basedir after the WORKSPACE path, which split takes literally,
	 * so backslashes and other regular expression characters in it match themselves. For example,
	 * basedir "/ws/job/mod" with WORKSPACE "/ws/job" gives "/mod". It is empty when WORKSPACE is
	 * unset or nothing follows it. It is not final, but REPORT_URL keeps the value computed here.
	 */
	public static String MODULE_NAME = (System.getenv("WORKSPACE") != null) ? 
			(getProperty("project.basedir","").split(Pattern.quote(System.getenv("WORKSPACE"))).length > 1) ? 
					getProperty("project.basedir","").split(Pattern.quote(System.getenv("WORKSPACE")))[1] : "" : "";

	/**
	 * With BUILD_URL "B/" and MODULE_NAME "/mod" this gives "B/artifact/mod/target/archive/"; the
	 * concatenation adds no separator, so BUILD_URL must end with a slash.
	 */
	public static final String REPORT_URL = System.getenv("BUILD_URL") != null ? System.getenv("BUILD_URL")
			.concat("artifact").concat(MODULE_NAME).concat("/target/archive/") : "";

	/**
	 * Requires both BUILD_URL and JOB_URL to be set, but the URL itself is built from JOB_URL with
	 * a "ws" segment in place of "artifact".
	 */
	public static final String REPORT_URL_WHILE_RUNNING = System.getenv("BUILD_URL") != null && System.getenv("JOB_URL") != null ? System.getenv("JOB_URL")
			.concat("ws").concat(MODULE_NAME).concat("/target/archive/") : "";

	public static final boolean WRITE_TO_DB = Boolean.parseBoolean(getProperty("write.to.db", "true"));

	public static final String DB_ENV = getProperty("db.env", "PROD");

	public static final boolean CAPTURE_FAILED_TEST_CASE_VIDEO = Boolean.parseBoolean(getProperty(
			"capture.video.failedTest", "false"));

	public static final boolean CAPTURE_PASSED_TEST_CASE_VIDEO = Boolean.parseBoolean(getProperty(
			"capture.video.passTest", "false"));

	public static final Boolean CAPTURE_SCREENSHOT_ON_SUCCESS = Boolean.parseBoolean(getProperty("capture.screenshot",
			"false"));

	public static final boolean IS_BROWSERLESS = Boolean.parseBoolean(getProperty("browserless", "false"));

	public static final boolean DISABLE_TEST_DRIVER_YAML = Boolean.parseBoolean(getProperty(
			"disable.testdriver.yaml", "false"));

	public static final boolean DEBUG = Boolean.parseBoolean(getProperty("test.debug", "false"));

	public static final boolean DISABLE_CLONEID_CHECK = Boolean.parseBoolean(getProperty("test.disable.cloneId.check",
			"true"));

	public static final boolean VERIFY_PAGECLONEID = Boolean.parseBoolean(getProperty("verify.page.cloneId", "false"));

	public static final boolean IS_TRICKLE_TEST = Boolean.parseBoolean(getProperty("trickle.test", "false"));

	public static final String SITE_TO_SEARCH_IN_KEYWORD_DB = getProperty("site.to.search", "Sears");

	public static final String EXTERNAL_USER_AGENT = getProperty("external.userAgent", "");

	public static final String TEST_APP = getProperty("test.app", "Chrome");

	public static final boolean IS_APP = Boolean.parseBoolean(getProperty("is.app", "false"));
	
	public static final String APP_PACKAGE = getProperty("app.package", "");

	public static final String APP_ACTIVITY = getProperty("app.activity", "");

	public static final String PLATFORM_NAME = getProperty("platform.name", "iOS");
	
	public static final String DEVICE_NAME = getProperty("device.name", "iPad");
	
	public static final String AUTOMATION_NAME = getProperty("automation.name", "Android");

	public static final boolean FAIL_BUILD = Boolean.parseBoolean(getProperty("fail.build", "false"));
	
	public static final boolean SERVER_LOG_CAPTURE_ENABLED = Boolean.parseBoolean(getProperty("server.logcapture.enabled", "false"));
	
	public static final boolean DEVICE_EMULATION = Boolean.parseBoolean(getProperty("device.emulation", "false"));
	
	public static final boolean ENABLE_WEBANALYTICS = Boolean.parseBoolean(getProperty("enable.web.analytics", "false"));
	
	public static final boolean SAVE_HARFILE = Boolean.parseBoolean(getProperty("save.har.file", "false"));
	
	/**
	 * Returns true if browser is safari.
	 */
	public static boolean isSafari() {
		// Only a value beginning with the asterisk form counts, so a plain "safari" returns false.
		return SELENIUM_BROWSER.startsWith("*safari");
	}

	public static boolean isIE() {
		return SELENIUM_BROWSER.startsWith("*ie");
	}

	public static boolean isIE6() {
		// Needs the version to be exactly "6"; with the default "18" this is false even when isIE
		// is true.
		return isIE() && SELENIUM_BROWSER_VERSION.equals("6");
	}

	public static boolean isChrome() {
		// The default browser "chrome" satisfies contains, so this is true with no configuration,
		// and any value containing "chrome" counts.
		return SELENIUM_BROWSER.startsWith("*googlechrome") || SELENIUM_BROWSER.contains("chrome");
	}

	public static boolean isDevice() {
		// contains is case-sensitive, so only the listed spellings match; "IPAD", for instance,
		// does not count as a device.
		return SELENIUM_BROWSER.contains("ipad") || SELENIUM_BROWSER.contains("iphone")
				|| SELENIUM_BROWSER.contains("android") || SELENIUM_BROWSER.contains("ipod")
				|| SELENIUM_BROWSER.contains("iPhone") || SELENIUM_BROWSER.contains("iPad")
				|| SELENIUM_BROWSER.contains("iPod");
	}

	public static boolean isIos() {
		// Lower-casing lets any letter case of "ipad" match, but phones and pods are not checked
		// here.
		return SELENIUM_BROWSER.startsWith("*safari") || SELENIUM_BROWSER.toLowerCase().contains("ipad");
	}

	public static boolean isFirefox() {
		return SELENIUM_BROWSER.contains("firefox");
	}

	/**
	 * Has no initializer, so the Properties object created by the first getProperty call from the
	 * constants above survives class initialization; adding an initializer would reset it to null
	 * after those calls.
	 */
	public static Properties prop;

	public static String getProperty(String key, String defaultValue) {
		// Only the first call loads the file; later calls skip straight to the lookup.
		if (null == prop) {
			prop = new Properties();

			InputStream is = null;
			try {
				System.out.println("Loading file ");
				is = FrameworkProperties.class.getClassLoader().getResource("framework.properties") != null ? FrameworkProperties.class
						.getClassLoader().getResource("framework.properties").openStream() : null;
				// When the resource is missing, prop stays empty and every lookup returns its
				// default.
				if (is != null) {
					prop.load(is);
				}

			} catch (IOException e) {
				// A load failure is printed rather than thrown, so class initialization carries on
				// with whatever keys were read before the failure.
				e.printStackTrace();

			} finally {
				try {
					if (is != null) {
						is.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			Enumeration<Object> keys = prop.keys();
			// The listing is skipped only when the file itself sets isTrickleTest to true; this
			// key is read straight from prop, not through the trickle.test constant.
			if (!Boolean.parseBoolean(prop.getProperty("isTrickleTest", "false"))) {
				System.out.println("Configured properties:");
				while (keys.hasMoreElements()) {
					String elt = (String) keys.nextElement();
					System.out.println(String.format("\t\tProperty: %s, value: '%s'", elt, prop.getProperty(elt)));
				}
			}
		}
		// The default applies only to an absent key; a key present with an empty value returns "".
		return prop.getProperty(key, defaultValue);
	}

}
