/*
 * Calls GenericDao directly against the reporting database. save returns the generated id of a
 * mapped entity. The native SQL helpers return an affected-row count or a list of rows. The test
 * also checks what call returns and how the error path behaves. Failures of save and runNativeSQL
 * reach the caller as DataAccessLayerException.
 */
package reporting;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

import com.lanvedor.automation.dao.GenericDao;
import com.lanvedor.automation.dao.entity.CarsErrorMaster;
import com.lanvedor.automation.exception.DataAccessLayerException;

import support.ReportingDb;

/**
 * GenericDao on the reporting database: save, the SQL helpers and their error path.
 */
public class GenericDaoTest {

	/**
	 * The timestamped name lets each query find only this instance's rows.
	 */
	private final String name = "generic-" + System.currentTimeMillis();

	@BeforeClass
	public void schema() {
		ReportingDb.requireSchema();
	}

	@Test
	public void saveStoresTheEntityAndReturnsItsId() throws Exception {
		CarsErrorMaster error = new CarsErrorMaster();
		error.setErrorMessage(name);
		Serializable id = new GenericDao().save(error);
		Assert.assertEquals(ReportingDb.rows("select id from report.cars_error_master where error_message=?", name),
				Collections.singletonList(id.toString()));
		// A plain String is not a mapped entity, so saving it raises the wrapped exception.
		Assert.assertThrows(DataAccessLayerException.class, () -> new GenericDao().save(name));
	}

	@Test
	public void sqlHelpersChangeReadAndCall() throws Exception {
		GenericDao dao = new GenericDao();
		Assert.assertEquals(dao.runNativeSQL("insert into report.datacapture_key_metadata(key_name) values ('" + name + "')"), 1);
		List<Object[]> rows = dao.runNativeSQLQuery("select key_name, metadata from report.datacapture_key_metadata where key_name='" + name + "'");
		Assert.assertEquals(rows.get(0)[0], name);
		// A query that matches nothing returns null here, not an empty list.
		Assert.assertNull(dao.runNativeSQLQuery("select key_name, metadata from report.datacapture_key_metadata where key_name='none-" + name + "'"));
		Assert.assertTrue(dao.call("report.GetAllCarsLogTypes_USP()"));
		// The missing table's error is wrapped in DataAccessLayerException rather than thrown raw.
		Assert.assertThrows(DataAccessLayerException.class, () -> dao.runNativeSQL("update report.no_such_table set a=1"));
		// The count is 1 because exactly one row with this name was inserted above.
		Assert.assertEquals(dao.runNativeSQL("delete from report.datacapture_key_metadata where key_name='" + name + "'"), 1);
	}
}
