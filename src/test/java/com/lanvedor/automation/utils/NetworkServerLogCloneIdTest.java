/*
 * Runs browser test fixtures through HarnessRun while a local HttpServer serves the fixture pages,
 * then checks console summaries, archived files and the TestNG results XML. Each test builds
 * settings for one fixture package and calls run(). That method starts the page server on a free
 * port, points test.url at it under the given host name, and stops it after the run. The page
 * server records each request's X-Test-Run header by path in addedHeaders and can set one cookie
 * on every response, which gives the browser a session for the server-log and clone-id tests.
 */
package com.lanvedor.automation.utils;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.testng.Assert;
import org.testng.annotations.Test;

import support.HarnessRun;

/**
 * Browser tests through TestRunner on the grid node (stubs/grid-node.sh) against the pages of
 * src/test/resources/fixtures/pages served here: network capture through the BrowserMob proxy,
 * the browser's settings (user agent, HAR file, emulated device with touch gestures), the server
 * log of a failed test from the SSH log server (stubs/appserver-ssh.sh), the page clone-id
 * check and the video of a sweepstake test with a clone id.
 */
public class NetworkServerLogCloneIdTest {

	/**
	 * Log file the server-log test appends to; its lines carry a session id in brackets.
	 */
	private static final String SERVER_LOG = "/appl/crsp/jboss/server/crsp/log/crsp/crsp_error.log";

	/**
	 * A concurrent map, because the page server's thread writes to it while the test thread reads
	 * it.
	 */
	private final Map<String, String> addedHeaders = new ConcurrentHashMap<String, String>();

	@Test
	public void capturesThePageCallsInTheHarAndAddsTheHeader() throws Exception {
		Properties settings = HarnessRun.settings("fixtures.network");
		settings.setProperty("enable.web.analytics", "true");
		HarnessRun run = run("network", settings, "shop.example", null);

		// The summary means one test configured, one passed, none failed or skipped.
		Assert.assertTrue(run.output.contains("[C:1  P:1  F:0  S:0]"), run.output);
		// The header reached the server on the page's own /data.json request, with the value the
		// fixture sets.
		Assert.assertEquals(addedHeaders.get("/data.json"), "network-fixture");
	}

	@Test
	public void browserTakesTheUserAgentAndTheHarFileHoldsThePage() throws Exception {
		Properties settings = HarnessRun.settings("fixtures.agent");
		settings.setProperty("external.userAgent", "HarnessAgent/1.0");
		settings.setProperty("enable.web.analytics", "true");
		settings.setProperty("save.har.file", "true");
		HarnessRun run = run("agent", settings, "shop.example", null);

		Assert.assertTrue(run.output.contains("[C:1  P:1  F:0  S:0]"), run.output);
		// The HAR file is named after the fixture's class, method and index 0 under
		// target/archive.
		String har = new String(Files.readAllBytes(run.file(
				"target/archive/fixtures.agent.AgentTests.browserSendsTheConfiguredAgent_0.har").toPath()), StandardCharsets.UTF_8);
		// Split check because the port in the URL differs from run to run.
		Assert.assertTrue(har.contains("\"url\":\"http://shop.example:") && har.contains("/plain.html\""), har);
		// The results XML is expected to link the HAR file.
		Assert.assertTrue(results(run).contains("fixtures.agent.AgentTests.browserSendsTheConfiguredAgent_0.har\">HAR</a>"));
	}

	@Test
	public void emulatedDeviceTakesTouchGestures() throws Exception {
		Properties settings = HarnessRun.settings("fixtures.device");
		settings.setProperty("device.emulation", "true");
		settings.setProperty("device.name", "iPad Mini");
		HarnessRun run = run("device", settings, "127.0.0.1", null);

		Assert.assertTrue(run.output.contains("[C:1  P:1  F:0  S:0]"), run.output);
	}

