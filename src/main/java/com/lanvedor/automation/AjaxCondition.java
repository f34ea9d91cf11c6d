package com.lanvedor.automation;

import com.lanvedor.automation.utils.AjaxConditionException;
import com.lanvedor.automation.utils.TestContext;

import java.util.List;

import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.Select;

/**
 * Specifies a contract for operations that have Ajax components. Subclasses
 * define the condition to poll for; the wait methods evaluate it once per
 * second until it holds or the timeout expires.
 */
public abstract class AjaxCondition implements ContextAware{

  /**
   * Shared by every condition in the JVM, so setAjaxWait changes the no-argument waitForResponse()
   * for all later callers, not just one instance.
   */
  private static int AJAX_WAIT = 15;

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
   * Called once when this condition finishes evaluation and before the wait
   * returns. Use for clean up e.g. removing a listener or releasing threadpool etc.
   *
   */
  protected void cancel() {

  }

  /**
   * Change how long to wait on ajax condition. Default is
   * 15 seconds.
   * Note that the AjaxCall will throw an exception if criteria is not met
   * after AJAXWAIT time expires.
   *
   * @param seconds
   */
  public static void setAjaxWait(int seconds) {
    // There is no lower bound. Zero or a negative value makes waitForResponse() skip eval()
    // entirely and throw at once.
    AJAX_WAIT = seconds;
  }

  /**
   * Wait at most timeOutInSeconds seconds, for
   * condition to become true. Values above 30 are reduced to 15. Waiting
   * continues until the timeout expires, or the eval() function returns true.
   * Note: In case of failure, the AjaxCondition
   * instances is allowed to clean up by calling cancel().
   *
   * @param timeOutInSeconds
   *
   */
  public boolean waitForResponse(long timeOutInSeconds) {
	  if(timeOutInSeconds>30){
			timeOutInSeconds=15;
	  }
	  // eval() runs once per second. A timeout of 5 gives at most 5 checks, with a one-second
	  // pause after each failed check, including the last one before the throw. A timeout of zero
	  // or less fails immediately without checking.
	  for (int second = 1; second <= timeOutInSeconds; second++) {
	      if (eval()) {
	        // cancel() runs on this condition before returning on both success and timeout.
	        cancel();
	        return true;
	      }
	      waitSecond();
	  }

	  cancel();
	  throw new AjaxConditionException(errorMessage());
  }

  /**
   * Wait at most AJAX_WAIT seconds (15 by default), for
   * condition to become true. Waiting continues until the timeout expires, or the eval()
   * function returns true.
   *
   */
  public boolean waitForResponse()  {
    // As in the timed overload, cancel() runs before returning on both success and timeout.
    for (int second = 1; second <= AJAX_WAIT; second++) {
      if (eval()) {
        cancel();
        return true;
      }
      waitSecond();
    }

    cancel();
    throw new AjaxConditionException(errorMessage());

  }

  /**
   * To Wait at most timeOutInSeconds seconds, for
   * condition to become true. Values above 30 are reduced to 15.
   * Dont throw exception back, if condition not met.
   *
   */
  public boolean waitWithoutException(long timeOutInSeconds) {

	  if(timeOutInSeconds>30){
			timeOutInSeconds=15;
	  }

	  // Polls the same way as waitForResponse(long), but sleeps on the thread directly instead of
	  // through Action.waitFor. A timeout is reported by returning false.
	  for (int second = 1; second <= timeOutInSeconds; second++) {
	      if (eval()) {
	        cancel();
	        return true;
	      }
	      
		try{
	      	Thread.sleep(1000);
	      }catch(InterruptedException e){
	      	// An interrupt is printed, the thread's interrupt flag is restored and polling stops as
	      	// on a timeout.
	      	e.printStackTrace();
	      	Thread.currentThread().interrupt();
	      	break;
	      }
	      
	  }

	  cancel();
	  return false;
}


  /**
   * The context is looked up on every call rather than stored, so a condition uses whatever
   * TestContext.get() returns when it is evaluated.
   */
  @Override
  public TestContext getContext() {
    return TestContext.get();
  }

  @Override
  public Action getAction() {
    return getContext().getAction();
  }

  /**
   * Every pause between polls goes through the current Action's waitFor with 1000 ms.
   */
  protected void waitSecond() {
      getAction().waitFor(1000);
  }

  public static AjaxCondition forElementPresent(final Locator locator) {
    return new AjaxCondition() {
      @Override
      public boolean eval() {
        return getAction().isElementPresent(locator);
      }

      @Override
      protected String errorMessage() {
        return locator + " is not present.";
      }
    };
  }

  public static AjaxCondition forElementNotPresent(final Locator elementToWaitFor) {
    return new AjaxCondition() {
      @Override
      public boolean eval() {
        return !getAction().isElementPresent(elementToWaitFor);
      }

      @Override
      protected String errorMessage() {
        return elementToWaitFor + " still present";
      }
    };
  }

  public static AjaxCondition forElementVisible(final Locator elementToWaitFor) {
    return new AjaxCondition() {
      @Override
      public boolean eval() {
        return getAction().isVisible(elementToWaitFor);
      }

      @Override
      protected String errorMessage() {
        return elementToWaitFor + " is not visible.";
      }
    };
  }
  
