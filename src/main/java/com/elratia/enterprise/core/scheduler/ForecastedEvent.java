/*
 * Records one forecast occurrence of a ForecastableEvent: the agent it runs on, its time, queue
 * wait, run duration and how it was initiated. Prerequisite links sit in two optional fields: a
 * run ID that marks this event as a prerequisite, and an array of reactivity causes listing its
 * own prerequisites, which isPrereqsAllHaveActualIDs inspects. Events sort by time, then by their
 * forecastable event, then by agent. The nested enum maps initiation codes to integer persistence
 * codes and back.
 */
package com.elratia.enterprise.core.scheduler;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.busobj.JobInitCode;
import com.elratia.enterprise.core.forecast.ForecastReactivityCausePrereq;
import com.elratia.enterprise.core.forecast.ForecastSuiteEventInfo;
import com.elratia.enterprise.core.forecast.ForecastedObjectRunID;

import java.text.SimpleDateFormat;

public class ForecastedEvent implements Comparable<ForecastedEvent>
{
	private ForecastableEvent forecastableEvent;
	private long agentID;
	/**
	 * Epoch milliseconds: toString turns it into a java.util.Date.
	 */
	private long dateTime;
	private long queue_wait;
	private long run_duration;
	private ForecastInitiationCode forecastInitiationCode;

	//
	//	This ForecastedEvent will be a prerequisite if this is not null.
	//
	private ForecastedObjectRunID forecastedObjectRunID;

	//
	//	If this ForecastedEvent has prerequsites, their Forecasted Object Run IDs are stored here.
	//
	private ForecastReactivityCausePrereq[] forecastReactivityCause;

	private ForecastSuiteEventInfo suiteEventInfo;

	//
	//	This will be true if this is a member that is currently being skipped because of a special instance skip instruction.
	//
	private boolean memberSkippedPerSpecialInstance;

	/**
	 * Construct a ForecastedEvent object.<br><br>
	 *
	 * @param forecastableEvent -- The ForecastableEvent that this is an instance of.
	 * @param agentID -- The ID of the agent that the ForecastableEvent is to run on.
	 * @param dateTime -- The date/time that the ForecastableEvent is scheduled to run.
	 * @param forecastInitiationCode -- The forecast initiation code of this ForecastedEvent.
	 * @param queue_wait -- The queue wait of this ForecastedEvent.
	 * @param run_duration -- The run duration of this ForecastedEvent.
	 */
	public ForecastedEvent(ForecastableEvent forecastableEvent, long agentID, long dateTime, ForecastInitiationCode forecastInitiationCode, long queue_wait, long run_duration)
	{
		ValidationHelper.checkForNull("Forecastable Event", forecastableEvent);
		ValidationHelper.checkForNull("Calendar", dateTime);
		ValidationHelper.checkForNull("Forecast Initiation Code", forecastInitiationCode);

		this.forecastableEvent = forecastableEvent;
		this.agentID = agentID;
		this.dateTime = dateTime;
		this.forecastInitiationCode = forecastInitiationCode;
		this.queue_wait = queue_wait;
		this.run_duration = run_duration;
	}

	public ForecastableEvent getForecastableEvent()
	{
		return forecastableEvent;
	}

	public long getAgentID()
	{
		return agentID;
	}

	public long getDateTime()
	{
		return dateTime;
	}

	public long getQueueWait()
	{
		return queue_wait;
	}

	public long getRunDuration()
	{
		return run_duration;

	}

	public ForecastInitiationCode getForecastInitiationCode()
	{
		return forecastInitiationCode;
	}

	public ForecastReactivityCausePrereq[] getForecastReactivityCause()
	{
		return forecastReactivityCause;
	}

	public ForecastedObjectRunID getForecastedObjectRunID()
	{
		return forecastedObjectRunID;
	}

	public ForecastSuiteEventInfo getSuiteEventInfo()
	{
		return suiteEventInfo;
	}

	public void setForecastReactivityCause(ForecastReactivityCausePrereq[] forecastReactivityCause)
	{
		this.forecastReactivityCause = forecastReactivityCause;
	}

	public void setForecastedObjectRunID(ForecastedObjectRunID forecastedObjectRunID)
	{
		this.forecastedObjectRunID = forecastedObjectRunID;
	}

	public void setMemberSkippedPerSpecialInstance(boolean memberSkippedPerSpecialInstance)
	{
		this.memberSkippedPerSpecialInstance = memberSkippedPerSpecialInstance;
	}

	public void setSuiteEventInfo(ForecastSuiteEventInfo suiteEventInfo)
	{
		this.suiteEventInfo = suiteEventInfo;
	}

	/**
	 * Depends only on whether a run ID was set through setForecastedObjectRunID.
	 */
	public boolean isPrerequisite()
	{
		return (this.forecastedObjectRunID != null);
	}

