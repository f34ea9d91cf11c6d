/*
 * Base TestNG class that prepares each test method and hands out test data. Before every method,
 * setUp records the suite name, runs the inherited harness setup and starts a timer keyed by
 * suite. In browserless mode it only marks the feature undefined; otherwise a requested shutdown
 * sends the browser to the shutdown URL and quits it. The keyword lookups fetch products, search
 * terms and search data from TestDataRepository, log each step, flag an internal error when
 * nothing is found and register the result with OOSProduct.
 */
package com.lanvedor.automation;

import com.lanvedor.automation.dao.ProductData;
import com.lanvedor.automation.dao.SearchDAO;
import com.lanvedor.automation.dao.SearchData;
import com.lanvedor.automation.dao.impl.SearchDAOImpl;
import com.lanvedor.automation.utils.DataReader;
import com.lanvedor.automation.utils.OOSProduct;
import com.lanvedor.automation.utils.TestContext;
import com.lanvedor.automation.utils.TestHarnessUtilities;
import com.lanvedor.automation.utils.TestUtils;
import com.lanvedor.automation.utils.Utilities;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import org.testng.ITestContext;
import org.testng.Reporter;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeMethod;

public abstract class BaseTests extends TestHarness implements ContextAware{
	static HashMap<String, ArrayList<Object>> testProducts = null;
	static HashMap<String, ArrayList<Object>> testSearchTerms = null;
	static HashMap<String, ArrayList<Object>> testSearchData = null;
	/**
	 * Shared by every instance and read and incremented only inside the BaseTests.class lock in
	 * setUp, so the shutdown banner prints once across all instances.
	 */
	static int shutdownBannerCount=0;
	static SearchDAO searchDAO = new SearchDAOImpl();

	String suiteName=null;

	@Override
	public TestContext getContext() {
		return TestContext.get();
	}

	@Override
	public Action getAction() {
		return getContext().getAction();
	}


