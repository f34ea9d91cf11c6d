package com.lanvedor.automation.reporting.mail;

import com.lanvedor.automation.reporting.mail.bean.AutomationEmailBean;

/**
 * Sends an AutomationEmailBean as a multipart message with files or as one HTML body.
 */
public interface AutomationEmail 
{
	/**
	 * 
	 * This method is responsible to send email with attachments
	 * @param automationEmailBean
	 */
	void sendWithAttachments(AutomationEmailBean automationEmailBean);

	
	/**
	 * 
	 * This  method is responsible to send email without attachments
	 * @param automationEmailBean
	 */
	void sendWithoutAttachments(AutomationEmailBean automationEmailBean);

}
