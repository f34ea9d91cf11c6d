package com.lanvedor.automation.cucumber.log;

import com.lanvedor.automation.cucumber.common.Constant;
import com.lanvedor.automation.utils.TestHarnessContext;

/**
 * This is used to write message in cucumber reporter.
 */
public class CucumberLogger {

    /**
     * Puts the message into the test harness context under the cucumber logger key.
     */
    public static void log(String message) {
        TestHarnessContext.get().put(Constant.CUCUMBER_LOGGER.getValue(), message);
    }

}
