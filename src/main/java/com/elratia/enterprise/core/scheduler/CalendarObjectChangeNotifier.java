/*
 * Registers and unregisters observers that are told when a calendar object changes.
 */
package com.elratia.enterprise.core.scheduler;

public interface CalendarObjectChangeNotifier {

    public void addCalendarObjectChangeObserver(CalendarObjectChangeObserver observer);

    public void removeCalendarObjectChangeObserver(CalendarObjectChangeObserver observer);

}
