package com.lanvedor.automation.dao.entity;

/**
 * A log type such as ERROR or VERIFICATION_FAILED. ConfigurationDAOImpl.getAllLogTypes keys the
 * types by type name.
 */
public class Cars_Log_Type {

	private Long id;
	private String type;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
