/*
 * Holds run settings as static fields that setConfig fills from framework.properties on the
 * classpath, with a default for each absent key, plus the CI environment variables BUILD_URL and
 * WORKSPACE. setConfig must run before other classes read these fields and before getModule or
 * getLinkToReportDirectory, which use BASEDIR, WORKSPACE and BUILD_URL. It also derives the
 * test-output, test-report and archive directories under BuildPath and creates test-output.
 */
package testNG;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class Config {

	public static String BuildPath;
	public static Integer ThreadCount;
	public static Integer DataProviderThreadCount;
	public static String Parallel;
	public static String GroupNames;
	public static String APIGroupNames;
	public static String ExcludeGroupNames;
	public static String PackageNames;
	public static String APIPackageNames;
	public static Integer reTryCounter;
	public static String JvmCount;
	public static String Archive_Test_Report;
	public static String Test_Output;
	public static String Test_Report;
	/**
	 * Loaded once, on the first getProperty call, and reused after that.
	 */
	private static Properties prop;
	public static boolean WRITE_TO_DB;
	public static boolean DISABLE_TEST_DRIVER_YAML;
	public static String BUILD_URL;
	public static String WORKSPACE;
	public static String BASEDIR;
	public static String CucumberTestGroupNames;
	public static String CucumberTestPackageNames;

	public static void setConfig() throws Exception {
		BuildPath = getProperty("project.build.directory", "");
		ThreadCount = Utils.parseInt(getProperty("thread.count", "2"));
		DataProviderThreadCount = Utils.parseInt(getProperty("dataprovider.thread.count", "40"));
		Parallel = getProperty("parallel", "methods");
		GroupNames = getProperty("group.include", "");
		APIGroupNames = getProperty("api.group.include", "");
		ExcludeGroupNames = getProperty("group.exclude", "DisabledTests");
		// A value that is still the literal placeholder text "${packages}" is treated as no
		// packages.
		PackageNames = getProperty("packages", "").equals("${packages}") ? "" : getProperty("packages", "");
		APIPackageNames = getProperty("api.packages", "");
		BASEDIR=getProperty("project.basedir", "");
		BUILD_URL=System.getenv("BUILD_URL");
		WORKSPACE=System.getenv("WORKSPACE");
		CucumberTestPackageNames= getProperty("cucumber.packages", "");
		CucumberTestGroupNames= getProperty("cucumber.group.include", "");
		// A missing or empty retry.count gives 2 retries.
		if(getProperty("retry.count", "").equals("")){
			reTryCounter=2;
		}
		else{
			reTryCounter = Utils.parseInt(getProperty("retry.count", ""));
		}
		System.out.println("retryCounter " + reTryCounter);
		JvmCount = getProperty("jvm.count", "0");
		// Resolves to archive/test-report under BuildPath through two nested setFilePath calls.
		Archive_Test_Report = Utils.setFilePath(BuildPath, Utils.setFilePath("archive", "test-report"));
		Test_Output = Utils.setFilePath(BuildPath, "test-output");
		File f = new File(Test_Output);
		if (!f.exists()){
			System.out.println("making directory "+f.getAbsolutePath());
			// mkdir creates only the last directory, so it does nothing if BuildPath itself does
			// not exist.
			f.mkdir();
		}
		Test_Report = Utils.setFilePath(BuildPath, "test-report");
		WRITE_TO_DB =  Boolean.parseBoolean(getProperty("write.to.db","true"));
		DISABLE_TEST_DRIVER_YAML = Boolean.parseBoolean(getProperty("disable.testdriver.yaml", "false"));
	}
	private static String getProperty(String key, String defaultValue) {
		// If framework.properties is not on the classpath, the stream is null and load throws. The
		// exception is caught and printed, and prop stays empty but non-null, so the file is never
		// retried and every key gets its default.
		if (prop == null) {
			prop = new Properties();
			InputStream is = null;
			try {
				System.out.println("Loading file ");
				is = Config.class.getClassLoader().getResource("framework.properties") != null ? Config.class.getClassLoader().getResource("framework.properties").openStream() : null;
				prop.load(is);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (is != null) {
						is.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// The default is returned only when the key is absent. A key present with an empty value
		// returns "".
		return prop.getProperty(key, defaultValue);
	}
	
	public static String getModule(){
		String module = "";
		System.out.println("Workspace is " +WORKSPACE);
		if(!StringUtils.isEmpty(WORKSPACE)){
			// WORKSPACE is matched as plain text. With BASEDIR "/ws/app" and WORKSPACE
			// "/ws", the parts are "" and "/app", so module is "/app". If BASEDIR does not contain
			// WORKSPACE, module stays "".
			String[] projectPathArr = BASEDIR.split(Pattern.quote(WORKSPACE));
			if(projectPathArr.length>1){
				module = projectPathArr[1];	
			}
		}else{
			System.out.println("Workspace is empty ");
			// Without a workspace, the whole base directory is used as the module path.
			module = BASEDIR;
		}
		System.out.println("Module is " +module);
		return module;
	}
	
	/**
	 * A module of "/app" with BUILD_URL set gives BUILD_URL + "artifact/app/target/". Without
	 * BUILD_URL it gives "/app/target/". A null module with no BUILD_URL returns an empty builder.
	 */
	public static StringBuilder getLinkToReportDirectory(String module){
		StringBuilder projectPathUrl = new StringBuilder();
		if(module!=null){
			if(!StringUtils.isEmpty(BUILD_URL)){
				projectPathUrl.append(BUILD_URL).append("artifact").append(module).append("/target/");
			}else{
				projectPathUrl.append(module).append("/target/");
			}
		} 
		else if(!StringUtils.isEmpty(BUILD_URL)){
			projectPathUrl.append(BUILD_URL).append("artifact").append("/target/");
		}
		
		return projectPathUrl;
	}
}
