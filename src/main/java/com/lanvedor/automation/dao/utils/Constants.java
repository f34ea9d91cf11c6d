/*
 * Holds string values shared across the project: per-OS configuration folders, an index name,
 * result labels, placeholder texts and a support mail address.
 */
package com.lanvedor.automation.dao.utils;

/**
 * Class represents Constants to be used across the project
 */
public class Constants {

    /**
     * HibernateFactory's static block picks one of these two folders by OS name and appends the
     * database.txt file name to it.
     */
    public static String CONFIG_LOCATION_WIN = "C:/opt/automation_lib/environment";
    public static String CONFIG_LOCATION_OTHER = "/opt/automation_lib/environment";
    public static String CI_BUILD_MODULE_INDEX = "build_id_module_UNIQUE";

    public static final String RESULT_PASS = "PASS";
    public static final String RESULT_FAIL = "FAIL";
    public static final String NULL = "null";
    public static final String NA = "N/A";
    public static final String SPACE = " ";
    
    public static String CARS_TESTSUPPORT_EMAIL = "test-support@corp.example";
}
