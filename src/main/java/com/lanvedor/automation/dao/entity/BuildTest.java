/*
 * Holds one link row: its own id plus a build_id and a test_id, all boxed Long values, with
 * underscore-named accessors that mirror the field names as they stand.
 */
package com.lanvedor.automation.dao.entity;

public class BuildTest {

	private Long id;
	private Long build_id;
	private Long test_id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getBuild_id() {
		return build_id;
	}

	public void setBuild_id(Long build_id) {
		this.build_id = build_id;
	}

	public Long getTest_id() {
		return test_id;
	}

	public void setTest_id(Long test_id) {
		this.test_id = test_id;
	}

}
