/*
 * Writes single key/value pairs by appending to the files BuildProperties reads: build.properties
 * in the working directory and ci.properties under WORKSPACE. It can also delete build.properties
 * to start over.
 */
package com.lanvedor.automation;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class WriteBuild {

	@SuppressWarnings("resource")
	public static void setProperty(String key,String value) {
		Properties props = new Properties();  
		FileOutputStream fos;

		try {
			// Opened in append mode, so each call adds a block with its own comment and date
			// lines. When the file is loaded, a later value for a repeated key replaces an earlier
			// one.
			fos = new FileOutputStream("build.properties",true);
			DataOutputStream dos = new DataOutputStream(fos);
			props.setProperty(key, value);
			props.store(dos, "");
			dos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}
	
	@SuppressWarnings("resource")
	public static void setCIProperty(String key,String value) {
		Properties props = new Properties();  
		FileOutputStream fos;

		try {
			fos = new FileOutputStream( System.getenv("WORKSPACE") + "/" + "ci.properties",true);
			DataOutputStream dos = new DataOutputStream(fos);
			props.setProperty(key, value);
			props.store(dos, "");
			dos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}
	
	public static void removeOldBuildProperties() {
		File f = new File("build.properties");
		if(f.exists()) {
			System.out.println("Build properties about to be deleted");
			f.delete();
			// Clears the cache so the next BuildProperties.getProperty call reads the file again.
			BuildProperties.prop = null;
		}
	}
	
	
	
}
