/*
 * Prerequisite event recording that a job suite's status changed, with the scheduled time, the
 * moved-from time and optional suite event information. Unlike the job and member events, it takes
 * no agent ID and passes 0 to the base class, so its agent ID reads 0 until setAgentID changes it.
 */
package com.elratia.enterprise.core.forecast;

import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.busobj.PrereqEventType;
import com.elratia.enterprise.core.scheduler.PrereqStatusType;

import java.util.Calendar;

public class ForecastPrereqEvent_SuiteStatusChange extends ForecastPrereqEvent {

	PrereqStatusType status;
	long scheduledDateTime, movedFromScheduledDateTime;
	ForecastSuiteEventInfo suiteEventInfo;
	
	public ForecastPrereqEvent_SuiteStatusChange(long eventID, PrereqStatusType status, Calendar timestamp, long scheduledDateTime, long movedFromScheduledDateTime, ForecastSuiteEventInfo suiteEventInfo) {
		super(eventID, 0, timestamp);							// These events are not tied to a particular Agent
		
		ValidationHelper.checkForNull("Status", status);
		setStatus(status);
		
		this.scheduledDateTime = scheduledDateTime;
		this.movedFromScheduledDateTime = movedFromScheduledDateTime;
		// This value is not null-checked, so suiteEventInfo may be null; equals then matches only
		// another event whose info is also null.
		this.suiteEventInfo = suiteEventInfo;
	}

	@Override
	public PrereqEventType getEventType() {
		return PrereqEventType.JOB_SUITE_STATUS_CHANGE;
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

	public ForecastSuiteEventInfo getSuiteEventInfo() {
		return suiteEventInfo;
	}
	
	private void setStatus(PrereqStatusType status) {
		this.status = status;
	}
	
	@Override
	public boolean equals(Object o) {
		if (o != null && o.getClass() == this.getClass()) {
			ForecastPrereqEvent_SuiteStatusChange pe = (ForecastPrereqEvent_SuiteStatusChange)o;
			// Every field this class adds is compared, the suite event info by reference, before
			// the base fields.
			return pe.status == this.status &&
					pe.scheduledDateTime == this.scheduledDateTime &&
					pe.movedFromScheduledDateTime == this.movedFromScheduledDateTime &&
					pe.suiteEventInfo == this.suiteEventInfo &&
					super.equals(pe);
		}
		return false;
	}
}
