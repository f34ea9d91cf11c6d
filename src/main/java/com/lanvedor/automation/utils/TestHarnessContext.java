/*
 * Holds per-thread test state: the static ThreadLocal lazily creates one context per thread,
 * reached through get(). Each context has a key-value map for general data, a separate map for
 * test objects, an optional locale and the name of the executing method. The run start time is
 * parsed once at class load and shared by every thread.
 */
package com.lanvedor.automation.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/*
 * Do not use any imports which have dependencies on other third party libraries
 * This class is a POJO
 */
public class TestHarnessContext {

	/**
	 * Returned by locale() whenever no locale has been set on this context.
	 */
	private static final Locale DEFAULT_LOCALE = new Locale("");
	private Locale locale;
	//method which is executing
	private String methodName=null;

	/**
	 * @return the methodName
	 */
	public String getMethodName() {
		return methodName;
	}

	private static final String CONFIG_PROPERTY_TEST_EXECUTION_START_TIME = "test-execution-start-time";

	/**
	 * Minute precision only, so a start time formatted from the current date loses its seconds and
	 * milliseconds.
	 */
	private static final SimpleDateFormat sdf = new SimpleDateFormat("d_MMM_y_HH_mm");
	private static Date testExecutionStartTime = null;

	private Map<String, Object> data = new HashMap<>();
	/**
	 * Kept apart from data, so the same key can hold different values in each map.
	 */
	private Map<String, Object> testObject = new HashMap<>();

	public static ThreadLocal<TestHarnessContext> thread;

	static {
		try {
			// Uses the system property when it is set and the current time otherwise; the string
			// must match the format's pattern, and on a parse failure the trace is printed and the
			// start time stays null.
			testExecutionStartTime = sdf.parse(System.getProperty(CONFIG_PROPERTY_TEST_EXECUTION_START_TIME,
					sdf.format(new Date())));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		thread = new ThreadLocal<TestHarnessContext>() {
			@Override
			protected TestHarnessContext initialValue() {
				return new TestHarnessContext();
			}
		};
	}

	public static TestHarnessContext get() {
		return thread.get();
	}

	public Date getTestExecutionStartTime() {
		return testExecutionStartTime;
	}

	public Locale locale() {
		if (null == locale) {
			return DEFAULT_LOCALE;
		}
		return locale;
	}

	public TestHarnessContext locale(Locale locale) {
		this.locale = locale;
		return this;
	}

	public TestHarnessContext put(String key, Object value) {
		data.put(key, value);
		return this;
	}

	public Object get(String key) {
		return data.get(key);
	}

	public TestHarnessContext update(String key, Object newValue) {
		delete(key);
		put(key, newValue);
		return this;
	}

	public void delete(String key) {
		data.remove(key);
	}

	public Object getTestObject(String key) {
		return testObject.get(key);
	}

	public TestHarnessContext putTestObject(String key, Object value) {
		testObject.put(key, value);
		return this;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;

	}

}
