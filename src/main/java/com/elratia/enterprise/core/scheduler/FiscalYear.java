/*
 * Models one fiscal year as a date range with a numeric year label and a caller-supplied array of
 * month periods. When setMonths gets 12 or 13 months, it derives four quarters and two half years
 * from those months' begin and end dates. periodContaining then looks up the month, quarter, half
 * year or whole year that holds a given integer date, scanning the matching array in order. It
 * throws IllegalStateException when nothing matches. Equality and hashing use only the year label
 * and the outer bounds.
 */
package com.elratia.enterprise.core.scheduler;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;

public class FiscalYear extends DateRange {

   /**
    * Only a label: nothing checks it against the begin and end dates, and it is used only by
    * getYear, equals, hashCode and toString.
    */
   private int year;
   /**
    * Stored exactly as passed in, so the caller and getMonths share the same array.
    */
   private DateRange[] months;
   /**
    * Always has four slots, and they stay null until setMonths is given 12 or 13 months.
    */
   private DateRange[] quarters = new DateRange[4];
   /**
    * Two slots that are filled only alongside the quarters.
    */
   private DateRange[] halfYears = new DateRange[2];

   public FiscalYear(int beginDate, int endDate) {
      super(beginDate, endDate);
   }

   /**
    * Returns the internal array itself, so changing it affects later lookups without rebuilding
    * the quarters or half years.
    */
   public DateRange[] getMonths() {
      return this.months;
   }

   public DateRange[] getQuarters() {
      return this.quarters;
   }

   public DateRange[] getHalfYears() {
      return this.halfYears;
   }

   public int getYear() {
      return this.year;
   }

   public void setMonths(DateRange[] months) {
      // The null check comes first, because both construct methods read months.length.
      ValidationHelper.checkForNull("Months", months);

      this.months = months;

      // Now, construct quarters
      constructQuarters();
      // Now, construct half years ;)
      constructHalfYears();
   }

   public void setYear(int year) {
      this.year = year;
   }

   /**
    * Returns the first range of the requested kind that contains date, or the year itself for
    * YEAR. A period type that has no matching range falls out of the switch to the final
    * IllegalStateException.
    */
   public DateRange periodContaining(int date, CalendarObject.PeriodType periodType) {
      DateRange aRange = null;
      // Checked before the switch, so a null period type never reaches the switch statement.
      ValidationHelper.checkForNull("Period type", periodType);

      switch (periodType) {

      // quarters
      case QUARTER:
         boolean dateInFound = false;
         if (this.quarters != null) {
            for (DateRange quarter : this.quarters) {
               // Quarters stay unset unless 12 or 13 months were given.
               if (quarter != null && quarter.contains(date)) {
                  dateInFound = true;
                  aRange = quarter;
                  break;
               }
            }
         }

         if (dateInFound) {
            return aRange;
         }
         break;

      // months
      case MONTH:
         boolean dateContained = false;
         if (this.months != null) {
            for (DateRange month : this.months) {
               // Month entries are not null-checked, so a null element in the array given to
               // setMonths throws NullPointerException here.
               if (month.contains(date)) {
                  dateContained = true;
                  aRange = month;
                  break;
               }
            }
         }

         if (dateContained) {
            return aRange;
         }
         break;

      // half years
      case HALF_YEAR:
         boolean dateIn = false;
         if (this.halfYears != null) {
            for (DateRange halfYear : this.halfYears) {
               // Half years stay unset unless 12 or 13 months were given.
               if (halfYear != null && halfYear.contains(date)) {
                  dateIn = true;
                  aRange = halfYear;
                  break;
               }
            }
         }

         if (dateIn) {
            return aRange;
         }
         break;

      // year
      case YEAR:
         // Tested against this year's own bounds, so it needs no months at all.
         if (contains(date)) {
            return this;
         }
         throw new IllegalStateException(MessageUtil.formatMsg("Fiscal year {0} does not contain {1}.",
                  new Object[] { this, Integer.valueOf(date) }));

      default:
         // Reached only by a PeriodType constant that has no case above.
         throw new IllegalArgumentException("Unrecognized period type: " + periodType);
      }

      // Reached through the breaks above: either no range of the requested kind contains the date,
      // or the array has no entries. For example, a year with no months set throws here for MONTH.
      throw new IllegalStateException(
               MessageUtil.formatMsg("There is no period, of type {0}, defined in fiscal year {1} that contains {2}.",
                        new Object[] { periodType, this, Integer.valueOf(date) }));
   }

   @Override
   public boolean equals(Object candidate) {
      // Checks the exact class, so a DateRange with the same bounds never equals a FiscalYear.
      if (candidate == null || candidate.getClass() != getClass()) {
         return false;
      }

      FiscalYear that = (FiscalYear) candidate;

      // The months, quarters and half years are ignored, so two years with the same label and
      // bounds but different months are equal.
      return that.year == this.year && that.getBegin() == getBegin() && that.getEnd() == getEnd();
   }

   @Override
   public int hashCode() {
      // Adds the same three fields that equals compares, so equal years hash alike; for example,
      // 2010 + 20100103 + 20110101 = 40212214.
      return this.year + getBegin() + getEnd();
   }

   @Override
   public String toString() {
      return MessageUtil.formatMsg("{0}:{1}-{2}", new Object[] { this.year, getBegin(), getEnd() });
   }

   /**
    * Each quarter spans from the begin date of its first month to the end date of its last month,
    * so any gaps inside a quarter are counted as part of it. For example, months 0 to 2 of the
    * test year give 20100103 to 20100403. Lengths other than 12 or 13 leave the array as it was.
    */
   private void constructQuarters() {
      int numberOfPeriods = this.months.length;
      if (numberOfPeriods == 12 || numberOfPeriods == 13) {
         this.quarters[0] = new DateRange(this.months[0].getBegin(), this.months[2].getEnd());
         this.quarters[1] = new DateRange(this.months[3].getBegin(), this.months[5].getEnd());
         this.quarters[2] = new DateRange(this.months[6].getBegin(), this.months[8].getEnd());

         if (numberOfPeriods == 12) {
            this.quarters[3] = new DateRange(this.months[9].getBegin(), this.months[11].getEnd());
         } else { // numberOfPeriods == 13
            // With 13 periods, the fourth quarter takes the last four periods, indexes 9 to 12,
            // while the first three quarters keep three periods each.
            this.quarters[3] = new DateRange(this.months[9].getBegin(), this.months[12].getEnd());
         }
      }
   }

   private void constructHalfYears() {
      int numberOfPeriods = this.months.length;
      if (numberOfPeriods == 12 || numberOfPeriods == 13) {
         // The first half always covers indexes 0 to 5; only the second half grows, to seven
         // periods, when there are 13.
         this.halfYears[0] = new DateRange(this.months[0].getBegin(), this.months[5].getEnd());
         if (numberOfPeriods == 12) {
            this.halfYears[1] = new DateRange(this.months[6].getBegin(), this.months[11].getEnd());
         } else { // numberOfPeriods == 13
            this.halfYears[1] = new DateRange(this.months[6].getBegin(), this.months[12].getEnd());
         }
      }
   }

}
