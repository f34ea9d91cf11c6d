/*
 * A plain mutable bean of four object-typed fields, each with a getter and setter that store and
 * return the value unchanged with no checks, so an unset field reads as null.
 */
package com.lanvedor.automation.dao.entity;

/**
 * One build parameter row, stored as a whole by ReportDAOImpl.insertBuildParameters.
 */
public class BuildParameter {

	private Long id;
	private Long buildId;
	private String name;
	private String value;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
