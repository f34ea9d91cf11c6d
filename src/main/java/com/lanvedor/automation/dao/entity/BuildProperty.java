package com.lanvedor.automation.dao.entity;

import java.util.Date;

/**
 * Build property of the report database. Only the fields the HQL updates in ReportDAOImpl touch:
 * the soft-delete flag and who changed it when.
 */
public class BuildProperty {

	private Long id;
	private Boolean deleted;
	private Date modifiedTime;
	private String modifiedBy;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Boolean getDeleted() {
		return deleted;
	}

	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}

	public Date getModifiedTime() {
		return modifiedTime;
	}

	public void setModifiedTime(Date modifiedTime) {
		this.modifiedTime = modifiedTime;
	}

	public String getModifiedBy() {
		return modifiedBy;
	}

	public void setModifiedBy(String modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

}
