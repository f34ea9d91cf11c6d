package com.lanvedor.automation;

import com.lanvedor.automation.utils.TestContext;
import com.lanvedor.automation.utils.TestUtils;
import com.lanvedor.automation.utils.Utilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.openqa.selenium.WebDriverException;
import org.testng.Assert;
import org.testng.Reporter;

/**
 * Logs test steps to the TestNG report and keeps the CARS log in the test
 * context.
 * 
 */
public class Logger {

	public static void log(final String message) {
		log(message, TestUtils.TestStepType.STEP);
	}

	/**
	 * Non-BDD step types first make sure a CARS section exists, then append the raw message to the
	 * current section, then reformat it as HTML for the TestNG report. These context updates run
	 * whether or not ENABLE_CARS_LOGGING is set. GIVEN, THEN, SETUP and CLEANUP only manage
	 * sections and never reach Reporter.
	 */
	public static void log(String message, final TestUtils.TestStepType typeOfStep) {

		// Both are captured before the switch, so the context entry and the report line share the
		// same caller and time stamp.
		final String timeStamp = Utilities.addTimeStamptoLog();
		final String failedFunction = Utilities.getFailedFunction();

		switch (typeOfStep) {
		case STEP: {
			setCarsTestLogSetupStep();
			setCarsTestDetailMessageLogInContext(message, typeOfStep.toString(), failedFunction);
			break;
		}
		case VERIFICATION_STEP: {
			setCarsTestLogSetupStep();
			setCarsTestDetailMessageLogInContext(message, typeOfStep.toString(), failedFunction);
			message = verificationStep(message);
			break;
		}
		case SUBSTEP: {
			setCarsTestLogSetupStep();
			setCarsTestDetailMessageLogInContext(message, typeOfStep.toString(), failedFunction);
			message = subStep(message);
			break;
		}
		case VERIFICATION_RESULT: {
			setCarsTestLogSetupStep();
			setCarsTestDetailMessageLogInContext(message, typeOfStep.toString(), failedFunction);
			message = verificationResult(message);
			break;
		}
		case VERIFICATION_SUBSTEP: {
			setCarsTestLogSetupStep();
			setCarsTestDetailMessageLogInContext(message, typeOfStep.toString(), failedFunction);
			message = verificationSubStep(message);
			break;

		}

		case DATA_CAPTURE: {
			setCarsTestLogSetupStep();
			setCarsTestDetailMessageLogInContext(message, typeOfStep.toString(), failedFunction);
			message = dataCapture(message);
			break;
		}
		case INNER_SUBSTEP: {
			setCarsTestLogSetupStep();
			setCarsTestDetailMessageLogInContext(message, typeOfStep.toString(), failedFunction);
			message = innerSubStep(message);
			break;
		}
		case ERRORMESSAGE: {
			setCarsTestLogSetupStep();
			setCarsTestDetailMessageLogInContext(message, typeOfStep.toString(), failedFunction);
			message = errorMessageStep(message);
			break;
		}
		case ERRORMESSAGEDETAILS: {
			setCarsTestLogSetupStep();
			setCarsTestDetailMessageLogInContext(message, typeOfStep.toString(), failedFunction);
			message = errorMessageDetailsStep(message);
			break;
		}
		case INTERNALERRORMESSAGE: {
			setCarsTestLogSetupStep();
			setCarsTestDetailMessageLogInContext(message, typeOfStep.toString(), failedFunction);
			message = internalErrorMessageStep(message);
			break;
		}
		case VERIFICATION_PASSED: {
			setCarsTestLogSetupStep();
			setCarsTestDetailMessageLogInContext(message, typeOfStep.toString(), failedFunction);
			message = verificationSubStepTick(message);
			break;
		}

		case VERIFICATION_FAILED: {
			setCarsTestLogSetupStep();
			setCarsTestDetailMessageLogInContext(message, typeOfStep.toString(), failedFunction);
			@SuppressWarnings("unchecked")
			List<String> verificationFailureList = TestContext.get().get("carsTestVerificationFailures") != null ? (LinkedList<String>) TestContext
					.get().get("carsTestVerificationFailures") : null;
			if (verificationFailureList == null) {
				verificationFailureList = new LinkedList<String>();
			}
			verificationFailureList.add(message);
			TestContext.get().put("carsTestVerificationFailures", verificationFailureList);

			message = verificationSubStepFailed(message);
			break;
		}

		case VERIFICATION_BLOCKED: {
			setCarsTestLogSetupStep();
			setCarsTestDetailMessageLogInContext(message, typeOfStep.toString(), failedFunction);
			message = verificationSubStepBlocked(message);
			break;
		}

		case GIVEN: {

			if (FrameworkProperties.ENABLE_CARS_LOGGING) {
				if (message == null) {
					// A null message opens a new section keyed "GIVEN~n". A non-null one is
					// attached only if the newest section is also a GIVEN one.
					setCarsTestLogKeyInContext(new StringBuffer().append(typeOfStep).toString());
				} else {
					setCarsTestMessageLogInContext(typeOfStep.toString(), message, failedFunction);
				}
			}
			message = null;
			break;
		}

		case WHEN: {

			if (FrameworkProperties.ENABLE_CARS_LOGGING) {
				if (message == null) {
					setCarsTestLogKeyInContext(new StringBuffer().append(typeOfStep).toString());
				} else {
					setCarsTestMessageLogInContext(typeOfStep.toString(), message, failedFunction);
					message = null;
				}
			}
			break;
		}

		case THEN: {

			if (FrameworkProperties.ENABLE_CARS_LOGGING) {
				if (message == null) {
					setCarsTestLogKeyInContext(new StringBuffer().append(typeOfStep).toString());
				} else {
					setCarsTestMessageLogInContext(typeOfStep.toString(), message, failedFunction);
				}
			}
			message = null;
			break;
		}

		case SETUP: {
			if (FrameworkProperties.ENABLE_CARS_LOGGING) {
				if (TestContext.get().get("keyStroke") == null) {
					// Sets the key and creates log in context with time stamp
					// for SETUP logs.
					setCarsTestLogSetupStep();
				} else {
					// Points later steps back at the first section, which is keyed with suffix 0
					// when it was created on an empty log.
					TestContext.get().put("keyStroke", Constants.CARS_INITIAL_LOG_KEY + "~0");
				}
			}
			message = null;
			break;
		}

		case CLEANUP: {

			if (FrameworkProperties.ENABLE_CARS_LOGGING) {
				if (message == null) {
					setCarsTestLogKeyInContext(new StringBuffer().append(typeOfStep).toString());
				} else {
					setCarsTestMessageLogInContext(typeOfStep.toString(), message, failedFunction);
				}
			}
			message = null;
			break;
		}

            default:
                break;
		}
		// Runs only on the final formatted text. A null message skips the report entirely.
		message = removeNonUtf8CompliantCharacters(message);

		if (message != null) {
			if (timeStamp != null) {
				Reporter.log(timeStamp.concat(message));
			} else {
				Reporter.log(message);
			}
		}
	}

