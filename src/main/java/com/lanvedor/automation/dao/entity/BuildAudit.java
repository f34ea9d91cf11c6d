package com.lanvedor.automation.dao.entity;

/**
 * One audit row of report.build_audit, found by build property id and build number and later
 * linked to a build id.
 */
public class BuildAudit {

	private Long id;
	private Long buildId;
	private Integer buildPropertyId;
	private Long number;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getBuildId() {
		return buildId;
	}

	public void setBuildId(Long buildId) {
		this.buildId = buildId;
	}

	public Integer getBuildPropertyId() {
		return buildPropertyId;
	}

	public void setBuildPropertyId(Integer buildPropertyId) {
		this.buildPropertyId = buildPropertyId;
	}

	public Long getNumber() {
		return number;
	}

	public void setNumber(Long number) {
		this.number = number;
	}

}
