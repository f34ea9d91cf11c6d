/*
 * Gives implementers access to the current test context and action.
 */
package com.lanvedor.automation;

import com.lanvedor.automation.utils.TestContext;

public interface ContextAware {

  public TestContext getContext();

  public Action getAction();
  
}
