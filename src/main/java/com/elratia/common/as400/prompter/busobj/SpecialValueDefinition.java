package com.elratia.common.as400.prompter.busobj;

/**
 * This class extends SingleValueDefinition and is also used to define special values for parameter entries. In
 * other words, it represents more predefined values possible for different types of parameter entries.
 * 
 */
public class SpecialValueDefinition extends SingleValueDefinition {

   public SpecialValueDefinition() {
   }
   
   
   /**
    * Adds no state; it marks special values as distinct from single values by type alone.
    */
   public SpecialValueDefinition(String value, String mapTo) {
      super(value, mapTo);
   }
}
