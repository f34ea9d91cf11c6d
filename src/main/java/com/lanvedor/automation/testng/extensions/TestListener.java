/*
 * Tracks TestNG test outcomes, prints running pass/fail/skip tallies, writes one detail line per
 * test to a file log, and passes per-test data from the thread-bound TestHarnessContext to
 * TestDataService.generateCustomReport. onStart installs the file handler once. Each test is
 * logged when it starts, and its outcome callback updates a counter and calls log with a
 * one-character mark. removeSession then clears the thread context and logs the final status.
 * onFinish prints any leftover tally once every started context has finished, and may update build
 * URLs. Counters and runStats are instance state shared by all callbacks on this listener.
 */
package com.lanvedor.automation.testng.extensions;

import com.lanvedor.automation.BuildProperties;
import com.lanvedor.automation.HarnessConstants;
import com.lanvedor.automation.TestHarnessProperties;
import com.lanvedor.automation.dao.ReportDAO;
import com.lanvedor.automation.dao.impl.ReportDAOImpl;
import com.lanvedor.automation.exception.DataCapturePersistenceException;
import com.lanvedor.automation.exception.ReportPersistenceException;
import com.lanvedor.automation.utils.TestDataService;
import com.lanvedor.automation.utils.TestHarnessContext;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.testng.ITestContext;
import org.testng.ITestListener;
import org.testng.ITestNGMethod;
import org.testng.ITestResult;
import org.testng.Reporter;

/**
 * Class to capture listener methods at start, failure, finish and also write
 * details into the custom report file
 */

public class TestListener implements ITestListener {

	/**
	 * Raised by onStart and lowered by onFinish, so the closing tally prints only when this
	 * returns to zero.
	 */
	private int m_threadCount = 0;
	/**
	 * Initialize the count variables to zero
	 */
	public int m_count = 0;
	public int m_passed = 0;
	public int m_failed = 0;
	public int m_skipped = 0;
	/**
	 * Collects one mark per outcome ('.', 'F' or 'S'); log empties it after every tenth mark.
	 */
	public String runStats = "";
	/**
	 * Static and set from count.txt by each constructor call; every report call receives it.
	 */
	public static String retryCount = "0";
	public String urlPrefix = "";
	public String urlPrefixWhileRunning = "";

    public static final String CONFIG_PROPERTY_LOG_FILE_PATH = "log-file-path";
    /**
     * Taken from the log-file-path system property, otherwise build/TestListener.txt; onStart
     * creates the parent folder if it is missing.
     */
    public static String logFilePath = System.getProperty(CONFIG_PROPERTY_LOG_FILE_PATH, "build"+File.separatorChar+"TestListener.txt");

    private final static String seleniumCapturePath = TestHarnessProperties.getProperty("project.build.directory", "").concat("/archive");
    public static Logger logger = Logger.getLogger(TestListener.class.getSimpleName());
    private static FileHandler fh = null;
	private static final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");

    private static String jobName = TestHarnessProperties.JOB_NAME;
	/**
	 * Used as the report IP whenever the context holds no failedIp entry.
	 */
	String ipAddress = HarnessConstants.FAILED_IP;
	
    /**
     * Specific states of test result.
     */
    private static enum TestResultStatus {
        /**
         * The numbers match TestNG's ITestResult status constants, so result.getStatus() can be
         * turned into a name.
         */
        SUCCESS(1),
        FAILURE(2),
        SKIP(3),
        SUCCESS_PERCENTAGE_FAILURE(4),
        STARTED(16);

        private int status = -1;

        TestResultStatus(int status) {
            this.status = status;
        }

        /**
         * Returns null for an unknown code, which String.format then prints as "null" inside the
         * brackets.
         */
        static String toString(int s) {
            for (int i = 0; i < values().length; i++) {
                if (s == values()[i].status) {
                    return values()[i].toString();
                }
            }
            return null;
        }
    }

