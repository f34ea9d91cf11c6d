/*
 * Runs a whole test build. The static initializer reads the CI environment when the class loads:
 * it resolves the CI server's IP, reads ci.properties and test.properties from WORKSPACE, and on a
 * CI host waits for deployment. runBuild records a build in the report database, prepares test
 * data, and starts one ThreadController per configured suite. It then joins those threads, marks
 * the build complete, closes connections and archives. Each thread calls runTests, which builds an
 * XmlSuite from Config, runs it through runTestNG, and when writing to the database reruns the
 * recreated failed-test XML up to Config.reTryCounter times. Suite threads share the static
 * fields, and testng_status is written by several threads at once.
 */
package testNG;

import com.lanvedor.automation.BuildProperties;
import com.lanvedor.automation.HarnessConstants;
import com.lanvedor.automation.TestHarnessProperties;
import com.lanvedor.automation.WriteBuild;
import com.lanvedor.automation.api.APIConnectionManager;
import com.lanvedor.automation.dao.ReportDAO;
import com.lanvedor.automation.dao.entity.Build;
import com.lanvedor.automation.dao.impl.ReportDAOImpl;
import com.lanvedor.automation.dao.impl.WCSDAOImpl;
import com.lanvedor.automation.dao.utils.HibernateFactory;
import com.lanvedor.automation.exception.ReportPersistenceException;
import com.lanvedor.automation.retrylogic.RetryDriver;
import com.lanvedor.automation.testng.extensions.TestListener;
import com.lanvedor.automation.utils.DataExtractor;
import com.lanvedor.automation.utils.DataReader;
import com.lanvedor.automation.utils.TestHarnessUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.lang3.StringUtils;
import org.testng.IAnnotationTransformer;
import org.testng.ITestListener;
import org.testng.TestNG;
import org.testng.collections.Lists;
import org.testng.xml.XmlSuite;

/**
 * The runner class is the main file which will trigger all the tests. It will
 * start the driver and listener class
 */
public class TestRunner {

    /**
     * One DAO instance, bound to DB_ENV when the class loads, serves every static method and every
     * suite thread.
     */
    static ReportDAO reportDAO = new ReportDAOImpl(TestHarnessProperties.DB_ENV);
    static String hostName;
    /**
     * Value of CI_BUILD_ID from ci.properties, or 0 when empty or absent; populateBuild maps it to
     * the new build only when CI_HOST is set.
     */
    static int ci_buildId = 0;
    /**
     * Value of FUNCTIONAL_BUILD_PROPERTY_ID from ci.properties; stays 0 when that file is absent,
     * and runBuild only activates and reuses a record when it is nonzero.
     */
    static int buildPropertyId = 0;
    /**
     * Start from the configured Selenium browser; a CI host replaces both values with the
     * harness's no-browser constants before populateBuild stores them.
     */
    static String browser = null;
    static String browserVersion = null;

    /**
     * Seconds to sleep before tests start on a CI host; 30 unless test.properties sets
     * DEPLOY_WAIT_TIME.
     */
    static long DEPLOY_WAIT_TIME = 0;
    /**
     * Becomes true only when ci.properties exists and the static block gets past the deployment
     * wait without an exception.
     */
    static boolean CI_HOST = false;
    /**
     * IP of the host named in JENKINS_URL; passed to reportDAO.populateBuild and null when the
     * variable is unset or the name cannot be resolved.
     */
    static String hudson_ip = null;
    /**
     * Last TestNG status per config file name; a concurrent map because every suite thread writes
     * to it from runTestNG.
     */
    static Map<String, Integer> testng_status = new ConcurrentHashMap<String, Integer>();

