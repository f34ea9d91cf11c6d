package com.lanvedor.automation.dao.entity;

/**
 * One row of ci_report.jenkins_access_details, read as a whole by
 * CIDaoImpl.retrieveJenkinsAccessDetails: the columns of JenkinsAccess under an id of its own.
 */
public class JenkinsAccessDetails extends JenkinsAccess {

	private Long id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

}
