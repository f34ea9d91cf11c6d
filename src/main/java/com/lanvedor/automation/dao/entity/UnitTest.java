package com.lanvedor.automation.dao.entity;

/**
 * One unit test result of a CI build (one module of the build), stored as a whole by
 * CIDaoImpl.populate together with its counts.
 */
public class UnitTest {

	private Long id;
	private Long buildId;
	private String module;
	private UnitTestData unitTestData;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getBuildId() {
		return buildId;
	}

	public void setBuildId(Long buildId) {
		this.buildId = buildId;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public UnitTestData getUnitTestData() {
		return unitTestData;
	}

	public void setUnitTestData(UnitTestData unitTestData) {
		this.unitTestData = unitTestData;
	}

}
