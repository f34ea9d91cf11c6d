package com.lanvedor.automation.dao.entity;

/**
 * One build parameter row, stored as a whole by ReportDAOImpl.insertBuildParameters.
 */
public class BuildParameter {

	private Long id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

}
