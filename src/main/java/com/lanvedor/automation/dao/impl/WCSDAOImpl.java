/*
 * Reads one commerce order from the WCS database: its orders row, its order items, and the
 * attribute rows attached to the order and to its items, each mapped to an entity with native SQL.
 * Every lookup gets the current session from HibernateFactory.getWCSInstance, begins a transaction
 * unless one is active, commits after reading, and closes the session in finally, printing whether
 * it is still open. Exceptions are not caught, so Hibernate errors reach the caller unchanged.
 * destroyWCSInstance hands teardown of the shared WCS instance to HibernateFactory.
 */
package com.lanvedor.automation.dao.impl;

import com.lanvedor.automation.dao.WCSDAO;
import com.lanvedor.automation.dao.entity.OrderItems;
import com.lanvedor.automation.dao.entity.Orders;
import com.lanvedor.automation.dao.entity.Xordattrval;
import com.lanvedor.automation.dao.entity.Xorditmattrval;
import com.lanvedor.automation.dao.utils.HibernateFactory;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * The Class WCSDAOImpl.
 */
public class WCSDAOImpl implements WCSDAO {

    /**
     * @param orderId order id
     * @return Array List of xorditmattrval
     */
	public List<Xorditmattrval> verifyOrderExistsInXorditmattrval(Long orderId) {
		Session session = HibernateFactory.getWCSInstance()
				.getCurrentSession();
		List<Xorditmattrval> list = new ArrayList<Xorditmattrval>();
		Transaction tx = null;
		try {
			tx = session.getTransaction();
			// An already active transaction is reused; otherwise a new one is started.
			if (tx != null && !tx.isActive()) {
				tx = session.beginTransaction();
			}
			// The subquery collects every item id of the order, so the result holds attribute rows
			// for all items of that order. An order with no items gives an empty list.
			String selectQuery = "select * FROM xorditmattrval where orderitems_id in (select orderitems_id from orderitems where orders_id="
					+ orderId + ")";
			Query query = session.createSQLQuery(selectQuery).addEntity(
					"XORDITMATTRVAL", Xorditmattrval.class);
			list = query.list();
			session.getTransaction().commit();
		} finally {
			// The finally block runs even when the query throws, so the session is closed before
			// the exception propagates.
			tx = null;
			if (session.isOpen()) {
				session.close();
				System.out.println("Session isOpen = " + session.isOpen());
			}
		}
		return list;
	}

    /**
     * @param orderId Order Id
     * @return List of all the xordattrval class
     */
	public List<Xordattrval> verifyOrderExistsInXordattrval(Long orderId) {
		Session session = HibernateFactory.getWCSInstance()
				.getCurrentSession();
		List<Xordattrval> list = new ArrayList<Xordattrval>();
		Transaction tx = null;
		try {
			tx = session.getTransaction();
			if (tx != null && !tx.isActive()) {
				tx = session.beginTransaction();
			}
			String selectQuery = "select * from WCSADM.XORDATTRVAL XORD where XORD.ORDERS_ID=:orderId";
			Query query = session.createSQLQuery(selectQuery).addEntity(
					"XORDATTRVAL", Xordattrval.class);
			// setLong takes a primitive long, so a null orderId throws NullPointerException here.
			query.setLong("orderId", orderId);
			list = query.list();
			session.getTransaction().commit();
		} finally {
			tx = null;
			if (session.isOpen()) {
				session.close();
				System.out.println("Session isOpen = " + session.isOpen());
			}
		}
		return list;
	}

    /**
     * @param orderId Order Id
     * @return List of Order Items of listed order id
     */
	public List<OrderItems> verifyOrderExistsInOrderItems(Long orderId) {
		Session session = HibernateFactory.getWCSInstance()
				.getCurrentSession();
		List<OrderItems> ordList = new ArrayList<OrderItems>();
		Transaction tx = null;
		try {
			tx = session.getTransaction();
			if (tx != null && !tx.isActive()) {
				tx = session.beginTransaction();
			}
			String selectQuery = "select * from ORDERITEMS where orders_id="
					+ orderId;
			// The result is one OrderItems entity per row with the given orders_id, and an empty
			// list when there are none.
			ordList = session.createSQLQuery(selectQuery)
					.addEntity(OrderItems.class).list();
			session.getTransaction().commit();
		} finally {
			tx = null;
			if (session.isOpen()) {
				session.close();
				System.out.println("Session isOpen = " + session.isOpen());
			}
		}
		return ordList;
	}

    /**
     * @param orderId Order Id
     * @return OrderObject with the order id
     */
	public Orders verifyOrderExistsInOrders(Long orderId) {
		Session session = HibernateFactory.getWCSInstance()
				.getCurrentSession();
		Orders order = new Orders();
		Transaction tx = null;
		try {
			tx = session.getTransaction();
			if (tx != null && !tx.isActive()) {
				tx = session.beginTransaction();
			}
			String selectQuery = "select * from ORDERS where orders_id="
					+ orderId;
			// uniqueResult replaces the placeholder Orders with null when no row matches, and it
			// throws when more than one row has this id.
			order = (Orders) session.createSQLQuery(selectQuery)
					.addEntity(Orders.class).uniqueResult();
			session.getTransaction().commit();
		} finally {
			tx = null;
			if (session.isOpen()) {
				session.close();
				System.out.println("Session isOpen = " + session.isOpen());
			}
		}
		return order;
	}

    /**
     * Destroys the WCS Hibernate instance.
     */
	public static void destroyWCSInstance() {
		HibernateFactory.destroyWCSInstance();
	}

}
