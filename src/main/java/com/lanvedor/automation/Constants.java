/*
 * Holds shared framework settings and the marker strings used when a screenshot, cookie URL, stack
 * trace, clone id, JVM, browser or version is unavailable.
 */
package com.lanvedor.automation;

public class Constants {
	/**
	 * None of these fields is final, so any code can reassign them at run time and every reader
	 * sees the change.
	 */
	public static String CACHED_CLONEID_FILE = "cachedTestData";
	
	/**
	 * Pass and fail codes use opposite signs, 1 and -1.
	 */
	public static int TEST_PASS = 1;
	public static int TEST_FAIL = -1;
	
	public static int WAIT=10;
	
	public static String CONFIG_LOCATION_WIN			= "C:/opt/automation_lib/shutdown";
	public static String CONFIG_LOCATION_OTHER			= "/opt/automation_lib/shutdown";	
	
	public static String DB_ENV				="PROD";
	
	public static String API_TEST_CONFIG_FILE  = "ApiConfig.xml";
	public static String FUNCTIONAL_TEST_CONFIG_FILE  = "FunctionalConfig.xml";

	public static String NO_SCREENSHOT = "NO_SCREENSHOT";
	public static String NO_COOKIE_URL = "NO_COOKIE_URL";
	public static String NO_STACKTRACE = "No StackTrace Available";
	
	public static String CI_HOST 	= "ci-host.example";
	public static String CI_IP_ADDR 	= "10.235.33.216";

	public static String NO_CLONE_ID = "NO_CLONE_ID";
	public static String NO_JVM_DEFINED ="NO_JVM_DEFINED";
	public static String NO_BROWSER ="NOBROWSER";
	public static String NO_VERSION ="NOVERSION";
	public static String FAILED_IP	="0.0.0.0";
	public static String CARS_INITIAL_LOG_MESSAGE = "Prerequisite Steps";
	public static String CARS_INITIAL_LOG_FUNCTION = "Setup*";
	public static String CARS_INITIAL_LOG_KEY = "SETUP";
}