	/**
	 * set CARS_INITIAL_LOG_KEY in context and creates an initialized log as
	 * well
	 */
	private static void setCarsTestLogSetupStep() {
		// keyStroke stays null until the first section of this test context is opened.
		if (TestContext.get().get("keyStroke") == null) {
			// Sets the key and creates logs in context with time stamp for
			// SETUP logs.
			setCarsTestLogKeyInContext(Constants.CARS_INITIAL_LOG_KEY);
			setCarsTestMessageLogInContext(Constants.CARS_INITIAL_LOG_KEY, Constants.CARS_INITIAL_LOG_MESSAGE,
					Constants.CARS_INITIAL_LOG_FUNCTION);
		}
	}

	/**
	 * Sets the log in TestContext with keystroke variable.
	 * 
	 * @param key
	 *            Log key.
	 * @param msg
	 *            Actual message
	 * @param function
	 *            Failed function executed by system
	 */
	private static void setCarsTestMessageLogInContext(final String key, final String msg, final String function) {
		// Records a [message, function] pair only when the newest section's key is key + "~" +
		// (size - 1). For example, with sections GIVEN~0 and WHEN~1, key WHEN gives WHEN~1 and is
		// stored. Key GIVEN gives GIVEN~1, which is absent, so nothing is stored. putIfAbsent
		// keeps only the first message per section.
		String testKey = null;
		ConcurrentHashMap<String, Object[]> testMessageMap = null;
		Integer testMapSize = null;
		@SuppressWarnings("unchecked")
		Map<String, List<Object[]>> testMessageLogMap = (LinkedHashMap<String, List<Object[]>>) TestContext.get().get(
				"carsTestDetailedMessageLog");
		try {
			if (testMessageLogMap != null && testMessageLogMap.size() > 0) {
				testMapSize = testMessageLogMap.size() - 1;
				testKey = new StringBuilder(key).append("~").append(testMapSize).toString();
				if (testMessageLogMap.containsKey(testKey)) {

					if (testMapSize != null) {
						if (TestContext.get().get("carsTestMessageLog") != null) {
							testMessageMap = (ConcurrentHashMap<String, Object[]>) TestContext.get().get(
									"carsTestMessageLog");
							testMessageMap.putIfAbsent(testKey, new Object[] { msg, function });
							TestContext.get().put("carsTestMessageLog", testMessageMap);
						} else {
							testMessageMap = new ConcurrentHashMap<String, Object[]>();
							testMessageMap.put(testKey, new Object[] { msg, function });
							TestContext.get().put("carsTestMessageLog", testMessageMap);
						}
					}
				}
			}

		} catch (Throwable th) {
			// Any error here is printed and swallowed, so a logging problem does not stop the test
			// step.
			th.printStackTrace();
		}

	}

