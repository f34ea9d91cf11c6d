package com.lanvedor.automation.cucumber.common;

/**
 * <pre>
 * Enum - Color
 * 
 * This enum has all the hexadecimal Colors that are used in the cucumber report.
 * Additional Colors or changing the Color value of any element can be done from
 * this enum
 * <pre>
 */
public enum Color
{
   /**
    * Each value is a six-digit #RRGGBB hex string, and new colors should keep that form.
    */
   PASSED("#C5D88A"), FAILED("#D88A8A"), SKIPPED("#2DEAEC"), UNDEFINED("#EAEC2D"), WHITE("#FFFFFF"), DESCRIPTION("#BDBDBD"), STACK_TRACE(
         "#FFC3C1"), BLACK("#000000");

   private String value;

   Color(String value)
   {
      this.value = value;
   }

   public String getValue()
   {
      return value;
   }
}
