package com.lanvedor.automation;

/**
 * Connection details for one database. hostName is an environment name such as DEV, QA or
 * PILOT that HibernateFactory turns into a server URL; databaseName is appended to that URL.
 */
public class DBProperties {

	private final String hostName;
	private final String databaseName;
	private final String user;
	private final String password;

	public DBProperties(String hostName, String databaseName, String user, String password) {
		this.hostName = hostName;
		this.databaseName = databaseName;
		this.user = user;
		this.password = password;
	}

	public String getHostName() {
		return hostName;
	}

	public String getDatabaseName() {
		return databaseName;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}

}
