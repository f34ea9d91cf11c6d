package testNG;

import com.lanvedor.automation.FrameworkProperties;
import com.lanvedor.automation.utils.DataNotFoundException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import org.testng.annotations.ITestAnnotation;

/**
 * TestNG annotation transformer that moves tests which are not enabled for the current browser into the
 * RUN_DISABLED_TESTS group, based on the test configuration found for the test method.
 * 
 */
public class DisableTestTransformer extends TestNGHarnessAnnotationTransformer
{
	/**
	 * Setting groups replaces every group the test declared with RUN_DISABLED_TESTS alone. A test
	 * whose browser matches no branch keeps its groups.
	 */
	public void transform(ITestAnnotation annotation, Class testClass, Constructor testConstructor, Method testMethod)
	{
		TestConfig testConfig = null;
		try
		{
			//Look up the test config for this method
			testConfig = TestConfig.find(testMethod.getName());
			// With no config the annotation stays unchanged, so the test runs as declared.
			if (testConfig == null)
			{
				// ignore the test which doesn't have user defined test
				// config
				return;
			}
			
			// The IE9 test must stay ahead of the plain "ie" test, since both match an IE9 browser.
			String browser = FrameworkProperties.SELENIUM_BROWSER;
			String browserVersion = FrameworkProperties.SELENIUM_BROWSER_VERSION;
			
			// Sets test group to RUN_DISABLED_TESTS
			String[] testGroups = new String[] { "RUN_DISABLED_TESTS" };
			
			//Disable Chrome
			if (FrameworkProperties.isChrome() && (!testConfig.isAllBrowserEnabled || !testConfig.isChromeEnabled))
			{				
				//Do not Run test
				annotation.setGroups(testGroups);
				return;
			}
			//IE9
			else if (browser.contains("ie") && browserVersion.contains("9"))
			{
				if (!testConfig.isIE9Enabled)
				{
					//Do not run
					annotation.setGroups(testGroups);
				}
				return;
				
			}
			//FireFox
			else if (browser.contains("firefox"))
			{
				if (!testConfig.isFFEnabled)
				{
					// Do not run test
					annotation.setGroups(testGroups);
				}
				return;
			}
			
			//IE
			else if (browser.contains("ie"))
			{
				if (!testConfig.isIEEnabled)
				{
					// Do not run test
					annotation.setGroups(testGroups);
				}
				return;
			}						
		}
		catch (DataNotFoundException e)
		{
			// ignore the exception if test config is not found
			return;
		}
		catch (Exception e)
		{
			// A YAML load failure stops the run only for the two listed project values. Every
			// other failure leaves the annotation untouched.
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
