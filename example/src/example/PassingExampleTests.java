package example;

import org.testng.Assert;
import org.testng.annotations.Test;

public class PassingExampleTests {

	@Test
	public void additionWorks() {
		Assert.assertEquals(2 + 2, 4);
	}
}
