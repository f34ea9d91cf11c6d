package com.lanvedor.automation.dao.entity;

/**
 * One row of ci_report.jenkins_access_details, read as a whole by
 * CIDaoImpl.retrieveJenkinsAccessDetails.
 */
public class JenkinsAccessDetails {

	private Long id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

}
