/*
 * Builds output locations for test captures: a folder under the build directory's archive path,
 * created when absent, and a per-method file name prefix.
 */
package com.lanvedor.automation.cucumber.util;

import com.lanvedor.automation.FrameworkProperties;
import com.lanvedor.automation.TestHarnessProperties;
import com.lanvedor.automation.utils.TestHarnessContext;

import java.io.File;
import java.util.Random;

import org.testng.ITestNGMethod;

public class CucumberUtility {
	/**
	 * With project.build.directory unset, the empty default leaves just "/archive".
	 */
	private static String seleniumCapturePath = TestHarnessProperties.getProperty("project.build.directory", "").concat("/archive");

	public static File generateCaptureFolderName() {
		StringBuilder sbDir = new StringBuilder(seleniumCapturePath);
		// Adds a trailing separator only when the path lacks one.
		sbDir.append(seleniumCapturePath.endsWith(File.separator) ? "" : File.separatorChar);
		File capturesFolder = new File(sbDir.toString());
		if (!capturesFolder.exists()) {
			capturesFolder.mkdirs();
		}
		return capturesFolder;
	}

	/**
	 * Example: clone ID "c1", class "com.x.T", method "run" gives "c1_com.x.T.run_"; with no clone
	 * ID, "com.x.T.run_".
	 */
	public String generateBaseFileName(ITestNGMethod method) {
		StringBuilder sbFileName = new StringBuilder();

		String cloneID = (String) TestHarnessContext.get().get("cloneID");

		if (cloneID != null) {
			sbFileName.append(cloneID);
			// add a random number to the file name for sweepstake projects
			if (FrameworkProperties.TEST_PROJECT_VALUE.contains("sweepstake")) {
				// Appends 0–999, so repeated calls for one clone can differ.
				sbFileName.append(new Random().nextInt(1000));
			}
			sbFileName.append("_");
		}
		sbFileName.append(method.getTestClass().getName());
		sbFileName.append(".");
		sbFileName.append(method.getMethodName());
		sbFileName.append("_");

		return sbFileName.toString();
	}

}
