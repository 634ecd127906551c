/*
 * Data-manager interface, registered under NAME, that loads a ScheduleInfo by schedule ID or by
 * forecast schedule ID and takes a notifier for calendar object changes; lookups may throw
 * no-data, bad-data or resource-unavailable exceptions.
 */
package com.elratia.enterprise.core.scheduler;

import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;

public interface ScheduleInfoDM extends IAbstractManager {

    public static final String NAME = "ENTERPRISE.ScheduleInfoDM";

    public ScheduleInfo get(int scheduleId) throws NoDataException, BadDataException, ResourceUnavailableException;

    public ScheduleInfo getScheduleInfoForForecastSchedule(long forecastScheduleID) throws NoDataException, BadDataException, ResourceUnavailableException;

    public void setCalendarObjectChangeNotifier(CalendarObjectChangeNotifier calendarObjectChangeNotifier);
}
