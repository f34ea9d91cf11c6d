package com.lanvedor.automation.retrylogic;

import com.lanvedor.automation.BuildProperties;
import com.lanvedor.automation.HarnessConstants;
import com.lanvedor.automation.TestHarnessProperties;
import com.lanvedor.automation.dao.ReportDAO;
import com.lanvedor.automation.dao.entity.Test;
import com.lanvedor.automation.dao.impl.ReportDAOImpl;
import com.lanvedor.automation.data.TestData;
import com.lanvedor.automation.exception.ReportPersistenceException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.testng.xml.XmlClass;
import org.testng.xml.XmlInclude;
import org.testng.xml.XmlSuite;
import org.testng.xml.XmlTest;

import testNG.Config;
import testNG.Utils;

/**
 * Rebuilds a TestNG suite holding only the data-provider rows that failed earlier in this build.
 */
public class RetryDriver {

	/**
	 * Filled once, when the class loads. A position in this list is the line's position in the
	 * cached file, the same order the data provider uses for its rows, so an index here serves as
	 * an invocation number. A line with fewer than three fields throws out of the static
	 * initializer and the class fails to load.
	 */
	static List<TestData> jvmList = new ArrayList<TestData>();

	static {
		jvmList = retrieveSiteJVMList();
	}

	/**
	 * This method is to recreate failed test cases into a new testng file and
	 * the boolean returned will determine if newly created xml file is to be
	 * executed or not.
	 * 
	 * @param configFile
	 * @return boolean value
	 * @throws ReportPersistenceException
	 */
	public static boolean reCreateTestngFailedXml(final String configFile) throws ReportPersistenceException
	{
		String outputFileName = Utils.setFilePath(Config.BuildPath, "recreated-testng-failed-" + configFile);
		boolean isToBeExecuted = false;
		
		Integer retryCount = getCountOfRetryFromCountFile();
		Map<String, Map> buildMap = retrieveBuildFailedMethods(retryCount, configFile);

		if (buildMap != null && buildMap.size() > 0) {
			Map<String, Map> failedJVMMap = getFailedJVMInvocationList(buildMap, jvmList);
			isToBeExecuted = createTestNgFile(outputFileName, failedJVMMap, configFile);
		}
		
		return isToBeExecuted;

	}

	/*******************************************************************************
	 * This function is used to read the current retry count from count.txt
	 * file.
	 * 
	 * @return value: number of times retry has taken place
	 ******************************************************************************/
	public static Integer getCountOfRetryFromCountFile() {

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
		// Only the first line is read. A missing or empty count.txt leaves retry null, and the
		// constructor then throws NumberFormatException.
		return new Integer(retry);
	}


	/**
	 * getting all Build Failed Methods from the DB
	 * 
	 * @return Map<ClassName, Methods> failedBuildMap
	 * @throws ReportPersistenceException
	 */
	private static Map<String, Map> retrieveBuildFailedMethods(Integer retryCount, String configFile) throws ReportPersistenceException {
		// A missing build_id property queries build 0.
		Long buildId = Long.parseLong(BuildProperties.getProperty("build_id", "0"));
		ReportDAO reportDAO = new ReportDAOImpl();
		// byteValue keeps only the low 8 bits, so counts above 127 wrap; for example, 200 becomes
		// -56.
		List<Test> testList = reportDAO.retrieveBuildFailedMethods(retryCount.byteValue(), buildId, TestHarnessProperties.DB_ENV);
		Map<String, Map> buildMap = null;
		
		// Cucumber runs group failures by description instead of method name.
		if(configFile.equalsIgnoreCase(HarnessConstants.CUCUMBER_CONFIG_FILE)){
			buildMap = buildFailedMapForCucumber(testList);
		}
		else{
			buildMap = buildFailedMap(testList);
		}
		
		return buildMap;
	}

	/**
	 * Groups rows into runs of equal class and method name, closing a class when the class name
	 * changes.
	 * Each method's and each class's rows must be adjacent, since a later separate run under the
	 * same key replaces the earlier entry. Names compare ignoring case; keys keep the case of the
	 * run's last row.
	 */
	private static Map<String, Map> buildFailedMap(final List<Test> testList) {
		Map<String, Map> buildMap = new HashMap<String, Map>();
		Map<String, Set<Test>> testMap = new HashMap<String, Set<Test>>();
		// An empty list returns an empty map, so no retry file is written.
		if (testList.size() > 0) {
			Iterator<Test> idIt = testList.iterator();
			Test testObj = idIt.next();
			String prevClassName = testObj.getClassName();
			String prevMethodName = testObj.getName();
			String currClassName = null;
			Set<Test> testSet = new HashSet<Test>();
			testSet.add(testObj);

			while (idIt.hasNext()) {
				testObj = idIt.next();
				currClassName = testObj.getClassName();
				String currMethodName = testObj.getName();

				if (prevMethodName.equalsIgnoreCase(currMethodName) && prevClassName.equalsIgnoreCase(currClassName)) {
					testSet.add(testObj);
				} else {
					testMap.put(prevMethodName, testSet);
					if (!prevClassName.equalsIgnoreCase(currClassName)) {
						buildMap.put(prevClassName, testMap);
						testMap = new HashMap<String, Set<Test>>();
					}
					testSet = new HashSet<Test>();
					testSet.add(testObj);
				}
				prevMethodName = currMethodName;
				prevClassName = currClassName;
			}
			testMap.put(prevMethodName, testSet);
			buildMap.put(prevClassName, testMap);

		} else {
			System.out.println("No Tests in DB ");
		}
		return buildMap;
	}
	
