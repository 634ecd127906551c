/*
 * Prerequisite event recording that a job's status changed on one agent, carrying the new status
 * plus the scheduled time and the time it was moved from. The base class validates and keeps the
 * event ID, agent ID and timestamp. This class adds the status check and the two times, which it
 * stores without validation.
 */
package com.elratia.enterprise.core.forecast;

import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.busobj.PrereqEventType;
import com.elratia.enterprise.core.scheduler.PrereqStatusType;

import java.util.Calendar;

public class ForecastPrereqEvent_JobStatusChange extends ForecastPrereqEvent {

	PrereqStatusType status;
	long scheduledDateTime, movedFromScheduledDateTime;
	
	public ForecastPrereqEvent_JobStatusChange(long eventID, long agentID, PrereqStatusType status, Calendar timestamp, long scheduledDateTime, long movedFromScheduledDateTime) {
		super(eventID, agentID, timestamp);
		
		// Runs after super, so a null status fails only once the event ID and timestamp have
		// passed the base checks.
		ValidationHelper.checkForNull("Status", status);
		setStatus(status);
		
		this.scheduledDateTime = scheduledDateTime;
		this.movedFromScheduledDateTime = movedFromScheduledDateTime;
	}

	@Override
	public PrereqEventType getEventType() {
		return PrereqEventType.JOB_STATUS_CHANGE;
	}

	public long getMovedFromScheduledDateTime() {
		return movedFromScheduledDateTime;
	}

	public long getScheduledDateTime() {
		return scheduledDateTime;
	}

	@Override
	public PrereqStatusType getStatus() {
		return status;
	}
	
	private void setStatus(PrereqStatusType status) {
		this.status = status;
	}
	
	@Override
	public boolean equals(Object o) {
		// Requires an exact class match, unlike the base's instanceof, so an event of another
		// subclass never equals this one.
		if (o != null && o.getClass() == this.getClass()) {
			ForecastPrereqEvent_JobStatusChange pe = (ForecastPrereqEvent_JobStatusChange)o;
			// Status, the scheduled time, the moved-from time and the base fields are compared.
			return pe.status == this.status && pe.scheduledDateTime == this.scheduledDateTime && pe.movedFromScheduledDateTime == this.movedFromScheduledDateTime && super.equals(pe);
		}
		return false;
	}
}
