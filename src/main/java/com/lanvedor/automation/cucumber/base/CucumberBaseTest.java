/*
 * Base class for TestNG tests that run Cucumber features. The constructor sets the
 * cucumber.options system property to load the custom formatter plugin, builds a
 * TestNGCucumberRunner for the concrete subclass and keeps the runner's feature map. The features
 * data provider hands the runner's features to test methods. Before each method, setUp makes sure
 * the per-thread harness context holds a scenario-and-step map, and tearDownClass calls finish on
 * the runner once the class is done.
 */
package com.lanvedor.automation.cucumber.base;

import com.lanvedor.automation.BaseTests;
import com.lanvedor.automation.cucumber.common.Constant;
import com.lanvedor.automation.cucumber.runner.TestNGCucumberRunner;
import com.lanvedor.automation.utils.TestHarnessContext;

import cucumber.runtime.model.CucumberFeature;

import java.util.HashMap;

import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;

public class CucumberBaseTest extends BaseTests
{

   protected TestNGCucumberRunner testNGCucumberRunner;
   protected HashMap<String, CucumberFeature> featureMap;
   private String featureFilePackage;
   private String gluePackage;

   @BeforeMethod(alwaysRun = true)
   public void setUp()
   {
      // The map is created only when it is absent, so entries already stored on this thread are
      // kept. The listener reads this map to write one report row per entry.
      if (TestHarnessContext.get().get(Constant.SCENARIOS_AND_STEPS.getValue()) == null)
      {
         TestHarnessContext.get().put(Constant.SCENARIOS_AND_STEPS.getValue(), new HashMap<String, String>());
      }
   }

   public CucumberBaseTest()
   {
      //Initialize the property for custom formatter
      System.setProperty("cucumber.options", "--plugin " + Constant.CUSTOM_FORMATTER_PATH.getValue());

      //Initialize testNG cucumber runner
      testNGCucumberRunner = new TestNGCucumberRunner(this.getClass());

      //Initialize the feature map for all the cucumber features
      featureMap = testNGCucumberRunner.getCucumberFeatures();
   }

   @BeforeClass(alwaysRun = true)
   public void setUpClass() throws Exception
   {

   }

   @DataProvider
   public Object[][] features()
   {
      return testNGCucumberRunner.provideFeatures();
   }

   @AfterClass
   public void tearDownClass() throws Exception
   {
      testNGCucumberRunner.finish();
   }

}
