/*
 * Extends the object identity with owner, dates, usage and size details. The date setters take the
 * system's text forms and convert them at once: create, change, save and restore times go through
 * convertToDate13 and the last-used date through convertToDate7, and both converters reject null
 * and wrong lengths with exceptions. Sizes are stored as a unit count and a multiplier, and only
 * their long product is exposed, by getSize and getSaveSize. This class keeps its own aspDevice
 * field behind overriding accessors.
 */
package com.elratia.common.as400.busobj;

import java.util.Calendar;
import java.util.Date;

/**
 * Represents a OS400 Object Description.
 */
public class OS400ObjectDescription extends OS400Object {

   private static final long serialVersionUID = -6137587662422782748L;

   private String owner;
   private Date createDate;
   private Date changeDate;
   private Date saveDate;
   private Date restoreDate;
   private String createdByUser;
   private String createdOnSystem;
   private Date lastUsedDate;
   private int daysUsed;
   /**
    * Only the products of units and multiplier can be read; none of these four parts has a getter.
    */
   private int sizeUnits;
   private int sizeMultiplier;
   private boolean aspOverflowed;
   private int saveSizeUnits;
   private int saveSizeMultiplier;
   private int libraryASP;
   /**
    * Shadows the inherited aspDevice; because getAspDevice and setAspDevice are overridden below,
    * on instances of this class they use this field and leave the inherited one untouched.
    */
   private String aspDevice;
   private String libraryASPDevice;


   public String getOwner() {
      return owner;
   }


   public void setOwner(String owner) {
      this.owner = owner;
   }


   public Date getCreateDate() {
      return createDate;
   }


   public void setCreateDate(String createDate) {
      // Parsing happens here, so a malformed string makes the setter throw and leaves the old
      // value in place, while an empty string stores null.
      this.createDate = convertToDate13(createDate);
   }


   public Date getChangeDate() {
      return changeDate;
   }


   public void setChangeDate(String changeDate) {
      this.changeDate = convertToDate13(changeDate);
   }


   public Date getSaveDate() {
      return saveDate;
   }


   public void setSaveDate(String saveDate) {
      this.saveDate = convertToDate13(saveDate);
   }


   public Date getRestoreDate() {
      return restoreDate;
   }


   public void setRestoreDate(String restoreDate) {
      this.restoreDate = convertToDate13(restoreDate);
   }


   public String getCreatedByUser() {
      return createdByUser;
   }


   public void setCreatedByUser(String createdByUser) {
      this.createdByUser = createdByUser;
   }


   public String getCreatedOnSystem() {
      return createdOnSystem;
   }


   public void setCreatedOnSystem(String createdOnSystem) {
      this.createdOnSystem = createdOnSystem;
   }


   public Date getLastUsedDate() {
      return lastUsedDate;
   }


   public void setLastUsedDate(String date) {
      // Uses the 7-character, date-only form, unlike the other date setters.
      this.lastUsedDate = convertToDate7(date);
   }


   public int getDaysUsed() {
      return daysUsed;
   }


   public void setDaysUsed(int daysUsed) {
      this.daysUsed = daysUsed;
   }


   public long getSaveSize() {
      // The cast to long happens before the multiply so large products do not overflow int: 4096
      // units times 1048576 is 4294967296, beyond int's maximum of 2147483647.
      return (long) saveSizeUnits * saveSizeMultiplier;
   }


   public void setSizeMultiplier(int sizeMultiplier) {
      this.sizeMultiplier = sizeMultiplier;
   }


   public boolean isAspOverflowed() {
      return aspOverflowed;
   }


   public void setAspOverflowed(boolean aspOverflowed) {
      this.aspOverflowed = aspOverflowed;
   }


   public void setSaveSizeUnits(int saveSizeUnits) {
      this.saveSizeUnits = saveSizeUnits;
   }


   public long getSize() {
      return (long) sizeUnits * sizeMultiplier;
   }


