/*
 * Standalone main that prints a sample error message, finds the first "host:" that starts at a
 * word boundary, and prints a fixed slice of the text after it. It also prints a notice when a
 * second sample string starts with "atw".
 */
package com.lanvedor.automation;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TestReg {
	public static void main(String[] args) {

		String msg1 = "org.openqa.selenium.remote.SessionNotFoundException: Unexpected error launching Internet Explorer. IELaunchURL() returned HRESULT 80070012 ('There are no more files.') for URL 'http://localhost:29276/' (WARNING: The server did not provide any stacktrace information)\n" +
				"Command duration or timeout: 26.47 seconds\n" +
				"Build info: version: '2.46.0', revision: '87c69e2', time: '2015-06-04 16:16:47'\n" +
				"System info: host: 'rc-windows-node-01.example', ip: '10.235.135.141', os.name: 'Windows 7', os.arch: 'amd64', os.version: '6.1', java.version: '1.7.0_01'\n" +
				"Driver info: org.openqa.selenium.ie.InternetExplorerDriver\n" +
				"Build info: version: '2.46.0', revision: '87c69e2', time: '2015-06-04 16:16:47'\n" +
				"System info: host: 'hub-linux-node-01.example', ip: '10.235.134.122', os.name: 'Linux', os.arch: 'amd64', os.version: '3.2.0-38-generic', java.version: '1.7.0_15' ip: '10.235.134.122', os.name: 'Linux', os.arch: 'amd64', os.version:";
		System.out.println("Webdriver Exception Cause: "+msg1);
		
		// The double backslash yields the regex token \b, so "host:" must begin a word and is not
		// matched inside a longer word.
		String str = "\\bhost:";   //'\b' means word boundary
		String msg2 = "atw-rc-node-02', ip: '10.235." ;
		if(msg2.startsWith("atw")){
			System.out.println("Ignore this-------");
		}
		Pattern pt = Pattern.compile(str);
		
		int msg1_length = msg1.length();
		
		Matcher match = pt.matcher(msg1);
		if(match.find()){
			// Takes the text from just after "host:" up to msg1_length minus the match end, then
			// trims it.
			String trg = msg1.substring(match.end() , (msg1_length-match.end()));
			trg =trg.trim();
			// Index 1 skips the first character after trimming; the trimmed text needs at least 27
			// characters or substring throws StringIndexOutOfBoundsException.
			System.out.println("RC that failed the test "+trg.substring(1,27));
		}
	}
}