	/**
	 * Generate key for each log in the context.
	 * 
	 * @param key
	 *            Key for the log.
	 */
	private static void setCarsTestLogKeyInContext(String key) {

		final List<Object[]> messages = new ArrayList<Object[]>();
		Map<String, List<Object[]>> testMessageLogMap = null;
		Map<String, Date> testMessageLogTimeMap = null;

		if (TestContext.get().get("carsTestDetailedMessageLog") != null) {
			testMessageLogMap = (LinkedHashMap<String, List<Object[]>>) TestContext.get().get(
					"carsTestDetailedMessageLog");
			// The suffix is the map size before insertion, so sections are numbered 0, 1, 2 in
			// creation order, and the LinkedHashMap keeps that order.
			key = new StringBuffer(key).append("~").append(testMessageLogMap.size()).toString();
			// An existing key is not replaced, but keyStroke below still moves to it.
			if (!testMessageLogMap.containsKey(key)) {
				testMessageLogMap.put(key, messages);
				TestContext.get().put("carsTestDetailedMessageLog", testMessageLogMap);

				// Assumes testMessageLogTime exists whenever the detailed log does, since both are
				// created together in the else branch. A missing logTime is stored as null.
				testMessageLogTimeMap = (LinkedHashMap<String, Date>) TestContext.get().get("testMessageLogTime");
				testMessageLogTimeMap.put(key,
						TestContext.get().get("logTime") != null ? (Date) TestContext.get().get("logTime") : null);
				TestContext.get().put("testMessageLogTime", testMessageLogTimeMap);
			}

		} else {
			testMessageLogMap = new LinkedHashMap<String, List<Object[]>>();
			key = new StringBuffer(key).append("~").append(testMessageLogMap.size()).toString();
			testMessageLogMap.put(key, messages);
			TestContext.get().put("carsTestDetailedMessageLog", testMessageLogMap);

			testMessageLogTimeMap = new LinkedHashMap<String, Date>();
			testMessageLogTimeMap.put(key,
					TestContext.get().get("logTime") != null ? (Date) TestContext.get().get("logTime") : null);
			TestContext.get().put("testMessageLogTime", testMessageLogTimeMap);
		}
		TestContext.get().put("keyStroke", key);

	}

	/**
	 * Sets the detailed message log in the context with the key, message,
	 * timestamp and failed function.
	 * 
	 * @param message
	 *            Actual message.
	 * @param key
	 *            Log key.
	 * @param failedFunction
	 *            Failed function executed by system
	 */
	private static void setCarsTestDetailMessageLogInContext(final String message, final String key,
			final String failedFunction) {

		String keyStroke = null;
		List<Object[]> messageList = null;
		Map<String, List<Object[]>> testMessageLogMap = null;

		// Does nothing until a section is open. Otherwise it appends the entry [message, logTime,
		// step type, failedFunction]. The cast matches the ArrayList created by
		// setCarsTestLogKeyInContext.
		keyStroke = TestContext.get().get("keyStroke") != null ? (String) TestContext.get().get("keyStroke") : null;
		if (keyStroke != null) {
			testMessageLogMap = (LinkedHashMap<String, List<Object[]>>) TestContext.get().get(
					"carsTestDetailedMessageLog");
			messageList = (ArrayList<Object[]>) testMessageLogMap.get(keyStroke);
			messageList.add(new Object[] {
					message,
					TestContext.get().get("logTime") != null ? (Date) TestContext.get().get("logTime") : null, key,
					failedFunction });
			testMessageLogMap.put(keyStroke, messageList);
			TestContext.get().put("carsTestDetailedMessageLog", testMessageLogMap);
		}
	}