   public void setSaveSizeMultiplier(int saveSizeMultiplier) {
      this.saveSizeMultiplier = saveSizeMultiplier;
   }


   public int getLibraryASP() {
      return libraryASP;
   }


   public void setLibraryASP(int libraryASP) {
      this.libraryASP = libraryASP;
   }


   public String getAspDevice() {
      return aspDevice;
   }


   public void setAspDevice(String aspDevice) {
      this.aspDevice = aspDevice;
   }


   public String getLibraryASPDevice() {
      return libraryASPDevice;
   }


   public void setLibraryASPDevice(String libraryASPDevice) {
      this.libraryASPDevice = libraryASPDevice;
   }


   public void setSizeUnits(int sizeUnits) {
      this.sizeUnits = sizeUnits;
   }


   /**
    * Converts from a 13 char date/time field in the format CYYMMDDHHMMSS (century year month day hour minute second).
    */
   private Date convertToDate13(String dateText) throws IllegalArgumentException {

      // Null is rejected with NullPointerException rather than the declared
      // IllegalArgumentException, while an empty string means no date and returns null.
      if (dateText == null)
         throw new NullPointerException("Date/Time to convert is null.");
      if (dateText.length() == 0)
         return null;
      // This length error is thrown outside the try below, so it is not wrapped again.
      if (dateText.length() != 13)
         throw new IllegalArgumentException("Invalid date/time to parse:" + dateText);

      try {
         // The century digit adds hundreds to 1900: C=0 gives 19YY and C=1 gives 20YY, e.g. C=1
         // and YY=05 give 1900+100+5 = 2005.
         int century = Integer.parseInt(dateText.substring(0, 1));
         int year = 1900 + century * 100 + Integer.parseInt(dateText.substring(1, 3));

         // Calendar months start at 0, so "01" becomes 0.
         int month = Integer.parseInt(dateText.substring(3, 5)) - 1;
         int day = Integer.parseInt(dateText.substring(5, 7));
         int hour = Integer.parseInt(dateText.substring(7, 9));
         int minute = Integer.parseInt(dateText.substring(9, 11));
         int second = Integer.parseInt(dateText.substring(11, 13));

         // The instance starts at the current time in the default time zone, and set leaves
         // milliseconds alone, so the result carries the current millisecond value. Calendar is
         // lenient by default, so an out-of-range field such as month 13 rolls into the next year
         // instead of failing.
         Calendar cal = Calendar.getInstance();
         cal.set(year, month, day, hour, minute, second);

         return cal.getTime();

      } catch (Exception e) {
         // Any parse failure, such as a non-digit in a field, is rethrown as
         // IllegalArgumentException with the original exception as its cause.
         IllegalArgumentException iae = new IllegalArgumentException("Error parsing date/time: " + dateText);
         iae.initCause(e);
         throw iae;
      }
   }


   /**
    * Converts from a 7 char date field in the format CYYMMDD (century year month day).
    */
   private Date convertToDate7(String dateText) throws IllegalArgumentException {

      if (dateText == null)
         throw new NullPointerException("Date to convert is null.");
      if (dateText.length() == 0)
         return null;
      // Same checks as convertToDate13, but for exactly 7 characters.
      if (dateText.length() != 7)
         throw new IllegalArgumentException("Invalid date to parse:" + dateText);

      try {
         int century = Integer.parseInt(dateText.substring(0, 1));
         int year = 1900 + century * 100 + Integer.parseInt(dateText.substring(1, 3));

         int month = Integer.parseInt(dateText.substring(3, 5)) - 1;
         int day = Integer.parseInt(dateText.substring(5, 7));

         Calendar cal = Calendar.getInstance();
         // Only the date fields are set, so hour, minute, second and millisecond keep the values
         // of the current time taken by getInstance.
         cal.set(year, month, day);

         return cal.getTime();

      } catch (Exception e) {
         IllegalArgumentException iae = new IllegalArgumentException("Error parsing date: " + dateText);
         iae.initCause(e);
         throw iae;
      }
   }
}