	@Test
	public void failedTestKeepsTheServerLogLinesOfItsSession() throws Exception {
		// nanoTime makes a session id only this run's log lines carry.
		String session = "S" + System.nanoTime();
		// One line of this session and one of another session are appended; only the first may end
		// up in the captured log.
		Files.write(Paths.get(SERVER_LOG), Arrays.asList("ERROR [" + session + "] payment service timed out", "ERROR [T1] cart lost"),
				StandardOpenOption.APPEND);
		Properties settings = HarnessRun.settings("fixtures.serverlog");
		settings.setProperty("server.logcapture.enabled", "true");
		// The cookie gives the browser the session id the captured log is expected to match.
		HarnessRun run = run("serverlog", settings, "127.0.0.1", "irp=" + session + "|web1");

		// The fixture fails on purpose, so the summary shows one failure.
		Assert.assertTrue(run.output.contains("[C:1  P:0  F:1  S:0]"), run.output);
		// With no clone id from a JSESSIONID cookie, the archived file name starts with
		// NO_CLONE_ID.
		String log = new String(Files.readAllBytes(run.file(
				"target/archive/NO_CLONE_ID_fixtures.serverlog.ServerLogTests.failsOnAPageOfItsSession_0_serverlog.txt").toPath()),
				StandardCharsets.UTF_8);
		Assert.assertTrue(log.contains("ERROR [" + session + "] payment service timed out\n"), log);
		Assert.assertFalse(log.contains("cart lost"), log);
		// The log must start with what the log server's shell prints first, read live so the test
		// does not hard-code it.
		Assert.assertTrue(log.startsWith(firstLineOfALogServerShell() + "\n"), log);
	}

	@Test
	public void failedTestOnAPageWithoutASessionCookieStillLinksItsServerLog() throws Exception {
		Properties settings = HarnessRun.settings("fixtures.serverlog");
		settings.setProperty("server.logcapture.enabled", "true");
		// No cookie is set, so the page carries no session cookie.
		HarnessRun run = run("serverlognocookie", settings, "127.0.0.1", null);

		Assert.assertTrue(run.output.contains("[C:1  P:0  F:1  S:0]"), run.output);
		// The results XML must still link the server log for the failed test.
		Assert.assertTrue(results(run).contains("failsOnAPageOfItsSession_0_serverlog.txt\">Server Log</a>"), run.output);
	}

	@Test
	public void sweepstakeTestMakesItsVideoFromOneFolderOfFramesAndDeletesIt() throws Exception {
		Properties settings = cloneIdSettings();
		settings.setProperty("test.site", "sweepstake");
		settings.setProperty("capture.video.passTest", "true");
		HarnessRun run = run("sweepstake", settings, "127.0.0.1", "JSESSIONID=abc:c2");

		// Both clone-id fixture tests pass.
		Assert.assertTrue(run.output.contains("[C:2  P:2  F:0  S:0]"), run.output);
		// The video is named with the clone id c2 from the cookie and must not be empty.
		Assert.assertTrue(run.file("target/archive/c2_fixtures.cloneid.CloneIdTests.pageOfTheTestsClone_0.ogg").length() > 0, run.output);
		// After the video is made, no archive entry may still hold the test's frame folder.
		for (File clone : run.file("target/archive").listFiles()) {
			Assert.assertFalse(new File(clone, "pageOfTheTestsClone_0/Images").exists(), clone.getPath());
		}
	}

	@Test
	public void pageOfAnotherCloneFailsTheTestWhileTheCheckIsOn() throws Exception {
		Properties settings = cloneIdSettings();
		// Turning the check on makes a clone mismatch fail the test.
		settings.setProperty("test.disable.cloneId.check", "false");
		String results = results(run("cloneon", settings, "127.0.0.1", "JSESSIONID=abc:c2"));

		Assert.assertEquals(status(results, "pageOfAnotherClone"), "FAIL");
		// Expected [not set] against the cookie's c2 is the failure message in the results.
		Assert.assertTrue(results.contains("<![CDATA[Expected JSessionID: [not set]; Actual JSessionID: [c2]]]>"), results);
		Assert.assertEquals(status(results, "pageOfTheTestsClone"), "PASS");
	}