	/**
	 * Formats a log message into sub step level 1
	 * 
	 * @param message
	 *            Message to format.
	 * @return Formatted message.
	 */
	public static String subStep(String message) {
		// Each indent level adds six &nbsp;. Level 1 yields six &nbsp;, the marker, two &nbsp;,
		// then the message, all prefixed with SUBSTEP's text and a colon.
		return TestUtils.TestStepType.SUBSTEP.toString() + ":" + indentWithHTMLCharacter(message, 1, "&bull;");
	}

	/**
	 * Formats a log message into sub step level 2
	 * 
	 * @param message
	 *            Message to format.
	 * @return Formatted message.
	 */
	public static String innerSubStep(String message) {
		return TestUtils.TestStepType.SUBSTEP.toString() + ":" + indentWithHTMLCharacter(message, 2, "&bull;");
	}

	/**
	 * Formats a data capture log message into sub step level 2
	 * 
	 * @param message
	 *            Message to format.
	 * @return Formatted message.
	 */
	public static String dataCapture(String message) {
		return TestUtils.TestStepType.SUBSTEP.toString() + ":" + indentWithHTMLCharacter(message, 2, "&ordm;");
	}

	/**
	 * Formats a log message into verification step
	 * 
	 * @param message
	 *            Message to format.
	 * @return Formatted message.
	 */
	public static String verificationStep(String message) {
		// A null message becomes "<b>null</b>" through string concatenation.
		message = makeStringAppearBold(message);
		return TestUtils.TestStepType.SUBSTEP.toString() + ":" + indentWithHTMLCharacter(message, 1, "&diams;");
	}

	/**
	 * Formats a log message into verification sub-step
	 * 
	 * @param message
	 *            Message to format.
	 * @return Formatted message.
	 */
	public static String verificationSubStep(String message) {
		message = makeStringAppearBold(message);
		return TestUtils.TestStepType.SUBSTEP.toString() + ":" + indentWithHTMLCharacter(message, 2, "&diams;");
	}

	/**
	 * Formats a log message into verification result
	 * 
	 * @param message
	 *            Message to format.
	 * @return Formatted message.
	 */
	public static String verificationResult(String message) {
		message = makeStringAppearBold(message);
		return TestUtils.TestStepType.SUBSTEP.toString() + ":" + indentWithHTMLCharacter(message, 3, "&loz;");
	}

	/**
	 * Formats a log message into error message step
	 * 
	 * @param message
	 *            Message to format.
	 * @return Formatted message.
	 */
	public static String errorMessageStep(String message) {
		return TestUtils.TestStepType.SUBSTEP.toString() + ":"
				+ indentWithHTMLCharacterAndChangeColor(message, 2, "&diams;", "RED");
	}

	/**
	 * Formats a log message into error message step details
	 * 
	 * @param message
	 *            Message to format.
	 * @return Formatted message.
	 */
	public static String errorMessageDetailsStep(String message) {
		return TestUtils.TestStepType.SUBSTEP.toString() + ":"
				+ indentWithHTMLCharacterAndChangeColor(message, 4, "&loz;", "RED");
	}

	/**
	 * Formats a log message into internal error message step
	 * 
	 * @param message
	 *            Message to format.
	 * @return Formatted message.
	 */
	public static String internalErrorMessageStep(final String message) {
		// The flag is set before Assert.fail, which throws, so it survives even though this method
		// does not return. The caller therefore never sends this step to Reporter.
		TestContext.get().put("internalError", true);

		String internalErrorMessageStep = TestUtils.TestStepType.SUBSTEP.toString() + ":"
				+ indentWithHTMLCharacterAndChangeColor(message, 2, "&diams;", "RED");

		if (TestContext.get().get("webDriverException") != null) {
			System.out.println("Throwing webdriver exception ");
			// Passes the stored WebDriverException as the cause, so its stack trace reaches the
			// report.
			Assert.fail(((WebDriverException) TestContext.get().get("webDriverException")).getMessage(),
					(WebDriverException) TestContext.get().get("webDriverException"));
		} else {
			Assert.fail(message + " : - Script Failure. Please check the stack trace and fix the issue");
		}

		if (internalErrorMessageStep.contains("ErrorExclude:")) {
			internalErrorMessageStep = internalErrorMessageStep.replace("ErrorExclude:", "");
		}
		return internalErrorMessageStep;
	}

