/*
 * Holds one compared key across several sources, with its variant, test case, metadata and a list
 * of values; getResult derives PASS or FAIL from that list on each call, independent of the stored
 * resultAll.
 */
package com.lanvedor.automation.dao.entity;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class DataComparisonBean {

	private String testVariant;
	private String keyName;
	private String metadata;
	private String testcase;
	private String source;
	private List<String> values;
	private String resultAll;
	private String buildDisplayName;
	private String value;

	public String getTestVariant() {
		return testVariant;
	}

	public void setTestVariant(String testVariant) {
		this.testVariant = testVariant;
	}

	public String getKeyName() {
		return keyName;
	}

	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}

	/**
	 * Blank metadata (null, empty or whitespace only under StringUtils.isBlank) comes back as a
	 * single space, so callers never receive null or an empty string here.
	 */
	public String getMetadata() {
		if (StringUtils.isBlank(metadata)) {
			return " ";
		}
		return metadata;
	}

	public void setMetadata(String metadata) {
		this.metadata = metadata;
	}

	public String getTestcase() {
		return testcase;
	}

	public void setTestcase(String testcase) {
		this.testcase = testcase;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public List<String> getValues() {
		return values;
	}

	public void setValues(List<String> values) {
		this.values = values;
	}

	/**
	 * values must be set first. An entry equal to "null" in any case fails at once; "N/A" entries
	 * are skipped; the rest must all match the first one ignoring case. For ["N/A", "abc", "ABC"]
	 * the result is PASS, for ["abc", "N/A", "def"] it is FAIL, and an empty list gives PASS.
	 */
	public String getResult() {
		// The first value that is not "N/A".
		String firstValue = null;
		for (int i = 0; i < values.size(); i++) {
			if ("null".equalsIgnoreCase(values.get(i))) {
				return "FAIL";
			}
			if (!"N/A".equalsIgnoreCase(values.get(i))) {
				if (firstValue == null)
					firstValue = values.get(i);
				else if (!firstValue.equalsIgnoreCase(values.get(i)))
					return "FAIL";
			}

		}
		return "PASS";
	}

	public String getResultAll() {
		return resultAll;
	}

	public void setResultAll(String resultAll) {
		this.resultAll = resultAll;
	}

	public String getBuildDisplayName() {
		return buildDisplayName;
	}

	public void setBuildDisplayName(String buildDisplayName) {
		this.buildDisplayName = buildDisplayName;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
