package example;

import org.testng.Assert;
import org.testng.annotations.Test;

public class FailingExampleTests {

	@Test
	public void reportsAFailure() {
		Assert.assertEquals("actual", "expected", "this example test fails on purpose");
	}
}
