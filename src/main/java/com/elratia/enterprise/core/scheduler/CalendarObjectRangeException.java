/*
 * Unchecked exception that CalendarObject throws when the calendar lacks enough days of the
 * requested type. It can carry a maximum date in range, which is set through the two-argument
 * constructor or the setter.
 */
package com.elratia.enterprise.core.scheduler;

public class CalendarObjectRangeException extends RuntimeException {

    private static final long serialVersionUID = -3456302611541883630L;
    /**
     * Stays 0 unless set by the two-argument constructor or the setter.
     */
    private int maximumDateInRange;

    public CalendarObjectRangeException(String return_date_not_in_eighYyyymmddApplicationDateSystem) {
        super(return_date_not_in_eighYyyymmddApplicationDateSystem);
    }

    public CalendarObjectRangeException(String return_date_not_in_eighYyyymmddApplicationDateSystem,
                                        int maximumDateInRange) {
        super(return_date_not_in_eighYyyymmddApplicationDateSystem);
        setMaximumDateInRange(maximumDateInRange);
    }

    public int getMaximumDateInRange() {
        return maximumDateInRange;
    }

    public void setMaximumDateInRange(int maximumDateInRange) {
        this.maximumDateInRange = maximumDateInRange;
    }

}
