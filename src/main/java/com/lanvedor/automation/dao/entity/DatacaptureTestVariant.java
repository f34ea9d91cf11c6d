/*
 * Serializable holder of one test variant for a test, carrying a set of DatacaptureVariantKey
 * entries; id is Integer while testId is Long.
 */
package com.lanvedor.automation.dao.entity;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class DatacaptureTestVariant implements Serializable {

	private static final long serialVersionUID = 3192877450932787174L;
	private Integer id;
	private Long testId;
	private String testVariant;
	/**
	 * Starts as an empty HashSet, so the getter returns a live, non-null set until the setter
	 * stores another reference, which it keeps without copying.
	 */
	private Set<DatacaptureVariantKey> datacaptureVariantKeys = new HashSet<DatacaptureVariantKey>(0);

	public DatacaptureTestVariant() {
		
	}

	public Long getTestId() {
		return testId;
	}

	public void setTestId(Long testId) {
		this.testId = testId;
	}

	/**
	 * Sets only testVariant; id and testId stay null and the key set stays empty.
	 */
	public DatacaptureTestVariant(String testVariant) {
		this.testVariant = testVariant;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getTestVariant() {
		return testVariant;
	}

	public void setTestVariant(String testVariant) {
		this.testVariant = testVariant;
	}

	public Set<DatacaptureVariantKey> getDatacaptureVariantKeys() {
		return datacaptureVariantKeys;
	}

	public void setDatacaptureVariantKeys(Set<DatacaptureVariantKey> datacaptureVariantKeys) {
		this.datacaptureVariantKeys = datacaptureVariantKeys;
	}

}
