/*
 * Holds unit-test counts for one test in one build: line, class and branch counts with line and
 * branch totals, plus failed, total and skipped counts. Each field is a Long with a plain getter
 * and setter and starts null, so a ratio such as lineCount over totalLineCount needs null checks
 * and a zero check on the total before dividing; for example 30 of 120 lines gives 0.25.
 */
package com.lanvedor.automation.dao.entity;

public class UnitTestData {

	private Long testId;
	private Long buildId;
	private Long lineCount;
	private Long classCount;
	private Long totalLineCount;
	private Long branchCount;
	/**
	 * failedCount and skipCount are stored apart from totalCount; nothing here checks that their
	 * sum stays within it.
	 */
	private Long failedCount;
	private Long totalCount;
	private Long totalBranchCount;
	private Long skipCount;

	public Long getTestId() {
		return testId;
	}

	public void setTestId(Long testId) {
		this.testId = testId;
	}

	public Long getBuildId() {
		return buildId;
	}

	public Long getLineCount() {
		return lineCount;
	}

	public Long getClassCount() {
		return classCount;
	}

	public void setClassCount(Long classCount) {
		this.classCount = classCount;
	}

	public Long getTotalLineCount() {
		return totalLineCount;
	}

	public void setTotalLineCount(Long totalLineCount) {
		this.totalLineCount = totalLineCount;
	}

	public Long getBranchCount() {
		return branchCount;
	}

	public void setBranchCount(Long branchCount) {
		this.branchCount = branchCount;
	}

	public Long getFailedCount() {
		return failedCount;
	}

	public void setFailedCount(Long failedCount) {
		this.failedCount = failedCount;
	}

	public Long getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(Long totalCount) {
		this.totalCount = totalCount;
	}

	public Long getTotalBranchCount() {
		return totalBranchCount;
	}

	public void setTotalBranchCount(Long totalBranchCount) {
		this.totalBranchCount = totalBranchCount;
	}

	public Long getSkipCount() {
		return skipCount;
	}

	public void setSkipCount(Long skipCount) {
		this.skipCount = skipCount;
	}

	public void setLineCount(Long lineCount) {
		this.lineCount = lineCount;
	}

	public void setBuildId(Long buildId) {
		this.buildId = buildId;
	}

}
