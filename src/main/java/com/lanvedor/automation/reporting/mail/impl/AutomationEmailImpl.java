/*
 * Sends HTML email over SMTP using the data held in an AutomationEmailBean, either as a single
 * HTML body or as a multipart message with files. The constructor sets the SMTP host and gets the
 * mail session once. Each send call checks the bean for nulls, builds a new MimeMessage on that
 * session into a shared field, and hands it to Transport. Mail failures reach callers as
 * IllegalStateException carrying the original MessagingException.
 */
package com.lanvedor.automation.reporting.mail.impl;

import com.lanvedor.automation.reporting.mail.AutomationEmail;
import com.lanvedor.automation.reporting.mail.bean.AutomationEmailBean;
import com.lanvedor.automation.reporting.mail.constant.Constant;

import java.io.File;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class AutomationEmailImpl implements AutomationEmail 
{
	private Properties properties;
	private Session session;
	private MimeMessage mimeMessage;
	
	public AutomationEmailImpl() 
	{
		// The host is written into the JVM-wide system properties object, so any other code
		// reading those properties sees it too.
		properties = System.getProperties();		
		properties.setProperty(Constant.SMTP_HOST_KEY,Constant.SMTP_HOST_VALUE);
		// getDefaultInstance returns the JVM's shared default session; if one was already created
		// elsewhere, that one is reused with its original properties.
		session = Session.getDefaultInstance(properties);
	}
	
	/**
	 * 
	 * This method is responsible to send email with attachments
	 * @param automationEmailBean
	 */
	
	public void sendWithAttachments(AutomationEmailBean automationEmailBean)
	{
		// These checks catch null only; an empty subject, body or recipient array passes through.
		if(automationEmailBean == null)
		{
			throw new IllegalArgumentException("AutomationEmailBean cannot be empty");
		}
		
		if(automationEmailBean.getToAddresses() == null)
		{
			throw new IllegalArgumentException("Email recipients cannot be empty.");
		}
		
		if(automationEmailBean.getSubject() == null)
		{
			throw new IllegalArgumentException("Email subject cannot be empty");
		}
		
		if(automationEmailBean.getMessageBody() == null)
		{
			throw new IllegalArgumentException("Email message body cannot be empty");
		}
		
		// Unlike the path without attachments, a null file list is refused here; an empty list
		// still gives a message holding only the body part.
		if(automationEmailBean.getAttachedFiles() == null)
		{
			throw new IllegalArgumentException("No files has been attached");
		}
		
		mimeMessage = new MimeMessage(session);
		
		try
		{			
			mimeMessage.setFrom(automationEmailBean.getFromAddress());
			mimeMessage.addRecipients(Message.RecipientType.TO, automationEmailBean.getToAddresses());
			mimeMessage.setSubject(automationEmailBean.getSubject());
			// The body goes first as an HTML part, then one part per file in list order, so two
			// files give a three-part message.
			Multipart multipart = new MimeMultipart();			
			BodyPart messageBodyPart = new MimeBodyPart();
			messageBodyPart.setContent(automationEmailBean.getMessageBody(),Constant.MESSAGE_CONTENT_TYPE);
			multipart.addBodyPart(messageBodyPart);
			
			if (automationEmailBean.getAttachedFiles() != null)
			{
				for (File file : automationEmailBean.getAttachedFiles())
				{
					messageBodyPart = new MimeBodyPart();
					DataSource dataSource = new FileDataSource(file);
					messageBodyPart.setDataHandler(new DataHandler(dataSource));
					// Only the file's base name is sent as the attachment name, not its directory
					// path.
					messageBodyPart.setFileName(file.getName());
					multipart.addBodyPart(messageBodyPart);
				}
			}
			mimeMessage.setContent(multipart);
			
			Transport.send(mimeMessage);	
		}
		
		catch (MessagingException mEx)
		{
			System.out.println("Message with attachments cannot be sent. Check Bean is set properly");
			// Wrapping in an unchecked exception keeps MessagingException out of the interface
			// signature while keeping the cause for the caller.
			throw new IllegalStateException("Message with attachments cannot be sent", mEx);
		}
		
	}	
	
		/**
		 * 
		 * This  method is responsible to send email without attachments
		 * @param automationEmailBean
		 */
	
	public void sendWithoutAttachments(AutomationEmailBean automationEmailBean)
	{
		if(automationEmailBean == null)
		{
			throw new IllegalArgumentException("AutomationEmailBean cannot be empty");
		}
		
		if(automationEmailBean.getToAddresses() == null)
		{
			throw new IllegalArgumentException("Email recipients cannot be empty.");
		}
		
		if(automationEmailBean.getSubject() == null)
		{
			throw new IllegalArgumentException("Email subject cannot be empty");
		}
		
		if(automationEmailBean.getMessageBody() == null)
		{
			throw new IllegalArgumentException("Email message body cannot be empty");
		}
		
		mimeMessage = new MimeMessage(session);
		
		try
		{
			mimeMessage.setFrom(automationEmailBean.getFromAddress());
			mimeMessage.addRecipients(Message.RecipientType.TO, automationEmailBean.getToAddresses());
			mimeMessage.setSubject(automationEmailBean.getSubject());
			// With no attachments, the HTML string is set directly as the message content instead
			// of a multipart.
			mimeMessage.setContent(automationEmailBean.getMessageBody(),Constant.MESSAGE_CONTENT_TYPE);
			Transport.send(mimeMessage);
		}
		
		catch (MessagingException mEx)
		{
			System.out.println("Message without attachments cannot be sent. Check Bean is set properly");
			// Same wrapping as the attachment path, so callers handle one exception type for
			// either send.
			throw new IllegalStateException("Message without attachments cannot be sent", mEx);
		}
	}
}
