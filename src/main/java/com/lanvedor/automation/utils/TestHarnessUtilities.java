/*
 * Static helpers for a TestNG-based harness: they pick random list values, build elapsed-time log
 * prefixes, and turn an ITestResult into an error message, a stack trace and a reporter log. They
 * also map project and environment names to database values, read a retry count from a file and
 * fill a TestData record for a Test. Some helpers share state through the current thread's
 * TestHarnessContext: the timestamp reads "TCstartTime", and getErrorMessage writes
 * "carsErrorMessage". The marker "ErrorExclude:" is stripped from messages and traces wherever
 * these helpers handle them.
 */
package com.lanvedor.automation.utils;

import com.lanvedor.automation.TestHarnessProperties;
import com.lanvedor.automation.dao.ConfigurationDAO;
import com.lanvedor.automation.dao.ProductData;
import com.lanvedor.automation.dao.SearchData;
import com.lanvedor.automation.dao.entity.ErrorDetail;
import com.lanvedor.automation.dao.entity.Test;
import com.lanvedor.automation.dao.entity.TestData;
import com.lanvedor.automation.dao.impl.ConfigurationDAOImpl;
import com.lanvedor.automation.exception.ConfigurationPersistenceException;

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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.testng.ITestResult;
import org.testng.Reporter;

public class TestHarnessUtilities {

    /**
     * Method to get Random value from ArrayList
     *
     * @param randomList - list of Objects
     * @return Object
     */
    public static Object getRandomValueFromArrayList(
            final ArrayList<Object> randomList) {

        /* Variables */
        Object randomValue = null;

        // An empty list yields null.
        if (!randomList.isEmpty()) {

            Integer minRange = 0;
            Integer maxRange = randomList.size() - 1;

            // The index is (int)(random * size), always in 0..size-1; for size 3, a random of 0.7
            // gives (int)2.1 = 2. A single element has maxRange 0 and is taken directly.
            if (maxRange >= 1) {

                // Pick a random index within the list bounds
                Integer randomIndex = minRange
                        + (int) (Math.random() * ((maxRange - minRange) + 1));
                randomValue = randomList.get(randomIndex); // Get the Corresponding
                // Random Value From
                // the ArrayList
            } else {
                randomValue = randomList.get(0); // Get the Corresponding Value From
                // the ArrayList at the 0th Number
            }

        }

        return randomValue;

    }

    public static long startTime;

    /**
     * Builds a "[ sss:xx ] " prefix from the time elapsed since the epoch-millisecond value stored
     * under "TCstartTime" in the thread's context; returns null when that key is absent.
     */
    public static String addTimeStamptoLog() {
        String time = null;
        String timeStamp = null;

        if (TestHarnessContext.get().get("TCstartTime") != null) {

            time = (String) TestHarnessContext.get().get("TCstartTime");

            // The stored value must be a String holding a long, since it is cast and then parsed.
            long milliseconds = System.currentTimeMillis() - Long.parseLong(time);
            String millisec = Long.toString(milliseconds);

            // For 12345 ms elapsed, the string "12345" gives substring(2,4) = "34"; values shorter
            // than four digits, such as 987, are kept whole.
            if (millisec.length() >= 4)
                millisec = millisec.substring(2, 4);

            long seconds = (milliseconds / 1000);
            // Whole seconds are padded to three digits: 12345 ms gives "012", so the result is "[
            // 012:34 ] ".
            String sec = String.format("%03d", seconds);

            timeStamp = "[ " + sec + ":" + millisec + " ] ";

        }
        return timeStamp;
    }

    /**
     * Writes the printed trace, causes included, into a StringWriter and returns it as a String.
     */
    public static String getThrowableStackTrace(Throwable throwable) {

        String stackTrace = "";
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        stackTrace = writer.toString();

        return stackTrace;
    }

