package com.lanvedor.automation;

import com.lanvedor.automation.dao.ProductDAO;
import com.lanvedor.automation.dao.WatchListDAO;
import com.lanvedor.automation.dao.entity.WatchListProduct;
import com.lanvedor.automation.dao.impl.ProductDAOImpl;
import com.lanvedor.automation.dao.impl.WatchListDAOImpl;
import com.lanvedor.automation.data.TestData;
import com.lanvedor.automation.exception.ProductPersistenceException;
import com.lanvedor.automation.utils.TestHarnessContext;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.testng.ITestContext;
import org.testng.Reporter;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeMethod;

/**
 * 
 * Base class for TestNG tests of the harness.
 */
public abstract class TestHarness {
	static int i = 0;

	static WatchListDAO watchListDAO = new WatchListDAOImpl(TestHarnessProperties.DB_ENV);
	String suiteName = null;
	
	/**
	 * Runs before every test method regardless of groups. It resets the internalError flag and
	 * sets the clone ID and host name to placeholders, so values from an earlier test are not
	 * reported for this one. The test is recorded as created by the "user" setting. Exceptions are
	 * printed and the test still runs.
	 */
	@BeforeMethod(alwaysRun = true)
	public void setUp(Method method, ITestContext tc) throws InterruptedException {
		try{
		suiteName = tc.getSuite().getXmlSuite().getName();
		getTestHarnessContext().put("internalError", false);
		getTestHarnessContext().setMethodName(method.getName());
		addCloneIDHostname(HarnessConstants.NO_CLONE_ID, HarnessConstants.NO_JVM_DEFINED);
		getTestHarnessContext().put("user", TestHarnessProperties.getProperty("user", "JENKINS"));
		Reporter.log("Test Started: " + method.getName());
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	@AfterMethod(alwaysRun = true)
	public void tearDown(Method method) {

	}

	/**
	 * Logs a message to the TestNG report, prefixed with the current test method.
	 * 
	 * @param message 
	 *            String message to write to to report
	 */
	public void log(String message)
	{
		// The method object's text is prepended with no separator.
		Reporter.log(Reporter.getCurrentTestResult().getMethod() + message);
	}
    
	/**
	 * 
	 * This method takes a watchlist name and count of watchlist products to test. It 
	 * returns back the list of products from the watchlist. If parameter count is 0, it 
	 * will return all the products from the watchlist
	 * 
	 * @param watchListName The name of the watchlist from which products need to be tested
	 * @param count The number of watchlist products needed in response
	 * @return the watchlist products, or null if they could not be read
	 */
	public static List<WatchListProduct> getWatchListProductsToTest(String watchListName, int count) {
		List<WatchListProduct> testWatchListProducts = null; 

		try {
			testWatchListProducts = watchListDAO.getWatchListProducts(watchListName);
			if(count == 0) return testWatchListProducts;

			// Example: 8 products and a count of 3 give the first 3, as a subList view rather than
			// a copy. A negative count makes subList throw after the full list is assigned, so the
			// full list comes back. A null list gives null.
			if(testWatchListProducts.size()>count) {
				testWatchListProducts = testWatchListProducts.subList(0, count);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return testWatchListProducts;
	}
	
	
	/**
	 *
	 * This method takes a list of product partnumbers, vertical name, site information and deal type
	 * and adds the products to the watch list in the Database.
	 *
	 * @param watchlistProductList part numbers of the products to add
	 * @param verticalName vertical name
	 * @param siteName site name
	 * @param dealType deal type
	 * @param noOfProductsNeededInTestResponse maximum number of products to add
	 */
	public static void addProductToWatchList(ArrayList<String> watchlistProductList ,String verticalName, String siteName ,
											String dealType,int noOfProductsNeededInTestResponse) {
		if(watchlistProductList == null) throw new IllegalArgumentException("watchlistProductList cannot be null");
		
		// only add required number of products in DB
		if(noOfProductsNeededInTestResponse<watchlistProductList.size()){
			watchlistProductList = new ArrayList<String> (watchlistProductList.subList(0,
					noOfProductsNeededInTestResponse));
		}

		try {
			watchListDAO.addWatchListProducts(watchlistProductList, verticalName, siteName, dealType);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


      /**
       * Sets internal Error 
       * framework "internalError" flag
       */
	protected void setInternalError() {
		TestHarnessContext.get().put("internalError", true);
	}
	
	public TestHarnessContext getTestHarnessContext() {
		return TestHarnessContext.get();
	}

    public void addCloneIDHostname(TestData<?,?,?> testData)
    {
    	if (testData != null) {
    		if (TestHarnessProperties.DEBUG) {
    			System.out.println("Current cloneID: " + getTestHarnessContext().get("cloneID"));
    			System.out.println("Current hostName: " + getTestHarnessContext().get("hostName"));
    			System.out.println("Current hostId: " + getTestHarnessContext().get("jvmId"));
    		}	
			// variant2 is the clone ID, variant1 the host name and variant3 the JVM ID, which must
			// be an Integer or the cast throws. A null testData leaves the context unchanged.
			getTestHarnessContext().update("cloneID",testData.getVariant2() );
			getTestHarnessContext().update("hostName",testData.getVariant1());
			getTestHarnessContext().update("jvmId",(Integer)testData.getVariant3());
		}
		if (TestHarnessProperties.DEBUG) {
			System.out.println("Set cloneID: " + getTestHarnessContext().get("cloneID"));
			System.out.println("Set hostName: " + getTestHarnessContext().get("hostName"));
			System.out.println("Set hostId: " + getTestHarnessContext().get("jvmId"));
		}
    	
    }
    public void addCloneIDHostname(String cloneId,String hostName)
    {
    	// A null cloneId leaves the context as it was; hostName is stored even when null.
    	if(cloneId!=null)
    	{	
    		this.printCloneIDHostName();
    		getTestHarnessContext().update("cloneID",cloneId);
    		getTestHarnessContext().update("hostName",hostName);
    	}
    	this.printCloneIDHostName();
    }
    
    /**
     * Prints the context's clone ID and host name, only in DEBUG mode.
     */
    private void printCloneIDHostName(){
    	if (TestHarnessProperties.DEBUG) {
			System.out.println("Current cloneID: " + getTestHarnessContext().get("cloneID"));
			System.out.println("Current hostName: " + getTestHarnessContext().get("hostName"));
    	}
    }
    
    public static Integer  setProductToInActiveInDB(Long productId) {
    	ProductDAO productDAO = new ProductDAOImpl();
		// Stays 0 when the update throws. Any Throwable other than ProductPersistenceException is
		// discarded without output. Passing false marks the product inactive.
		Integer updateStatus = 0;
		try{
			updateStatus = productDAO.updateProductStatus(TestHarnessProperties.DB_ENV, productId, false);
		} catch (ProductPersistenceException e) {
			e.printStackTrace();
		} catch(Throwable e) {
		}
    	
    	return updateStatus;
    }

}
