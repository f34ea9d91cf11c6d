package com.lanvedor.automation.dao.entity;

import java.util.Date;

/**
 * Data model class to hold the vertical data
 * 
 */
public class VerticalData {
	/**
	 * Only this id decides equality and hash. Two objects with the same id but different names,
	 * sites or flags count as equal, so a HashSet keeps only one of them.
	 */
	private int verticalId;
	/**
	 * Byte, not Boolean: the flag may be null or any byte value, and no range is applied here.
	 */
	private Byte isActive;
	private Byte isASAP;
	private Byte priorityId;
	private Date lastModified;
	private String modifiedBy;
	private String verticalName;
	private String directUrl;
	/**
	 * Primitive ints: site and env ids that were never set read as 0, not null.
	 */
	private int siteId;
	private int envId;

	/**
	 * @return the isActive
	 */
	public Byte getIsActive() {
		return isActive;
	}

	/**
	 * @return the priorityId
	 */
	public Byte getPriorityId() {
		return priorityId;
	}

	/**
	 * @param priorityId
	 *            the priorityId to set
	 */
	public void setPriorityId(Byte priorityId) {
		this.priorityId = priorityId;
	}

	/**
	 * @return the lastModified
	 */
	public Date getLastModified() {
		return lastModified;
	}

	/**
	 * @return the isASAP
	 */
	public Byte getIsASAP() {
		return isASAP;
	}

	/**
	 * @param isASAP
	 *            the isASAP to set
	 */
	public void setIsASAP(Byte isASAP) {
		this.isASAP = isASAP;
	}

	/**
	 * @param lastModified
	 *            the lastModified to set
	 */
	public void setLastModified(Date lastModified) {
		this.lastModified = lastModified;
	}

	/**
	 * @return the modifiedBy
	 */
	public String getModifiedBy() {
		return modifiedBy;
	}

	/**
	 * @param modifiedBy
	 *            the modifiedBy to set
	 */
	public void setModifiedBy(String modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	/**
	 * @param isActive
	 *            the isActive to set
	 */
	public void setIsActive(Byte isActive) {
		this.isActive = isActive;
	}

	/**
	 * @return the directUrl
	 */
	public String getDirectUrl() {
		return directUrl;
	}

	/**
	 * @param directUrl
	 *            the directUrl to set
	 */
	public void setDirectUrl(String directUrl) {
		this.directUrl = directUrl;
	}

	/**
	 * @return the envId
	 */
	public int getEnvId() {
		return envId;
	}

	/**
	 * @param envId
	 *            the envId to set
	 */
	public void setEnvId(int envId) {
		this.envId = envId;
	}

	/**
	 * @return the verticalId
	 */
	public int getVerticalId() {
		return verticalId;
	}

	/**
	 * @param verticalId
	 *            the verticalId to set
	 */
	public void setVerticalId(int verticalId) {
		this.verticalId = verticalId;
	}

	/**
	 * @return the verticalName
	 */
	public String getVerticalName() {
		return verticalName;
	}

	/**
	 * @param verticalName
	 *            the verticalName to set
	 */
	public void setVerticalName(String verticalName) {
		this.verticalName = verticalName;
	}

	/**
	 * @return the siteId
	 */
	public int getSiteId() {
		return siteId;
	}

	/**
	 * @param siteId
	 *            the siteId to set
	 */
	public void setSiteId(int siteId) {
		this.siteId = siteId;
	}

	/**
	 * Identity is verticalId alone, and null or another type gives false. Any change to this key
	 * must be mirrored in hashCode.
	 */
	@Override
	public boolean equals(Object v) {
		boolean retVal = false;
		if (v instanceof VerticalData) {
			VerticalData other = (VerticalData) v;
			retVal = other.verticalId == this.verticalId;
		}
		return retVal;
	}

	@Override
	public int hashCode() {
		int hash = 7;
		// The Integer hash of an int is the int itself, so the result is 119 + verticalId. For
		// verticalId 5 this gives 124. Equal ids give equal hashes, as equals requires.
		hash = 17 * hash + new Integer(verticalId).hashCode();
		return hash;
	}
}