  public static AjaxCondition forElementNotVisible(final Locator elementToWaitFor){
	    return new AjaxCondition() {
	        @Override
	        public boolean eval() {
	          return !getAction().isVisible(elementToWaitFor);
	        }

	        @Override
	        protected String errorMessage() {
	          return elementToWaitFor + " is still visible.";
	        }
	      };
  }
  
  
  /**
   * Performs an OR with this AjaxCondition and another one.
   * For e.g. 
   * AjaxCondition orCondition = AjaxCondition.forElementPresent(locator1).
   * or(AjaxCondition.forElementPresent(locator2));
   * When this condition is set to wait for response it'll wait till any of the locator1 or locator2
   * elements become present  
   */
  public AjaxCondition or(final AjaxCondition ajaxCondition) {
    return new AjaxCondition() {
      @Override
      protected boolean eval() {
    	  // Short-circuits: if this condition holds, the other one is not evaluated in this poll.
    	  boolean result =AjaxCondition.this.eval() || ajaxCondition.eval();
    	  if(result){
    		  // if one of them is fulfilled then cancel both
    		  AjaxCondition.this.cancel();
    		  ajaxCondition.cancel();
    		  return result;
    	  }
    	  else{
    		  return result;
    	  }
      }

      @Override
      protected String errorMessage() {
        return AjaxCondition.this.errorMessage() + " OR " + ajaxCondition.errorMessage();
      }
    };
  }

  /**
   * Performs an AND with this AjaxCondition and another one.
   * For e.g. 
   * AjaxCondition andCondition = AjaxCondition.forElementPresent(locator1).
   * and(AjaxCondition.forElementPresent(locator2));
   * When this condition is set to wait for response it'll wait till both the
   * conditions(locator1 and locator2 both elements present)
   */
  public AjaxCondition and(final AjaxCondition ajaxCondition) {
      return new AjaxCondition() {
        @Override
        protected boolean eval() {
          // Short-circuits: the other condition is only evaluated in a poll where this one already
          // holds. The wrapper never calls either side's cancel().
          return AjaxCondition.this.eval() && ajaxCondition.eval();
        }

        @Override
        protected String errorMessage() {
          return AjaxCondition.this.errorMessage() + " AND " + ajaxCondition.errorMessage();
        }
      };
  }

  public static AjaxCondition forElementSelected(final Locator elementToWaitFor){
	    return new AjaxCondition() {
	        @Override
	        public boolean eval() {
	          return getAction().isSelected(elementToWaitFor);
	        }

	        @Override
	        protected String errorMessage() {
	          return elementToWaitFor + " is not selected.";
	        }
	      };
	  }
  
  public static AjaxCondition forTextPresent(final Locator elementId,final String textMessage) {
	    return new AjaxCondition() {
	      @Override
	      public boolean eval() {
	    	// Leading and trailing whitespace is trimmed, then a case-sensitive substring match is
	    	// done against the element text.
	        return getAction().getText(elementId).trim().contains(textMessage);
	      }

	      @Override
	      protected String errorMessage() {
	        return "Text \"" + textMessage + "\" not present inside element " + elementId.toString();
	      }
	    };
	  }
  
  
  /**
   * This method is for Ajax configured on JQuery
   */
  public static AjaxCondition forAjaxToComplete(){
	    return new AjaxCondition() {
	        @Override
	        public boolean eval() {
					// Reads jQuery's count of in-flight requests. The cast requires a driver that
					// supports JavascriptExecutor, and a page without jQuery makes executeScript
					// throw instead of returning false.
					JavascriptExecutor js = (JavascriptExecutor) getAction().driver;
					Boolean ajaxComplete = (Boolean) js.executeScript(
							"return jQuery.active == 0");

					if (ajaxComplete)
						return true;
			        return false;
			    }

				@Override
                protected String errorMessage() {
	                // The message always quotes AJAX_WAIT, even when the wait was started with an
	                // explicit timeout.
	                return "Ajax requests in the page didn't complete within " + AJAX_WAIT + " seconds" ;
				}
	      };
	      
	  }
  
  public static AjaxCondition forTextPresentInDropdown(final Locator elementId,final String textToFind) {
	    return new AjaxCondition() {
	      @Override
	      public boolean eval() {
	    	  // Any failure, such as a missing element or one that is not a select, counts as not
	    	  // found for this poll, so the wait keeps retrying.
	    	  try{
        		  Select select = new Select(getAction().findElement(elementId));
        		  List<WebElement> selectOptions = select.getOptions();
				  for (int i = 0; i < selectOptions.size(); i++) {
        			  // Substring match on each option's visible text. The first hit ends the
        			  // scan.
        			  if(selectOptions.get(i).getText().contains(textToFind)){
	        			  return true;
        			  }
        		  }

        	  }catch(Exception e) {
        		  return false;
        	  }
	    	  
	          return false;
	      }

	      @Override
	      protected String errorMessage() {
	        return "Text < " + textToFind + " > was not found in dropdown";
	      }
	    };	      
	  }
  
  
}
