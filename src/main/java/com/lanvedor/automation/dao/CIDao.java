package com.lanvedor.automation.dao;

import com.lanvedor.automation.dao.entity.JenkinsAccessDetails;
import com.lanvedor.automation.dao.entity.UnitTest;
import com.lanvedor.automation.exception.CIPersistenceException;

import java.util.List;

/**
 * The CIDao interface provides a set of abstract methods that provides implementation of HD CI data transaction <p>
 */
public interface CIDao {

    /**
     * <h2>populate Unit test data in DB</h2>
     *
     * @param unitTest
     * @param buildId
     * @throws CIPersistenceException
     */
    void populate(UnitTest unitTest, String buildId) throws CIPersistenceException;

    /**
     * <h2>Get Jenkins Access Details for the given job</h2>
     *
     * @param jobName
     * @return jenkinsAccessDetails
     * @throws CIPersistenceException
     */
    List<JenkinsAccessDetails> retrieveJenkinsAccessDetails(String jobName) throws CIPersistenceException;

}
