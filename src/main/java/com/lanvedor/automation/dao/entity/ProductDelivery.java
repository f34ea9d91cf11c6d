/*
 * Holds a product number, zip code, build id, a delivery flag string, a day count and two dates as
 * a mutable bean with direct getters and setters. deliveryDate and delivery_from_today are
 * separate fields, and nothing here computes one from the other.
 */
package com.lanvedor.automation.dao.entity;

import java.util.Date;

public class ProductDelivery {
    private Long id;
    private Long buildId;
    private String prodNumber;
    /**
     * zipCode is a Long, so leading zeros are lost: a code written 02134 is stored as 2134 and
     * must be padded back to five digits for display.
     */
    private Long zipCode;
    private String is_instock_delivery;
    private Integer delivery_from_today;
    /**
     * java.util.Date is mutable and held by reference, so altering a returned date alters this
     * object.
     */
    private Date deliveryDate;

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

    public String getIs_instock_delivery() {
        return is_instock_delivery;
    }

    public void setIs_instock_delivery(String is_instock_delivery) {
        this.is_instock_delivery = is_instock_delivery;
    }

    public Integer getDelivery_from_today() {
        return delivery_from_today;
    }

    public void setDelivery_from_today(Integer delivery_from_today) {
        this.delivery_from_today = delivery_from_today;
    }

    public Date getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(Date deliveryDate) {
        this.deliveryDate = deliveryDate;
    }
}
