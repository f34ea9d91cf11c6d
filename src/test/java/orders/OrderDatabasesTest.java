/*
 * Seeds rows straight into the OMS, WCS and product report tables through ReportingDb and checks
 * what the OMSDAOImpl, WCSDAOImpl and ProductDAOImpl calls return and change. A last test checks
 * that HibernateFactory's shared session factories can be closed and are built again for later
 * calls. A millisecond id keeps each run's seeded keys apart, and its negation gives ids expected
 * to have no rows.
 */
package orders;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.hibernate.SessionFactory;
import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

import com.lanvedor.automation.dao.entity.OrderItems;
import com.lanvedor.automation.dao.entity.Orders;
import com.lanvedor.automation.dao.impl.OMSDAOImpl;
import com.lanvedor.automation.dao.impl.ProductDAOImpl;
import com.lanvedor.automation.dao.impl.WCSDAOImpl;
import com.lanvedor.automation.dao.utils.HibernateFactory;

import support.ReportingDb;

/**
 * The OMS, WCS and PED DAOs on rows seeded in shc_oms, WCSADM and product_report.
 */
public class OrderDatabasesTest {

	/**
	 * One value per test instance, used as the order id, item ids id and id + 1, and the
	 * part-number suffix.
	 */
	private final long id = System.currentTimeMillis();

	@BeforeClass
	public void schema() {
		ReportingDb.requireSchema();
	}

	@Test
	public void verifyOrderExistsFindsAnOmsOrderOnceAndRenamesIt() throws Exception {
		String order = "OMS-" + id;
		ReportingDb.update("insert into shc_oms.ord(SITE_GEN_ORD_ID) values (?)", order);
		OMSDAOImpl oms = new OMSDAOImpl();
		// The first call finds the order and renames it with a trailing underscore, so the second
		// call finds nothing; the count confirms one renamed row.
		Assert.assertTrue(oms.verifyOrderExists(order));
		Assert.assertFalse(oms.verifyOrderExists(order));
		Assert.assertEquals(ReportingDb.rows("select count(*) from shc_oms.ord where SITE_GEN_ORD_ID=?", order + "_"),
				Collections.singletonList("1"));
	}

	@Test
	public void wcsLookupsReturnTheOrderItsItemsAndAttributes() throws Exception {
		ReportingDb.update("insert into WCSADM.ORDERS(orders_id, status, totalproduct) values (?, 'M', 12.5)", id);
		// Two items belong to order id, keyed id and id + 1; the item attribute row below ties to
		// item id + 1.
		ReportingDb.update("insert into WCSADM.ORDERITEMS(orderitems_id, orders_id, partnum, quantity) values (?, ?, 'P1', 2), (?, ?, 'P2', 1)",
				id, id, id + 1, id);
		// Both columns get id, so the lookup by order returns a row whose ordattrval_id is id.
		ReportingDb.update("insert into WCSADM.XORDATTRVAL values (?, ?)", id, id);
		ReportingDb.update("insert into WCSADM.xorditmattrval(orditmattrval_id, orderitems_id, attrtype, attrname, attrval) values (?, ?, 1, 'color', 'red')",
				id, id + 1);
		WCSDAOImpl wcs = new WCSDAOImpl();
		Orders order = wcs.verifyOrderExistsInOrders(id);
		// Status plus the integer part of 12.5 gives "M12".
		Assert.assertEquals(order.getStatus() + order.getTotalproduct().intValue(), "M12");
		List<OrderItems> items = wcs.verifyOrderExistsInOrderItems(id);
		Assert.assertEquals(items.size(), 2);
		// Quantities 2 and 1 add up to 3.0.
		Assert.assertEquals(items.get(0).getQuantity() + items.get(1).getQuantity(), 3.0);
		Assert.assertEquals(wcs.verifyOrderExistsInXordattrval(id).get(0).getOrdattrval_id(), id);
		Assert.assertEquals(wcs.verifyOrderExistsInXorditmattrval(id).get(0).getAttrval(), "red");

		// A negative id matches nothing: the single lookup gives null and the list lookups give
		// empty lists.
		Assert.assertNull(wcs.verifyOrderExistsInOrders(-id));
		Assert.assertTrue(wcs.verifyOrderExistsInOrderItems(-id).isEmpty());
		Assert.assertTrue(wcs.verifyOrderExistsInXordattrval(-id).isEmpty());
		Assert.assertTrue(wcs.verifyOrderExistsInXorditmattrval(-id).isEmpty());
	}

	@Test
	public void productUpdatesSetTheFlagOfThePartAndBuildAndReadsGiveTheLatestBuild() throws Exception {
		String part = "P" + id;
		// The build-3 row of another part makes 3 the newest build in the delivery table, while
		// the SPU table's newest is 2.
		ReportingDb.update("insert into product_report.product_delivery(build_id, prod_number, is_instock_delivery) values (1, ?, 'N'), (2, ?, 'N'), (3, 'other', 'N')", part, part);
		ReportingDb.update("insert into product_report.product_spu(build_id, prod_number, is_instock_spu) values (1, ?, 'N'), (2, ?, 'N')", part, part);
		ReportingDb.update("insert into product_report.product_softline(build_id, parent_pid, child_pid, is_instock_ship) values (1, 'parent', ?, 'N')", part);
		ProductDAOImpl products = new ProductDAOImpl();
		// Each update touches only the row of the part and the given build: delivery build 1
		// becomes Y while build 2 stays N, and for SPU the reverse.
		products.updateProduct_Delivery(part, "1", "Y");
		products.updateProduct_SPU(part, "2", "Y");
		products.update_productSoftline(part, "1", "Y");
		Assert.assertEquals(ReportingDb.rows("select build_id, is_instock_delivery from product_report.product_delivery where prod_number=? order by id", part),
				Arrays.asList("1,Y", "2,N"));
		Assert.assertEquals(ReportingDb.rows("select build_id, is_instock_spu from product_report.product_spu where prod_number=? order by id", part),
				Arrays.asList("1,N", "2,Y"));
		// The softline update also sets last_updated, so the not-null test yields 1.
		Assert.assertEquals(ReportingDb.rows("select is_instock_ship, last_updated is not null from product_report.product_softline where child_pid=?", part),
				Collections.singletonList("Y,1"));

		// The build lookups return the highest build id of the table regardless of part.
		Assert.assertEquals(products.getbuildId_ProductDeliverytable("QA"), "3");
		Assert.assertEquals(products.getbuildId_ProductSputable("QA"), "2");
	}

	@Test
	public void closeAllConnectionsClosesTheFactoriesAndTheNextCallsBuildNewOnes() throws Exception {
		// The factories are fetched first, so the same instances can be checked after closing.
		List<SessionFactory> factories = Arrays.asList(HibernateFactory.getOMSInstance(), HibernateFactory.getWCSInstance(),
				HibernateFactory.getPEDInstance());
		HibernateFactory.closeAllConnections();
		HibernateFactory.destroyWCSInstance();
		for (SessionFactory factory : factories) {
			Assert.assertTrue(factory.isClosed());
		}
		// After destroyWCSInstance the getter builds a new factory instead of returning the closed
		// one.
		Assert.assertNotSame(HibernateFactory.getWCSInstance(), factories.get(1));
		// Both DAOs still answer after the close, so new factories are built on demand.
		Assert.assertFalse(new OMSDAOImpl().verifyOrderExists("unknown-" + id));
		Assert.assertNull(new WCSDAOImpl().verifyOrderExistsInOrders(-id));
	}
}
