/*
 * A mutable bean with the same id, buildId, prodNumber, zipCode and last_updated fields as
 * ProductDelivery, plus a single is_instock_spu string. Its accessors read and write the fields
 * directly with no checks.
 */
package com.lanvedor.automation.dao.entity;

import java.util.Date;

public class ProductSPU {
    private Long id;
    private Long buildId;
    private String prodNumber;
    /**
     * As in ProductDelivery, a Long zip drops leading zeros, so 01001 reads back as 1001.
     */
    private Long zipCode;
    /**
     * Kept as a String rather than a boolean, so any text or null is accepted, and callers must
     * agree on its values.
     */
    private String is_instock_spu;
    private Date last_updated;

    public Date getLast_updated() {
        return last_updated;
    }

    public void setLast_updated(Date last_updated) {
        this.last_updated = last_updated;
    }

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

    public String getProdNumber() {
        return prodNumber;
    }

    public void setProdNumber(String prodNumber) {
        this.prodNumber = prodNumber;
    }

    public Long getZipCode() {
        return zipCode;
    }

    public void setZipCode(Long zipCode) {
        this.zipCode = zipCode;
    }

    public String getIs_instock_spu() {
        return is_instock_spu;
    }

    public void setIs_instock_spu(String is_instock_spu) {
        this.is_instock_spu = is_instock_spu;
    }
}
