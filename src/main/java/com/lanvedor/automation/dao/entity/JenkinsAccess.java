package com.lanvedor.automation.dao.entity;

/**
 * Jenkins credentials of one user, as read by ConfigurationDAOImpl.retrieveJenkinsAccessDetails
 * with the password already decrypted. The user id is the key.
 */
public class JenkinsAccess {

	private String userId;
	private String password;
	private String truststorePassword;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getTruststorePassword() {
		return truststorePassword;
	}

	public void setTruststorePassword(String truststorePassword) {
		this.truststorePassword = truststorePassword;
	}

}
