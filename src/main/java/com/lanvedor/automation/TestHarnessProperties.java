/*
 * Exposes framework settings as static constants, each read once when the class is initialized
 * from framework.properties on the classpath, with a default for a missing key. Some values are
 * taken from CI environment variables instead. getProperty loads the file into the shared prop on
 * its first call and serves every later call from it. MODULE_NAME is derived by getModuleName and
 * then feeds the two report URLs.
 */
package com.lanvedor.automation;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TestHarnessProperties {
    /* Input Properties for application QA testing */
    public static final String SELENIUM_BROWSER = getProperty("test.browser", "chrome");
    public static final String SELENIUM_BROWSER_VERSION = getProperty("test.browser.version", "18");
    public static final String SELENIUM_BASE_URL = getProperty("test.url", "");
    /**
     * Integer.parseInt throws on a non-numeric value, which makes initialization of this class
     * fail; the same holds for thread.count and dataprovider.thread.count.
     */
    public static final Integer COMPARISON_TEST_BUILD_ID = Integer.parseInt(getProperty("comparison.test.build.id", "0"));
    public static final boolean READ_JVMFromDB=  Boolean.parseBoolean(getProperty("jvm.from.db", "false"));
    public static final String JVM_COUNT = getProperty("jvm.count", "0");
    /**
     * A value left as the literal placeholder ${test.datatype} is treated as "JVM"; any other
     * value, or a missing key, gives the property or its default.
     */
    public static final String TEST_DATA_TYPE = (getProperty("test.datatype", "JVM").equals("${test.datatype}")) ? "JVM": getProperty("test.datatype", "JVM");
    /**
     * Boolean.parseBoolean yields true only for "true" in any letter case, so any other value
     * reads as false even where the default is true.
     */
    public static final boolean UNDEFINED_JVM = Boolean.parseBoolean(getProperty("undefined.jvm", "true"));
    public static final String TEST_DATACENTER = getProperty("test.datacenter", "CH4");
    public static final String ThresholdRetry = getProperty("retry.threshold", "99");
    public static final String TEST_PROJECT_VALUE = getProperty("test.site", "");
    public static final String TEST_ENV = getProperty("test.environment", "");
    public static final String JOB_NAME = (System.getenv("JOB_NAME") != null)? System.getenv("JOB_NAME") : "";
    /**
     * Falls back to "50" when BUILD_NUMBER is unset, while JOB_NAME falls back to an empty string.
     */
    public static final String BUILD_NUMBER = (System.getenv("BUILD_NUMBER") != null)? System.getenv("BUILD_NUMBER") : "50";
    public static String MODULE_NAME = getModuleName(getProperty("project.basedir", ""), System.getenv("WORKSPACE"));
    /**
     * With MODULE_NAME "/api" this is BUILD_URL followed by "artifact/api/target/archive/"; it is
     * empty when BUILD_URL is unset.
     */
    public static final String REPORT_URL = (System.getenv("BUILD_URL")!=null)?System.getenv("BUILD_URL").concat("artifact").concat(MODULE_NAME).concat("/target/archive/"):"";
    /**
     * Requires both BUILD_URL and JOB_URL to be set, but the value is built from JOB_URL alone,
     * appending "ws", MODULE_NAME and "/target/archive/".
     */
    public static final String REPORT_URL_WHILE_RUNNING = (System.getenv("BUILD_URL")!=null && System.getenv("JOB_URL")!=null)?System.getenv("JOB_URL").concat("ws").concat(MODULE_NAME).concat("/target/archive/"):"";
    public static final boolean WRITE_TO_DB=Boolean.parseBoolean(getProperty("write.to.db", "true"));
    public static final String DB_ENV= getProperty("db.env", "PROD");
    public static final boolean IS_SWEEPSTAKES= Boolean.parseBoolean(getProperty("sweepstakes", "false"));
    public static final Integer ThreadCount= Integer.parseInt(getProperty("thread.count", "2"));
    public static final Integer DataProviderThreadCount= Integer.parseInt(getProperty("dataprovider.thread.count", "40"));
    public static final String Parallel= getProperty("parallel", "methods");
    public static final Boolean CAPTURE_SCREENSHOT_ON_SUCCESS = Boolean.parseBoolean(getProperty("capture.screenshot", "false"));
    public static final boolean DISABLE_TEST_DRIVER_YAML = Boolean.parseBoolean(getProperty("disable.testdriver.yaml", "false"));
    public static final boolean DEBUG = Boolean.parseBoolean(getProperty("test.debug", "false"));
    public static final boolean IS_TRICKLE_TEST = Boolean.parseBoolean(getProperty("trickle.test", "false"));
    public static final String SITE_TO_SEARCH_IN_KEYWORD_DB = getProperty("site.to.search","Sears");
    public static final boolean FAIL_BUILD = Boolean.parseBoolean(getProperty("fail.build", "false"));
    public static final String DATA_ENV = getProperty("data.environment", "prod");
    public static Properties prop;

    public static String getProperty(String key, String defaultValue) {
		if (null == prop) {
			prop = new Properties();
			InputStream is = null;
			try {
				// The resource is looked up on the class loader. When it is absent, prop stays
				// empty and is still kept, so the file is not searched for again and every key
				// gets its default.
				is=TestHarnessProperties.class.getClassLoader().getResource("framework.properties")!=null?TestHarnessProperties.class.getClassLoader().getResource("framework.properties").openStream():null;
				if (is != null) {
					prop.load(is);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			}
		}
		return prop.getProperty(key, defaultValue);
	}
    
    public static String getModuleName(String basedir, String workspace) {
        String module = "";
        // A null workspace skips the match and returns "", so basedir is then unused.
        if(workspace!=null){
            String pattern="workspace(.*)";
            Pattern r = Pattern.compile(pattern);
            // Now create matcher object.
            Matcher m = r.matcher(workspace);
            // split matches m.group() as plain text. Example: workspace "/ci/workspace/job1" matches
            // "workspace/job1", and basedir "/ci/workspace/job1/api" splits into "/ci/" and
            // "/api", so the module is "/api". Returns "" when nothing follows the match.
            if (m.find() && (basedir.split(Pattern.quote(m.group()))).length > 1) {
                   module = basedir.split(Pattern.quote(m.group()))[1];
            } 
        }
        System.out.println("Module is "+ module);
        return module;
  }
    

	
}
