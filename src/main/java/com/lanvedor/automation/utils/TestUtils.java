package com.lanvedor.automation.utils;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.thoughtworks.selenium.SeleniumException;

import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import org.openqa.selenium.Cookie;
import org.openqa.selenium.WebDriver;
import org.testng.Reporter;

public class TestUtils {

	/**
	 * CONTINUE_ON_FAIL lets a test go on after a failed step.
	 */
	public enum TestFlags {
		CONTINUE_ON_FAIL,
	}

	/** TAGS to be used for Font selection in report */
	public enum TestStepType {
		/** The Main Test Step */
		STEP,

		/** Applies Bold font */
		SUBSTEP,

		/** Apply Bullets and italicize the font */
		INNER_SUBSTEP,

		/** Indicate start of Verification */
		VERIFICATION_STEP,

		/** Italicize the message for data capture */
		DATA_CAPTURE,
		VERIFICATION_RESULT,
		/**
		 * Green Color to indicate success of the Verification, Apply underline
		 * to the message.
		 */
		VERIFICATION_SUBSTEP,
		/**
		 * To indicate Failure of the Verification, Apply underline to the
		 * message, change color to -RED
		 */
		EXCEPTION,

		/** Red Color to indicate failure of the Verification */
		ERRORMESSAGE,

		ERRORMESSAGEDETAILS,
		
		INTERNALERRORMESSAGE,

		VERIFICATION_PASSED,

		VERIFICATION_FAILED,

		VERIFICATION_BLOCKED,

		// BDD TAGS

		/** Context/Pre-Conditions for BDD Scenario */
		GIVEN,

		/** Expected Failure/Success Criteria */
		THEN,

		/** The Test Steps */
		WHEN,

		/** Test Name in BDD Scenario format */
		SCENARIO,

		/** Test Clean Up Steps. */
		CLEANUP,

		/** Test Set Up Steps */
		SETUP

	}

	// Enum to define type of locators to be checked for
	public enum CheckLocatorFor {

		isVisible, isPresent, isNotVisible, isNotPresent, isChecked, isSelected;

	}

	// Enum to provide list of Features and their corresponding names
	public enum Feature {
		HOME("Home"),
		LOGIN_MYPROFILE("Login_MyProfile"),
		BROWSE("Browse"),
		SEARCH("Search"),
		CHECKOUT("CheckOut"),
		STORE("Store"),
		MYCOUPONS("MyCoupons"),
		CLEANUP("Cleanup"),
		DATASETUP("DataSetup"),
		UNDEFINED("UNDEFINED");

		private String featureName;

		private Feature(String description) {
			this.featureName = description;
		}

		public String getFeatureName() {
			return featureName;
		}

	}

	/**
	 * Utility method to fetch the cookie Information on failure.
	 * 
	 * @param capturesFolder
	 * @param filePrefix
	 * 
	 * @return Cookie filename - Returns the file captured at Test Case Level
	 */
	public static String captureCookie(File capturesFolder, String filePrefix) {
		// The returned name is only the file name, and it is returned even when writing failed.
		String cookieFileName = filePrefix + ".txt";
		Writer output = null;
		WebDriver driver = TestContext.get().getWebDriver();
		try {
			Set<Cookie> cookie = driver.manage().getCookies();

			String cookieFilePath = capturesFolder.getAbsolutePath()
					+ File.separatorChar + cookieFileName;

			output = new BufferedWriter(new FileWriter(cookieFilePath));

			/** Get Cookie Information and write to the file & attach it to log */
			for (Iterator<Cookie> it = cookie.iterator(); it.hasNext();) {
				Cookie tmpCookie = it.next();
				// Each cookie attribute goes on its own line.
				output.write(tmpCookie.toString().replace(";", "\n"));
			}
			// The report link is relative, so the cookie file must sit one folder above the report
			// page.
			Reporter.log("<a href=\"../" + cookieFileName + "\">Cookie Info</a>");
		} catch (IOException e) {
			System.out.println(e.getMessage());
		} catch (SeleniumException s) {
			System.out.println(s.getMessage());
		} catch (Exception anyException) {
			System.out.println("Exception on cookie fetch");
			System.out.println(anyException.getMessage());
		} finally {
			if (null != output) {
				try {
					output.close();
				} catch (IOException e) {
				}
			}
		}
		return cookieFileName;
	}

