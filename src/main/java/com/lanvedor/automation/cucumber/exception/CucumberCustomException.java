package com.lanvedor.automation.cucumber.exception;

/**
 * <pre>
 * Exception -  Cucumber Custom Exception
 * 
 * This class encapsulates any exception that occurs with respect to Cucumber 
 * <pre>
 */
public class CucumberCustomException extends Exception
{

   private String message;

   public CucumberCustomException(String message)
   {
      super(message);
      // getMessage returns this stored copy, which is the same string passed to super.
      this.message = message;
   }

   @Override
   public String getMessage()
   {
      return message;
   }
}
