/*
 * Holds out-of-stock state for each thread: get() returns the calling thread's own instance,
 * created on first use. updateItemAsOOS sets the flag, item and Value in one call, while the map
 * gathers entries through setOosProduct and is searched by getKey.
 */
package com.lanvedor.automation.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class OOSProduct {

	/**
	 * Thread-local, so parallel test threads never see each other's state, and state lasts as long
	 * as its thread.
	 */
	public static ThreadLocal<OOSProduct> thread = new ThreadLocal<OOSProduct>() {
		@Override
		protected OOSProduct initialValue() {
			return new OOSProduct();
		}
	};

	public static OOSProduct get() {
		return thread.get();
	}

	private boolean isItemOOS = false;

	private String itemOOSFor = "default";

	private String oosItem = null;

	private Object Key;
	private String Value;
	private Map<Object, String> oosProduct = new HashMap<Object, String>();

	/**
	 * This method marks the item as OOS
	 * 
	 * @param itemOOSFor
	 * @param oosItem
	 * @param Value
	 */
	public void updateItemAsOOS(String itemOOSFor, String oosItem,
			String Value) {
		this.isItemOOS = true;
		this.itemOOSFor = itemOOSFor;
		this.oosItem = oosItem;
		this.Value = Value;

	}

	public boolean isItemOOS() {
		return isItemOOS;
	}

	public void setItemOOS(boolean isItemOOS) {
		this.isItemOOS = isItemOOS;
	}

	public String getItemOOSFor() {
		return itemOOSFor;
	}

	public void setItemOOSFor(String itemOOSFor) {
		this.itemOOSFor = itemOOSFor;
	}

	public Object getKey() {
		return Key;
	}

	public void setKey(Object key) {
		Key = key;
	}

	public String getValue() {
		return Value;
	}

	public void setValue(String value) {
		Value = value;
	}

	public Map<Object, String> getOosProduct() {
		return oosProduct;
	}

	public void setOosProduct(Object DBValue, String DBKey) {
		// The first argument becomes the map key, and a repeated key replaces its earlier value.
		this.oosProduct.put(DBValue, DBKey);
	}

	public String getOosItem() {
		return oosItem;
	}

	public void setOosItem(String oosItem) {
		this.oosItem = oosItem;
	}

	public String getKey(Map<Object, String> map, String value) {
		Object key;
		Iterator i = map.keySet().iterator();
		while (i.hasNext()) {
			key = i.next();
			// Matches by substring of the key's text, e.g. key "SKU123" matches value "123"; with
			// several matches, HashMap order decides which is returned.
			if (key.toString().contains(value))
				return map.get(key);

		}

		// A fixed string rather than null signals that no key matched.
		return "No value found";

	}

}
