package example.cucumber;

import com.lanvedor.automation.cucumber.base.CucumberBaseTest;

import cucumber.api.CucumberOptions;
import cucumber.api.testng.CucumberFeatureWrapper;

import org.testng.annotations.Test;

/**
 * Runs the features of resources/features with the steps of this package.
 */
@CucumberOptions(features = "classpath:features", glue = "example.cucumber")
public class BasketTest extends CucumberBaseTest {

	@Test(dataProvider = "features")
	public void feature(CucumberFeatureWrapper f) {
		testNGCucumberRunner.runCucumber(f.getCucumberFeature());
	}
}
