package com.lanvedor.automation;

/**
 * All fields are public static and not final, so any caller can reassign them for the whole JVM.
 */
public class HarnessConstants {

    /* File where cloneId for current JVM instance is cached */
    public static String CACHED_CLONEID_FILE = "cachedTestData";
    /* test pass and fail status */
    public static int TEST_PASS = 1;
    public static int TEST_FAIL = -1;
    /* time to wait for cloneID */
    public static int WAIT =10;
    /* Config files location */
    public static String CONFIG_LOCATION_WIN = "C:/opt/automation_lib/shutdown";
    public static String CONFIG_LOCATION_OTHER = "/opt/automation_lib/shutdown";
    /* Database environment */
    public static String DB_ENV = "PROD";
    /* API test config file name */
    public static String API_TEST_CONFIG_FILE = "ApiConfig.xml";
    /* Functional test config file name */
    public static String FUNCTIONAL_TEST_CONFIG_FILE = "FunctionalConfig.xml";
    /**
     * Placeholder strings for results that have no screenshot, cookie URL or stack trace.
     */
    public static String NO_SCREENSHOT = "NO_SCREENSHOT";
    public static String NO_COOKIE_URL = "NO_COOKIE_URL";
    public static String NO_STACKTRACE = "No StackTrace Available";
    
    //CI Host details
    public static String CI_HOST = "ci-host.example";
    public static String CI_IP_ADDR = "10.235.33.216";
    
    //default values for non-web tests
    public static String NO_CLONE_ID = "NO_CLONE_ID";
    public static String NO_JVM_DEFINED = "NO_JVM_DEFINED";
    
    /**
     * These placeholders have no underscore, unlike NO_CLONE_ID and NO_JVM_DEFINED. Compare
     * against the constants rather than retyped text.
     */
    public static String NO_BROWSER = "NOBROWSER";
    public static String NO_VERSION = "NOVERSION";

    //Failed IP
    public static String FAILED_IP = "0.0.0.0";
    
    //TestNg Listener class names
     public static String WEBDRIVER_LISTENER_CLASSNAME = "com.lanvedor.automation.testng.extensions.WebDriverTestListener";
     /**
      * These fully qualified class names are held as text and must be kept in step if those
      * classes move or are renamed.
      */
     public static String SOFTASSERTIONS_LISTENER_CLASSNAME = "com.lanvedor.automation.testng.extensions.SoftAssertionsListener";
     public static String API_LISTENER_CLASSNAME = "com.lanvedor.automation.testng.extensions.APITestListener";
     public static String DisableTestTransformer_CLASSNAME = "testNG.DisableTestTransformer";
     public static String TestNGAnnotationTransformer_CLASSNAME = "testNG.TestNGAnnotationTransformer";
     public static String CUCUMBER_CONFIG_FILE = "CucumberConfig.xml";
     public static String PARALLEL_CONFIG = "classes";
}
