/*
 * Orders schedule jobs by name, using case-sensitive lexicographic String ordering.
 */
package com.elratia.enterprise.module.reports.jasper;

import com.elratia.enterprise.core.scheduler.ScheduleJob;

import java.util.Comparator;

public class ScheduleJobComparator implements Comparator<ScheduleJob> {

  /*
   * (non-Javadoc)
   * 
   * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
   */
  @Override
  public int compare(ScheduleJob o1, ScheduleJob o2) {
    // A null name on either job throws NullPointerException.
    return o1.getName().compareTo(o2.getName());
  }

}