	/**
	 * Utility method to fetch the CRSP Server log
	 * 
	 * @param capturesFolder
	 * @param baseFileName
	 * @return serverlog
	 */
	public static String readCRSPServerLog(File capturesFolder,
			String baseFileName) {

		String serverLogFilePath = "";

		String serverlog = baseFileName + "_serverlog.txt";
		serverLogFilePath = capturesFolder.getAbsolutePath()
				+ File.separatorChar + serverlog;

		JSch jsch = new JSch();
		// Standard SSH port.
		int port = 22;
		Session session = null;
		String host = "", username = "", password = "";

		String sessionId, cookieValue = "";

		// getting irp cookie
		{
			WebDriver driver = TestContext.get().getWebDriver();
			Cookie irpCookie = driver.manage().getCookieNamed("irp");
			cookieValue = (null != irpCookie) ? irpCookie.getValue() : null;
			if (null != cookieValue) {
				// The session id is the part of the irp cookie before the first '|', e.g.
				// "abc|123" gives "abc".
				sessionId = cookieValue.split("\\|")[0];
				// Quote the session id so it is passed to grep as a single literal argument
				String quotedSessionId = "'" + sessionId.replace("'", "'\\''") + "'";
				Writer output = null;

				// Get server parameters from the test context
				if (null != TestContext.get().get("SERVER_NAME")) {
					host = TestContext.get().get("SERVER_NAME").toString();
					username = TestContext.get().get("SERVER_USER_NAME")
							.toString();
					password = TestContext.get().get("SERVER_PASSWORD")
							.toString();
				}
				try {
					session = jsch.getSession(username, host, port);
					// Host keys come from the user's known_hosts; with StrictHostKeyChecking
					// "yes", an unknown or changed host key makes connect() throw JSchException.
					jsch.setKnownHosts(System.getProperty("user.home")
							+ File.separatorChar + ".ssh" + File.separatorChar
							+ "known_hosts");
					session.setPassword(password);
					Properties config = new Properties();
					config.put("StrictHostKeyChecking", "yes");
					session.setConfig(config);
					session.connect();
					System.out.println("Connected to server for validating session id :-"
							+ sessionId
							+ "  Status :- "
							+ session.isConnected());
					// An interactive shell is used, so the commands are typed in, followed by exit
					// to end the session.
					Channel channel = session.openChannel("shell");
					channel.connect();
					DataInputStream dataIn = new DataInputStream(channel.getInputStream());
					DataOutputStream dataOut = new DataOutputStream(channel.getOutputStream());
					dataOut.writeBytes("cd /appl/crsp/jboss/server/crsp/log/crsp/");
					dataOut.writeBytes("\n");
					// The trace log is searched only when CAPTURE_SERVER_TRACE_LOG equals
					// "CaptureServerTraceLog", ignoring case; otherwise the error log is.
					if (null != TestContext.get().get("CAPTURE_SERVER_TRACE_LOG") &&
						TestContext.get().get("CAPTURE_SERVER_TRACE_LOG").toString().equalsIgnoreCase(
								"CaptureServerTraceLog")) {
                                dataOut.writeBytes("less crsp_trace.log -n 10000 | grep " + quotedSessionId);
                                System.out.println("crsp_trace.log");
					}else {
                                dataOut.writeBytes("less crsp_error.log -n 10000 | grep " + quotedSessionId);
                                System.out.println("crsp_error.log");
					      }
					dataOut.writeBytes("\n");
					dataOut.writeBytes("exit");
					dataOut.writeBytes("\n");
					dataOut.flush();
					FileWriter filewriter = new FileWriter(serverLogFilePath);
					output = new BufferedWriter(filewriter);
					String line = "";
					/** Read the server log and write to the file, up to its logout line or its end */
					while (null != line && !line.endsWith("logout")) {
						line = dataIn.readLine();
						if (null != line) {
							output.write(line + "\n");
						}

					}
					output.close();
					dataIn.close();
					dataOut.close();
					channel.disconnect();
					session.disconnect();
				} catch (JSchException e) {
					if (e.getMessage().contains("Connection timed out")) {
						System.out.println(host + " Not Reachable");
					}
					if (session.isConnected()) {
						System.out.println(host + " is connected!");
					} else {
						System.out.println(e.getMessage());
					}

				} catch (Exception e) {
					System.out.println(e);
				}

			}
		}
		// Returns the path from its last separator, e.g. "/tmp/cap/run1_serverlog.txt" gives
		// "/run1_serverlog.txt", whether or not the log was fetched.
		return serverLogFilePath.substring(serverLogFilePath.lastIndexOf(File.separatorChar));
	}
}
