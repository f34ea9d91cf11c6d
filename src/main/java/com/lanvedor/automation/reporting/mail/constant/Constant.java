/*
 * Fixed mail settings: the SMTP host key and value, the HTML content type for bodies, and the
 * fallback sender address.
 */
package com.lanvedor.automation.reporting.mail.constant;

public class Constant 
{
	public static final String SMTP_HOST_KEY = "mail.smtp.host";
	public static final String SMTP_HOST_VALUE = "mailhost.example";
	public static final String MESSAGE_CONTENT_TYPE = "text/html";
	public static final String FROM_ADDRESS = "noreply@mailer.example";

}