    /**
     * Method to make error messages
     *
     * @param itr
     * @return CARS error message
     */
    public static String getErrorMessage(ITestResult itr) {

        String errorMessage = "";
        String errorMessageForHardFailure = "";

        // Only failures enter this branch; a skipped result gets "Skipped", and a successful one
        // keeps the empty string.
        if (!itr.isSuccess() && itr.getStatus() != ITestResult.SKIP) {
            // An "errorMessage" attribute set on the result takes precedence over the throwable's
            // message.
            Object error = itr.getAttribute("errorMessage");
            if (error != null) {
                errorMessage = error.toString();
                if (errorMessage.contains("ErrorExclude:")) {
                    errorMessage = errorMessage.replace("ErrorExclude:", "");
                }
                // Set CARS error message for verify criteria failure
                Object errorForHardFailure = itr
                        .getAttribute("errorMessageForHardFailure");
                // On this path, only the hard-failure attribute, with the marker stripped, is
                // stored as "carsErrorMessage"; the plain attribute is only returned.
                if (errorForHardFailure != null) {
                    errorMessageForHardFailure = errorForHardFailure
                            .toString();
                    if (errorMessageForHardFailure.contains("ErrorExclude:")) {
                        errorMessageForHardFailure = errorMessageForHardFailure
                                .replace("ErrorExclude:", "");
                    }

                    TestHarnessContext.get().put("carsErrorMessage",
                            errorMessageForHardFailure);
                }

            } else {
                // Without the attribute, the throwable's message is used, and a null message is
                // returned as null.
                errorMessage = itr.getThrowable().getMessage();
                if (errorMessage != null) {
                    getThrowableStackTrace(itr
                            .getThrowable());
                    // A message carrying the marker is returned stripped but is not stored, so an
                    // excluded error leaves "carsErrorMessage" as it was.
                    if (!errorMessage.contains("ErrorExclude:")) {
                        TestHarnessContext.get().put("carsErrorMessage",
                                errorMessage);
                    } else if (errorMessage.contains("ErrorExclude:")) {
                        errorMessage = errorMessage.replace("ErrorExclude:", "");
                    }

                }
            }

        } else {
            // if the test script is skipped then we should get the error
            // message, the below one is to say the test case is skipped
            if (itr.getStatus() == ITestResult.SKIP)
                errorMessage = "Skipped";

        }
        return errorMessage;
    }

    /**
     * This function returns true if the error message of the failure won't have
     * any WebDriver error messages in case of throwable type of error
     *
     * @param error
     * @return boolean
     */
    public static boolean isThrowableError(String error) {

        boolean isThrowableError = false;
        // find() searches the whole string, so this text appearing anywhere in the message gives
        // true; the dots are regex wildcards.
        String pattern = "java.lang.Throwable:(.*)";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(error);
        if (m.find()) {
            isThrowableError = true;
        }

        return isThrowableError;
    }

    /**
     * This function returns true if the error message of the failure has error
     * messages generated by Selenium/WebDriver
     *
     * @param error
     * @return boolean
     */
    public static boolean isWebDriverError(String error) {

        boolean isWebDriverError = false;
        // The same anywhere-in-string search, here for the org.openqa.selenium package prefix.
        String pattern = "org.openqa.selenium(.*)";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(error);
        if (m.find()) {
            isWebDriverError = true;
        }

        return isWebDriverError;
    }

    /**
     * Get the Stack trace of the test failure.
     *
     * @param itr
     * @return stack trace string
     */
    public static String getStackTrace(ITestResult itr) {

        String stackTrace = "";
        // Passes and failures without a throwable both give the empty string.
        if (!itr.isSuccess() && itr.getThrowable() != null) {
            stackTrace = getThrowableStackTrace(itr.getThrowable());
            if (stackTrace != null && stackTrace.contains("ErrorExclude:")) {
                stackTrace = stackTrace.replace("ErrorExclude:", "");
            }

        }
        return stackTrace;
    }

    /**
     * Get the Testng Log per test
     *
     * @param itr
     * @return TestNGLog string
     */
    public static String getTestNGLog(ITestResult itr) {

        StringBuffer testNGLog = new StringBuffer();
        List<String> reporterOutput = Reporter.getOutput(itr);
        Iterator<String> itrReporterOutput = reporterOutput.iterator();
        while (itrReporterOutput.hasNext()) {
            String output = itrReporterOutput.next();
            // Lines ending in these link texts are dropped, keeping screenshot and cookie links
            // out of the log; every kept line gets a trailing newline.
            if (!output.endsWith("Screenshot</a>")
                    && !output.endsWith("Cookie Info</a>"))
                testNGLog.append(output + "\n");
        }

        return testNGLog.toString();
    }

    /**
     * Does nothing.
     *
     * @param errorDetail
     */
    public static void captureSearchDetailsToErrorDetail(ErrorDetail errorDetail) {}

    /**
     * A non-empty siteToSearchInDB wins; only when it is empty is the project name mapped, with
     * fixed names matched case-insensitively onto one site value each and any other name passed
     * through. The result is trimmed.
     */
    public static String getSiteNameforDB(String hudsonProjectName,
                                          String siteToSearchInDB) {

        String siteName = "";
        if (siteToSearchInDB.isEmpty()) {
            if (hudsonProjectName.equalsIgnoreCase("Sears")
                    || hudsonProjectName.equalsIgnoreCase("SearsBeta")
                    || hudsonProjectName.equalsIgnoreCase("SearsKiosk")
                    || hudsonProjectName.equalsIgnoreCase("LMP")
                    || hudsonProjectName.equalsIgnoreCase("SearsStaging")
                    || hudsonProjectName.equalsIgnoreCase("Kiosk")) {
                siteName = "sears";
            } else if (hudsonProjectName.equalsIgnoreCase("MyGoferBeta")) {
                siteName = "MyGofer";
            } else if (hudsonProjectName.equalsIgnoreCase("KmartStaging")) {
                siteName = "kmart";
            } else {
                siteName = hudsonProjectName;
            }
        } else
            siteName = siteToSearchInDB;

        return siteName.trim();
    }

