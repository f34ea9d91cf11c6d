package com.lanvedor.automation.dto;

/**
 * Marker interface that groups all the related attributes into logical groups.
 *
 */
public interface AttributeGroup {
}
