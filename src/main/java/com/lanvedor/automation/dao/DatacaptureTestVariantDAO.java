package com.lanvedor.automation.dao;

import com.lanvedor.automation.dao.entity.DataComparisonBean;
import com.lanvedor.automation.exception.DataCapturePersistenceException;

import java.util.List;

/**
 * Reads captured comparison samples for one test, filtered by variant name.
 */
public interface DatacaptureTestVariantDAO {

    /**
     * Return list of test related data samples to a particular variant
     * @param testId Test Id
     * @param variant Variant Name
     * @return List<DataComparisonBean>
     */
    public List<DataComparisonBean> getComparisonDataForTest(Long testId,
            String variant) throws DataCapturePersistenceException;
    
}
