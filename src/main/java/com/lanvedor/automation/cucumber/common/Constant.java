package com.lanvedor.automation.cucumber.common;

/**
 * <pre>
 * Enum - Constants
 * 
 * This enum has all the Constants that are used in the cucumber test.
 * Additional constants can be added if needed.
 * <pre>
 */
public enum Constant
{
   //Custom formatter path
   CUSTOM_FORMATTER_PATH("com.lanvedor.automation.cucumber.formatter.CustomFormatter"),

   //Keys and paths for elements used in cucumber report
   SCENARIOS_AND_STEPS("scenariosAndSteps"),
   /**
    * Most values are lookup keys in TestHarnessContext. Changing one string makes writers and
    * readers miss each other's entries.
    */
   CUCUMBER_LOGGER("cucumberLogger"),
   CUCUMBER_STACK_TRACE("cucumberStackTraces"),
   CUCUMBER_USER("CucumberUser"),
   /**
    * This relative path resolves against the JVM working directory.
    */
   CUCUMBER_REPORT_PATH("target/archive/CucumberReport.html"),
   CUCUMBER_UNDEFINED_STEPS("cucumberUndefinedSteps"),
   DESCRIPTION("description");

   private String value;

   Constant(String value)
   {
      this.value = value;
   }

   public String getValue()
   {
      return value;
   }
}
