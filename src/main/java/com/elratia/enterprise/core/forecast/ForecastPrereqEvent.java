package com.elratia.enterprise.core.forecast;

import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.busobj.PrereqEventType;
import com.elratia.enterprise.core.scheduler.PrereqStatusType;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Base for prerequisite events used in forecasting. The event ID must not be zero and the
 * timestamp must not be null.
 */
public abstract class ForecastPrereqEvent {
	
	/* eventID: a unique identifier of this event. 
	   agentID: the agentID of the ForecastableObject to which this event pertains, or 0. A JOB_STATUS_CHANGE event
	   is specific to a single Job on a single Agent. A SUITE_STATUS_CHANGE event is not tied to a particular Agent,
	   so the agentID will be 0.
	   timestamp: the date/time that the prerequisite event occurred */
	long eventID, agentID;
	Calendar timestamp;
	
	public ForecastPrereqEvent(long eventID, long agentID, Calendar timestamp) {
		// Rejects an event ID of 0 and a null timestamp before any field is set.
		ValidationHelper.validateReqFieldNotZero("Event ID", eventID);
		ValidationHelper.checkForNull("Timestamp", timestamp);
		
		this.eventID = eventID;
		this.agentID = agentID;
		this.timestamp = timestamp;
	}

	public long getAgentID() {
		return agentID;
	}

	public long getEventID() {
		return eventID;
	}

	public abstract PrereqEventType getEventType();
	
	/** Returns the new status of the scheduled object that is the prerequisite. */
	public abstract PrereqStatusType getStatus();

	public Calendar getTimestamp() {
		return timestamp;
	}

	/**
	 * The setters skip validation, so a null timestamp set here later breaks equals and toString.
	 */
	public void setAgentID(long agentID) {
		this.agentID = agentID;
	}

	public void setTimestamp(Calendar timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	public boolean equals(Object o) {
		// Subclasses are accepted too, so base equality is type-loose; the subclasses check the
		// exact class first.
		if (o instanceof ForecastPrereqEvent) {
			ForecastPrereqEvent pe = (ForecastPrereqEvent)o;
			
			// Timestamps are compared by milliseconds, so calendars in different zones at the same
			// instant count as equal.
			return pe.eventID == this.eventID && pe.agentID == this.agentID && pe.timestamp.getTimeInMillis() == this.timestamp.getTimeInMillis();
		}
		return false;
	}
	
	@Override
	public String toString() {
		// The timestamp is printed in its own time zone, not the JVM default.
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm z");
		formatter.setTimeZone(getTimestamp().getTimeZone());
		
		StringBuilder rval = new StringBuilder();
		rval.append(formatter.format(getTimestamp().getTime()));
		rval.append(" ");
		rval.append(getEventType());
		rval.append(" ");
		rval.append(eventID);
		rval.append(" ");
		rval.append(getStatus());
		rval.append(" on Agent ");
		rval.append(agentID);
		
		return rval.toString();
	}
}
