package testNG;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * File and number helpers for the runner.
 */
public class Utils {

	public static int parseInt(String value) {
		return Integer.parseInt(value.trim());
	}

	/**
	 * Joins a folder and a file name; an empty folder leaves the name relative to the working
	 * directory.
	 */
	public static String setFilePath(String dir, String name) {
		if (dir == null || dir.isEmpty()) {
			return name;
		}
		return dir.endsWith(File.separator) ? dir + name : dir + File.separator + name;
	}

	public static void writeToFile(String path, String text) throws IOException {
		FileWriter writer = new FileWriter(path);
		try {
			writer.write(text);
		} finally {
			writer.close();
		}
	}

	public static void copy(File source, File target) throws IOException {
		FileUtils.copyFile(source, target);
	}

	/**
	 * Writes the run counter to count.txt in the working directory, where the listeners and the
	 * retry logic read it back.
	 */
	public static void generateCountFile(int count) throws IOException {
		writeToFile("count.txt", String.valueOf(count));
	}
}