	@Test
	public void pageOfAnotherCloneIsOnlyLoggedWhileTheCheckIsOff() throws Exception {
		// Without test.disable.cloneId.check set to false, the same mismatch is expected to be
		// only logged and the test to pass.
		String results = results(run("cloneoff", cloneIdSettings(), "127.0.0.1", "JSESSIONID=abc:c2"));

		Assert.assertEquals(status(results, "pageOfAnotherClone"), "PASS");
		Assert.assertTrue(results.contains("Expected JSessionID: [not set]; Actual JSessionID: [c2]"), results);
	}

	/**
	 * The first line the log server of stubs/appserver-ssh.sh sends to a shell of the fixture's
	 * account.
	 */
	private static String firstLineOfALogServerShell() throws Exception {
		JSch jsch = new JSch();
		// With StrictHostKeyChecking yes, connect fails unless localhost's key is already in the
		// user's known_hosts.
		jsch.setKnownHosts(System.getProperty("user.home") + "/.ssh/known_hosts");
		Session session = jsch.getSession("crsp", "localhost", 22);
		session.setPassword("crsp-log");
		session.setConfig("StrictHostKeyChecking", "yes");
		session.connect();
		try {
			Channel shell = session.openChannel("shell");
			shell.connect();
			// Sending exit makes the shell end after its greeting; only the first line is read.
			shell.getOutputStream().write("exit\n".getBytes(StandardCharsets.UTF_8));
			shell.getOutputStream().flush();
			return new BufferedReader(new InputStreamReader(shell.getInputStream(), StandardCharsets.UTF_8)).readLine();
		} finally {
			// Disconnecting the session in finally also closes the shell channel, even when
			// reading fails.
			session.disconnect();
		}
	}

	private static Properties cloneIdSettings() {
		Properties settings = HarnessRun.settings("fixtures.cloneid");
		settings.setProperty("verify.page.cloneId", "true");
		settings.setProperty("undefined.jvm", "false");
		return settings;
	}

	/**
	 * Runs TestRunner while the fixture pages are served on host (every response setting the given
	 * cookie), noting the X-Test-Run header of each request.
	 */
	private HarnessRun run(String name, Properties settings, String host, String cookie) throws Exception {
		// Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
		HttpServer pages = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		pages.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			String header = exchange.getRequestHeaders().getFirst("X-Test-Run");
			if (header != null) {
				addedHeaders.put(path, header);
			}
			// The request path maps to a classpath resource under /fixtures/pages; a missing one
			// gets 404 with an empty body.
			InputStream page = getClass().getResourceAsStream("/fixtures/pages" + path);
			byte[] body = page == null ? new byte[0] : IOUtils.toByteArray(page);
			if (cookie != null) {
				exchange.getResponseHeaders().add("Set-Cookie", cookie);
			}
			exchange.getResponseHeaders().add("Content-Type", path.endsWith(".json") ? "application/json" : "text/html");
			// For HttpServer a length of -1 means no body, while 0 would mean a chunked body of
			// any length.
			exchange.sendResponseHeaders(page == null ? 404 : 200, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		pages.start();
		// The host name goes only into the URL; the server itself listens on 127.0.0.1.
		settings.setProperty("test.url", "http://" + host + ":" + pages.getAddress().getPort() + "/");
		HarnessRun run = new HarnessRun(name);
		try {
			return run.run(settings, null);
		} finally {
			// stop(0) stops at once, and finally makes sure it happens even when the run throws.
			pages.stop(0);
		}
	}

	private static String results(HarnessRun run) throws Exception {
		// Results file of the first suite run, index 0.
		return new String(Files.readAllBytes(run.file("target/test-output/testng-results-0.xml").toPath()), StandardCharsets.UTF_8);
	}

	private static String status(String results, String test) {
		// [^>]* keeps the match inside one tag, so name="pageOfAnotherClone" ... status="FAIL"
		// yields FAIL; the first matching tag wins.
		Matcher method = Pattern.compile("name=\"" + test + "\"[^>]*status=\"(\\w+)\"").matcher(results);
		Assert.assertTrue(method.find(), test + " not reported");
		return method.group(1);
	}
}
