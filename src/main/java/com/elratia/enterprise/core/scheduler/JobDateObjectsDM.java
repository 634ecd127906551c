/*
 * Data-manager contract for reading date objects linked to jobs, selected by JobDateObjectsType:
 * one object by ID or by forecast schedule, or an array for a forecast run, with overloads that
 * take the caller's Connection. It also lists omit-type entries as pairs of longs.
 */
package com.elratia.enterprise.core.scheduler;

import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;

import java.sql.Connection;
import java.util.AbstractMap;
import java.util.List;

public interface JobDateObjectsDM extends IAbstractManager
{
	public static final String NAME = "ENTERPRISE.JobDateObjectsDM";

	/**
	 * Each lookup can throw BadDataException or ResourceUnavailableException; the pair-list method
	 * declares only the latter.
	 */
	DateObject get(JobDateObjectsType objectsType, long jobDateObjectID) throws BadDataException, ResourceUnavailableException;

	DateObject get(JobDateObjectsType objectsType, long jobDateObjectID, Connection connection) throws BadDataException, ResourceUnavailableException;

	DateObject getDateObjectAssociatedWithForecastSchedule(long forecastScheduleID, JobDateObjectsType objectsType, Connection connection) throws BadDataException, ResourceUnavailableException;

	DateObject[] getList(JobDateObjectsType objectsType, long forecastRunID, Connection connection) throws BadDataException, ResourceUnavailableException;

	DateObject[] getList(JobDateObjectsType objectsType, long forecastRunID) throws BadDataException, ResourceUnavailableException;

	List<AbstractMap.SimpleEntry<Long, Long>> getAllOmitTypeDateObjectEntries() throws ResourceUnavailableException;
}
