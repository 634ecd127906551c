/*
 * Loads the RuntimeRanges for an id and schedule type, using the given calendar object and a JDBC
 * Connection supplied by the caller.
 */
package com.elratia.enterprise.core.scheduler;

import com.elratia.common.core.access.ResourceUnavailableException;

import java.sql.Connection;

public interface RuntimeRangesDM {

    public static final String NAME = "ENTERPRISE.RuntimeRangesDM";

    RuntimeRanges get(int id, ScheduleJobProxy.ScheduleType scheduleType, CalendarObject calendarObject, Connection conn) throws ResourceUnavailableException;
}
