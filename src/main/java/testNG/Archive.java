/*
 * Moves the TestNG report files of one run out of the build directory into the test-output
 * directory under run-numbered names, then copies every plain file from test-output and
 * test-report into the archive directory. All paths come from Config, so Config.setConfig must run
 * first. archiveBeforeNextRun is called once per run; finalArchive runs at the end.
 */
package testNG;

import com.lanvedor.automation.HarnessConstants;

import java.io.File;

public class Archive {

	public static void archiveBeforeNextRun(Integer runCounter, String configFile) throws Exception {
		if(configFile.equalsIgnoreCase(HarnessConstants.API_TEST_CONFIG_FILE)){
			// With the API config file and runCounter 1, emailable-report.html becomes
			// api-emailable-report-1.html in test-output. A missing source file makes renameTo
			// return false and the method carries on.
			new File(Utils.setFilePath(Config.BuildPath, "emailable-report.html")).renameTo(new File(Utils.setFilePath(Config.Test_Output, "api-emailable-report-" + runCounter + ".html")));
			new File(Utils.setFilePath(Config.BuildPath, "testng-results.xml")).renameTo(new File(Utils.setFilePath(Config.Test_Output, "api-testng-results-" + runCounter + ".xml")));
		}else{
			new File(Utils.setFilePath(Config.BuildPath, "emailable-report.html")).renameTo(new File(Utils.setFilePath(Config.Test_Output, "emailable-report-" + runCounter + ".html")));
			new File(Utils.setFilePath(Config.BuildPath, "testng-results.xml")).renameTo(new File(Utils.setFilePath(Config.Test_Output, "testng-results-" + runCounter + ".xml")));
		}
		File reCreatedTestNgXml = new File(Utils.setFilePath(Config.BuildPath, "recreated-testng-failed-" + configFile));
		// Run 0 leaves the recreated failed-test XML in place. For run 2 with configFile
		// "testng.xml" it becomes recreated-testng-failed-2-testng.xml.
		if (runCounter != 0 && (reCreatedTestNgXml).exists()) {
			reCreatedTestNgXml.renameTo(new File(Utils.setFilePath(Config.Test_Output, "recreated-testng-failed-" + runCounter + "-" + configFile)));
			// If the rename failed, the file is still there and is deleted instead.
			if (reCreatedTestNgXml.exists()) {
				reCreatedTestNgXml.delete();
			}
		}
	}

	public static void finalArchive() throws Exception {
		new File(Config.Archive_Test_Report).mkdirs();
		// copy all the files from Test Output directory
		Archive.archiveFiles(new File(Config.Test_Output).listFiles());

		// copy all the files from Test Report directory
		Archive.archiveFiles(new File(Config.Test_Report).listFiles());
	}

	private static void archiveFiles(File[] files) throws Exception {
		if (files != null && files.length > 0) {
			for (File file : files) {
				// Subdirectories are skipped, and a missing directory gives a null listing, which
				// copies nothing.
				if (file.isFile()) {
					System.out.println(file.getName());
					Utils.copy(file, new File(Utils.setFilePath(Config.Archive_Test_Report, file.getName())));
				}
			}
		}
	}
}
