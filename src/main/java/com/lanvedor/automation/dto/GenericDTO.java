package com.lanvedor.automation.dto;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds values keyed by the attributes of one attribute group G. get returns the value last set
 * for the attribute, or null when none was set.
 */
public class GenericDTO<G extends AttributeGroup> {

	private final Map<Attribute<G, ?>, Object> values = new HashMap<Attribute<G, ?>, Object>();

	private GenericDTO() {
	}

	/**
	 * The group class only fixes G; it is not stored.
	 */
	public static <G extends AttributeGroup> GenericDTO<G> getInstance(Class<G> group) {
		return new GenericDTO<G>();
	}

	@SuppressWarnings("unchecked")
	public <T> T get(Attribute<G, T> attribute) {
		return (T) values.get(attribute);
	}

	/**
	 * Returns this DTO so calls can be chained.
	 */
	public <T> GenericDTO<G> set(Attribute<G, T> attribute, T value) {
		values.put(attribute, value);
		return this;
	}

}
