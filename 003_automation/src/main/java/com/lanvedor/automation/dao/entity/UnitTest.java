package com.lanvedor.automation.dao.entity;

/**
 * One unit test result of a CI build, stored as a whole by CIDaoImpl.populate.
 */
public class UnitTest {

	private Long id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

}
