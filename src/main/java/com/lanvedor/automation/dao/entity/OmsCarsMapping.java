/*
 * Pairs omsTestId with carsTestId, alongside omsRunId, carsBuildId and its own id; all five are
 * Integer, so each reads null until set. getId and setId sit apart in the class but both touch the
 * same id field.
 */
package com.lanvedor.automation.dao.entity;

public class OmsCarsMapping {

	private Integer omsTestId;
	private Integer carsTestId;
	private Integer id;
	private Integer omsRunId;
	private Integer carsBuildId;

	public Integer getId() {
		return id;
	}

	public Integer getOmsRunId() {
		return omsRunId;
	}

	public void setOmsRunId(Integer omsRunId) {
		this.omsRunId = omsRunId;
	}

	public Integer getCarsBuildId() {
		return carsBuildId;
	}

	public void setCarsBuildId(Integer carsBuildId) {
		this.carsBuildId = carsBuildId;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getOmsTestId() {
		return omsTestId;
	}

	public void setOmsTestId(Integer omsTestId) {
		this.omsTestId = omsTestId;
	}

	public Integer getCarsTestId() {
		return carsTestId;
	}

	public void setCarsTestId(Integer carsTestId) {
		this.carsTestId = carsTestId;
	}
}
