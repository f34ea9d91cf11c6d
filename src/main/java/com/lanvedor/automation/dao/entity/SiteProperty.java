/*
 * Holds one site's settings as a serializable bean: a name, a display priority, two eligibility
 * flags, and audit fields for creation, modification and a deleted flag. Every instance field is a
 * wrapper or reference type with a plain getter and setter, so each starts null until set, and
 * callers must check for null before unboxing the Integer or Boolean values.
 */
package com.lanvedor.automation.dao.entity;

import java.io.Serializable;
import java.util.Date;

public class SiteProperty implements Serializable {

	/**
	 * Fixed serialization version; Java deserialization rejects a stored copy whose version
	 * differs from this value.
	 */
	private static final long serialVersionUID = -1576805946551559006L;

	/**
	 * Property id
	 */
	private Long id;
	/**
	 * Site name
	 */
	private String siteName;
	/**
	 * site display priority
	 */
	private Integer siteDisplayPriority;
	/**
	 * created time
	 */
	private Date createdTime;
	/**
	 * created by
	 */
	private String createdBy;
	/**
	 * deleted
	 */
	private Boolean deleted;
	/**
	 * modified time
	 */
	private Date modifiedTime;
	/**
	 * modified by
	 */
	private String modifiedBy;
	/**
	 * is main page eligible
	 */
	private Boolean isMainPageEligible;
	/**
	 * is product DB eligible
	 */
	private Boolean isProductdbEligible;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	public String getSiteName() {
		return siteName;
	}

	public void setSiteDisplayPriority(Integer siteDisplayPriority) {
		this.siteDisplayPriority = siteDisplayPriority;
	}

	public Integer getSiteDisplayPriority() {
		return siteDisplayPriority;
	}

	public void setCreatedTime(Date createdTime) {
		this.createdTime = createdTime;
	}

	public Date getCreatedTime() {
		return createdTime;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}

	public Boolean getDeleted() {
		return deleted;
	}

	public void setModifiedTime(Date modifiedTime) {
		this.modifiedTime = modifiedTime;
	}

	public Date getModifiedTime() {
		return modifiedTime;
	}

	public void setModifiedBy(String modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	public String getModifiedBy() {
		return modifiedBy;
	}

	/**
	 * These accessors keep the is prefix in their names, so JavaBeans introspection sees
	 * properties named isProductdbEligible and isMainPageEligible, not productdbEligible or
	 * mainPageEligible.
	 */
	public Boolean getIsProductdbEligible() {
		return isProductdbEligible;
	}

	public void setIsProductdbEligible(Boolean isProductdbEligible) {
		this.isProductdbEligible = isProductdbEligible;
	}

	public Boolean getIsMainPageEligible() {
		return isMainPageEligible;
	}

	public void setIsMainPageEligible(Boolean isMainPageEligible) {
		this.isMainPageEligible = isMainPageEligible;
	}

}
