package com.lanvedor.automation.dao.entity;

/**
 * verticalId and vertical are stored separately, and setting one does not update the other, so
 * they can disagree. No equals or hashCode, so instances compare by reference.
 */
public class WatchListProduct {
	private int watchListProductId;
	private String productNumber;
	private int verticalId;
	/**
	 * Plain int flag: it is 0 when never set and has no null state.
	 */
	private int isActive;
	private Vertical vertical;
	/**
	 * Kept as a String, so no numeric parsing or rounding happens here.
	 */
	private String expectedPrice;
	private String createdBy;

	/**
	 * @return the createdBy
	 */
	public String getCreatedBy() {
		return createdBy;
	}

	/**
	 * @param createdBy
	 *            the createdBy to set
	 */
	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	/**
	 * @return the watchListProductId
	 */
	public int getWatchListProductId() {
		return watchListProductId;
	}

	/**
	 * @param watchListProductId
	 *            the watchListProductId to set
	 */
	public void setWatchListProductId(int watchListProductId) {
		this.watchListProductId = watchListProductId;
	}

	/**
	 * @return the productNumber
	 */
	public String getProductNumber() {
		return productNumber;
	}

	/**
	 * @param productNumber
	 *            the productNumber to set
	 */
	public void setProductNumber(String productNumber) {
		this.productNumber = productNumber;
	}

	/**
	 * @return the isActive
	 */
	public int getIsActive() {
		return isActive;
	}

	/**
	 * @param isActive
	 *            the isActive to set
	 */
	public void setIsActive(int isActive) {
		this.isActive = isActive;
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
	 * @return the vertical
	 */
	public Vertical getVertical() {
		return vertical;
	}

	/**
	 * @param vertical
	 *            the vertical to set
	 */
	public void setVertical(Vertical vertical) {
		this.vertical = vertical;
	}

	/**
	 * @return the expectedPrice
	 */
	public String getExpectedPrice() {
		return expectedPrice;
	}

	/**
	 * @param expectedPrice
	 *            the expectedPrice to set
	 */
	public void setExpectedPrice(String expectedPrice) {
		this.expectedPrice = expectedPrice;
	}

}
