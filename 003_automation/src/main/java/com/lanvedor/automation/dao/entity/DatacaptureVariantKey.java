package com.lanvedor.automation.dao.entity;

import java.io.Serializable;

/**
 * One key of a DatacaptureTestVariant.
 */
public class DatacaptureVariantKey implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer id;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

}
