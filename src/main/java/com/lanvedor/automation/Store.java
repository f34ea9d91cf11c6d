package com.lanvedor.automation;

import java.util.Locale;

/**
 * Class to define details of application store
 */
public interface Store {

	/**
	 * Information to get locale for a store
	 * 
	 * @return {@link Locale}
	 */
	Locale getLocaleForStore();

}
