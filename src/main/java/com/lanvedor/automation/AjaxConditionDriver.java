/*
 * Polls a condition about one page element through the shared WebDriver, checking it once per
 * second for at most 45 checks and throwing AjaxConditionException with the subclass's message if
 * it never holds. Unlike AjaxCondition, the limit cannot be changed, there is no cancel hook and
 * there are no combinators. Each factory looks the element up directly with findElement and treats
 * NoSuchElementException as absence.
 */
package com.lanvedor.automation;

import com.lanvedor.automation.utils.AjaxConditionException;
import com.lanvedor.automation.utils.TestContext;

import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebElement;

public abstract class AjaxConditionDriver implements ContextAware{

  /**
   * Counts checks rather than measured seconds: each failing check is followed by a one-second
   * wait, so the worst case is 45 evaluations plus 45 waits plus the time eval() itself takes.
   */
  private static final int AJAX_WAIT = 45;

  /**
   * Evaluate the expression in child class.
   *
   * @return When true is returned the waitForResponse() will return, return
   *         false to continue waiting.
   */
  protected abstract boolean eval();

  /**
   * The error message to display if time out occurs.
   *
   */
  protected abstract String errorMessage();

  /**
   * Wait at most 45 seconds, for
   * condition to become true. Waiting continues until the timeout expires, or the eval()
   * function returns true.
   *
   */
  public boolean waitForResponse()  {
    // The wait also runs after the last failing check, so a condition that never holds costs one
    // more second before the exception is thrown.
    for (int second = 1; second <= AJAX_WAIT; second++) {
      if (eval()) {
        return true;
      }
      waitSecond();
    }

    throw new AjaxConditionException(errorMessage());
  }

  @Override
  public TestContext getContext() {
    return TestContext.get();
  }

  @Override
  public Action getAction() {
    return getContext().getAction();
  }

  protected void waitSecond() {
      getAction().waitFor(1000);
  }

  public static AjaxConditionDriver forElementPresent(final Locator locator) {
    return new AjaxConditionDriver() {
      @Override
      public boolean eval() {
    	  try {
    	        // Only NoSuchElementException counts as absence; any other WebDriver exception
    	        // from the lookup escapes eval() and ends the wait at once.
    	        getAction().driver.findElement(getAction().getWebElement(locator));
    	        return true;
    	  } catch(NoSuchElementException e) {
    	        return false;
    	  }     
      }

      @Override
      protected String errorMessage() {
        return locator.toString() + " is not present.";
      }
    };
  }

  public static AjaxConditionDriver forElementNotPresent(final Locator elementToWaitFor) {
    return new AjaxConditionDriver() {
      @Override
      public boolean eval() {
    	  
    	  try {
    	        getAction().driver.findElement(getAction().getWebElement(elementToWaitFor));
    	        return false;
    	  } catch(NoSuchElementException se) {
    	        return true;
    	  }
      }

      @Override
      protected String errorMessage() {
        return "Element <" +  elementToWaitFor.toString() + " > still present";
      }
    };
  }

  public static AjaxConditionDriver forElementVisible(final Locator elementToWaitFor) {
    return new AjaxConditionDriver() {
      @Override
      public boolean eval() {
          try {
                WebElement we = getAction().driver.findElement(getAction().getWebElement(elementToWaitFor));
                // An element that exists but is hidden yields false, so polling continues;
                // exceptions other than NoSuchElementException, such as the one isDisplayed()
                // raises for a detached element, propagate out of the wait.
                return we.isDisplayed();
          } catch(NoSuchElementException se) {
                return false;
          }
      }

      @Override
      protected String errorMessage() {
        return "Element <" + elementToWaitFor.toString() + "> is not visible.";
      }
    };
  }
  
  public static AjaxConditionDriver forElementNotVisible(final Locator elementToWaitFor){
        return new AjaxConditionDriver() {
	        @Override
	        public boolean eval() {
	        	WebElement we;
	        	try {
	        		we = getAction().driver.findElement(getAction().getWebElement(elementToWaitFor));
		        	return !we.isDisplayed();
	        	}
	        	catch(NoSuchElementException se) {
	        		// an element that is not in the page is not visible
	        		return true;
	        	}
	        }

	        @Override
	        protected String errorMessage() {
	          return "Element <" + elementToWaitFor.toString() + " > is still visible.";
	        }
	      };
	  }
}
