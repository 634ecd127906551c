/*
 * An inclusive span of integer dates; the constructor refuses a begin later than the end. The
 * class has no setters, equality and hashing use both bounds, and toString renders the range as
 * "begin - end".
 */
package com.elratia.enterprise.core.scheduler;

import com.elratia.common.core.util.MessageUtil;

public class DateRange {

   private int begin;
   private int end;


   public DateRange(int begin, int end) {
      // Equal bounds are allowed and give a one-day range; only a begin greater than the end is
      // refused.
      if (begin > end) {
         throw new IllegalArgumentException(
               MessageUtil.formatMsg(
                     "Trying to create a DateRange where the begin date {0} is greater than the end date {1}.",
                     new Object[] { begin, end }
               )
         );
      }

      this.begin = begin;
      this.end = end;
   }


   public int getBegin() {
      return begin;
   }
   public int getEnd() {
      return end;
   }


   public boolean contains(final int date) {
      // The comparison is purely numeric, so 20100431 falls outside 20100415-20100430 only because
      // it exceeds the end.
      return date >= begin && date <= end;
   }


   /* (non-Javadoc)
    *
    * @see java.lang.Object#equals(java.lang.Object) */
   @Override
   public boolean equals(final Object o) {
      if (o == null || o.getClass() != this.getClass()) {
         return false;
      }

      DateRange range = (DateRange)o;
      // Runtime classes are compared first, so a subclass instance is never equal to a plain
      // DateRange with the same bounds.
      return range.begin == this.begin && range.end == this.end;
   }


   /* (non-Javadoc)
    *
    * @see java.lang.Object#hashCode() */
   @Override
   public int hashCode() {
      // Equal ranges always give equal sums, e.g. 20100101 + 20100131 = 40200232.
      return begin + end;
   }


   /* (non-Javadoc)
    *
    * @see java.lang.Object#toString() */
   @Override
   public String toString() {
      return MessageUtil.formatMsg("{0} - {1}", new Object[] { begin, end });
   }

}
