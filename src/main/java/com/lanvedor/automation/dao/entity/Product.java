/*
 * A plain mutable bean whose four fields are object types with getters and setters that do no
 * checks, so any field never set reads as null.
 */
package com.lanvedor.automation.dao.entity;

import java.util.Date;

/**
 * One product row of aeng_prod_productdb.product, as far as ProductDAOImpl.updateProductStatus
 * changes it.
 */
public class Product {

	private Long id;
	/**
	 * A Boolean rather than a boolean, so it can be null; its getter is getIsActive, not
	 * isIsActive.
	 */
	private Boolean isActive;
	private Date updatedTime;
	private String updatedBy;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Boolean getIsActive() {
		return isActive;
	}

	public void setIsActive(Boolean isActive) {
		this.isActive = isActive;
	}

	public Date getUpdatedTime() {
		return updatedTime;
	}

	public void setUpdatedTime(Date updatedTime) {
		this.updatedTime = updatedTime;
	}

	public String getUpdatedBy() {
		return updatedBy;
	}

	public void setUpdatedBy(String updatedBy) {
		this.updatedBy = updatedBy;
	}

}
