package com.lanvedor.automation;

/**
 * CarsConstants class will hold all CARS project specific constants.
 */

public class CarsConstants {

	/**
	 * FROM_ADDRESS = Sender address for alert mails
	 * CARS_SUPPORT_EMAIL = Support email id for CARS
	 */
	public static String FROM_ADDRESS = "alerts@mail.example";
	/**
	 * Not final, so any class can reassign this value at runtime.
	 */
	public static String CARS_SUPPORT_EMAIL = "support-team@mail.example";
}
