/*
 * Serializable holder for one product's identifiers, keyword, site, environment, zip code and
 * optional address, filled through the setters or the all-fields constructor. The zip code is held
 * twice, as an int and as a string, and the setters do not keep the two in step.
 */
package com.lanvedor.automation.dao;

import com.lanvedor.automation.dao.entity.Address;

import java.io.Serializable;
import java.math.BigInteger;

public class ProductData implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private Long productId;
	private String partNumber;
	private String keywordName;
	private String siteName;
	private String envName;
	private int zipcode;
	private String zipCodeAsString;
	private String catEntryId;
	private Address address;
	private String unitNumber;
	
	public ProductData() {
	}

	public ProductData(String partNumber, String keywordName, String siteName,
			String envName, Integer zipcode, String catEntryID, String unitNumber, BigInteger productId, String zipCodeAsString) {
		// Converts the BigInteger id with longValue, which keeps only the low 64 bits of a larger
		// value, e.g. 2^64+5 becomes 5; a null id throws NullPointerException.
		this.productId = productId.longValue();
		this.partNumber=partNumber;
		this.keywordName = keywordName;
		this.siteName = siteName;
		this.envName = envName;
		// Auto-unboxing the Integer means a null zip code throws NullPointerException.
		this.zipcode = zipcode;
		this.catEntryId = catEntryID;
		this.unitNumber = unitNumber;
		// Address is not a constructor argument, so it stays null until setAddress is called.
		this.zipCodeAsString = zipCodeAsString;
	}
	
	public Long getProductId() {
		return productId;
	}

	public void setProductId(Long productId) {
		this.productId = productId;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public String getZipCodeAsString() {
		return zipCodeAsString;
	}

	public void setZipCodeAsString(String zipCodeAsString) {
		this.zipCodeAsString = zipCodeAsString;
	}

	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	public String getUnitNumber() {
		return unitNumber;
	}

	public void setUnitNumber(String unitNumber) {
		this.unitNumber = unitNumber;
	}

	public String getCatEntryId() {
		return catEntryId;
	}

	public void setCatEntryId(String catEntryId) {
		this.catEntryId = catEntryId;
	}

	public String getKeywordName() {
		return keywordName;
	}

	public void setKeywordName(String keywordName) {
		this.keywordName = keywordName;
	}

	public String getSiteName() {
		return siteName;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	public String getEnvName() {
		return envName;
	}

	public void setEnvName(String envName) {
		this.envName = envName;
	}

	public int getZipcode() {
		return zipcode;
	}

	public void setZipcode(int zipcode) {
		this.zipcode = zipcode;
	}

	public String getPartNumber() {
		return partNumber;
	}

	public void setPartNumber(String partNumber) {
		this.partNumber = partNumber;
	}

	@Override
	public String toString() {
		// Only the keyword name is shown, and null is returned when it is unset.
		return keywordName;
	}
}
