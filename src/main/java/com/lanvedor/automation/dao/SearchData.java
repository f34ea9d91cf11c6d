/*
 * Serializable holder that pairs a search term with a product quantity; both start null and are
 * only stored and returned through plain getters and setters.
 */
package com.lanvedor.automation.dao;

import java.io.Serializable;

public class SearchData implements Serializable {

	private static final long serialVersionUID = 1L;
	private String searchTerm;
	private Integer productQuantity;

	public String getSearchTerm() {
		return searchTerm;
	}

	public void setSearchTerm(String searchTerm) {
		this.searchTerm = searchTerm;
	}

	public Integer getProductQuantity() {
		return productQuantity;
	}

	public void setProductQuantity(Integer productQuantity) {
		this.productQuantity = productQuantity;
	}

}
