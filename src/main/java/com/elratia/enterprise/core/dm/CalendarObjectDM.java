/*
 * Declares read access to CalendarObject records: one by ID, the whole list, or the standard
 * calendar. Every call may throw NoDataException, BadDataException or
 * ResourceUnavailableException. None takes a java.sql.Connection, so no call here can join a
 * connection the caller already holds.
 */
package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.scheduler.CalendarObject;

public interface CalendarObjectDM extends IAbstractManager
{
    public static final String NAME = "ENTERPRISE.CalendarObjectDM";

    public CalendarObject get(long calendarObjectId) throws NoDataException
                                                          , BadDataException
                                                          , ResourceUnavailableException;

    /**
     * Declares NoDataException, so an empty result may arrive as an exception rather than only as
     * a zero-length array.
     */
    public CalendarObject[] getList() throws NoDataException
                                           , BadDataException
                                           , ResourceUnavailableException;

    public CalendarObject getStandardCalendar() throws NoDataException
                                                       , BadDataException
                                                       , ResourceUnavailableException;


}
