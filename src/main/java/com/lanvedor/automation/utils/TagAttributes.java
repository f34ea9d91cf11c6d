package com.lanvedor.automation.utils;

/**
 * Element attributes a known-error rule can locate by; the sheet names them in these words.
 */
public enum TagAttributes {
	CLASSNAME, ID, NAME, LINKTEXT, CSSSELECTOR
}