    static {

        InetAddress jenkinsAddress = null;
        hostName = System.getenv("JENKINS_URL");
        System.out.println("Hostname of system = " + hostName);
        if (hostName != null) {
            try {
                // getHost trims the URL to a bare host name: "http://host:8080/jenkins/" becomes
                // "host". A lookup failure is printed and leaves hudson_ip null.
                jenkinsAddress = InetAddress.getByName(getHost(hostName));
                hudson_ip = jenkinsAddress.getHostAddress();
            } catch (UnknownHostException uh) {
                System.out.println("Unknown Host Exception occured " + uh);
            }
        }
        System.out.println("IP of system = " + hudson_ip);

        browser = TestHarnessProperties.SELENIUM_BROWSER;
        browserVersion = TestHarnessProperties.SELENIUM_BROWSER_VERSION;
        DEPLOY_WAIT_TIME = 30;
        // The presence of ci.properties in the workspace is what marks this run as a CI run;
        // without it the whole block below is skipped.
        File f = new File(System.getenv("WORKSPACE") + "/" + "ci.properties");
        File testFile = new File(System.getenv("WORKSPACE") + "/" + "test.properties");

        // Any exception here, such as a NumberFormatException from a non-numeric id, is printed
        // and class loading continues, leaving later fields at their defaults and CI_HOST false.
        try {
            if (f.exists()) {
                InputStream in = null;
                InputStream testInputStream = null;

                try {
                    in = new FileInputStream(f.getAbsolutePath());
                    // test.properties is optional and is opened only when it exists, so
                    // testInputStream stays null otherwise.
                    if (testFile.exists()) {
                        testInputStream = new FileInputStream(testFile.getAbsolutePath());
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                Properties prop = new Properties();
                Properties testProp = new Properties();

                try {
                    prop.load(in);
                    if (testInputStream != null)
                        testProp.load(testInputStream);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (in != null) {
                    // Example: FUNCTIONAL_BUILD_PROPERTY_ID=42 gives 42, while an empty or missing
                    // value gives 0 and the process exits just below.
                    buildPropertyId = !StringUtils.isEmpty(prop.getProperty("FUNCTIONAL_BUILD_PROPERTY_ID")) ?
                                            Integer.parseInt(prop.getProperty("FUNCTIONAL_BUILD_PROPERTY_ID")) : 0;

                    if (buildPropertyId == 0) {
                        System.out.println("\n");
                        System.out.println("\n");
                        System.out.println("******************" +
                            "Functional Build Property Record does not exist for this build and needs to be configured" +
                            " from CI Configure Screen of OHM to run the tests...");
                        System.out.println("\n");
                        System.out.println("\n");
                        // Exits with status 1, so the CI job fails as no tests ran.
                        System.exit(1);
                    }
                    System.out.println("BuildProperty id is -> " + buildPropertyId);
                    ci_buildId = !StringUtils.isEmpty(prop.getProperty("CI_BUILD_ID")) ? Integer.parseInt(prop.getProperty("CI_BUILD_ID"))
                            : 0;
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (testInputStream != null) {
                    // Example: DEPLOY_WAIT_TIME=120 makes the sleep below last two minutes; an
                    // empty value falls back to 30.
                    DEPLOY_WAIT_TIME = !StringUtils.isEmpty(testProp.getProperty("DEPLOY_WAIT_TIME")) ? Long
                            .parseLong(testProp.getProperty("DEPLOY_WAIT_TIME")) : 30;
                    try {
                        testInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                System.out.println("Waiting for deployment to complete!!!" + DEPLOY_WAIT_TIME);
                try {
                    // The sleep happens during class initialization, so the first use of
                    // TestRunner (main) blocks until deployment time has passed.
                    TimeUnit.SECONDS.sleep(DEPLOY_WAIT_TIME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                browser = HarnessConstants.NO_BROWSER;
                browserVersion = HarnessConstants.NO_VERSION;
                CI_HOST = true;

            }
        } catch (Exception e) {
            System.out.println("Exception occurred when loading the static block of TestRunner class " + e);
            e.printStackTrace();
        }
    }

    /**
     * Run the TestNG Suite
     * 
     * @param configFile The configuration file
     * @param listenerPackage listener package
     * @throws Exception all
     */
    public static void runTests(String configFile, String listenerPackage) throws Exception {
        // Listeners and annotation transformer depend on the config file; see createTestNGObject.
        TestNG testng = createTestNGObject(configFile, listenerPackage);
        testng.setThreadCount(Config.ThreadCount);
        ArrayList<XmlSuite> xmlSuites = new ArrayList<XmlSuite>();
        XmlSuite xmlSuite;
               
        // The outer choice picks whether excluded groups are passed and how disabled tests are
        // handled; the inner choice picks packages and groups by config file name. Any name other
        // than the API or functional file uses the Cucumber package and group names.
        if (Config.ExcludeGroupNames.contains("DisabledTests")) {
            if (configFile.equalsIgnoreCase(HarnessConstants.API_TEST_CONFIG_FILE)) {
                xmlSuite = CreateXmlSuite.create(Config.APIPackageNames, Config.APIGroupNames, Config.ThreadCount, Config.ExcludeGroupNames);
            } else if (configFile.equalsIgnoreCase(HarnessConstants.FUNCTIONAL_TEST_CONFIG_FILE)) {                
                xmlSuite = CreateXmlSuite.create(Config.PackageNames, Config.GroupNames, Config.ThreadCount, Config.ExcludeGroupNames );
            } else {
                xmlSuite = CreateXmlSuite.create(Config.CucumberTestPackageNames, Config.CucumberTestGroupNames, Config.ThreadCount, Config.ExcludeGroupNames);
            }

        } else if (Config.DISABLE_TEST_DRIVER_YAML && configFile.equalsIgnoreCase(HarnessConstants.FUNCTIONAL_TEST_CONFIG_FILE)) {
            // Only the functional suite takes this branch; the others keep their own packages.
            String testGroups = "";
            // When GroupNames is still the literal "${group.include}" text, only
            // RUN_DISABLED_TESTS runs; otherwise it is appended, so "smoke" becomes
            // "smoke,RUN_DISABLED_TESTS".
            if (Config.GroupNames.equalsIgnoreCase("${group.include}")) {
                testGroups = "RUN_DISABLED_TESTS";
            } else {
                testGroups = Config.GroupNames + ",RUN_DISABLED_TESTS";

            }
            xmlSuite = CreateXmlSuite.create(Config.PackageNames, testGroups, Config.ThreadCount);
          
        } else {
            if (configFile.equalsIgnoreCase(HarnessConstants.API_TEST_CONFIG_FILE)) {
                xmlSuite = CreateXmlSuite.create(Config.APIPackageNames, Config.APIGroupNames, Config.ThreadCount);
            } else if (configFile.equalsIgnoreCase(HarnessConstants.FUNCTIONAL_TEST_CONFIG_FILE)) {
                xmlSuite = CreateXmlSuite.create(Config.PackageNames, Config.GroupNames, Config.ThreadCount);
            } else {
                xmlSuite = CreateXmlSuite.create(Config.CucumberTestPackageNames, Config.CucumberTestGroupNames, Config.ThreadCount);
            }
        }
        
        // Cucumber suites use the fixed harness parallel mode; the API, functional and any other
        // suite take Config.Parallel.
        if (configFile.equalsIgnoreCase(HarnessConstants.CUCUMBER_CONFIG_FILE)) {
            xmlSuite.setParallel(HarnessConstants.PARALLEL_CONFIG);
        } else if(configFile.equalsIgnoreCase(HarnessConstants.API_TEST_CONFIG_FILE)) {
            xmlSuite.setParallel(Config.Parallel);
        } else {
            xmlSuite.setParallel(Config.Parallel);
            
        }       
        xmlSuite.setName(configFile);
        // With "continue", TestNG keeps running later configuration methods after one fails
        // instead of skipping them.
        xmlSuite.setConfigFailurePolicy("continue");
        xmlSuite.setThreadCount(Config.ThreadCount);        
        xmlSuites.add(xmlSuite);
        testng.setXmlSuites(xmlSuites);

        // The generated suite XML is saved under Test_Output as "testNg" plus the config file
        // name, one file per suite.
        Utils.writeToFile(Utils.setFilePath(Config.Test_Output, "testNg" + configFile), xmlSuite.toXml());
      
        //run the testng
        runTestNG(testng, 0, configFile);

        // Need to run this only for WebDriver tests
        if (!configFile.equalsIgnoreCase(HarnessConstants.API_TEST_CONFIG_FILE)) {
            if (Config.WRITE_TO_DB) {
                // verify the shut down flag
                if (!DataReader.verifyShutDownRequested()) {
                    // Retries are numbered 1 to Config.reTryCounter, and the count file is
                    // rewritten with that number before each rerun; a counter of 0 means no
                    // retries.
                    for (int reTryCounter = 1; reTryCounter <= Config.reTryCounter; reTryCounter++) {                    
                        Utils.generateCountFile(reTryCounter);
                        reRunTests(reTryCounter, configFile, listenerPackage);
                    }
                }
            }
        }
    }

    /**
     * Retry Logic execution
     * 
     * @param reTryCounter retry counter
     * @throws Exception all
     */
    public static void reRunTests(int reTryCounter, String configFile, String listenerPackage) throws Exception {

        // runTestNG's previous call for this suite produced this file, named after the config file
        // so that suites running at once keep their own. If it is absent, this retry is skipped but
        // later iterations still check again.
        File testngFailedXml = new File(Utils.setFilePath(Config.BuildPath, "recreated-testng-failed-" + configFile));
        if (testngFailedXml.exists()) {
            List<String> reRuns = Lists.newArrayList();
            reRuns.add(testngFailedXml.getPath());

            // A fresh TestNG object gets the same listeners as the first run, but it is fed the
            // failed-suite XML path instead of a built XmlSuite.
            TestNG testng = createTestNGObject(configFile, listenerPackage);
            testng.setTestSuites(reRuns);
            // now execute the failed xml with the re-run count
            runTestNG(testng, reTryCounter, configFile);
        } else {
            System.out.println("Re-try not executed as " + testngFailedXml.getName() + " has no suites to execute.\n");
        }

    }

    /**
     * @param testng TestNG object
     * @param runCounter test counter
     * @throws Exception all
     */
    private static void runTestNG(TestNG testng, Integer runCounter, String configFile) throws Exception {
        // Blocks this suite thread until the whole run finishes.
        testng.run();
        // testng_status holds one status per suite, that of the suite's last run, retries included.
        if(TestHarnessProperties.FAIL_BUILD) {
        // runBuild later fails the build if any stored status equals 1.
        testng_status.put(configFile, testng.getStatus());
        }
        // verify the shut down flag
        if (!DataReader.verifyShutDownRequested()) {
            // Each run is archived under its counter, 0 for the first run, before any retry can
            // overwrite the output.
            Archive.archiveBeforeNextRun(runCounter, configFile);
            if (!configFile.equalsIgnoreCase(HarnessConstants.API_TEST_CONFIG_FILE)) {
                // Recreate the failed testng xml for the next retry
                try {                    
                    // The failed XML is not recreated after the last allowed run because nothing
                    // would read it. For example, with reTryCounter 2, runs 0 and 1 recreate it
                    // and run 2 does not.
                    if (!Config.reTryCounter.equals(runCounter)) {
                        if (!Config.WRITE_TO_DB) {
                            System.out.println("Retry Logic will not be executed " + "as [writeToDB] property is set to "
                                    + Config.WRITE_TO_DB + " ");
                        } else if (RetryDriver.reCreateTestngFailedXml(configFile)) {
                            System.out.println("Create the failed file ");
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            System.out.println("==============================================================");
            System.out.println("Shut Down Requested: Retry Builds will not run");
            System.out.println("==============================================================");
        }
    }

    /**
     * Create TestNG Object
     * 
     * @param configFile config file
     * @param listenerPackage listener package
     * @return testng object
     */
    private static TestNG createTestNGObject(String configFile, String listenerPackage) {
        TestNG testNG = new TestNG();
        Object listenerObj = null;
        // The functional suite gets an annotation transformer chosen by
        // TestHarnessProperties.DISABLE_TEST_DRIVER_YAML (runTests reads Config's flag of that
        // name), plus the WebDriver and soft-assertion listeners.
        if (configFile.equalsIgnoreCase(HarnessConstants.FUNCTIONAL_TEST_CONFIG_FILE)) {
            if (TestHarnessProperties.DISABLE_TEST_DRIVER_YAML) {
                testNG.setAnnotationTransformer((IAnnotationTransformer) getListenerObject(HarnessConstants.DisableTestTransformer_CLASSNAME));
            } else {
                testNG.setAnnotationTransformer((IAnnotationTransformer) getListenerObject(HarnessConstants.TestNGAnnotationTransformer_CLASSNAME));
            }
          
            listenerObj = getListenerObject(HarnessConstants.WEBDRIVER_LISTENER_CLASSNAME);
            testNG.addListener(listenerObj);
            listenerObj = getListenerObject(HarnessConstants.SOFTASSERTIONS_LISTENER_CLASSNAME);
            testNG.addListener(listenerObj);
        } else if (configFile.equalsIgnoreCase(HarnessConstants.API_TEST_CONFIG_FILE)) {
            listenerObj = getListenerObject(HarnessConstants.API_LISTENER_CLASSNAME);
            testNG.addListener((ITestListener) listenerObj);
        } else if (listenerPackage != null) {
            System.out.println("Listener is " + listenerPackage);
            testNG.addListener((ITestListener) getListenerObject(listenerPackage));
        } else {
            testNG.addListener(new TestListener());
        }
        // Build output goes to Config.BuildPath, which is where reRunTests looks for the recreated
        // failed XML.
        testNG.setOutputDirectory(Config.BuildPath);
        return testNG;
    }

    /**
     * Loads a class by name and creates it through its no-argument constructor; instantiation or
     * access errors are printed and null is returned.
     */
    private static Object getListenerObject(String className) {
        Class<?> c = null;
        try {
            c = Class.forName(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Object o = null;
        try {
            o = c.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return o;

    }

    /**
     * Run the Build
     * 
     * @param listenerPackage
     * @throws Exception
     */
    public static void runBuild(String listenerPackage) throws Exception {
        // Loads the Config values that every later step and every suite thread reads, so it has to
        // run first.
        Config.setConfig();
        String buildId = null;
        // verify the shut down flag
        if (!DataReader.verifyShutDownRequested()) {
            if (Config.WRITE_TO_DB) {
                try {
                    Build build = new Build();
                    // Only a CI run with a configured property id activates that record and tries
                    // to reuse a build_id already written to ci.properties.
                    if (buildPropertyId != 0) {
                        // Activate the functional build property record
                        build.setBuildPropertyId(buildPropertyId);
                        reportDAO.activateCIFunctionalBuildProperty(buildPropertyId, TestHarnessProperties.DB_ENV);
                        if (TestHarnessUtilities.existsFile(System.getenv("WORKSPACE") + "/" + "ci.properties")) {
                            BuildProperties.propCI = null;
                            buildId = BuildProperties.getCIProperty("build_id", null);
                            System.out.println("BuildId for Functional from ci.properties " + buildId);
                        }
                    }
                    // Creates a new build record when none was reused; when WRITE_TO_DB is off,
                    // buildId stays null and updateBuildToComplete does nothing with it.
                    if (buildId == null) {
                        buildId = populateBuild(build, browser, browserVersion, TestHarnessProperties.DB_ENV, ci_buildId);
                    }                   
                } catch (ReportPersistenceException re) {
                    System.out.println("Caught ReportPersistence Exception " + re);
                    // A persistence failure exits with status 1, and no tests run.
                    System.exit(1);
                }
            }

            //Generate count file
            Utils.generateCountFile(0);
            // Populate the test data file from DB unless this is a sweepstakes run
            if (!TestHarnessProperties.IS_SWEEPSTAKES) {
                DataExtractor.populateTestDataFileFromDB();
            }
            List<Thread> threads = new ArrayList<Thread>();
            
            Map<String, String> suites = loadSuites(listenerPackage);            
            try {
                // Every thread is started before any join, so the functional, API and Cucumber
                // suites run in parallel; each thread is named after its config file.
                for (Map.Entry<String, String> entry : suites.entrySet()) {
                    ThreadController curThread = new ThreadController(entry.getKey(), entry.getValue());
                    threads.add(curThread);
                    curThread.setName(entry.getKey());
                    curThread.start();
                }
                // Completion, connection cleanup and archiving wait until every suite thread,
                // retries included, has finished.
                for (Thread thread : threads) {
                    thread.join();
                }
            } catch (InterruptedException e) {
                System.out.println("Threads interrupted while joining");
                e.printStackTrace();
            }
            updateBuildToComplete(buildId);
            HibernateFactory.closeAllConnections();
            // Close DB connections for APIConnectionManager
            APIConnectionManager.closeAllConnections();
            WCSDAOImpl.destroyWCSInstance();
            // Reset to default count 0
            Utils.generateCountFile(0);

            // archive the final run (all the runs)
            Archive.finalArchive();
            // Fail the build when failBuild is set and the TestNG run failed
            if (TestHarnessProperties.FAIL_BUILD && testng_status.containsValue(1)) {
				System.out
						.println("Marking build as failure by Framework ");
				// Exit status 1 fails the CI job; a status 1 comes from the last TestNG run of a
				// suite.
				System.exit(1);
            } 
        } else {
            System.out.println("==============================================================");
            System.out.println("Shut Down Requested, hence will not run the tests or writeToDB");
            System.out.println("==============================================================");
        }
    }

    /**
     * Populate build object and save it
     * 
     * @param build build
     * @param browser browser
     * @param browserVersion version
     * @param dbEnv db environment
     * @return the build id
     * @throws ReportPersistenceException all
     */
    private static String populateBuild(Build build, String browser, String browserVersion, String dbEnv, int ci_buildId) throws ReportPersistenceException {
        // BUILD_NUMBER has to be numeric; a NumberFormatException is not caught by runBuild and
        // reaches main, which exits with 1.
        build.setNumber(Long.parseLong(TestHarnessProperties.BUILD_NUMBER));
        build.setInitialUrl(TestHarnessProperties.SELENIUM_BASE_URL);
        build.setCreatedTime(new Date(System.currentTimeMillis()));

        // An empty or missing "user" property falls back to a fixed creator name.
        String user = TestHarnessProperties.getProperty("user", "");
        if (user != null && !user.isEmpty()) {
            build.setCreatedBy(user);
        } else {
            build.setCreatedBy("JENKINS");
        }

        build.setDeleted(false);
        build.setIsAggregated(false);
        build.setDeactivated(false);
        build.setBuildRunningUrl(TestHarnessProperties.REPORT_URL_WHILE_RUNNING);
        build.setBuildCompletedUrl(TestHarnessProperties.REPORT_URL);
        build.setBuildUrl((System.getenv("BUILD_URL") != null) ? System.getenv("BUILD_URL"): "");

        // With SVN_URL set, the job's pom.xml under that URL is checked over HTTP and stored only
        // when it answers 200. A GIT_URL is stored unchecked in the same field, and with neither
        // the "POM NOT FOUND" marker is stored.
        String svnUrl = (System.getenv("SVN_URL") != null) ? System.getenv("SVN_URL") + "/" + "pom.xml" : null;
        String gitUrl = (System.getenv("GIT_URL") != null) ? System.getenv("GIT_URL") : null;
        if (svnUrl != null) {
            System.out.println("SVN URL " + svnUrl + " : " + verifyJobSVNUrl(svnUrl));
            if (verifyJobSVNUrl(svnUrl)) {
                build.setBuildSVNUrl(svnUrl);
            } else {
                build.setBuildSVNUrl("POM NOT FOUND");
            }
        } else if (gitUrl != null) {
            System.out.println("GIT URL " + gitUrl);
            build.setBuildSVNUrl(gitUrl);
        } else {
            build.setBuildSVNUrl("POM NOT FOUND");
        }

        build.setIsComplete(false);
       
        // The returned id is the build property id; addBuildProperties turns it into the build id.
        Object id = reportDAO.populateBuild(build, browser, browserVersion, TestHarnessProperties.JOB_NAME,
                TestHarnessProperties.TEST_PROJECT_VALUE, TestHarnessProperties.TEST_ENV, dbEnv, hudson_ip);

        System.out.println("Build Property Id is " + id);
        String buildId = addBuildProperties(id, TestHarnessProperties.BUILD_NUMBER, dbEnv);
       
        // On a CI host the CI build is linked to the new build, and both ids are written to
        // ci.properties, where a later runBuild can find build_id again.
        if (CI_HOST) {
            reportDAO.insertBuildMapping(ci_buildId, new Integer(buildId), dbEnv);
            BuildProperties.propCI = null;
            WriteBuild.setCIProperty("build_id", buildId);
            WriteBuild.setCIProperty("build_property_id", String.valueOf(buildPropertyId));
        }
        // A positive comparison build id is linked to this build as well.
        if (TestHarnessProperties.COMPARISON_TEST_BUILD_ID > 0) {
        	reportDAO.insertBuildMapping(TestHarnessProperties.COMPARISON_TEST_BUILD_ID, new Integer(buildId), dbEnv);
            System.out.println("Inserted Comparison Build Mapping Record");
        }
       
        return buildId;
    }

    /**
     * Returns "" for null or empty input. Skips past "//" when present, then keeps the host, up to
     * a port's ":" or the first "/", and of that the text before the first "/j".
     */
    private static String getHost(String url) {
        if (url == null || url.length() == 0)
            return "";

        // Without "//" parsing starts at index 0, so "host:8080/path" also yields "host".
        int doubleslash = url.indexOf("//");
        if (doubleslash == -1)
            doubleslash = 0;
        else
            doubleslash += 2;

        int end = url.indexOf('/', doubleslash);
        end = end >= 0 ? end : url.length();

        int colonChar = url.indexOf(':', doubleslash);
        if (colonChar != -1 && colonChar < end) {
            url = url.substring(doubleslash, colonChar);
        } else {
            url = url.substring(doubleslash, end);
        }
        String[] wordArray = url.split("/j");
        if (wordArray.length > 0) {
            url = wordArray[0];
        }

        return url;
    }

    /**
     * Returns true only for HTTP 200; any other status, such as 404 or a redirect, returns false,
     * and any exception, such as a malformed URL or a refused connection, is printed and also
     * gives false.
     */
    public static boolean verifyJobSVNUrl(String svnUrl) {

        try {
            HttpClient client = new HttpClient();

            GetMethod httpget = new GetMethod(svnUrl);

            int response = client.executeMethod(httpget);
            if (response != HttpStatus.SC_OK) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Status "1" marks the build complete and "-1" marks it aborted after a shutdown request.
     * buildId has to be a numeric string whenever WRITE_TO_DB is on.
     */
    private static void updateBuildToComplete(String buildId) throws Exception {
        String dbEnv = TestHarnessProperties.DB_ENV;
        if (Config.WRITE_TO_DB) {
            // verify the shut down flag
            if (!DataReader.verifyShutDownRequested()) {
                reportDAO.updateBuildToComplete(new Long(buildId), dbEnv, "1");
                System.out.println("Build completed: Updated build status to completed " + buildId + " " + dbEnv + " ");
            } else {
                reportDAO.updateBuildToComplete(new Long(buildId), dbEnv, "-1");
                System.out.println("==============================================================");
                System.out.println("Shut Down Requested: Updated build status to aborted");
                System.out.println("==============================================================");
            }
        }
    }

    /**
     * Clears the old build properties, looks up the build id for this build number and property
     * id, and stores both ids in the build properties. The id has to be an Integer because of the
     * cast.
     */
    private static String addBuildProperties(Object id, String buildNumber, String dbEnv) throws ReportPersistenceException {
        WriteBuild.removeOldBuildProperties();
        String buildId = reportDAO.getFkForTest(buildNumber, (Integer) id, dbEnv);
        WriteBuild.setProperty("build_id", buildId);
        WriteBuild.setProperty("build_property_id", id.toString());
        return buildId;
    }
    
    /**
     * An empty package name leaves that suite out; iteration order of the HashMap, and so thread
     * start order, is unspecified. Only the Cucumber suite gets listenerPackage, since the other
     * two choose fixed listeners.
     */
    private static Map<String, String> loadSuites(String listenerPackage) {
         Map<String, String> suites = new HashMap<String, String>();
         if (!Config.PackageNames.equals("")) {
             suites.put(HarnessConstants.FUNCTIONAL_TEST_CONFIG_FILE, null);
         }
         if (!Config.APIPackageNames.equals("")) {
             suites.put(HarnessConstants.API_TEST_CONFIG_FILE, null);
         }
         if (!Config.CucumberTestPackageNames.equals("")) {
             suites.put(HarnessConstants.CUCUMBER_CONFIG_FILE, listenerPackage);
         }
         return suites;
     }
     
     
    public static void main(String[] args) {
        try {
            String listenerPackage = null;
            // A custom Cucumber listener class is given with -DcustomListener; without it the
            // value is null and the default listener is used.
            listenerPackage = System.getProperty("customListener");
            runBuild(listenerPackage);
        } catch (Throwable e) {
            // Errors are printed and the JVM exits with 1, so the CI job fails.
            e.printStackTrace();
            System.exit(1);
        }
    }
}
