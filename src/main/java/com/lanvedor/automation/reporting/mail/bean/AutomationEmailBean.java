package com.lanvedor.automation.reporting.mail.bean;

import java.io.File;
import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import org.apache.commons.lang3.StringUtils;

import com.lanvedor.automation.reporting.mail.constant.Constant;

/**
 * Holds addresses already parsed into InternetAddress; parse failures are printed, never thrown,
 * so the sender may end up null and a malformed recipient is left out.
 */
public class AutomationEmailBean implements Serializable
{
	private static final long serialVersionUID = 4735030188933011579L;
	private InternetAddress fromAddress;
	private InternetAddress toAddresses[];
	private String subject;
	private String messageBody;
	private List<File> attachedFiles;
	
	public AutomationEmailBean(List<String> toAddresses, String subject, String messageBody)
	{
		// A null sender falls back to Constant.FROM_ADDRESS inside setFromAddress.
		this(null, toAddresses, subject, messageBody, null);
		
	}
	
	public AutomationEmailBean(String fromAddress,List<String> toAddresses, String subject, String messageBody)
	{
		this(fromAddress, toAddresses, subject, messageBody, null);
		
	}
	
	public AutomationEmailBean(List<String> toAddresses, String subject, String messageBody,List<File> attachedFiles)
	{
		this(null, toAddresses, subject, messageBody, attachedFiles);		
	}
	
	public AutomationEmailBean(String fromAddress,List<String> toAddresses, String subject, String messageBody,List<File> attachedFiles)
	{
		setFromAddress(fromAddress);
		// toAddresses must not be null; size() is called on it before any check.
		this.toAddresses = new InternetAddress[toAddresses.size()];
		setToAddresses(toAddresses);
		this.subject = subject;
		this.messageBody = messageBody;
		this.attachedFiles = attachedFiles;
	}

	/**
	 * @return the fromAddress
	 */
	public InternetAddress getFromAddress() {
		return fromAddress;
	}

	/**
	 * @param fromAddress the fromAddress to set
	 */
	public void setFromAddress(String fromAddress) 
	{		
		try
		{	
			// isEmpty treats both null and an empty string as no sender given.
			if(StringUtils.isEmpty(fromAddress))
			{
				this.fromAddress = new InternetAddress(Constant.FROM_ADDRESS);
			}
			
			else
			{
				this.fromAddress = new InternetAddress(fromAddress);
			}							
			
		}
		
		catch (AddressException aEx)
		{
			// The field keeps its previous value, which is null when called from the constructor.
			System.out.println("From address is not in valid format");
			aEx.printStackTrace();
		}
	}

	/**
	 * @return the toAddresses
	 */
	public InternetAddress[] getToAddresses() {
		return toAddresses;
	}

	/**
	 * 
	 * @param toAddresses the toAddresses to set
	 */
	public void setToAddresses(List<String> toAddresses) 
	{
		// A malformed entry is printed and left out: three addresses with a bad second one give
		// [first, third].
		this.toAddresses = new InternetAddress[toAddresses.size()];
		int count = 0;
		for(int i=0; i<toAddresses.size();i++)
		{
			try
			{
				this.toAddresses[count] = new InternetAddress(toAddresses.get(i));
				count++;
			}
			
			catch(AddressException aEx)
			{
				System.out.println("To addresses are not in valid format.");
				aEx.printStackTrace();
			}
		}
		this.toAddresses = Arrays.copyOf(this.toAddresses, count);
	}

	/**
	 * @return the subject
	 */
	public String getSubject() {
		return subject;
	}

	/**
	 * @param subject the subject to set
	 */
	public void setSubject(String subject) {
		this.subject = subject;
	}

	/**
	 * @return the messageBody
	 */
	public String getMessageBody() {
		return messageBody;
	}

	/**
	 * @param messageBody the messageBody to set
	 */
	public void setMessageBody(String messageBody) {
		this.messageBody = messageBody;
	}

	/**
	 * @return the attachedFiles
	 */
	public List<File> getAttachedFiles() {
		return attachedFiles;
	}

	/**
	 * @param attachedFiles the attachedFiles to set
	 */
	public void setAttachedFiles(List<File> attachedFiles) {
		this.attachedFiles = attachedFiles;
	}
}
