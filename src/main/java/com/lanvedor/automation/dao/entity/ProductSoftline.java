/*
 * A mutable bean that pairs a parent and a child product id string with an attributes string, a
 * ship flag, a build id and a last-updated date. Its accessors read and write the fields directly
 * with no validation.
 */
package com.lanvedor.automation.dao.entity;

import java.util.Date;

public class ProductSoftline {
    private Long id;
    private Long buildId;
    /**
     * These three fields begin with a capital letter, so their setters can assign without this,
     * because the parameter names differ from the field names by case.
     */
    private String ParentPID;
    private String ChildPID;
    private String Attributes;
    private String is_instock_ship;
    private Date last_updated;

    public String getIs_instock_ship() {
        return is_instock_ship;
    }

    public void setIs_instock_ship(String is_instock_ship) {
        this.is_instock_ship = is_instock_ship;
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

    public String getParentPID() {
        return ParentPID;
    }

    /**
     * Assigns the field because parentPID and ParentPID are different identifiers. Renaming the
     * parameter to ParentPID would make this line assign the parameter to itself and leave the
     * field unchanged.
     */
    public void setParentPID(String parentPID) {
        ParentPID = parentPID;
    }

    public String getChildPID() {
        return ChildPID;
    }

    public void setChildPID(String childPID) {
        ChildPID = childPID;
    }

    public String getAttributes() {
        return Attributes;
    }

    public void setAttributes(String attributes) {
        Attributes = attributes;
    }

    /**
     * Returns the stored Date itself, so changes to it reach this object.
     */
    public Date getLast_updated() {
        return last_updated;
    }

    public void setLast_updated(Date last_updated) {
        this.last_updated = last_updated;
    }
}
