/*
 * Per-key record of whether a test may run on each browser, with the reason for disabling it, read
 * from the TestDriver data through DataReader. The flags start as true and the reasons as a
 * placeholder message, and they keep those values unless the loaded data replaces them.
 */
package testNG;

import com.lanvedor.automation.utils.DataNotFoundException;
import com.lanvedor.automation.utils.DataReader;

import java.util.Map;

public class TestConfig {

    public boolean isFFEnabled = true; //True/False
    public boolean isIEEnabled = true; //True/False
    public boolean isIE9Enabled = true; //True/False
    public boolean isIE10Enabled = true; //True/False
    public boolean isChromeEnabled = true; //True/False
    public boolean isAllBrowserEnabled = true; //True/False

    public String reasonFF = "Reason not Set,Please add the reason for disabling";
    public String reasonIE = "Reason not Set,Please add the reason for disabling";
    public String reasonIE9 = "Reason not Set,Please add the reason for disabling";
    public String reasonIE10 = "Reason not Set,Please add the reason for disabling";
    public String reasonChrome = "Reason not Set,Please add the reason for disabling";
    public String reasonAllBrowser = "Reason not Set,Please add the reason for disabling";

    public String author;
    public String date;

    /**
     * The map is read again on every call. The result is cast without a check to whatever type the
     * caller assigns it to.
     */
    public static <C> C find(String key) {
        try {
            Map<String, TestConfig> testConfigMap = new DataReader<TestConfig>().readMap("TestDriver");
            C testConfig = (C) testConfigMap.get(key);
            if (testConfig == null) {
                // A key absent from the map is reported as an exception instead of returning null.
                throw new DataNotFoundException("Enable/Disable feature not available for : " + key);
            }
            return testConfig;
        } catch (NullPointerException e) {
            return null;
        }
    }
}
