/*
 * Runs the browser and toggle fixture packages through TestRunner in a separate JVM, then checks
 * what the run leaves behind. It checks the pass/fail tally in the output, and each test's status,
 * failure message and step log in TestNG's results XML. It also checks the image, video and text
 * evidence files under target/archive. A small HttpServer serves the fixture pages only while the
 * run lasts. writeKnownErrorMap builds the workbook rule that turns a visible element into a known
 * error message. assertReported uses a regex to pick one test-method element out of the results.
 */
package testNG;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.testng.Assert;
import org.testng.annotations.Test;

import support.HarnessRun;

/**
 * Runs the fixture tests through TestRunner: fixtures.web in a browser of the grid node
 * (stubs/grid-node.sh) on the pages of src/test/resources/pages, served here at test.url, and
 * fixtures.toggle, which TestDriver.yaml switches off per browser.
 */
public class FunctionalSuiteTest {

	@Test
	public void runsBrowserTestsWithStepLogsEvidenceAndKnownErrors() throws Exception {
		// Port 0 lets the system choose a free port, which is read back below to build test.url.
		HttpServer pages = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		pages.createContext("/", exchange -> {
			// The request path maps onto classpath resources under /pages, and an unknown path
			// gets a 404.
			InputStream page = getClass().getResourceAsStream("/pages" + exchange.getRequestURI().getPath());
			byte[] body = page == null ? new byte[0] : IOUtils.toByteArray(page);
			exchange.getResponseHeaders().add("Content-Type", "text/html");
			// A length of -1 tells HttpServer that no body follows, which it needs for an empty
			// 404 response.
			exchange.sendResponseHeaders(page == null ? 404 : 200, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		pages.start();
		// HarnessRun.settings sets write.to.db to false, so this run writes nothing to the
		// database.
		Properties settings = HarnessRun.settings("fixtures.web;fixtures.toggle");
		settings.setProperty("test.url", "http://127.0.0.1:" + pages.getAddress().getPort() + "/");
		// Video is kept for passing and failing tests alike, so both formActions and
		// knownErrorPage must leave an .ogg file.
		settings.setProperty("capture.video.failedTest", "true");
		settings.setProperty("capture.video.passTest", "true");
		settings.setProperty("capture.screenshot", "true");
		// A space in the working folder, which is on the class path, where KnownErrorMap.xlsm lies.
		HarnessRun run = new HarnessRun("web pages");
		// Columns match the header row: locator error-banner, tagAttribute ID, methodName
		// isVisible, and the error message the failing test must report.
		writeKnownErrorMap(run.file("KnownErrorMap.xlsm"), "error-banner", "ID", "isVisible", "Known error: checkout service is down");
		try {
			run.run(settings, null);
		} finally {
			// Stopping in finally frees the port even when the run throws, for example on the
			// 5-minute timeout.
			pages.stop(0);
		}

		// Six tests are counted: formActions, framesWindowsAlertsCookiesAndWaits and offForFirefox
		// pass, while softFailures, neverAppears and knownErrorPage fail.
		Assert.assertTrue(run.output.contains("[C:6  P:3  F:3  S:0]"), run.output);
		String results = results(run);
		assertReported(results, "formActions", "PASS", null, "Form filled and read back: crème brûlée");
		assertReported(results, "framesWindowsAlertsCookiesAndWaits", "PASS", null, "Alert Message Box Present: Saved", "Late box arrived");
		// The soft failure message has a header and then each failed check on its own line, in the
		// order the checks ran.
		assertReported(results, "softFailures", "FAIL", "Soft assertions failed:\nExpected element: '//div[@id='ghost']' NOT found! expected [true] but found [false]\nBlue is preselected expected [true] but found [false]\nFailed - Four items listed",
				"Went on after the soft failures");
		assertReported(results, "neverAppears", "FAIL", "//div[@id='ghost'] is not present.", "Wait for a box that never comes");
		// The failure message is the one from the workbook rule written above.
		assertReported(results, "knownErrorPage", "FAIL", "Known error: checkout service is down", "Open error.html");
		assertReported(results, "offForFirefox", "PASS", null, "ran offForFirefox");
		// Tests switched off for this browser must not appear in the results at all.
		Assert.assertFalse(results.contains("name=\"offForChrome\"") || results.contains("name=\"offEverywhere\""), results);

		// Evidence file names join the placeholder clone id, the test class and the method name,
		// with a _0 suffix.
		String evidence = "target/archive/NO_CLONE_ID_fixtures.web.PageTests.";
		Assert.assertTrue(run.file(evidence + "knownErrorPage_0.jpg").length() > 0);
		Assert.assertTrue(run.file(evidence + "knownErrorPage_0.ogg").length() > 0);
		// A text evidence file is written for the failed test, holding basket=three, and the
		// passing formActions gets none, as checked below.
		Assert.assertTrue(new String(Files.readAllBytes(run.file(evidence + "knownErrorPage_0.txt").toPath()), StandardCharsets.UTF_8)
				.contains("basket=three"));
		Assert.assertTrue(run.file(evidence + "formActions_0.jpg").length() > 0);
		Assert.assertTrue(run.file(evidence + "formActions_0.ogg").length() > 0);
		Assert.assertFalse(run.file(evidence + "formActions_0.txt").exists());
	}

	@Test
	public void disableTestTransformerKeepsTestsSwitchedOffForChromeOutOfTheRun() throws Exception {
		Properties settings = HarnessRun.settings("fixtures.toggle");
		settings.setProperty("browserless", "true");
		settings.setProperty("disable.testdriver.yaml", "true");
		// With the TestDriver.yaml switch-offs disabled, group.include web selects the tests. The
		// count of one below shows that only offForFirefox runs.
		settings.setProperty("group.include", "web");
		HarnessRun run = new HarnessRun("toggle").run(settings, null);

		Assert.assertTrue(run.output.contains("[C:1  P:1  F:0  S:0]"), run.output);
		assertReported(results(run), "offForFirefox", "PASS", null, "ran offForFirefox");
	}

	private static void writeKnownErrorMap(File file, String... rule) throws Exception {
		try (XSSFWorkbook book = new XSSFWorkbook(); OutputStream out = new FileOutputStream(file)) {
			XSSFSheet sheet = book.createSheet();
			// Row 0 holds the column headers and row 1 the single rule.
			String[][] rows = { { "locator", "tagAttribute", "methodName", "errorMsg" }, rule };
			for (int r = 0; r < rows.length; r++) {
				XSSFRow row = sheet.createRow(r);
				for (int c = 0; c < rows[r].length; c++) {
					row.createCell(c).setCellValue(rows[r][c]);
				}
			}
			book.write(out);
		}
	}

	private static String results(HarnessRun run) throws Exception {
		return new String(Files.readAllBytes(run.file("target/test-output/testng-results-0.xml").toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * Checks a test's status, failure message and step log (its reporter output) in TestNG's results.
	 */
	private static void assertReported(String results, String test, String status, String message, String... steps) {
		// The regex finds the first test-method element with that name and captures its status and
		// its body. DOTALL lets the lazy .*? span lines up to the first closing tag. The name is
		// inserted unquoted, so a regex character in it changes the match.
		Matcher method = Pattern.compile("name=\"" + test + "\"[^>]*status=\"(\\w+)\">(.*?)</test-method>", Pattern.DOTALL).matcher(results);
		Assert.assertTrue(method.find(), test + " not reported");
		Assert.assertEquals(method.group(1), status, test);
		if (message != null) {
			// TestNG writes the failure message inside CDATA, so the exact message must sit
			// between the markers.
			Assert.assertTrue(method.group(2).contains("<![CDATA[" + message + "]]>"), method.group(2));
		}
		for (String step : steps) {
			Assert.assertTrue(method.group(2).contains(step), test + " lacks step " + step);
		}
	}
}
