/*
 * Writes text files whose names get .txt appended, opening and closing the file for each
 * operation. write appends one line per call, while clearTheContents opens without append and so
 * truncates the file to empty.
 */
package com.lanvedor.automation.utils;

import java.io.FileWriter;
import java.io.PrintWriter;

public class DataWriter {

	private static final String EXTENTION = ".txt";

	public static void main(String[] args) {

	}

	/**
	 * Closing after every line flushes it, so earlier lines persist even if a later write fails.
	 */
	public void write(String fileName, String jvmInfo) {
		PrintWriter out = loadFileToWrite(fileName, true);
		writeToFileAndTakeCursorToNewLine(out, jvmInfo);
		closeFile(out);
	}

	public static PrintWriter loadFileToWrite(String fileName, boolean isAppendExistingcontent) {
		try {
			// A failure to open is printed and rethrown as a RuntimeException naming the .txt
			// file.
			FileWriter outFile = new FileWriter((fileName + EXTENTION), isAppendExistingcontent);
			PrintWriter out = new PrintWriter(outFile);
			return out;
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("[ERROR] UNABLE TO LOAD REQUESTED TXT file: <<< " + fileName + EXTENTION + " >>>");
		}
	}

	private void writeToFile(PrintWriter out, String contentToWrite) {

		out.print(contentToWrite);

	}

	private void writeToFileAndTakeCursorToNewLine(PrintWriter out, String contentToWrite) {

		writeToFile(out, contentToWrite);
		out.println("");
	}

	private void closeFile(PrintWriter out) {

		out.close();
	}

	
	public void clearTheContents(String fileName) {

		PrintWriter out = loadFileToWrite(fileName, false);
		writeToFile(out, "");
		out.close();
	}

}
