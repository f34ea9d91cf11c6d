package com.lanvedor.automation.dao.entity;

import java.io.Serializable;

/**
 * One captured value of a DatacaptureTestVariant: the key (a datacapture_key_metadata row), where
 * the value was read and the value.
 */
public class DatacaptureVariantKey implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer id;
	private Integer keyMetadataId;
	private String source;
	private String keyValue;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getKeyMetadataId() {
		return keyMetadataId;
	}

	public void setKeyMetadataId(Integer keyMetadataId) {
		this.keyMetadataId = keyMetadataId;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getKeyValue() {
		return keyValue;
	}

	public void setKeyValue(String keyValue) {
		this.keyValue = keyValue;
	}

}
