package com.lanvedor.automation.dao.entity;

/**
 * The vertical a WatchListProduct belongs to.
 */
public class Vertical {

	private int verticalId;

	public int getVerticalId() {
		return verticalId;
	}

	public void setVerticalId(int verticalId) {
		this.verticalId = verticalId;
	}

}
