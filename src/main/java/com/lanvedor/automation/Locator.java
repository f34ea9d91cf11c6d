package com.lanvedor.automation;

import com.lanvedor.automation.utils.TagAttributes;

/**
 * An element locator: the key it is known by, its value and the message used to describe it.
 * The locator type follows the codes Action.getWebElement reads: 1 id, 2 name, 3 link text,
 * 4 class name, 5 css selector, 6 partial link text, anything else xpath.
 */
public class Locator {

	private String key;
	private String value;
	private String errormessage;
	private String pageName = "(Page name-not available)";
	private int locatorType = 0;

	public Locator(String key, String value, String errormessage) {
		this.key = key;
		this.value = value;
		this.errormessage = errormessage;
	}

	public Locator(String key, String value) {
		this(key, value, "");
	}

	public Locator(String value, TagAttributes tagAttribute) {
		this("", value, "");
		switch (tagAttribute) {
		case ID:
			locatorType = 1;
			break;
		case NAME:
			locatorType = 2;
			break;
		case LINKTEXT:
			locatorType = 3;
			break;
		case CLASSNAME:
			locatorType = 4;
			break;
		case CSSSELECTOR:
			locatorType = 5;
			break;
		default:
			break;
		}
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public String getErrormessage() {
		return errormessage;
	}

	public String getPageName() {
		return pageName;
	}

	public int getLocatorType() {
		return locatorType;
	}

	@Override
	public String toString() {
		return value;
	}
}
