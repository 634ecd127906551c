package com.elratia.common.as400.prompter.busobj;

/**
 * This represents a single value definition for special and constant values associated with a ParameterEntry.
 * 
 */
public class SingleValueDefinition {
   
   /**
    * value is the text shown and entered; mapTo is what it maps to; toString returns value.
    */
   protected String value;
   protected String mapTo;
   
   public SingleValueDefinition() {
   }
   
   
   /**
    * Both values go through the setters so subclasses overriding them see construction.
    */
   public SingleValueDefinition(String value, String mapTo) {
      setValue(value);
      setMapTo(mapTo);
   }
   
   
   public String getValue() {
      return value;
   }
   
   
   public String getMapTo() {
      return mapTo;
   }
   
   
   
   
   public void setValue(String value) {
      this.value = value;
   }
   
   
   public void setMapTo(String mapTo) {
      this.mapTo = mapTo;
   }
   
   
   @Override
   public String toString() {
      return getValue();
   }
}