	/**
	 * Returns true when there are no prerequisites or the array is empty; prerequisites whose run
	 * ID is null are skipped, and the loop stops at the first run ID that is not actual.
	 */
	public boolean isPrereqsAllHaveActualIDs()
	{
		boolean allHaveActualIDs = true;;

		if (hasPrerequisites())
		{
			for (ForecastReactivityCausePrereq prereq : forecastReactivityCause)
			{
				ForecastedObjectRunID inner = prereq.getForecastedObjectRunID();

				if ((inner != null) && !inner.isActual())
				{
					allHaveActualIDs = false;
					break;
				}
			}
		}

		return allHaveActualIDs;
	}

	public boolean isMemberSkippedPerSpecialInstance()
	{
		return memberSkippedPerSpecialInstance;
	}

	public boolean isSuite()
	{
		// isSuite and isSuiteMember read the type of the wrapped event, so they follow that type
		// and not the initiation code.
		return (this.forecastableEvent.getType() == ForecastableEvent.ForecastableEventType.JOB_SUITE);
	}

	public boolean isSuiteMember()
	{
		return (this.forecastableEvent.getType() == ForecastableEvent.ForecastableEventType.MEMBER_JOB);
	}

	/**
	 * Tests only for a non-null array, so an empty array set through setForecastReactivityCause
	 * still counts as having prerequisites.
	 */
	public boolean hasPrerequisites()
	{
		return (this.forecastReactivityCause != null);
	}

	/**
	 * Most constants take their persistence codes from JobInitCode; FORECAST_SCHEDULE is given the
	 * literal 5 instead.
	 */
	public static enum ForecastInitiationCode implements PersistableEnum<Integer>
	{
		REGULAR_SCHEDULE(JobInitCode.SCHEDULE.persistanceCode()),
		REACTIVE_ONLY(JobInitCode.REACTIVE.persistanceCode()),
		REACTIVE_AND_REGULAR_SCHEDULE(JobInitCode.SCHEDULED_WITH_PREREQS.persistanceCode()),
		FORECAST_SCHEDULE(5),
		SUITE_MEMBER(JobInitCode.SUITE_MEMBER.persistanceCode());

		private int persistanceCode;
		/**
		 * Built from values() when the enum class initializes, after all constants exist, and used
		 * only by persistanceCodeToEnum.
		 */
		private static PersistanceCodeToEnumMap<Integer, ForecastInitiationCode> map = new PersistanceCodeToEnumMap<Integer, ForecastInitiationCode>(values());

		private ForecastInitiationCode(int persistanceCode)
		{
			this.persistanceCode = persistanceCode;
		}

		@Override
		public Integer persistanceCode()
		{
			return persistanceCode;
		}

		/**
		 * Never returns null: a code with no matching constant raises IllegalStateException naming
		 * the enum and the code.
		 */
		public static ForecastInitiationCode persistanceCodeToEnum(Integer persistanceCode)
		{
			ForecastInitiationCode returnVal = map.get(persistanceCode);

			if (returnVal == null)
			{
				String msg = MessageUtil.formatMsg("There is no {0} enum constant associated with code: {1}.", new Object[] { map.getEnumName(), persistanceCode });
				throw new IllegalStateException(msg);
			}

			return returnVal;
		}
	}

	/**
	 * Compares times first; on a tie it uses ForecastableEvent ordering (type ordinal, then id),
	 * then agent ID. It returns 0 only when time, event type, event id and agent all match, so a
	 * sorted set keeps one of such events even if their queue wait, duration or initiation code
	 * differ.
	 */
	public int compareTo(ForecastedEvent f)
	{
		if (f != null)
		{
			if (this.dateTime < f.dateTime)
			{
				return -1;
			}
			else if (this.dateTime > f.dateTime)
			{
				return 1;
			}
			else if (this.forecastableEvent.compareTo(f.forecastableEvent) != 0)
			{
				return this.forecastableEvent.compareTo(f.forecastableEvent);
			}
			else if (this.agentID < f.agentID)
			{
				return -1;
			}
			else if (this.agentID > f.agentID)
			{
				return 1;
			}
			else
			{
				return 0;
			}
		}
		else
		{
			throw new java.lang.NullPointerException("Trying to compare to null.");
		}
	}

	@Override
	public String toString()
	{
		// The formatter has no time zone set, so times print in the JVM default zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm z");

		String initiationCodeIndicator = "";

		// SUITE_MEMBER gets no marker, so its date text runs straight into the event text with no
		// separating space.
		switch (forecastInitiationCode)
		{
			case REGULAR_SCHEDULE:							initiationCodeIndicator = " (RS) ";		break;
			case REACTIVE_ONLY:								initiationCodeIndicator = " (RO) ";		break;
			case REACTIVE_AND_REGULAR_SCHEDULE:				initiationCodeIndicator = " (RR) ";		break;
			case FORECAST_SCHEDULE:							initiationCodeIndicator = " (FS) ";		break;
			case SUITE_MEMBER:									break;
			default:										break;
		}

		return sdf.format(new java.util.Date(dateTime)) + initiationCodeIndicator + this.forecastableEvent;
	}
}
