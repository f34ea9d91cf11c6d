package com.lanvedor.automation.cucumber.runner;

import cucumber.api.testng.CucumberExceptionWrapper;
import cucumber.api.testng.CucumberFeatureWrapperImpl;
import cucumber.api.testng.FeatureResultListener;
import cucumber.runtime.ClassFinder;
import cucumber.runtime.CucumberException;
import cucumber.runtime.Runtime;
import cucumber.runtime.RuntimeOptions;
import cucumber.runtime.RuntimeOptionsFactory;
import cucumber.runtime.io.MultiLoader;
import cucumber.runtime.io.ResourceLoader;
import cucumber.runtime.io.ResourceLoaderClassFinder;
import cucumber.runtime.model.CucumberFeature;

import gherkin.formatter.Formatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * <pre>
 * Class - TestNGCucumberRunner
 * Package - com.lanvedor.automation.cucumber.runner
 * 
 * This runs the cucumber features of a test class from TestNG. The features, glue and plugins are
 * read from the class's CucumberOptions annotation and the cucumber.options system property,
 * which CucumberBaseTest sets to the custom formatter.
 * 
 * A test class uses it as follows:
 * 
 *    &#64;Test(dataProvider = "features")
 *    public void feature(CucumberFeatureWrapper cucumberFeature)
 *    {
 *       testNGCucumberRunner.runCucumber(cucumberFeature.getCucumberFeature());
 *    }
 * </pre>
 */
public class TestNGCucumberRunner
{

   private final ClassLoader classLoader;
   private final ResourceLoader resourceLoader;
   private final RuntimeOptions runtimeOptions;
   private final FeatureResultListener resultListener;
   private final Runtime runtime;

   /**
    * Loaded once, on first use, so the data provider rows and the feature map hold the same
    * feature objects. A load that fails is not kept, so the next call tries again.
    */
   private List<CucumberFeature> cucumberFeatures;

   public TestNGCucumberRunner(Class<?> clazz)
   {
      classLoader = clazz.getClassLoader();
      resourceLoader = new MultiLoader(classLoader);

      RuntimeOptionsFactory runtimeOptionsFactory = new RuntimeOptionsFactory(clazz);
      runtimeOptions = runtimeOptionsFactory.create();

      ClassFinder classFinder = new ResourceLoaderClassFinder(resourceLoader, classLoader);
      // Wraps the plugins' reporter and keeps the first error of the feature being run.
      resultListener = new FeatureResultListener(runtimeOptions.reporter(classLoader), runtimeOptions.isStrict());
      runtime = new Runtime(resourceLoader, classFinder, classLoader, runtimeOptions);
   }

   /**
    * Runs one feature. A failed step or hook (and, in strict mode, an undefined or pending step)
    * throws, so the TestNG test fails. Runs are serialized because the cucumber runtime is not
    * thread safe.
    */
   public synchronized void runCucumber(CucumberFeature cucumberFeature)
   {
      resultListener.startFeature();
      cucumberFeature.run(runtimeOptions.formatter(classLoader), resultListener, runtime);

      if (!resultListener.isPassed())
      {
         throw new CucumberException(resultListener.getFirstError());
      }
   }

   /**
    * One row per feature, each holding a CucumberFeatureWrapper. When the features cannot be
    * loaded, the single row holds a wrapper that throws the load error when the test reads it.
    */
   public Object[][] provideFeatures()
   {
      try
      {
         List<CucumberFeature> features = getFeatures();
         List<Object[]> featuresList = new ArrayList<Object[]>(features.size());
         for (CucumberFeature feature : features)
         {
            featuresList.add(new Object[] { new CucumberFeatureWrapperImpl(feature) });
         }
         return featuresList.toArray(new Object[][] {});
      }
      catch (CucumberException e)
      {
         return new Object[][] { new Object[] { new CucumberExceptionWrapper(e) } };
      }
   }

   /**
    * The features keyed by feature name, in load order. A later feature with the same name
    * replaces the earlier one. When the features cannot be loaded, the error is printed and the
    * map is empty; provideFeatures then reports the error through its row.
    */
   public HashMap<String, CucumberFeature> getCucumberFeatures()
   {
      HashMap<String, CucumberFeature> featureMap = new LinkedHashMap<String, CucumberFeature>();
      try
      {
         for (CucumberFeature feature : getFeatures())
         {
            featureMap.put(feature.getGherkinFeature().getName(), feature);
         }
      }
      catch (CucumberException e)
      {
         e.printStackTrace();
      }
      return featureMap;
   }

   /**
    * Ends the run: the plugins write their final output and close, and the run summary is
    * printed.
    */
   public void finish()
   {
      Formatter formatter = runtimeOptions.formatter(classLoader);
      formatter.done();
      formatter.close();
      runtime.printSummary();
   }

   private synchronized List<CucumberFeature> getFeatures()
   {
      if (cucumberFeatures == null)
      {
         cucumberFeatures = runtimeOptions.cucumberFeatures(resourceLoader);
      }
      return cucumberFeatures;
   }

}
