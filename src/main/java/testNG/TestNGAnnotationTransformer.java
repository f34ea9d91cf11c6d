package testNG;

import com.lanvedor.automation.FrameworkProperties;
import com.lanvedor.automation.utils.DataNotFoundException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import org.testng.annotations.ITestAnnotation;

/**
 * TestNG annotation transformer that disables tests which are not enabled for the current browser, based on the
 * test configuration found for the test method. TestNG then looks at the enabled property of the test and
 * decides whether to run it or not.
 * 
 */
public class TestNGAnnotationTransformer extends TestNGHarnessAnnotationTransformer
{
	/**
	 * A test with no config, an unmatched browser or a swallowed failure keeps its own enabled
	 * value.
	 */
	public void transform(ITestAnnotation annotation, Class testClass, Constructor testConstructor, Method testMethod)
	{
		TestConfig testConfig = null;
		try
		{
			//Look up the test config for this method
			testConfig = TestConfig.find(testMethod.getName());
			if (testConfig == null)
			{
				// ignore the test which doesn't have user defined test
				// config
				return;
			}
			
			String browser = FrameworkProperties.SELENIUM_BROWSER;
			String browserVersion = FrameworkProperties.SELENIUM_BROWSER_VERSION;
			
			// This check comes first, so a false isAllBrowserEnabled disables the test on every
			// browser, whatever the per-browser flags say.
			if (!testConfig.isAllBrowserEnabled)
			{
				// Do not run test
				annotation.setEnabled(false);
				return;
			}
			
			//IE9
			else if (browser.contains("ie") && browserVersion.contains("9"))
			{
				if (!testConfig.isIE9Enabled)
				{
					//Do not run
					annotation.setEnabled(false);
				}
				return;
				
			}
			else if (browser.contains("ie") && browserVersion.contains("10"))
			{
				if (!testConfig.isIE10Enabled)
				{
					//Do not run
					annotation.setEnabled(false);
				}
				return;
			}
			//FireFox
			else if (browser.contains("firefox"))
			{
				if (!testConfig.isFFEnabled)
				{
					// Do not run test
					annotation.setEnabled(false);
				}
				return;
			}
			//Chrome
			else if (FrameworkProperties.isChrome())
			{
				if (!testConfig.isChromeEnabled)
				{
					// Do not run test
					annotation.setEnabled(false);
				}
				return;
			}
			//IE
			else if (browser.contains("ie"))
			{
				if (!testConfig.isIEEnabled)
				{
					// Do not run test
					annotation.setEnabled(false);
				}
				return;
			}						
		}
		catch (DataNotFoundException e)
		{
			// ignore the exception if test config is not found
		}
		catch (Exception e)
		{
			// A YAML load failure stops the run only for the two listed project values. Every
			// other failure is ignored and the test stays enabled as declared.
			if (e.getMessage() != null && e.getMessage().contains("UNABLE TO LOAD REQUESTED YAML")
					&& (FrameworkProperties.TEST_PROJECT_VALUE.contains("Sears") || FrameworkProperties.TEST_PROJECT_VALUE
							.contains("Kmart")))
			{
				throw new RuntimeException("[ERROR] UNABLE TO LOAD REQUESTED YAML file: <<< TestDriver.yaml >>>");
			}
			// ignore any other exception
		}
	}
}
