/*
 * Identifies an object by library, object name and type, together with its attribute, member, text
 * and storage-pool settings, all set through plain setters. getName always joins library and
 * object with a slash, while toString leaves the library out when it is null or empty, so the two
 * can differ for the same object. getDescription returns the object type.
 */
package com.elratia.common.as400.busobj;

import com.elratia.common.core.busobj.CommonVersionedObject;

public class OS400Object extends CommonVersionedObject {

   private static final long serialVersionUID = 6492565823594601922L;

   /**
    * attribute and member start as empty strings; the other text fields start as null and asp as
    * 0.
    */
   private String attribute = "";
   private String member = "";
   private String library, object, type;
   private String text;
   private int asp;
   private String aspDevice;
   private String aspGroup;


   public int getAsp() {
      return asp;
   }


   public String getAspDevice() {
      return aspDevice;
   }


   public String getAspGroup() {
      return aspGroup;
   }


   public String getAttribute() {
      return attribute;
   }


   public String getDescription() {
      return type;
   }


   public String getName() {
      // No check on library, so with library unset this gives "null/OBJ", unlike toString.
      return library + "/" + object;
   }


   /**
    * Get the Library
    */
   public String getLibrary() {
      return library;
   }


   /**
    * Get the Member
    */
   public String getMember() {
      return member;
   }


   /**
    * Get the Object
    */
   public String getObject() {
      return object;
   }


   /**
    * Get the Type
    */
   public String getType() {
      return type;
   }


   /**
    * Get the text
    */
   public String getText() {
      return text;
   }


   public void setAsp(int asp) {
      this.asp = asp;
   }


   public void setAspDevice(String aspDevice) {
      this.aspDevice = aspDevice;
   }


   public void setAspGroup(String aspGroup) {
      this.aspGroup = aspGroup;
   }


   public void setAttribute(String attribute) {
      this.attribute = attribute;
   }


   public void setLibrary(String library) {
      this.library = library;
   }


   public void setMember(String member) {
      this.member = member;
   }


   public void setObject(String object) {
      this.object = object;
   }


   public void setText(String text) {
      this.text = text;
   }


   public void setType(String type) {
      this.type = type;
   }


   public String toString() {
      // Check to see if a library has been specified
      if (library != null && library.length() != 0) {
         return library + "/" + object;
      } else {
         return object;
      }
   }// toString()
}
