package com.lanvedor.automation.dao.entity;

/**
 * One JVM of automation_config.jvm: the host it runs on and its clone id, for one site,
 * environment and datacenter.
 */
public class JVM {

	private Integer id;
	private String cloneId;
	private String host;
	private Byte siteId;
	private Byte envId;
	private Byte dcId;
	/**
	 * Byte flags as in VerticalData; retrieveJVMData only returns rows with isActive 1
	 * and isDeleted 0.
	 */
	private Byte isActive;
	private Byte isDeleted;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getCloneId() {
		return cloneId;
	}

	public void setCloneId(String cloneId) {
		this.cloneId = cloneId;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public Byte getSiteId() {
		return siteId;
	}

	public void setSiteId(Byte siteId) {
		this.siteId = siteId;
	}

	public Byte getEnvId() {
		return envId;
	}

	public void setEnvId(Byte envId) {
		this.envId = envId;
	}

	public Byte getDcId() {
		return dcId;
	}

	public void setDcId(Byte dcId) {
		this.dcId = dcId;
	}

	public Byte getIsActive() {
		return isActive;
	}

	public void setIsActive(Byte isActive) {
		this.isActive = isActive;
	}

	public Byte getIsDeleted() {
		return isDeleted;
	}

	public void setIsDeleted(Byte isDeleted) {
		this.isDeleted = isDeleted;
	}

}
