/*
 * Reads and rewrites a vertical's watch-list product rows through Hibernate sessions that
 * GenericDao supplies. getWatchListProducts runs one native SQL join that maps a build name to the
 * active, currently valid products of its verticals. addWatchListProducts removes duplicate part
 * numbers and resolves a vertical id from name, type and site. It then deletes that vertical's
 * rows and inserts one row per part number, all in one transaction. Both methods roll back on a
 * HibernateException and rethrow it wrapped in DataAccessLayerException.
 */
package com.lanvedor.automation.dao.impl;

import com.lanvedor.automation.DBProperties;
import com.lanvedor.automation.dao.GenericDao;
import com.lanvedor.automation.dao.WatchListDAO;
import com.lanvedor.automation.dao.entity.WatchListProduct;
import com.lanvedor.automation.dao.utils.HibernateFactory;
import com.lanvedor.automation.exception.DataAccessLayerException;
import com.lanvedor.automation.exception.SearchPersistenceException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class WatchListDAOImpl extends GenericDao implements WatchListDAO {

  public WatchListDAOImpl() {

  }

  public WatchListDAOImpl(String dbEnv) {
    super(new DBProperties(dbEnv, "report", "reportuser", "<DB_PASSWORD>"));
  }

  @Override
  public ArrayList<WatchListProduct> getWatchListProducts(String watchListName) throws SearchPersistenceException {
    ArrayList<WatchListProduct> watchListProducts = new ArrayList<WatchListProduct>();
    Session session = null;
    Transaction tran = null;
    try {
      session = getCurrentSession();
      tran = session.beginTransaction();
      // A row qualifies only if is_active is true and its date window is open now. A null start or
      // end date counts as unbounded, and both bounds are inclusive, so a row with a null
      // start_date and yesterday's end_date is left out.
      String selectQuery =
          "SELECT P.* from aeng_prod_productdb.watchlist_product as P INNER JOIN product_report.build_property_vertical as BVP on BVP.vertical_id=P.vertical_id and P.is_active is true INNER JOIN report.build_property as BP on BP.id=BVP.build_property_id WHERE BP.build_name= :buildName"
              + " and (P.start_date IS NULL OR P.start_date<=now()) "
              + "and (P.end_date IS NULL OR now()<=P.end_date)";
      Query selectProduct = session.createSQLQuery(selectQuery).addEntity(WatchListProduct.class);
      selectProduct.setParameter("buildName", watchListName);
      watchListProducts = (ArrayList<WatchListProduct>) selectProduct.list();

      tran.commit();
    } catch (HibernateException hEx) {
      HibernateFactory.rollback(tran);
      throw new DataAccessLayerException(hEx);
    }
    return watchListProducts;
  }

  @Override
  public void addWatchListProducts(ArrayList<String> partNumberList, String verticalName, String site, String dealType) {
    if (partNumberList == null) {
      throw new IllegalArgumentException("watchlistProductList cannot be null");
    } else {
      // Duplicates are removed in the caller's own list, and the order then follows the HashSet;
      // for example, [A, B, A] becomes the two entries A and B.
      Set<String> uniquePartNumbers = new HashSet<String>();
      uniquePartNumbers.addAll(partNumberList);
      partNumberList.clear();
      partNumberList.addAll(uniquePartNumbers);
    }
    Session session = null;
    Transaction tran = null;
    try {
      session = getCurrentSession();
      tran = session.beginTransaction();
      // 1. Retrieve vertical id by vertical name, vertical type and site
      Query query = session.getNamedQuery("GetVertical");
      query.setParameter("verticalName", verticalName);
      query.setParameter("verticalTypeName", dealType);
      query.setParameter("siteName", site);
      // The vertical must exist: a missing row gives null, and the exception thrown for it is
      // rolled back and rethrown as DataAccessLayerException by the catch below.
      Integer id = (Integer) query.uniqueResult();
      if (id == null) {
        throw new HibernateException("No vertical " + verticalName + " of type " + dealType + " on site " + site);
      }

      // 2. Delete all previous product entry for vertical
      Query deleteQuery = session.getNamedQuery("DeleteWatchlist");
      deleteQuery.setParameter("verticalId", id);
      // The delete and the inserts share one transaction. The vertical ends up with exactly the
      // new list, an empty list leaves it with none, and a failed insert also restores the deleted
      // rows.
      deleteQuery.executeUpdate();

      // 3. Save all new product to db
      int count = 0;
      for (String partNumber : partNumberList) {
        WatchListProduct watchListObj = new WatchListProduct();
        watchListObj.setProductNumber(partNumber);
        watchListObj.setVerticalId(id);
        watchListObj.setCreatedBy("autouser");
        watchListObj.setIsActive(1);
        session.saveOrUpdate(watchListObj);
        count++;
        // Every 50 saves, pending inserts are written and the session is emptied; with 120 part
        // numbers it flushes after the 50th and 100th, and commit writes the last 20.
        if (count % 50 == 0) {
          session.flush();
          session.clear();
        }
      }
      tran.commit();
    } catch (HibernateException hEx) {
      HibernateFactory.rollback(tran);
      throw new DataAccessLayerException(hEx);
    }
  }

}
