/*
 * Declares the typed attribute keys for test data, each built from its name and bound to this
 * group.
 */
package com.lanvedor.automation.dto;

public class TestDataAttributes implements AttributeGroup {
    /**
     * The test identifier carries Long values, while the order number and instruction keys carry
     * String values.
     */
    public final static Attribute<TestDataAttributes, Long> TEST_ID = Attribute.getInstance("TEST_ID");
    public final static Attribute<TestDataAttributes, String> ORDER_NUMBER = Attribute.getInstance("ORDER_NUMBER");
    public final static Attribute<TestDataAttributes, String> OMS_INSTRUCTIONS = Attribute.getInstance("OMS_INSTRUCTIONS");

}
