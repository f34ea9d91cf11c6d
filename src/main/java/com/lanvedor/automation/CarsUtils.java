package com.lanvedor.automation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helpers shared by the DAOs.
 */
public class CarsUtils {

	private CarsUtils() {
	}

	/**
	 * Supplies the map key for one list item.
	 */
	public interface ListToMapConverterInterface<T> {
		String getKeyForItem(T item);
	}

	/**
	 * Keys every item of the list by the converter's key. When two items give the same key, the
	 * later one wins. A null list gives an empty map.
	 */
	public static <T> Map<String, T> convertListToMap(List<T> list, ListToMapConverterInterface<T> converter) {
		Map<String, T> map = new HashMap<String, T>();
		if (list != null) {
			for (T item : list) {
				map.put(converter.getKeyForItem(item), item);
			}
		}
		return map;
	}

}
