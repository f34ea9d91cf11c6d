package com.lanvedor.automation.dataprovider;

import com.lanvedor.automation.HarnessConstants;
import com.lanvedor.automation.TestHarnessProperties;
import com.lanvedor.automation.data.TestData;
import com.lanvedor.automation.utils.TestHarnessUtilities;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.testng.annotations.DataProvider;

/**
 * Builds TestNG data-provider rows from the cached clone-ID file, one TestData per row.
 */
public class TestDataProvider
{
	/**
	 * Both values select the same row logic.
	 */
	public enum TESTDATA_TYPE{ JVM,VERTICAL};

	/***************************************************************************
	 * Static Function to read from the cached file and return data for each
	 * test case
	 * 
	 * @return Iterator
	 **************************************************************************/
	@DataProvider(name = "TestData", parallel = true)
	public static Iterator<Object[]> createTestData() {
		List<Object[]> dataToBeReturned = loadTestData();
		return dataToBeReturned.iterator();
	}

	/***************************************************************************
	 *  Load test data from the cached clone-ID file
	 *
	 ***************************************************************************/
	public static List<Object[]> loadTestData() {

		// JVM_COUNT picks the rows. "A-B" with B above A gives zero-based lines A to B-1, so "2-5"
		// gives lines 2, 3 and 4. "0", or a number above the line count, gives every line. Any
		// other number N gives the first N lines. A range with B not above A leaves firstDim 0 and
		// returns no rows.
		int firstDim = 0, secondDim = 2, rangeStart = 0, rangeEnd = 0, diff = 0;
		boolean between = false;

		// This test must come before parseInt, which throws NumberFormatException on a value like
		// "2-5".
		if (TestHarnessProperties.JVM_COUNT.contains("-")) {
			String[] splitString = TestHarnessProperties.JVM_COUNT.split("-");

			if (splitString.length == 2 && Integer.parseInt(splitString[1]) > Integer.parseInt(splitString[0])) {
				firstDim = Integer.parseInt(splitString[1]) - Integer.parseInt(splitString[0]);

				rangeStart = Integer.parseInt(splitString[0]);
				rangeEnd = Integer.parseInt(splitString[1]);
				
				diff = firstDim;
				between = true;
			}
		}
		else if (Integer.parseInt(TestHarnessProperties.JVM_COUNT) == 0){
			firstDim = countLines(HarnessConstants.CACHED_CLONEID_FILE+".txt");
		}
		else if(Integer.parseInt(TestHarnessProperties.JVM_COUNT) > countLines(HarnessConstants.CACHED_CLONEID_FILE+".txt")){
			firstDim = countLines(HarnessConstants.CACHED_CLONEID_FILE+".txt");
		}
		else{
			firstDim = Integer.parseInt(TestHarnessProperties.JVM_COUNT);
		}

		if (between) { 
			return returnTestDataBetween(rangeStart, rangeEnd, diff); 
		} 
		else { 
			return returnTestData(firstDim, secondDim); 
		}
	}		

	/***************************************************************************
	 * This function is used to read the cached array and return the test input
	 * data for the test methods. Specified count of test data is retrieved from
	 * the array. This method should be used if the JVM count provided is in the
	 * form of A-B (Eg: 1-10).
	 * 
	 * @param index1
	 *            : 'A' in the A-B form
	 * @param index2
	 *            : 'B' in the A-B form
	 * @param count
	 *            : 'B-A' which is the number of test data to be retrieved.
	 * @return List of input test data.
	 **************************************************************************/
	private static List<Object[]> returnTestDataBetween(int index1, int index2, int count) {
		int i = 0, j = 2;

		ArrayList<String> list = returnAll();

		// Only the upper bound is capped. If index1 is at or past the end, the loop adds nothing.
		if (index2 > list.size()) {
			index2 = list.size();
			count = index2 - index1;
		}

		List<Object[]> data = new ArrayList<Object[]>();

		String testDataType = TestHarnessProperties.TEST_DATA_TYPE.toUpperCase();
		
		// Because of toUpperCase, "jvm" and "Vertical" are accepted; any other value throws
		// IllegalArgumentException.
		switch (TESTDATA_TYPE.valueOf(testDataType)) {

		case JVM:
		case VERTICAL:
			if (TestHarnessUtilities.getCountOfRetryFromCountFile() == 0) {
				for (int k = index1; k < index2; k++) {

					String testDetails = list.get(k).toString();
					data = addToList(testDetails, data);
					i++;

				}
			} else {
				// If count.txt contains >0 value, we infer it as Retry. So, all
				// entries of re-created testng file will be added to data.
				// Therefore, irrespective of index1, index2 and count variables,
				// entire cached file is traversed.
				for (String test : list) {
					data = addToList(test, data);
					i++;
				}
			}
			break;

		default:
			// No Default stmt. valueOf() for invalid values already throws
			// IllegalArgumentException. Catching exception is not mandated.
			break;
		}
		return data;
	}
	
