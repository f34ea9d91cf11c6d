package com.lanvedor.automation.dto;

/**
 * Typed key for a GenericDTO value. G is the attribute group the key belongs to and T the type
 * of the value stored under it. Keys compare by identity, so declare each one once as a
 * constant, as TestDataAttributes does.
 */
public final class Attribute<G extends AttributeGroup, T> {

	private final String name;

	private Attribute(String name) {
		this.name = name;
	}

	public static <G extends AttributeGroup, T> Attribute<G, T> getInstance(String name) {
		return new Attribute<G, T>(name);
	}

	@Override
	public String toString() {
		return name;
	}

}
