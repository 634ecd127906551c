/*
 * Prerequisite event recording a status change of a job suite member, tied to the given agent ID
 * and carrying suite event and suite schedule information. The constructor rejects a null status,
 * suite event info or suite schedule info, after the base class has checked the event ID and
 * timestamp.
 */
package com.elratia.enterprise.core.forecast;

import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.busobj.PrereqEventType;
import com.elratia.enterprise.core.scheduler.PrereqStatusType;

import java.util.Calendar;

public class ForecastPrereqEvent_MemberStatusChange extends ForecastPrereqEvent {

	/* eventID: a unique identifier of this event. agentID: the agentID of the ForecastableObject to which this event
	   pertains, or 0. timestamp: the date/time that the prerequisite event occurred */
	
	PrereqStatusType status;
	ForecastSuiteEventInfo suiteEventInfo;
	ForecastSuiteScheduleInfo suiteScheduleInfo;
	
	public ForecastPrereqEvent_MemberStatusChange(long eventID, long agentID, PrereqStatusType status, Calendar timestamp, ForecastSuiteEventInfo suiteEventInfo, ForecastSuiteScheduleInfo suiteScheduleInfo) {
		super(eventID, agentID, timestamp);
		
		ValidationHelper.checkForNull("Status", status);
		// Both suite objects are required here, whereas the suite status change event accepts a
		// null suite event info.
		ValidationHelper.checkForNull("Suite Event Info", suiteEventInfo);
		ValidationHelper.checkForNull("Suite Schedule Info", suiteScheduleInfo);
		setStatus(status);
		
		this.suiteEventInfo = suiteEventInfo;
		this.suiteScheduleInfo = suiteScheduleInfo;
	}

	@Override
	public PrereqEventType getEventType() {
		return PrereqEventType.JOB_SUITE_MEMBER_STATUS_CHANGE;
	}
	@Override
	public PrereqStatusType getStatus() {
		return status;
	}
	public ForecastSuiteEventInfo getSuiteEventInfo() {
		return suiteEventInfo;
	}
	public ForecastSuiteScheduleInfo getSuiteScheduleInfo() {
		return suiteScheduleInfo;
	}
	private void setStatus(PrereqStatusType status) {
		this.status = status;
	}
	
	@Override
	public boolean equals(Object o) {
		if (o != null && o.getClass() == this.getClass()) {
			ForecastPrereqEvent_MemberStatusChange pe = (ForecastPrereqEvent_MemberStatusChange)o;
			// suiteEventInfo is compared by reference, so two events holding equal but distinct
			// info objects are unequal; suiteScheduleInfo is not compared at all.
			return pe.status == this.status && pe.suiteEventInfo == this.suiteEventInfo && super.equals(pe);
		}
		return false;
	}
}
