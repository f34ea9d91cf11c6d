/*
 * Runs a count query through a session of the API SQL database, which the BeforeClass method
 * initializes, and asserts that it returns a value.
 */
package example.api;

import com.lanvedor.automation.api.APIConnectionManager;

import org.hibernate.Session;
import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

/**
 * An API test on the API database of APIConnectionManager.
 */
public class PartNumbersTest {

	@BeforeClass
	public void connect() {
		APIConnectionManager.initialize();
	}

	@Test
	public void partNumbersAreReadable() {
		Session session = APIConnectionManager.getDefualtAPISQLDBConnection().openSession();
		try {
			Assert.assertNotNull(session.createSQLQuery("select count(*) from sears_partnumbers").uniqueResult());
		} finally {
			// Released even when the query throws.
			session.close();
		}
	}
}