    public static String getEnvNameforDB()
            throws ConfigurationPersistenceException {

        String envName = "";
        // The map lookup uses DATA_ENV trimmed and lowercased, but DATA_ENV as configured is
        // returned after a final trim; a name not found falls back to "prod". DAO exceptions
        // propagate.
        ConfigurationDAO configurationDAO = new ConfigurationDAOImpl();
        HashMap<String, Integer> envMap = configurationDAO.getEnvironmentId(TestHarnessProperties.DB_ENV);
        if (envMap.containsKey(TestHarnessProperties.DATA_ENV.trim()
                .toLowerCase()))
            envName = TestHarnessProperties.DATA_ENV;
        else
            envName = "prod";
        return envName.trim();

    }

    /*
     * Reads the retry count from the first line of count.txt.
     * Assumes no errors and a single integer value.
     */

    public static Integer getCountOfRetryFromCountFile() {

        // Reads only the first line of count.txt in the working directory; read errors are printed
        // and swallowed, and the line is then parsed by new Integer as a decimal integer.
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
        return new Integer(retry);
    }

    public static void captureTestDataForTest(Test test, TestData testData,
                                              String emailId, Map searchMap, String orderConfirmationNo,
                                              Long buildId, Long buildPropId) {

        // If email is given set it to test data
        if (emailId != null) {

            testData.setEmailId(emailId);

        }

        // Keys are joined with "|" in the map's iteration order, labels the same way from the
        // mapped values; for {a=x, b=y} the value becomes "a|b" and the label "x|y".
        if (searchMap != null && searchMap.size() != 0) {

            Object key = null;
            StringBuffer searchValue = new StringBuffer();
            StringBuffer searchLabel = new StringBuffer();

            int j = 0;

            Iterator it = searchMap.keySet().iterator();
            while (it.hasNext()) {
                // Get the key here
                key = it.next();

                if (searchMap.size() > 1) {
                    // j++ != 0 skips the separator before the first entry only.
                    if (j++ != 0) {
                        searchLabel.append("|");
                        searchValue.append("|");
                    }

                }

                // SearchData contributes its search term, ProductData its part number, and any
                // other key is cast to String.
                if (key instanceof SearchData) {
                    searchValue.append(((SearchData) key).getSearchTerm());
                } else if (key instanceof ProductData) {
                    searchValue.append(((ProductData) key).getPartNumber());
                } else {
                    searchValue.append((String) key);
                }

                // The value is appended by its string form, so a null value appends "null".
                searchLabel.append(searchMap.get(key));
                // Both setters run on every pass, so after the loop the fields hold the full
                // joined strings.
                testData.setSearchLabel(searchLabel.toString());
                testData.setSearchValue(searchValue.toString());

            }

        }

        if (orderConfirmationNo != null) {
            testData.setOrderNumber(orderConfirmationNo);
        }

        // None of test data information avaialabe so No point of setting
        if (testData.getEmailId() == null && testData.getSearchValue() == null
                && testData.getSearchLabel() == null
                && testData.getTestProduct() == null
                && testData.getOrderNumber() == null) {
            test.setTestData(null);
        } else {

            // Build ids and the creation time are stamped only when the data is kept.
            testData.setBuildId(buildId);
            testData.setBuildPropertyId(buildPropId);
            testData.setCreatedTime(new Date(System.currentTimeMillis()));

            test.setTestData(testData);

        }

    }

    /**
     * Directories count as existing; any Throwable raised during the check, such as a
     * SecurityException, is reported as false.
     */
    public static boolean existsFile(String name) {
        try {

            File f = new File(name);

            if (!f.exists()) {

                return false;
            }
            return true;
        }

        catch (Throwable t) {

            return false;
        }

    }

    /**
     * Method to get a value from a list; picks a random one when the list
     * holds more than one value
     *
     * @param keyValueList - list of values
     * @return Object
     */
    public static Object getValue(ArrayList<Object> keyValueList) {

        Object value = null;
        // Null or empty gives null; a single element is returned directly, and more than one goes
        // through getRandomValueFromArrayList.
        if (!(keyValueList == null || keyValueList.isEmpty())) {
            Integer listSize = keyValueList.size();
            if (listSize > 1) {
                value = getRandomValueFromArrayList(keyValueList);
            } else {
                value = keyValueList.get(0);
            }
        }

        return value;
    }

    /**
     * Types of Keyword searches
     */
    public enum KeywordType {

        // Each type maps to its DB table name
        SEARCHTERM("search_terms"), PRODUCT("product"), PRODUCTDATA("product"), SEARCHDATA(
                "search_terms");

        /**
         * Returned by getTableName; PRODUCT and PRODUCTDATA share "product", and SEARCHTERM and
         * SEARCHDATA share "search_terms", so the table name alone cannot tell them apart.
         */
        private String tableName;

        private KeywordType(String tableName) {
            this.tableName = tableName;
        }

        public String getTableName() {
            return tableName;
        }
    }

}
