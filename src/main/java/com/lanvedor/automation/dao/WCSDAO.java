package com.lanvedor.automation.dao;

import com.lanvedor.automation.dao.entity.OrderItems;
import com.lanvedor.automation.dao.entity.Orders;
import com.lanvedor.automation.dao.entity.Xordattrval;
import com.lanvedor.automation.dao.entity.Xorditmattrval;

import java.util.List;

/**
 * Order lookups by order serial number. Attribute and item rows come back as lists and the order
 * as one Orders object. No method declares a checked exception.
 */
public interface WCSDAO {
	/**
	 * This method verifies the Xorditmattrval entries for the given order serial id.
	 */
	public abstract List<Xorditmattrval> verifyOrderExistsInXorditmattrval(Long orderSrlNo);

	/**
	 * This method verifies the Xordattrval entries for the given order serial id.
	 */
	public abstract List<Xordattrval> verifyOrderExistsInXordattrval(Long orderSrlNo);

	/**
	 * This method verifies the order item entries for the given order serial id.
	 */
	public abstract List<OrderItems> verifyOrderExistsInOrderItems(Long orderSrlNo);

	/**
	 * This method verifies the order entry for the given order serial id.
	 */
	public abstract Orders verifyOrderExistsInOrders(Long orderSrlNo);
}
