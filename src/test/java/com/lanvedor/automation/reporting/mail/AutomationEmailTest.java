/*
 * Exercises AutomationEmailImpl against a GreenMail SMTP server started anew for each test. Mail
 * without attachments goes to several recipients from the default sender, a malformed address is
 * skipped, and files go as attachments from a given sender. Beans missing a subject, body or files
 * are rejected before anything is sent.
 */
package com.lanvedor.automation.reporting.mail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.commons.io.IOUtils;
import org.testng.Assert;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.lanvedor.automation.reporting.mail.bean.AutomationEmailBean;
import com.lanvedor.automation.reporting.mail.constant.Constant;
import com.lanvedor.automation.reporting.mail.impl.AutomationEmailImpl;

/** GreenMail listens on 127.0.0.1:25, where stubs/hosts points mailhost.example. */
public class AutomationEmailTest {

	/**
	 * A new server per test method, so received messages never carry over between tests.
	 */
	private GreenMail smtp;

	@BeforeMethod
	public void startSmtp() {
		smtp = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
	}

	/**
	 * alwaysRun stops the server even when the test or another configuration method fails;
	 * otherwise the next startSmtp could not bind the port again.
	 */
	@AfterMethod(alwaysRun = true)
	public void stopSmtp() {
		smtp.stop();
	}

	@Test
	public void sendsHtmlToEachRecipientFromTheDefaultSender() throws Exception {
		AutomationEmail mail = new AutomationEmailImpl();
		mail.sendWithoutAttachments(new AutomationEmailBean(
				Arrays.asList("qa@team.example", "dev@team.example"), "Nightly run", "<h1>Passed: 12</h1>"));

		// GreenMail keeps one copy per recipient, so two recipients mean two messages; the wait
		// gives up after five seconds.
		Assert.assertTrue(smtp.waitForIncomingEmail(5000, 2));
		for (MimeMessage got : smtp.getReceivedMessages()) {
			// A bean built without a sender is expected to use Constant.FROM_ADDRESS.
			Assert.assertEquals(got.getFrom(), new InternetAddress[] { new InternetAddress(Constant.FROM_ADDRESS) });
			// Both recipients sit on every copy's To header, in list order.
			Assert.assertEquals(InternetAddress.toString(got.getRecipients(Message.RecipientType.TO)),
					"qa@team.example, dev@team.example");
			Assert.assertEquals(got.getSubject(), "Nightly run");
			Assert.assertTrue(got.getContentType().startsWith("text/html"), got.getContentType());
			// Without attachments the body arrives as a plain HTML string, not a multipart.
			Assert.assertEquals(got.getContent(), "<h1>Passed: 12</h1>");
		}
		// Exactly two copies, so no extra message was sent.
		Assert.assertEquals(smtp.getReceivedMessages().length, 2);
	}

	@Test
	public void sendsToTheRecipientsAroundAMalformedOne() throws Exception {
		new AutomationEmailImpl().sendWithoutAttachments(new AutomationEmailBean(
				Arrays.asList("qa@team.example", "qa@@team", "dev@team.example"), "Nightly run", "<p>ok</p>"));

		// The malformed address is dropped and the two valid recipients still get their copies.
		Assert.assertTrue(smtp.waitForIncomingEmail(5000, 2));
		Assert.assertEquals(InternetAddress.toString(smtp.getReceivedMessages()[0].getRecipients(Message.RecipientType.TO)),
				"qa@team.example, dev@team.example");
	}

	@Test
	public void sendsEachFileAttachedFromTheGivenSender() throws Exception {
		// A fresh temporary directory keeps the attachment file names fixed.
		File dir = Files.createTempDirectory("reports").toFile();
		File report = new File(dir, "report.html");
		File results = new File(dir, "results.csv");
		Files.write(report.toPath(), "<p>12 passed</p>".getBytes(StandardCharsets.UTF_8));
		Files.write(results.toPath(), "test,result\nlogin,PASS\n".getBytes(StandardCharsets.UTF_8));

		AutomationEmail mail = new AutomationEmailImpl();
		mail.sendWithAttachments(new AutomationEmailBean("ci@team.example", Arrays.asList("qa@team.example"),
				"Nightly run, reports", "<p>Reports attached</p>", Arrays.asList(report, results)));

		Assert.assertTrue(smtp.waitForIncomingEmail(5000, 1));
		MimeMessage got = smtp.getReceivedMessages()[0];
		Assert.assertEquals(got.getFrom(), new InternetAddress[] { new InternetAddress("ci@team.example") });
		Assert.assertEquals(InternetAddress.toString(got.getRecipients(Message.RecipientType.TO)), "qa@team.example");
		Assert.assertEquals(got.getSubject(), "Nightly run, reports");
		Multipart parts = (Multipart) got.getContent();
		// One HTML part for the body plus one part per file, in the order the files were given: 1
		// + 2 = 3.
		Assert.assertEquals(parts.getCount(), 3);
		Assert.assertTrue(parts.getBodyPart(0).getContentType().startsWith("text/html"));
		Assert.assertEquals(parts.getBodyPart(0).getContent(), "<p>Reports attached</p>");
		String[][] files = { { "report.html", "<p>12 passed</p>" }, { "results.csv", "test,result\nlogin,PASS\n" } };
		for (int i = 0; i < files.length; i++) {
			BodyPart part = parts.getBodyPart(i + 1);
			Assert.assertEquals(part.getFileName(), files[i][0]);
			// Line ends are normalized because the SMTP transfer turns them into CRLF.
			Assert.assertEquals(IOUtils.toString(part.getInputStream(), StandardCharsets.UTF_8).replace("\r\n", "\n"),
					files[i][1]);
		}
	}

	@Test
	public void refusesIncompleteBeansAndSendsNothing() throws Exception {
		AutomationEmail mail = new AutomationEmailImpl();
		// The four-argument constructor takes recipients, subject, body and files; the
		// three-argument one has no files.
		AutomationEmailBean noSubject = new AutomationEmailBean(Arrays.asList("qa@team.example"), null, "<p>body</p>",
				Collections.<File>emptyList());
		AutomationEmailBean noBody = new AutomationEmailBean(Arrays.asList("qa@team.example"), "Run", null,
				Collections.<File>emptyList());
		AutomationEmailBean noFiles = new AutomationEmailBean(Arrays.asList("qa@team.example"), "Run", "<p>body</p>");

		// Both send methods reject a missing subject with the same message.
		Assert.assertEquals(Assert.expectThrows(IllegalArgumentException.class,
				() -> mail.sendWithoutAttachments(noSubject)).getMessage(), "Email subject cannot be empty");
		Assert.assertEquals(Assert.expectThrows(IllegalArgumentException.class,
				() -> mail.sendWithAttachments(noSubject)).getMessage(), "Email subject cannot be empty");
		Assert.assertEquals(Assert.expectThrows(IllegalArgumentException.class,
				() -> mail.sendWithoutAttachments(noBody)).getMessage(), "Email message body cannot be empty");
		// noFiles passes the subject and body checks, so the files check is the one that fails.
		Assert.assertEquals(Assert.expectThrows(IllegalArgumentException.class,
				() -> mail.sendWithAttachments(noFiles)).getMessage(), "No files has been attached");
		// Nothing arrives within a second, showing every rejection happened before sending.
		Assert.assertFalse(smtp.waitForIncomingEmail(1000, 1));
	}
}
