/*
 * Decides whether a failed test hit a known error page. The known errors are rows of the
 * KnownErrorMap.xlsm workbook, read through ExcelUtil; each row names a validator and a locator,
 * rows are tried in order and the first match stops the scan. If no row matches, the out-of-stock
 * validator and then the alert-message validator get their turn, and the result of the last check
 * run is returned.
 */
package com.lanvedor.automation;

import com.lanvedor.automation.data.KnownError;
import com.lanvedor.automation.utils.ExcelUtil;
import com.lanvedor.automation.utils.TagAttributes;
import com.lanvedor.automation.utils.Validators;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.testng.ITestResult;

public class ErrorPageValidation {

	/**
	 * Constant names must equal the method names written in the workbook exactly, because rows are
	 * matched with valueOf; an unknown name throws IllegalArgumentException out of
	 * isKnownErrorPageEncountered.
	 */
	enum ValidatorMethod {
		getElements, isVisible, getPageSource, getElementsWithText
	}

	public static boolean isKnownErrorPageEncountered(ITestResult result) {

		boolean knownErrorFlag = false;
		List<KnownError> errorList = null;
		Locator locatorObject = null;
		String errorMessage = null;
		String fileName = "KnownErrorMap.xlsm";
		InputStream is = null;
		try {
			// The workbook is read through its URL, so it may sit in a jar or a folder whose path
			// has spaces. A missing resource makes openStream() throw, which the handlers below
			// turn into false. The out-of-stock and alert checks are then skipped as well.
			is = ErrorPageValidation.class.getClassLoader().getResource(fileName).openStream();
		}catch (FileNotFoundException io) {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e1) {
				}
			}
			return false;
		}
		catch (Exception e) {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e1) {
				}
			}
			return false;
		}
		errorList = loadKnownErrorData(is);
		if (errorList.size() > 0) {
			for (KnownError knownError : errorList) {
				// The flag is overwritten by each row, so only a true result survives the loop,
				// through the break below.
				switch (ValidatorMethod.valueOf(knownError.getMethodName())) {
				case getElements:
					locatorObject = getLocatorObject(knownError);
					knownErrorFlag = Validators.elementPresentValidator(locatorObject, knownError.getErrorMsg(), result);
					break;
				case getElementsWithText:
					locatorObject = getLocatorObject(knownError);
					// Rows of this kind pass an empty message instead of the row's error message.
					knownErrorFlag = Validators.elementPresentValidator(locatorObject, "", result);
					break;
				case isVisible:
					locatorObject = getLocatorObject(knownError);
					knownErrorFlag = Validators.isVisibleValidator(locatorObject, knownError.getErrorMsg(),
							knownError.getStatusFlag(), result);
					break;
				case getPageSource:
					knownErrorFlag = Validators.pageSourceValidator(
							new Locator("", knownError.getLocator()).getValue(), knownError.getErrorMsg(), result);
					break;
				default:
					break;
				}
				if (knownErrorFlag) {
					break;
				}
			}
		}

		if (!knownErrorFlag) {
			knownErrorFlag = Validators.oosValidator(result);
		}

		if (!knownErrorFlag) {
			knownErrorFlag = Validators.alertMessageValidator(result);
		}
		if (FrameworkProperties.DEBUG) {
			System.out.println("KnownError is " + knownErrorFlag);
		}
		return knownErrorFlag;
	}
	
	
	private static Locator getLocatorObject(KnownError knownError){
		Locator locatorObject = null;
		// A blank tag attribute falls back to the two-string Locator constructor with an empty
		// first argument; a non-blank one must name a TagAttributes constant, and a constant other
		// than the five listed leaves the locator null.
		if (!StringUtils.isBlank(knownError.getTagAttribute())) {
			switch (TagAttributes.valueOf(knownError.getTagAttribute())) {
			case CLASSNAME:
				locatorObject = new Locator(knownError.getLocator(), TagAttributes.CLASSNAME);
				break;
			case ID:
				locatorObject = new Locator(knownError.getLocator(), TagAttributes.ID);
				break;
			case NAME:
				locatorObject = new Locator(knownError.getLocator(), TagAttributes.NAME);
				break;
			case LINKTEXT:
				locatorObject = new Locator(knownError.getLocator(), TagAttributes.LINKTEXT);
				break;
			case CSSSELECTOR:
				locatorObject = new Locator(knownError.getLocator(), TagAttributes.CSSSELECTOR);
				break;
			default:
				break;
			}
		} else {
				locatorObject = new Locator("", knownError.getLocator());
		}
		return locatorObject;
		
	}
	

	/**
	 * Closes the stream in every case, so the caller must not reuse it; any read failure is
	 * rethrown as an unchecked RuntimeException that the caller does not catch.
	 */
	private static List<KnownError> loadKnownErrorData(InputStream is) {
		List<KnownError> errorList = null;
		try {
			errorList = ExcelUtil.readFromXLS(is);
		}catch(Exception e){
			throw new RuntimeException(e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e1) {
				}
			}
		}
		return errorList;
	}
}
