package com.lanvedor.automation.dao;

import com.lanvedor.automation.exception.ProductPersistenceException;

import java.sql.SQLException;

/**
 * Updates product status by part number and build id. updateProduct_Delivery declares SQLException
 * and Exception rather than ProductPersistenceException, so its callers must handle the broader
 * types.
 */
public interface ProductDAO {

	/**
	 * @param partNumber
	 * @param buildId
	 * @param delivery_checkStatus
	 * @throws SQLException
	 * @throws Exception
	 */
	public void updateProduct_Delivery(String partNumber,String buildId, String delivery_checkStatus)throws SQLException,Exception;

	/**
	 * @param partNumber
	 * @param buildId
	 * @param Soh_StatusSOH
	 * @throws ProductPersistenceException
	 */
	public void updateProduct_SPU(String partNumber,String buildId, String Soh_StatusSOH)throws ProductPersistenceException;

	/**
	 * @param partNumber
	 * @param buildId
	 * @param Soft_status
	 * @throws ProductPersistenceException
	 */
	public void update_productSoftline(String partNumber,String buildId, String Soft_status)throws ProductPersistenceException;

	/**
	 * @param dbEnv
	 * @return build id
	 * @throws ProductPersistenceException
	 */
	public String getbuildId_ProductDeliverytable(String dbEnv)throws ProductPersistenceException;

	/**
	 * @param dbEnv
	 * @return build id
	 * @throws ProductPersistenceException
	 */
	public String getbuildId_ProductSputable(String dbEnv) throws ProductPersistenceException;

	public void insert_Prod_Zip_Data();

	/**
	 * @param dbEnv
	 * @param productId
	 * @param activeFlag
	 * @return rows updated
	 * @throws ProductPersistenceException
	 */
	public Integer updateProductStatus(String dbEnv, Long productId, boolean activeFlag) throws ProductPersistenceException;


}