	/**
	 * Same grouping as buildFailedMap, keyed by Test description.
	 */
	private static Map<String, Map> buildFailedMapForCucumber(final List<Test> testList) {
		Map<String, Map> buildMap = new HashMap<String, Map>();
		Map<String, Set<Test>> testMap = new HashMap<String, Set<Test>>();
		
		if (testList.size() > 0) {
			Iterator<Test> idIt = testList.iterator();
			Test testObj = idIt.next();
			String prevClassName = testObj.getClassName();
			String prevMethodName = testObj.getDescription();
			String currClassName = null;
			Set<Test> testSet = new HashSet<Test>();
			testSet.add(testObj);

			while (idIt.hasNext()) {
				testObj = idIt.next();
				currClassName = testObj.getClassName();
				String currMethodName = testObj.getDescription();

				if (prevMethodName.equalsIgnoreCase(currMethodName) && prevClassName.equalsIgnoreCase(currClassName)) {
					testSet.add(testObj);
				} else {
					testMap.put(prevMethodName, testSet);
					if (!prevClassName.equalsIgnoreCase(currClassName)) {
						buildMap.put(prevClassName, testMap);
						testMap = new HashMap<String, Set<Test>>();
					}
					testSet = new HashSet<Test>();
					testSet.add(testObj);
				}
				prevMethodName = currMethodName;
				prevClassName = currClassName;
			}
			testMap.put(prevMethodName, testSet);
			buildMap.put(prevClassName, testMap);

		} else {
			System.out.println("No Tests in DB ");
		}
		return buildMap;
	}

	/**
	 * writing ReTry-TestNG suite into the given output file
	 * 
	 * @param outputFileName
	 * @param failedJVMMap
	 * @param configFile
	 * @return true if a file with at least one class was written
	 */
	private static boolean createTestNgFile(String outputFileName, Map<String, Map> failedJVMMap, final String configFile) {

		XmlSuite xmlSuite = new XmlSuite();
		xmlSuite.setThreadCount(TestHarnessProperties.ThreadCount);
		xmlSuite.setName("ReTry-Suite");
		xmlSuite.setDataProviderThreadCount(TestHarnessProperties.DataProviderThreadCount);
		
		// Cucumber suites always use the fixed parallel mode from HarnessConstants.
		if(configFile.equalsIgnoreCase(HarnessConstants.CUCUMBER_CONFIG_FILE)){
			xmlSuite.setParallel(HarnessConstants.PARALLEL_CONFIG);
		}
		else{
			xmlSuite.setParallel(TestHarnessProperties.Parallel);
		}
		

		XmlTest xmlTest = new XmlTest(xmlSuite);
		xmlTest.setName("ReTry-Test");
		xmlTest.setJUnit(false);

		Iterator<String> iter1 = failedJVMMap.keySet().iterator();
		Map<String, List<Integer>> methodInvocationMap = null;
		XmlClass xmlClass = null;
		String methodName = null;
		while (iter1.hasNext()) {
			String className = iter1.next();

			xmlClass = new XmlClass(className);
			methodInvocationMap = failedJVMMap.get(className);

			Iterator<String> methodInvocationMapIterator = methodInvocationMap.keySet().iterator();
			List<Integer> invocationList = null;

			int currentJVMCount = getCurrentJVMCount();

			while (methodInvocationMapIterator.hasNext()) {

				XmlInclude xmlInclude = null;

				methodName = methodInvocationMapIterator.next();
				invocationList = methodInvocationMap.get(methodName);

				// A method is retried only if its failed share, in whole percent, is at most
				// ThresholdRetry. For example, 3 of 10 JVMs gives 30, which is kept for a
				// threshold of 30 and dropped for 25. With one JVM, every failure is kept.
				if (currentJVMCount != 1) {
					if ((invocationList.size() * 100 / currentJVMCount) <= Integer.parseInt(TestHarnessProperties.ThresholdRetry)) {
						// The invocation numbers limit the rerun to those data-provider rows.
						xmlInclude = new XmlInclude(methodName, invocationList, 1);
						xmlClass.getIncludedMethods().add(xmlInclude);
					}
				} else {
					xmlInclude = new XmlInclude(methodName, invocationList, 1);
					xmlClass.getIncludedMethods().add(xmlInclude);
				}
			}
			// Classes left with no method are not written.
			if (xmlClass.getIncludedMethods().size() > 0) {
				xmlTest.getClasses().add(xmlClass);
			}

		}
		// write the XML structure into a file
		if (xmlTest.getClasses().size() > 0) {
			writeFile(xmlSuite.toXml(), outputFileName);
			return true;
		}
		else {
			return false;
		}
		
	}