	/**
	 * Helper function to append entries into dataList
	 * @param testDetails
	 * @param data
	 * @return the List of dataSet which is passed into the Test case
	 */
	private static List<Object[]> addToList(String testDetails, List<Object[]> data){
		// Each line holds field 0, field 1 and an integer field 2. Field 1 becomes variant1 and
		// field 0 becomes variant2, the order RetryDriver relies on when matching JVMs.
		String[] fields = testDetails.split("<delimiter>");

		// To check if "Cached Properties File" is in the desired format.
		if (fields != null && fields.length < 3) {
			System.out.println("Cached Test Data File should contains three fields.");
			System.out.println("Please correct the Cached File to run the tests.");
			System.exit(1);
		}

		// NumberFormatException is thrown here if the third field is not an integer.
		TestData<String, String, Integer> t = new TestData<String, String, Integer>(fields[1], fields[0], Integer.parseInt(fields[2]));

		data.add(new Object[] { t });
		return data;
	}

	/***************************************************************************
	 * This function is used to return all the test data from the cached
	 * clone-ID file and return to the data provider.
	 * 
	 * @return list containing all records from the cached clone-ID file
	 **************************************************************************/
	@SuppressWarnings({ "rawtypes" })
	private static ArrayList returnAll() {
		BufferedReader in = null;
		String vmDetails = null;
		ArrayList arr = new ArrayList();

		// Lines are trimmed and kept in file order, so index k is line k. A missing file prints a
		// trace and returns an empty list.
		try {
			in = new BufferedReader(new FileReader(HarnessConstants.CACHED_CLONEID_FILE+".txt"));
			while ((vmDetails = in.readLine()) != null) {
				arr.add(vmDetails.trim());
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return arr;
	}

	/***************************************************************************
	 * This function is used to read the cached array and return the test input
	 * data for the test methods. Specified count of test data is retrieved from
	 * the array. This method should be used if the JVM count provided is not in
	 * the form of A-B (Eg: 1-10).
	 * 
	 * @param index1
	 *            : Number of test rows to be returned
	 * @param j
	 *            : not used
	 * @return List of input test data.
	 **************************************************************************/

	private static List<Object[]> returnTestData(int index1, int j) {
		BufferedReader in = null;
		List<Object[]> data = new ArrayList<Object[]>();

		try {
			in = new BufferedReader(new FileReader(HarnessConstants.CACHED_CLONEID_FILE+".txt"));
			// index1 comes from loadTestData, which never passes more than the file's line count.
			for (int i = 0; i < index1; i++) {
				
				String jvmDetails = in.readLine().trim();
				data = addToList(jvmDetails, data);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return data;
	}
	

	/***************************************************************************
	 * This function is used to count the clone details lines in the file
	 * 
	 * @param file
	 *            Name
	 * @return int number of lines in the file
	 **************************************************************************/
	private static int countLines(String file) {
		BufferedReader in = null;
		String vmDetails = null;
		int i = 0;
		try {
			in = new BufferedReader(new FileReader(file));
			// Every line counts, blank ones included. A missing file yields 0, which the JVM_COUNT
			// "0" branch then turns into no rows.
			while ((vmDetails = in.readLine()) != null) {
				i++;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return i;
	}
}