	@Override
	@BeforeMethod(alwaysRun=true)
	public void setUp(Method method,ITestContext tc) throws InterruptedException{
		// Any exception, including one from the shutdown navigation, is printed and swallowed, so
		// the test method still runs after a failed setup.
		try{
			suiteName =tc.getSuite().getXmlSuite().getName();
			super.setUp(method, tc);
			Utilities.startTimer(suiteName);
			if(FrameworkProperties.IS_BROWSERLESS) {
				getContext().setCurrentFeature(TestUtils.Feature.UNDEFINED);
				Reporter.log("This is a browserless mode of testing");
			} else {
				if(DataReader.verifyShutDownRequested()) {
					// Read and counted under one class-wide lock, so parallel instances print the
					// banner once.
					synchronized(BaseTests.class){
						if(shutdownBannerCount==0){
							System.out.println("==============================================================");
							System.out.println("Shut Down Requested hence navigating to Shutdown URL "+shutdownBannerCount);
							System.out.println("==============================================================");
							shutdownBannerCount++;
						}
					}
					getContext().getWebDriver().get(FrameworkProperties.SELENIUM_SHUTDOWN_URL);
					getContext().getWebDriver().quit();
				} 
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@AfterMethod(alwaysRun=true)
	public void tearDown(Method method){
	}

	public String searchString(String searchKey){
		Logger.log("Search Key : "+searchKey, TestUtils.TestStepType.DATA_CAPTURE);
		return TestDataRepository.searchString(searchKey);
	}
	
	/**
	 * Returns null and sets the internal-error flag when the repository has nothing for the
	 * keyword; these early returns skip the OOSProduct call, while the default branch leaves the
	 * value null and still reaches it.
	 */
	protected Object getKeywordValue(String keyword, TestHarnessUtilities.KeywordType typeOfKeyword){
		Object keywordValue = null;
		Logger.log("Retrieve Test Data for : "+keyword, TestUtils.TestStepType.DATA_CAPTURE);
		
		try {
			switch(typeOfKeyword){
				case PRODUCT:
					// For PRODUCT the caller gets only the part number, while the whole
					// ProductData is stored in the test context under the same keyword for later
					// steps.
					ProductData productData1 = (ProductData) TestDataRepository.getKeywordValue(keyword,TestHarnessUtilities.KeywordType.PRODUCTDATA);
					if(productData1 != null){
						keywordValue = productData1.getPartNumber();
						Logger.log("Product: "+keywordValue, TestUtils.TestStepType.DATA_CAPTURE);
						getContext().putTestObject(keyword, productData1);
						
						Integer zipCode = productData1.getZipcode();
						// A zip code of null or 0 is treated as not set and is not logged.
						if(zipCode != null && zipCode!=0){
							Logger.log("Zip Code: "+zipCode, TestUtils.TestStepType.DATA_CAPTURE);
						}
					} else {
						Logger.log("No product available for keyword " + keyword, TestUtils.TestStepType.ERRORMESSAGE);
						super.setInternalError();
						return keywordValue;
					}
					break;
				case PRODUCTDATA:
					keywordValue = TestDataRepository.getKeywordValue(keyword,TestHarnessUtilities.KeywordType.PRODUCTDATA);
					if(keywordValue != null){
						ProductData productData = (ProductData)keywordValue;
						Logger.log("Product: "+productData.getPartNumber(), TestUtils.TestStepType.DATA_CAPTURE);
					} else {
						Logger.log("No product available for keyword " + keyword, TestUtils.TestStepType.ERRORMESSAGE);
						super.setInternalError();
						return keywordValue;
					}
					break;
				case SEARCHTERM:
					keywordValue = TestDataRepository.getKeywordValue(keyword,TestHarnessUtilities.KeywordType.SEARCHTERM);
					if(keywordValue != null){					
						Logger.log( "Text: "+keywordValue, TestUtils.TestStepType.DATA_CAPTURE);
					} else {
						Logger.log("No search term available for keyword " + keyword, TestUtils.TestStepType.ERRORMESSAGE);
						super.setInternalError();
						return keywordValue;
					}
					break;
				case SEARCHDATA:
					keywordValue = TestDataRepository.getKeywordValue(keyword,TestHarnessUtilities.KeywordType.SEARCHDATA);
					if(keywordValue != null){					
						Logger.log( "Text: "+((SearchData)keywordValue).getSearchTerm(), TestUtils.TestStepType.DATA_CAPTURE);
					} else {
						Logger.log("No search data available for keyword " + keyword, TestUtils.TestStepType.ERRORMESSAGE);
						super.setInternalError();
						return keywordValue;
					}
					break;
				default:
					break;
			}
			// Reached only with a found value or, for an unlisted keyword type, with null.
			OOSProduct.get().setOosProduct(keywordValue, keyword);
		} catch (Exception e) {
			e.printStackTrace();
			// If the failure came after a value was found, for example inside OOSProduct, the
			// value is still returned and no internal error is set.
			if(keywordValue == null){
				Logger.log("Automation script failed while reading data from test DB for the key- "+keyword, TestUtils.TestStepType.INTERNALERRORMESSAGE);
				super.setInternalError();
			}
		}
		return keywordValue;
	}

	
	/**
	 * Picks one entry from a list: null for a null or empty list, the only element for a
	 * single-item list, otherwise a random element chosen by Utilities; for ["a"] it returns "a"
	 * without calling the random helper.
	 */
	private Object getValue(ArrayList<Object> keyValueList) {
		Object value = null;
		if (keyValueList != null && !keyValueList.isEmpty()) {
			Integer listSize = keyValueList.size();
			if (listSize > 1)
				value = Utilities.getRandomValueFromArrayList(keyValueList);
			else
				value = keyValueList.get(0);
		}
		return value;
	}

	/**
	 * Casts the PRODUCT lookup result, which is the part number, to String; the result is null
	 * when no product is found.
	 */
	public String getProductToTest(String keywordForProduct) {
		return (String) getKeywordValue(keywordForProduct,TestHarnessUtilities.KeywordType.PRODUCT);		
	}

	public String getSearchTermToTest(String keywordForSearchTerm) {
		return (String) getKeywordValue(keywordForSearchTerm,TestHarnessUtilities.KeywordType.SEARCHTERM);
	}

	public ProductData getProductDataToTest(String keywordForProduct) {
		return (ProductData) getKeywordValue(keywordForProduct,TestHarnessUtilities.KeywordType.PRODUCTDATA);
	}

	public SearchData getSearchDataToTest(String keywordForSearchData) {
		return (SearchData) getKeywordValue(keywordForSearchData,TestHarnessUtilities.KeywordType.SEARCHDATA);
	}

	/**
	 * Returns the repository's full list for the keyword, with no random pick and no
	 * internal-error handling.
	 */
	public static ArrayList<Object> getAllProductToTest(String keyword){
		Logger.log("Looking in db for values with key : "+keyword, TestUtils.TestStepType.DATA_CAPTURE);
		
		return TestDataRepository.getAllProduct(keyword);
	}

	public static ArrayList<Object> getAllSearchTermToTest(String keyword){
		Logger.log("Looking in db for values with key : "+keyword, TestUtils.TestStepType.DATA_CAPTURE);
		
		return TestDataRepository.getAllSearchTerm(keyword);
	}
	
	public static ArrayList<Object> getAllSearchDataToTest(String keyword){
		Logger.log("Looking in db for values with key : "+keyword, TestUtils.TestStepType.DATA_CAPTURE);
		
		return TestDataRepository.getAllSearchData(keyword);
	}

	/**
	 * Passes only the product id to the inherited database helper; a null productData throws
	 * NullPointerException.
	 */
	public static Integer setProductToInActive(ProductData productData) {
		return setProductToInActiveInDB(productData.getProductId());
	}
}
