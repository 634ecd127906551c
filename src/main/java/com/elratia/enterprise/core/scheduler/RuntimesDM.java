/*
 * Declares lookups that return the Runtimes for a job, identified by job ID, schedule type and
 * CalendarObject, using a JDBC Connection supplied by the caller; failures are reported as
 * ResourceUnavailableException. Both get and getForecastScheduleRuntimes have a second overload
 * that also takes a CalendarObject.DayType.
 */
package com.elratia.enterprise.core.scheduler;

import com.elratia.common.core.access.ResourceUnavailableException;

import java.sql.Connection;

public interface RuntimesDM {

	public static final String NAME = "ENTERPRISE.RuntimesDM";

	public Runtimes get(long jobID, ScheduleJobProxy.ScheduleType scheduleType, CalendarObject calendar,
			Connection connection) throws ResourceUnavailableException;

	public Runtimes get(long jobID, ScheduleJobProxy.ScheduleType scheduleType, CalendarObject calendar,
			CalendarObject.DayType dayType, Connection connection) throws ResourceUnavailableException;

	public Runtimes getForecastScheduleRuntimes(long jobID, ScheduleJobProxy.ScheduleType scheduleType,
			CalendarObject calendar, Connection connection) throws ResourceUnavailableException;

	public Runtimes getForecastScheduleRuntimes(long jobID, ScheduleJobProxy.ScheduleType scheduleType,
			CalendarObject calendar, CalendarObject.DayType dayType, Connection connection)
			throws ResourceUnavailableException;

}
