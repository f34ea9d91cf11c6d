package com.lanvedor.automation.dao;

import com.lanvedor.automation.dao.entity.Cars_Log_Type;
import com.lanvedor.automation.dao.entity.JVM;
import com.lanvedor.automation.dao.entity.JenkinsAccess;
import com.lanvedor.automation.dao.entity.JenkinsJobQueue;
import com.lanvedor.automation.dao.entity.VerticalData;
import com.lanvedor.automation.exception.CIPersistenceException;
import com.lanvedor.automation.exception.ConfigurationPersistenceException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ConfigurationDAO interface provides a set of abstract methods that provides implementation of HD Configuration data transaction <p>
 */
public interface ConfigurationDAO {

    /**
     * <h2>Get JVM Details for a specific Site,Environment,Datacenter</h2>
     *
     * @param site_id
     * @param environment_id
     * @param dc_id
     * @param whereClause
     * @throws ConfigurationPersistenceException
     */

    List<JVM> retrieveJVMData(Byte site_id,Byte environment_id,Byte dc_id,String whereClause) throws ConfigurationPersistenceException;

   

    /**
     * <h2>Get Site Details for a specific Site Name</h2>
     *
     * @param siteName
     * @throws ConfigurationPersistenceException
     */
    
    HashMap<String, Integer> getSiteId(String siteName) throws ConfigurationPersistenceException;
    
    
    /**
     * <h2>Get Environment details for a specific Environment Name</h2>
     *
     * @param environmentName
     * @throws ConfigurationPersistenceException
     */
    
    HashMap<String, Integer> getEnvironmentId(String environmentName)throws ConfigurationPersistenceException;
    
  
    /**
     * <h2>Get DataCenter details for a specific DataCenter Name</h2>
     *
     * @param dc_name
     * @throws ConfigurationPersistenceException
     */    
   
    HashMap<String, Byte> getDCId(String dc_name)throws ConfigurationPersistenceException;

    /**
     * <h2>Insert Jenkins job details into DB</h2>
     *
     * @param jobId
     * @param jobUrl
     * @param jobType
     * @param status
     * @throws ConfigurationPersistenceException
     */
    
    void insertJenkinsJob(String jobId,String jobUrl, String jobType, String status) throws ConfigurationPersistenceException;

    /**
     * <h2>Get Jenkins job details matching the given where clause</h2>
     *
     * @param whereClause
     * @throws ConfigurationPersistenceException
    */
    
    List<JenkinsJobQueue> retrieveJenkinsJob(String whereClause) throws ConfigurationPersistenceException;

    /**
     * <h2>Update Jenkins job queue table with changed status</h2>
     *
     * @param queueId
     * @param status 
     */
    
    void updateJenkinsJobQueue(Integer queueId, String status) throws ConfigurationPersistenceException;

    /**
     * <h2>Disable Jenkins job in job queue table</h2>
     *
     * @param queueId
     * @throws ConfigurationPersistenceException
     */    
   
    void disableJenkinsJob(String queueId) throws ConfigurationPersistenceException;
    
    /**
     * <h2>Get vertical details</h2>
     *
     * @param verticalObj
     * @param verticalName
     * @return List
     * @throws ConfigurationPersistenceException
     */
   
    List<VerticalData> retrieveVerticalData(VerticalData verticalObj, String verticalName)throws ConfigurationPersistenceException;
    
    /**
     * <h2>Update Verticals</h2>
     *
     * @param verticalDataList
     * @param oldVerticalName
     * @throws ConfigurationPersistenceException
     */
   
    void updateVerticalData(List<VerticalData> verticalDataList, String oldVerticalName)throws ConfigurationPersistenceException;
   
    /**
     * <h2>Insert vertical details</h2>
     *
     * @param oldverticalName
     * @param verticalDataList
     * @throws ConfigurationPersistenceException
     */
   
    void insertVertical(String oldverticalName,List<VerticalData> verticalDataList)throws ConfigurationPersistenceException;
    
    /**
     * Looks up Jenkins access for the given URL and credentials. Unlike the other methods here,
     * failures come as CIPersistenceException.
     */
    JenkinsAccess retrieveJenkinsAccessDetails(String url, String username, String password) throws CIPersistenceException;
    
    /**
     * Returns the log types of one category keyed by String. Failures come as
     * ConfigurationPersistenceException.
     */
    Map<String, Cars_Log_Type> getAllLogTypes(String logCategory)throws ConfigurationPersistenceException;
}
