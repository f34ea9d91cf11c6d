/*
 * Reads build settings lazily from two property files: build.properties in the working directory,
 * and ci.properties in the directory named by the WORKSPACE environment variable. Each file is
 * cached in its own static Properties after the first load. BUILD_ID and BUILD_PROPERTY_ID are
 * read once when the class is initialized and default to "0".
 */
package com.lanvedor.automation;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public class BuildProperties {
	public static final String BUILD_ID = getProperty("build_id", "0");
	public static final String BUILD_PROPERTY_ID =getProperty("build_property_id", "0");
	public static Properties prop;
	public static Properties propCI;
	
	public static String getProperty(String key, String defaultValue) {
		if (null == prop) {
			prop = new Properties();
			try {
				File propFile = new File("build.properties");
				if (!propFile.exists()) {
					// With no build.properties, this returns defaultValue and leaves prop null, so
					// the next call checks for the file again.
					prop=null;
					return defaultValue;
				}
				FileInputStream in = new FileInputStream(propFile);
				try {
					prop.load(in);
				} finally {
					in.close();
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		// If loading threw, prop stays an empty Properties and is never reloaded, so every key
		// returns its default.
		return prop.getProperty(key, defaultValue);
	}
	
	public static String getCIProperty(String key, String defaultValue) {
		if (null == propCI) {
			propCI = new Properties();
			try {
				File propFile = new File(System.getenv("WORKSPACE") + "/" + "ci.properties");
				FileInputStream in = new FileInputStream(propFile);
				try {
					propCI.load(in);
				} finally {
					in.close();
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return propCI.getProperty(key, defaultValue);
	}
}
