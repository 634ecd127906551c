/*
 * Callback that receives a timestamp each time an observed calendar object changes.
 */
package com.elratia.enterprise.core.scheduler;

public interface CalendarObjectChangeObserver {

    public void calendarObjectChanged(long calendarObjectChangeTimestamp);

}