    public TestListener() {

        /**
         * Initialize the retry count
         */
        setRetry();
    }

    private String getIPAddress() {
        return "0.0.0.0";
    }

    @Override
    /**
     * Log the test start time
     */
    public void onTestStart(ITestResult result) {

        Reporter.log("TEST STARTED: " + result.getMethod().getMethodName());

		// Joins the arguments as quoted values; a null adds no text but can still add a comma:
		// ("a", null, "b") gives "a",,"b", while (null, "b") gives just "b".
		Object[] args = result.getParameters();
		StringBuilder sb = new StringBuilder("");
		for (int i=0; i < args.length; i++) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			if(args[i] != null) {
				sb.append("\"" + args[i].toString() + "\"");
			}
		}
		ITestNGMethod method = result.getMethod();
		// Produces lines such as 05/03/2021 02:10:44 [STARTED] pkg.Cls.method("a"); the hh pattern
		// uses a 12-hour clock with no AM/PM marker.
		String logString = String.format("%s [%s] %s.%s(%s)", sdf.format(new Date()), TestResultStatus.toString(result.getStatus()), method.getTestClass().getName() , method.getMethodName(), sb.toString());
		log(logString, true);
    }

    @Override
    /**
     * Update the test result as pass and generate report
     */
    public void onTestSuccess(ITestResult result) {

        int status = 1;
        try {

            // If the test stored no status of its own, it defaults to a pass; a stored value must
            // be an Integer, or the cast below throws and the catch only prints it.
            if (TestHarnessContext.get().get("status") == null) {
                TestHarnessContext.get().put("status", HarnessConstants.TEST_PASS);
            }

            status = (Integer) TestHarnessContext.get().get("status");
            ITestNGMethod method = result.getMethod();
            // The report may return a different status than the one passed in, so a test TestNG
            // saw as passing can come back as TEST_FAIL; failedFunction is passed as null here.
            status = TestDataService.generateCustomReport(result, method.getMethodName(), result.getTestClass().getName(), status, TestHarnessContext.get().get("screenshotFileName"), retryCount, (TestHarnessContext.get().get("failedIp") != null ? (String) TestHarnessContext.get().get("failedIp") : ipAddress), null, TestHarnessContext.get().get("cookieURL"),
                    TestHarnessContext.get().get("videoFilePath"), TestHarnessContext.get().get("stackTrace"), TestHarnessContext.get().get("datacaptureTestVariants"), TestHarnessContext.get().get("compareAndUpdateTestStatus"), TestHarnessContext.get().get("emailId"), TestHarnessContext.get().get("orderConfNo"), TestHarnessContext.get().get("isItemOOS"), TestHarnessContext.get().get("searchMap"), TestHarnessContext.get().get("user"), TestHarnessContext.get().get("lastReproStep"), TestHarnessContext.get().get("isJVMRedirected"), TestHarnessContext.get().get("log"));

            Reporter.log("TEST COMPLETED: " + result.getMethod().getMethodName());

            // A report-side failure is counted as a failure, and the TestNG result is changed so
            // later listeners and reports see FAILURE.
            if (status == HarnessConstants.TEST_FAIL) {
                /**
                 * Increment failed count and status
                 */
                m_failed++;
                log("F", false);
                result.setStatus(ITestResult.FAILURE);
            } else /** Increment passed count */
            {
                m_passed++;
                log(".", false);
            }
            
        } catch (ReportPersistenceException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (DataCapturePersistenceException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        } finally{
        	// Runs even after an exception, so the thread context is always cleared and the end
        	// line is always logged.
        	removeSession(result);
        }
    }

    @Override
    /**
     * Update the test result as fail and generate report
     */
    public void onTestFailure(ITestResult result) {

        // Increment the failed count
        m_failed++;
        // The counter and mark are updated before the report call, so the failure still counts if
        // reporting throws.
        log("F", false);
        try {
        	// The status is fixed to TEST_FAIL; failedFunction is passed but stackTrace is null,
        	// the reverse of the success path.
        	TestDataService.generateCustomReport(result, result.getMethod().getMethodName(), result.getTestClass().getName(), HarnessConstants.TEST_FAIL, TestHarnessContext.get().get("screenshotFileName"), retryCount, (TestHarnessContext.get().get("failedIp") != null ? (String) TestHarnessContext.get().get("failedIp") : ipAddress), TestHarnessContext.get().get("failedFunction"), TestHarnessContext.get().get("cookieURL"), TestHarnessContext.get().get("videoFilePath"), null, TestHarnessContext.get().get("datacaptureTestVariants"), TestHarnessContext.get().get("compareAndUpdateTestStatus"), TestHarnessContext.get().get("emailId"), TestHarnessContext.get().get("orderConfNo"), TestHarnessContext.get().get("isItemOOS"), TestHarnessContext.get().get("searchMap"), TestHarnessContext.get().get("user"), TestHarnessContext.get().get("lastReproStep"), TestHarnessContext.get().get("isJVMRedirected"), TestHarnessContext.get().get("log"));
        } catch (Exception e) {
        	System.out.println("Printing stacktrace ..");
            e.printStackTrace();
            System.out.println("Error occured in OnTestFailure for method " + result.getMethod().getMethodName() + ":" + result.getTestClass().getName() + e);
        } finally{
        	removeSession(result);
        }
    }

    @Override
    /**
     * Method is invoked when other test methods does not pass
     */
    public void onTestSkipped(ITestResult result) {

        m_skipped++;
        log("S", false);
        // Skips produce no custom report, only the tally mark and the end-of-test log line.
        removeSession(result);
    }

    @Override
    public void onTestFailedButWithinSuccessPercentage(ITestResult result) {
    	// This outcome changes no counter and adds no mark, so it is absent from the C/P/F/S
    	// tally.
    	removeSession(result);
    }

    @Override
    /**
     * To initialize thread count at start of test and add formatter to logger handler 
     */
    public void onStart(ITestContext iTestContext) {

        m_threadCount++;

        // The logger is static, so only the first context in the JVM installs a handler; later
        // contexts reuse it.
        if (logger.getHandlers().length == 0) {
            try {
            	
            	// getParentFile returns null for a bare file name, which is why null is checked
            	// before mkdirs.
            	File buildFolder = new File(logFilePath).getParentFile();
            	if(buildFolder != null && !buildFolder.exists()) {
            		buildFolder.mkdirs();
            	}
                // FileHandler with only a pattern does not append, so any earlier file at this
                // path is overwritten.
                fh = new FileHandler(logFilePath);
                logger.addHandler(fh);
                
                fh.setFormatter(new Formatter() {
                    @Override
                    public synchronized String format(LogRecord record) {
                        // Each record becomes one line such as "INFO  :  message".
                        return String.format("%s  :  %s\n", record.getLevel(), record.getMessage());
                    }
                });
                
                logger.setLevel(Level.ALL);
                // Stops the detail lines from also reaching the console through the root logger.
                logger.setUseParentHandlers(false);
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    /**
     * Calculate and print total result statistics
     */
    public void onFinish(ITestContext iTestContext) {

        m_threadCount--;

        if (m_threadCount == 0 && !runStats.trim().equals("")) {
            // i and runStats.length() both grow on each pass, so "..." gets four spaces and ends
            // at seven characters.
            for (int i = 0; i < (10 - runStats.length()); i++) {
                runStats += " ";
            }
            System.out.println(String.format("%s  [C:%d  P:%d  F:%d  S:%d] %s", runStats, m_count, m_passed, m_failed, m_skipped, sdf.format(new Date())));

        }
        
        
		try {
			// If WORKSPACE is unset, the path becomes "null/ci.properties".
			File f = new File(System.getenv("WORKSPACE") + "/" + "ci.properties");
			if (f.exists()) {
				if (TestHarnessContext.get().get("updateBuild") != null) {
					ReportDAO reportDAO = new ReportDAOImpl();
					// A missing build_id becomes 0; a non-numeric value throws
					// NumberFormatException, which the generic catch prints.
					Long buildId = Long.parseLong(BuildProperties.getCIProperty("build_id", "0"));
					reportDAO.updateBuildURl(buildId, TestHarnessProperties.DB_ENV, TestHarnessProperties.REPORT_URL_WHILE_RUNNING, TestHarnessProperties.REPORT_URL);
				}
			}
		} catch (ReportPersistenceException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Clears the context for the thread that runs onFinish, whatever the outcome of the
			// build update.
			TestHarnessContext.thread.remove();
		}        
    }

    /**
     * Synchronized on this listener, so concurrent callers append to runStats and bump m_count one
     * at a time; useLogger picks file detail over a tally mark.
     */
    protected synchronized void log(String msg, boolean useLogger) {

        if (!useLogger) {
            runStats += msg;
            m_count++;
            // Prints a progress line after every tenth mark, e.g. "......F.FS  [C:10  P:7  F:2
            // S:1] time". Callers raise P/F/S before calling log, so the counts include this
            // outcome.
            if (m_count % 10 == 0) {
                System.out.println(String.format("%s  [C:%d  P:%d  F:%d  S:%d] %s", runStats, m_count, m_passed, m_failed, m_skipped, sdf.format(new Date())));
                runStats = "";
            }
        } else {
            // Before onStart has installed a handler, detail lines go to standard output.
            if (null != logger.getHandlers() && logger.getHandlers().length > 0) {
                logger.info(msg);
            } else {
                System.out.println(msg);
            }
        }

    }

    /**
     * Runs the command and returns its output with each line ending in "\n". It does not wait for
     * or report the exit code, and after an IOException it returns whatever was read so far,
     * possibly "".
     */
    public String execute(final String command) {

        StringBuilder sb = new StringBuilder();

        try {
            // The whole string is taken as the program name and is not split into arguments.
            // Standard error is merged into standard output, so neither pipe can fill unread.
            final Process proc = new ProcessBuilder(command).redirectErrorStream(true).start();
            final BufferedReader stdInput = new BufferedReader(new InputStreamReader(proc.getInputStream()));
            final BufferedReader stdError = new BufferedReader(new InputStreamReader(proc.getErrorStream()));
            String s = null;
            while ((s = stdInput.readLine()) != null) {
                sb.append(s);
                sb.append("\n");
            }

            while ((s = stdError.readLine()) != null) {
                sb.append(s);
                sb.append("\n");
            }
            
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    public void removeSession(ITestResult result){
    	
    	/**
		 * Clean up the TestHarnessContext
		 */
		TestHarnessContext.thread.remove();
		// The context is already cleared, so only TestNG's result is read; its status now shows
		// the outcome, e.g. [FAILURE] after onTestSuccess flipped it.
		Object[] args = result.getParameters();
		StringBuilder sb = new StringBuilder("");
		for (int i=0; i < args.length; i++) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			if(args[i] != null) {
				sb.append("\"" + args[i].toString() + "\"");
			}
		}
		ITestNGMethod method = result.getMethod();

		String logString = String.format("%s [%s] %s.%s(%s)", sdf.format(new Date()), TestResultStatus.toString(result.getStatus()), method.getTestClass().getName() , method.getMethodName(), sb.toString());
		log(logString, true);
    }
    
    /**
     * Reads count.txt from the working directory. A missing or empty file leaves retryCount as it
     * was, either "0" or a value set by an earlier instance, since the field is static.
     */
    private static void setRetry() {
		BufferedReader in = null;
		String retry = "0";
		try {
			in = new BufferedReader(new FileReader("count.txt"));
			if ((retry = in.readLine()) != null) {
				retryCount = retry;
			}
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

	}
}
