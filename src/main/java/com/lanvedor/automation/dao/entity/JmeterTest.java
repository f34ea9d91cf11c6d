package com.lanvedor.automation.dao.entity;

/**
 * One JMeter test result, stored as a whole by ReportDAOImpl.populateJmeterTest.
 */
public class JmeterTest {

	private Long id;
	private Long buildId;
	private String name;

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

}
