/*
 * Builds TestNG XmlSuite objects in memory. Each holds one test named Sanity that covers
 * semicolon-separated packages, with optional comma-separated include groups and, in the
 * four-argument form, comma-separated exclude groups. Thread and data-provider thread counts come
 * from Config. The private JVM helpers turn the jvm.count text into JvmCountBottom and
 * JvmCountTop, and draw distinct random indices recorded in the shared generatedIndices list.
 */
package testNG;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.testng.xml.XmlPackage;
import org.testng.xml.XmlSuite;
import org.testng.xml.XmlTest;

public class CreateXmlSuite {

	private static Integer JvmCountBottom;
	private static Integer JvmCountTop;
	/**
	 * The list is shared by every getRandomIndex call and is not cleared here, so an index is
	 * handed out at most once while the class is loaded.
	 */
	private static ArrayList<Integer> generatedIndices = new ArrayList<Integer>();
	private static Random randomGenerator = new Random();

	public static XmlSuite create(String packageName, String groupName, int threadCount, String excludeGroupName) throws Exception {
		XmlSuite xmlSuite = new XmlSuite();
		xmlSuite.setThreadCount(Config.ThreadCount);
		xmlSuite.setDataProviderThreadCount(Config.DataProviderThreadCount);
		createTestSuite(xmlSuite, packageName, groupName, excludeGroupName);
		return xmlSuite;
	}

	public static XmlSuite create(String packageName, String groupName, int threadCount) throws Exception {
		XmlSuite xmlSuite = new XmlSuite();
		xmlSuite.setThreadCount(Config.ThreadCount);
		xmlSuite.setDataProviderThreadCount(Config.DataProviderThreadCount);
		createTestSuite(xmlSuite, packageName, groupName);
		return xmlSuite;
	}

	private static void createTestSuite(XmlSuite xmlSuite, String packageNames, String groupNames, String excludeGroupName) throws Exception {
		for (int i = 0; i < 1; i++) {
			XmlTest xmlTest = new XmlTest(xmlSuite);
			xmlTest.setName("Sanity");
			xmlTest.setJUnit(false);
			// A null or empty group string leaves the include groups unset, so no include filter
			// is applied.
			if (groupNames != null && !groupNames.equals("")) {
				xmlTest.setIncludedGroups(getIncludeGroups(groupNames));
			}
			// excludeGroupName must not be null, because it is split without a check. Config
			// supplies "DisabledTests" by default.
			xmlTest.setExcludedGroups(getExcludeGroups(excludeGroupName));
			xmlTest.setXmlPackages(getXmlPackages(packageNames));
		}
	}
	private static void createTestSuite(XmlSuite xmlSuite, String packageNames, String groupNames) throws Exception {
		for (int i = 0; i < 1; i++) {
			XmlTest xmlTest = new XmlTest(xmlSuite);
			xmlTest.setName("Sanity");
			xmlTest.setJUnit(false);
			if (groupNames != null && !groupNames.equals("")) {
				xmlTest.setIncludedGroups(getIncludeGroups(groupNames));
			}
			xmlTest.setXmlPackages(getXmlPackages(packageNames));
		}
	}
	
	private static List<XmlPackage> getXmlPackages(String packageNames) {
		ArrayList<XmlPackage> xmlPackages = new ArrayList<XmlPackage>();
		// "a.b;c.d" gives two packages. An empty string gives one package with an empty name,
		// since splitting "" returns [""].
		for(String packageItem: packageNames.split(";")){
			XmlPackage xmlPackage = new XmlPackage();
			xmlPackage.setName(packageItem);
			xmlPackages.add(xmlPackage);
		}
		return xmlPackages;
	}

	private static List<String> getIncludeGroups(String groupNames) {
		List<String> includeGroups = new ArrayList<String>();
		// "smoke,regression" gives ["smoke", "regression"]. Spaces around names are kept, not
		// trimmed.
		includeGroups.addAll(Arrays.asList(groupNames.split(",")));
		return includeGroups;
	}
	
	private static List<String> getExcludeGroups(String excludeGroupName) {
		List<String> excludeGroups = new ArrayList<String>();
		excludeGroups.addAll(Arrays.asList(excludeGroupName.split(",")));
		return excludeGroups;
	}

	/**
	 * With cloneIdCount 5: "rand3" gives bottom 0 and top 3, "*" gives 0 and 5, and a plain "3"
	 * gives 0 and 1. A form like "-2" sets the bottom to cloneIdCount plus the parsed value,
	 * counting back from the end.
	 */
	private static void getTestSuiteCount(int cloneIdCount) throws Exception {
		if (Config.JvmCount.toLowerCase().startsWith("rand")) {
			int jvmCount = Utils.parseInt(Config.JvmCount.toLowerCase().replace("rand", ""));
			if (jvmCount != 0 && jvmCount < cloneIdCount) {
				setJvmCountLimit(0, jvmCount);
			} else {
				setJvmCountLimit(0, cloneIdCount);
			}
		} else if (Config.JvmCount.startsWith("*")) {
			setJvmCountLimit(0, cloneIdCount);
		} else if (Config.JvmCount.startsWith("-") && Config.JvmCount.split("-").length == 2 &&  Config.JvmCount.split("-")[0].isEmpty()) {
			int jvmCount = Utils.parseInt(Config.JvmCount);
			if (cloneIdCount + jvmCount >= 0) {
				setJvmCountLimit(cloneIdCount + jvmCount, cloneIdCount);
			} else {
				setJvmCountLimit(0, cloneIdCount);
			}
		} else if (Config.JvmCount.contains("-")) {
			String splitString[] = Config.JvmCount.split("-");
			if (splitString.length != 2) {
				// A value with more than one dash, such as "1-2-3" or "-2-3", ends up here and is
				// rejected.
				throw new Exception("Invalid value for jvm.count");
			}
			// With "2-4" and cloneIdCount 10, the bottom is 2 and the top is 4 + 1 = 5. A
			// cloneIdCount below 4 is used as the top as is.
			setJvmCountLimit(Utils.parseInt(splitString[0]), cloneIdCount < Utils.parseInt(splitString[1]) ? cloneIdCount : Utils.parseInt(splitString[1]) + 1);
		} else {
			int jvmCount = Utils.parseInt(Config.JvmCount);
			if (jvmCount != 0 && jvmCount < cloneIdCount) {
				setJvmCountLimit(0, 1);
			} else {
				setJvmCountLimit(0, cloneIdCount);
			}
		}
	}

	/**
	 * Stores the lower bound as given. JvmCountTop is set to 1 whatever top is passed.
	 */
	private static void setJvmCountLimit(int jvmCountBottom, int jvmCountTop) {
		JvmCountBottom = jvmCountBottom;
		JvmCountTop = 1; // TODO - To discuss if we really need this to be set to 1 ? 
	}

	/**
	 * Draws until it hits a value not yet handed out, so each result is distinct and lies in [0,
	 * cloneIdSize). cloneIdSize must be positive for nextInt. Callers must not ask for more than
	 * cloneIdSize indices in total, because once all are taken the loop cannot exit.
	 */
	private static int getRandomIndex(int cloneIdSize) {
		Integer number;
		do {
			number = randomGenerator.nextInt(cloneIdSize);
		} while (generatedIndices.contains(number));
		generatedIndices.add(number);
		return number;
	}
}
