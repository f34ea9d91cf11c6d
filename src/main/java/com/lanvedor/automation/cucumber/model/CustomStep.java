/*
 * Holds one step's keyword, text, status and optional failure details, and renders the step as a
 * colored div. The constructor turns a non-empty link, screenshot path or stack trace into a
 * finished HTML fragment, so these fields hold markup rather than raw values, and toString only
 * joins them. The setters store whatever they are given, without that conversion. toNonHTMLString
 * returns just the keyword and text.
 */
package com.lanvedor.automation.cucumber.model;

import com.lanvedor.automation.cucumber.common.Color;

import javax.validation.constraints.NotNull;

/**
 * This contains the "Step" attributes which is part of "Scenario" based on Gherkin syntax. The Step consists
 * of keyword, step definition, screenshot link (in case of failure), stack trace (in case of failure) and log message.
 */
public class CustomStep {

	private String keyword;
	private String line;
	private String stackTraceLink;
	private String status;
	private String absoluteScreenShotPath = "";
	private String customMessage = "";
	private String stackTraceMessage;

	/**
	 * The NotNull annotations declare Bean Validation constraints; the constructor itself doesn't
	 * check them. A null status makes toString throw NullPointerException at status.length().
	 */
	public CustomStep(@NotNull String keyword, @NotNull String line, String stackTraceLink,
			@NotNull String status, String absoluteScreenShotPath, String customMessage,
			String stackTraceMessage) {
		this.keyword = keyword;
		this.line = line;
		this.stackTraceLink = "";
		if (stackTraceLink != null && !"".equalsIgnoreCase(stackTraceLink)) {
			this.stackTraceLink = "<a href ='" + stackTraceLink + ".html/*view*/' target='_blank'><img alt='Stack Trace' src='"
					+ "/Automation/images/stack.jpg' width='20' height='20'></a>";
		}
		this.status = status;
		this.absoluteScreenShotPath = "";
		// ".jpg" is appended, so pass the path without an extension: "shots/fail1" links to
		// "shots/fail1.jpg". A null or empty path becomes an empty string.
		if (absoluteScreenShotPath != null && !"".equalsIgnoreCase(absoluteScreenShotPath)) {
			this.absoluteScreenShotPath = "<a href ='" + absoluteScreenShotPath + ".jpg' target='_blank'>" +
					"<img alt='Screenshot' src='" + "/Automation/images/screenshot.png" + "' width='20' height='20'></a> ";
		}
		// Stored unchanged, unlike the three inputs that are converted to HTML. A null value
		// renders as the text "null".
		this.customMessage = customMessage;
		this.stackTraceMessage = "";
		if (stackTraceMessage != null && !"".equalsIgnoreCase(stackTraceMessage)) {
			// The stack-trace class, defined in CustomCucumberReport.init, gives the block its
			// background, width and margins.
			this.stackTraceMessage = "<div class = 'stack-trace'>" + stackTraceMessage + "</div>";
		}
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCustomMessage() {
		return customMessage;
	}

	public void setCustomMessage(String customMessage) {
		this.customMessage = customMessage;
	}

	public String getAbsoluteScreenShotPath() {
		return absoluteScreenShotPath;
	}

	public void setAbsoluteScreenShotPath(String absoluteScreenShotPath) {
		this.absoluteScreenShotPath = absoluteScreenShotPath;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getLine() {
		return line;
	}

	public void setLine(String line) {
		this.line = line;
	}

	public String getStackTraceLink() {
		return stackTraceLink;
	}

	public void setStackTraceLink(String stackTraceLink) {
		this.stackTraceLink = stackTraceLink;
	}

	public String getStackTraceMessage() {
		return stackTraceMessage;
	}

	public void setStackTraceMessage(String stackTraceMessage) {
		this.stackTraceMessage = stackTraceMessage;
	}

	@Override
	public String toString() {
		String fontColor = Color.BLACK.getValue();
		String cssClass = "passed";
		// status is wrapped in brackets, e.g. "(passed)"; strip them to get the css class
		if(status.length()>2){
			cssClass = status.substring(1,status.length()-1);
		}else{
			cssClass = "dummy-step";
			status = "";
		}
		String stepContent = "<div class = 'step " + cssClass + "'>" +
				"<Font color =" + Color.BLACK.getValue() + "><b>" + keyword + " </b></Font>" +
				"<Font color = " + fontColor + ">" + line + " " + status + "</Font>" +
				absoluteScreenShotPath +
				"<br>" +
				stackTraceMessage +
				"<Font color = '" + fontColor + "'>" + customMessage + "</Font>" +
				"</div>";
		// Only a status that is exactly "(undefined)", in any letter case, strikes through the
		// whole step. Its class is already "undefined" from the bracket stripping above.
		if("(undefined)".equalsIgnoreCase(status)) {
			stepContent = "<s>" + stepContent + "</s>";
		}
		return stepContent;
	}

	/**
	 * Plain text without status or markup: keyword, a space, then the step line.
	 */
	public String toNonHTMLString() {
		return keyword + " " + line;
	}

}