	/**
	 * Indents a string with given number of indents, and uses specified
	 * indentation HTML encoded character, by prepending 2 non-breaking spaces
	 * before string.
	 * 
	 * @param stringToIndent
	 *            String to indent
	 * @param numberOfIndents
	 *            Number of indents and indentation HTML Character
	 * @param indentationHTMLEncode
	 *            indentationHTMLEncode Indentation HTML Character Encode
	 * @return Indented, HTML characterized string
	 */
	private static String indentWithHTMLCharacter(String stringToIndent, Integer numberOfIndents,
			String indentationHTMLEncode) {

		String spaceIndent = "";
		String indentedString = "";
		for (int i = 0; i < numberOfIndents; i++) {
			spaceIndent = spaceIndent + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
		}
		indentedString = spaceIndent + indentationHTMLEncode + "&nbsp;&nbsp;" + stringToIndent;
		return indentedString;
	}

	/**
	 * Indents a string with given number of indents, and uses specified
	 * indentation HTML encoded character, by prepending 2 non-breaking spaces
	 * before string. Changes the color of the string.
	 * 
	 * @param stringToIndent
	 *            String to indent
	 * @param numberOfIndents
	 *            Number of indents and indentation HTML Character
	 * @param indentationHTMLEncode
	 *            indentationHTMLEncode Indentation HTML Character Encode
	 * @param color
	 *            color
	 * @return string changed with color
	 */
	private static String indentWithHTMLCharacterAndChangeColor(String stringToIndent, Integer numberOfIndents,
			String indentationHTMLEncode, String color) {

		String indentedString = indentWithHTMLCharacter(stringToIndent, numberOfIndents, indentationHTMLEncode);
		String coloredString = changeStringColor(color, indentedString);
		return coloredString;

	}

	/**
	 * Removes non utf-8 compliant character such as ascii control characters.
	 * This is required for xml generation.
	 * 
	 * @param inString
	 *            that contains characters not compliant
	 * @return the string with those characters replaced by spaces
	 */
	private static String removeNonUtf8CompliantCharacters(final String inString) {
		if (null == inString)
			return null;
		// Works on characters, so non-ASCII text such as "é" is kept. The kept characters are tab
		// and everything from 32 up.
		char[] charArr = inString.toCharArray();
		for (int i = 0; i < charArr.length; i++) {
			char ch = charArr[i];
			// replace all control characters except tabs
			if (!(ch > 31 || ch == '\t')) {
				charArr[i] = ' ';
			}
		}
		return new String(charArr);
	}

	/**
	 * 
	 * @param message
	 *            Message to format
	 * @return Formatted message
	 */
	private static String makeStringAppearBold(String message) {
		return ("<b>" + message + "</b>");
	}

	/**
	 * 
	 * @param color
	 *            Color of the message
	 * @param message
	 *            Message to format
	 * @return Formatted message
	 */
	private static String changeStringColor(String color, String message) {
		return ("<FONT COLOR=\"" + color + "\">" + message + "</FONT>");
	}

	/**
	 * 
	 * @param message
	 *            Message to format
	 * @return Formatted message
	 */
	private static String verificationSubStepTick(String message) {
		// The marker markup is passed in as the indent character. Unlike the public formatters, no
		// SUBSTEP prefix is added.
		return indentWithHTMLCharacter(message, 3, "<b><FONT SIZE=3 COLOR=#009900>&radic; </FONT></b>");
	}

	/**
	 * 
	 * @param message
	 *            Message to format
	 * @return Formatted message
	 */
	private static String verificationSubStepFailed(String message) {
		return indentWithHTMLCharacter(message, 3, "<b><FONT SIZE=3 COLOR=#FF0000>X</FONT></b>");
	}

	/**
	 * 
	 * @param message
	 *            Message to format
	 * @return Formatted message
	 */
	private static String verificationSubStepBlocked(String message) {
		return indentWithHTMLCharacter(message, 3, "<b><FONT SIZE=3 COLOR=#000000>X </FONT></b>");
	}

}
