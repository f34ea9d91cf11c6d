package com.lanvedor.automation.dao.entity;

/**
 * One JMeter test result, stored as a whole by ReportDAOImpl.populateJmeterTest.
 */
public class JmeterTest {

	private Long id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

}
