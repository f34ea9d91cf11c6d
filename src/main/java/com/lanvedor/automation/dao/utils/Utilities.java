package com.lanvedor.automation.dao.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * Utility class for database
 */
public class Utilities {

    /**
     * Two constants map to each table: search_terms or product.
     */
    public enum KeywordType {

        SEARCHTERM("search_terms"),
        PRODUCT("product"),
        PRODUCTDATA("product"),
        SEARCHDATA("search_terms");

        private String tableName;

        KeywordType(String tableName) {
            this.tableName = tableName;
        }

        public String getTableName() {
            return tableName;
        }
    }

    /**
     * Check if an object is not null
     *
     * @param <T>
     * @param value
     * @return true if the object is not null
     */
    public static <T> boolean nonnull(T value) {
        if (value == null) {
            return false;
        } else {
            return true;
        }
    }
    
    /**
     * Lines are joined with no separator, so "PI" and "LOT" on two lines read as "PILOT". An empty
     * file gives "" and a missing file gives null. Other IOExceptions propagate.
     */
    public static String readFromFile(String configFileLocation) throws IOException {
    	File file = new File(configFileLocation);
    	String environment = null;
    	FileReader reader = null;

	    try {
        	reader = new FileReader(file);
		BufferedReader br = new BufferedReader(reader);
		
		try {
		    StringBuilder sb = new StringBuilder();
		    String line = br.readLine();

		    while (line != null) {
		        sb.append(line);
		        line = br.readLine();
		    }
		    environment = sb.toString();

		} finally {
		    // Closing the BufferedReader also closes the FileReader it wraps.
		    br.close();
		}        
	    } catch (FileNotFoundException e) {
	    }

	    return environment;	    
    }
    
	/**
	 *  returns five digit zipcode
	 * @param zipCode  is the zipCode to be converted to five digit
	 * @return the five digit zipcode
	 */  
    public static String getFiveDigitZipCode(String zipCode){
    	// Pads with five zeros and keeps the last five characters, so "1234" becomes "01234" and
    	// "123456789" becomes "56789". A null zipCode becomes "0null".
    	StringBuilder sbZeroString = new StringBuilder("00000");
    	sbZeroString.append(zipCode);
    	return sbZeroString.toString().substring(sbZeroString.length() - 5);

    }
    
}