	/**
	 * write TestNG XML
	 * 
	 * @param xmlContent
	 * @param outputFileName
	 * @return always 0
	 */
	private static int writeFile(String xmlContent, String outputFileName) {
		BufferedWriter out;
		try {
			// FileWriter replaces any existing file. An IOException is only printed, and the
			// method returns 0 either way.
			out = new BufferedWriter(new FileWriter(outputFileName));
			out.write(xmlContent);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * get the count of JVMs from the JVM_COUNT property, or from the number of
	 * lines in the cached clone-ID file
	 * 
	 * @return Integer jvm count
	 */
	private static int getCurrentJVMCount() {
		// "A-B" with B above A gives B-A, so "3-8" gives 5. A nonzero number is returned as is,
		// not capped by the file. 0, or a range with B not above A, falls back to the cached
		// file's line count.
		int i = 0;
		DataInputStream in = null;
		BufferedReader br = null;
		if (TestHarnessProperties.JVM_COUNT.contains("-")) {
			String[] splitString = TestHarnessProperties.JVM_COUNT.split("-");
			if (splitString.length == 2 && Integer.parseInt(splitString[1]) > Integer.parseInt(splitString[0])) {
				return Integer.parseInt(splitString[1]) - Integer.parseInt(splitString[0]);
			}
		} else if (Integer.parseInt(TestHarnessProperties.JVM_COUNT) != 0) {
			return Integer.parseInt(TestHarnessProperties.JVM_COUNT);
		}

		String strLine;
		try {
			// Get the object of DataInputStream
			in = new DataInputStream(new FileInputStream(HarnessConstants.CACHED_CLONEID_FILE + ".txt"));
			br = new BufferedReader(new InputStreamReader(in));
			while ((strLine = br.readLine()) != null) {
				i++;
			}
			in.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return i;

	}

	/**
	 * This function is used to initialize the clone-ID array with the
	 * JVM-CloneID pair
	 * 
	 * @return list of JVM details read from the cached clone-ID file
	 **************************************************************************/
	private static List<TestData> retrieveSiteJVMList() {
		BufferedReader in = null;
		List<TestData> jvmList = new ArrayList<TestData>();
		String jvmDetails = null;
		TestData<String, String, Integer> data = null;

		try {
			in = new BufferedReader(new FileReader(HarnessConstants.CACHED_CLONEID_FILE + ".txt"));
			while ((jvmDetails = in.readLine()) != null) {
				String[] fields = jvmDetails.split("<delimiter>");
				data = new TestData<String, String, Integer>(fields[1], fields[0], Integer.parseInt(fields[2]));
				jvmList.add(data);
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
		return jvmList;
	}

	/**
	 * Method to seperate failed methods per class in individual rows and attach
	 * their corresponding JVM INDEX which determines which JVM to execute this
	 * test for remap list along with jvm details
	 * 
	 * @param buildMap
	 * @param jvmList
	 * @return map of class name to method invocation indexes
	 */
	private static Map<String, Map> getFailedJVMInvocationList(Map<String, Map> buildMap, List<TestData> jvmList) {
		// Replaces each class's method-to-tests map inside buildMap itself with
		// method-to-JVM-index lists. A put on a key already present is not a structural change, so
		// iterating keySet at the same time does not throw ConcurrentModificationException.
		Map<String, Set<Test>> methodMap = new HashMap<String, Set<Test>>();
		Map<String, List<Integer>> methodInvocationMap = new HashMap<String, List<Integer>>();
		String className = null;

		Iterator<String> buildMapIterator = buildMap.keySet().iterator();
		while (buildMapIterator.hasNext()) {
			className = buildMapIterator.next();
			methodMap = buildMap.get(className);
			Iterator<String> testMapIterator = methodMap.keySet().iterator();
			String methodName = null;
			String invocationStr = null;
			while (testMapIterator.hasNext()) {
				methodName = testMapIterator.next();
				Set<Test> test = methodMap.get(methodName);
				Iterator<Test> iter1 = test.iterator();
				Test t = null;
				List<Integer> invocationList = new ArrayList<Integer>();
				while (iter1.hasNext()) {
					t = iter1.next();
					for (TestData data : jvmList) {

						// Each failed test adds the index of every line whose variant1 equals its
						// JVM, so duplicates are possible. A JVM absent from the file adds nothing
						// and can leave the list empty.
						if (data.getVariant1() != null && data.getVariant1().equals(t.getJvm())) {
							// TestData does not override equals, so indexOf finds this exact
							// element, giving its current position.
							invocationList.add(jvmList.indexOf(data));
						}
					}
				}
				methodInvocationMap.put(methodName, invocationList);
			}
			buildMap.put(className, methodInvocationMap);
			// A fresh map is needed per class, because the previous one now sits in buildMap.
			methodInvocationMap = new HashMap<String, List<Integer>>();
		}

		return buildMap;
	}

}
