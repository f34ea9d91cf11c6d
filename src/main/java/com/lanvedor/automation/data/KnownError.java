/*
 * A plain mutable bean of five String fields, each with a getter and setter that store and return
 * the value unchanged. Nothing is validated, so a field never set reads as null.
 */
package com.lanvedor.automation.data;

/**
 * One row of the known-error sheet: where to look, how, and the message to report.
 */
public class KnownError {

	private String locator;
	private String tagAttribute;
	private String methodName;
	private String errorMsg;
	/**
	 * Kept as a String, not a boolean, so the text the row holds is stored as it is.
	 */
	private String statusFlag;

	public String getLocator() {
		return locator;
	}

	public void setLocator(String locator) {
		this.locator = locator;
	}

	public String getTagAttribute() {
		return tagAttribute;
	}

	public void setTagAttribute(String tagAttribute) {
		this.tagAttribute = tagAttribute;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public String getStatusFlag() {
		return statusFlag;
	}

	public void setStatusFlag(String statusFlag) {
		this.statusFlag = statusFlag;
	}
}
