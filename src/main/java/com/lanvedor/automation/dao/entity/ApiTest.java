package com.lanvedor.automation.dao.entity;

/**
 * One API test result. ReportAPIDAOImpl saves it first and then its optional error detail and
 * test data rows.
 */
public class ApiTest {

	private Long id;
	private Long buildId;
	private String name;
	private String jvm;
	private Integer overallStatus;
	private Integer retryCount;
	private ApiTestErrorDetail apiTestErrorDetail;
	private ApiTestData apiTestData;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getJvm() {
		return jvm;
	}

	public void setJvm(String jvm) {
		this.jvm = jvm;
	}

	public Integer getOverallStatus() {
		return overallStatus;
	}

	public void setOverallStatus(Integer overallStatus) {
		this.overallStatus = overallStatus;
	}

	public Integer getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(Integer retryCount) {
		this.retryCount = retryCount;
	}

	/**
	 * Like Test.getErrorDetail, every read copies this test's current id into the detail, so the
	 * detail saved after this test carries the generated id. A null detail stays null.
	 */
	public ApiTestErrorDetail getApiTestErrorDetail() {
		if (apiTestErrorDetail != null) {
			apiTestErrorDetail.setTestId(getId());
		}
		return apiTestErrorDetail;
	}

	public void setApiTestErrorDetail(ApiTestErrorDetail apiTestErrorDetail) {
		this.apiTestErrorDetail = apiTestErrorDetail;
	}

	/**
	 * Every read copies this test's current id into the test data, as for the error detail.
	 */
	public ApiTestData getApiTestData() {
		if (apiTestData != null) {
			apiTestData.setTestId(getId());
		}
		return apiTestData;
	}

	public void setApiTestData(ApiTestData apiTestData) {
		this.apiTestData = apiTestData;
	}

}
