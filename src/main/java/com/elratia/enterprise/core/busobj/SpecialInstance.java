/*
 * Holds one rule, tied to a parent by id and ParentType, that decides whether a scheduled
 * timestamp is accepted, and the fields used to judge it. isAcceptedTimestamp branches on type.
 * DAY_OF_WEEK hands the timestamp to each SpecialInstanceDays filter. DAY_OF_PERIOD asks each
 * filter to place the day within a period of the CalendarObject, using this instance's parent and
 * dayType. DATE_OBJECT loads a date list, from the cache or from the ManagerRegistry, and checks
 * the timestamp's day and the day before against startTime and endTime.
 */
package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.logger.ScheduleLogger;
import com.elratia.enterprise.core.scheduler.CalendarObject;
import com.elratia.enterprise.core.scheduler.DateObject;
import com.elratia.enterprise.core.scheduler.DateObjectDM;

import java.util.Calendar;

import org.apache.log4j.Logger;

public class SpecialInstance {
	/**
	 * Every trace call below is guarded by isTraceEnabled, so the message strings are only built
	 * when trace output is on.
	 */
	private static final Logger logger = Logger.getLogger(SpecialInstance.class);

	private long id;
	private long parentID;
	private ParentType parentType;
	private String name;
	private String description;
	private SpecialInstanceType type;

	/**
	 * dateObjectID, startTime and endTime are read here only by the DATE_OBJECT branch.
	 */
	private long dateObjectID;
	private int endTime;
	private int startTime;

	/**
	 * Only the DAY_OF_PERIOD branch reads this, passing it to each filter's period check.
	 */
	private CalendarObject.DayType dayType;

	/**
	 * The setter stores the caller's array itself, so later changes to its elements show up here;
	 * null and empty are both read as no filters.
	 */
	private SpecialInstanceDays[] specialInstanceDays;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getParentId() {
		return parentID;
	}

	public void setParentID(long parentID) {
		this.parentID = parentID;
	}

	public ParentType getParentType() {
		return parentType;
	}

	public void setParentType(ParentType parentType) {
		this.parentType = parentType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public SpecialInstanceType getType() {
		return type;
	}

	public void setType(SpecialInstanceType type) {
		this.type = type;
	}

	public SpecialInstanceDays[] getSpecialInstanceDays() {
		return specialInstanceDays;
	}

	public void setSpecialInstanceDays(SpecialInstanceDays[] specialInstanceDays) {
		this.specialInstanceDays = specialInstanceDays;
	}

	public long getDateObjectID() {
		return dateObjectID;
	}

	public void setDateObjectID(long dateObjectID) {
		this.dateObjectID = dateObjectID;
	}

	public int getEndTime() {
		return endTime;
	}

	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}

	public int getStartTime() {
		return startTime;
	}

	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	/**
	 * With a null cache, every DATE_OBJECT check looks up the manager and reloads the date list.
	 */
	public boolean isAcceptedTimestamp(Calendar cal, long testTimeStamp, CalendarObject calObj) {
		// Call the overloaded method with a null cache.
		return isAcceptedTimestamp(cal, testTimeStamp, calObj, null);
	}

	/**
	 * A null type makes the switch throw NullPointerException before any case runs. In the two
	 * filter branches, the first accepting filter returns true, so the array order only decides
	 * which id is logged.
	 */
	public boolean isAcceptedTimestamp(Calendar cal, long testTimeStamp, CalendarObject calObj, DateObjectCache cache) {

		switch (type) {
		case DAY_OF_WEEK:
			// With no filters configured, a DAY_OF_WEEK rule accepts any timestamp.
			if (specialInstanceDays == null || specialInstanceDays.length == 0) {
				return true;
			} else {
				for (int i = 0; i < specialInstanceDays.length; i++) {
					if (specialInstanceDays[i].isTimeAccepted(cal, testTimeStamp, calObj)) {
						if (logger.isTraceEnabled())
							logger.trace("Special instance timestamp (" + TimeHelper.formatDate(cal)
									+ ") accepted by: " + name + "." + specialInstanceDays[i].getId());
						return true;
					} else {
						if (logger.isTraceEnabled())
							logger.trace("Special instance timestamp (" + TimeHelper.formatDate(cal)
									+ ") was NOT accepted by: " + name + "." + specialInstanceDays[i].getId());
					}
				}
			}
			// Reached only when every filter rejected the timestamp.
			return false;
		case DAY_OF_PERIOD:
			// Each spec inst day has a filter.
			int i = 0;
			int numSpecInstFilters = specialInstanceDays == null ? 0 : specialInstanceDays.length;
			// The formatted date is computed once, before the loop, so each log message can reuse
			// it.
			String actual = TimeHelper.formatDate(cal);
			SpecialInstanceDays current;
			long specialInstanceDaysId;
			if (specialInstanceDays == null || numSpecInstFilters == 0) {
				return true;
			} else {
				for (i = 0; i < numSpecInstFilters; i++) {
					current = specialInstanceDays[i];
					specialInstanceDaysId = current.getId();
					// Each filter gets the parent and dayType of this instance, so all filters
					// resolve their periods against the same calendar settings.
					if (current.isDayOfPeriodTimeAccepted(cal, calObj, this.parentID, this.parentType, this.dayType)) {
						if (logger.isTraceEnabled()) {
							StringBuilder acceptedMessage = new StringBuilder();
							acceptedMessage.append("Special instance timestamp (");
							acceptedMessage.append(actual);
							acceptedMessage.append(") accepted by: ");
							acceptedMessage.append(name);
							acceptedMessage.append(". ");
							acceptedMessage.append(specialInstanceDaysId);

							logger.trace(acceptedMessage.toString());
						}
						return true;
					} else {
						if (logger.isTraceEnabled()) {
							StringBuilder notAcceptedMessage = new StringBuilder();
							notAcceptedMessage.append("Special instance timestamp (");
							notAcceptedMessage.append(actual);
							notAcceptedMessage.append(") was NOT accepted by: ");
							notAcceptedMessage.append(name);
							notAcceptedMessage.append(". ");
							notAcceptedMessage.append(specialInstanceDaysId);
							logger.trace(notAcceptedMessage.toString());
						}
					}
				}
			}
			return false;
		case DATE_OBJECT:
			DateObject dateObject = null;
			try {
				// A cache lets repeated checks share date lists already loaded instead of asking
				// the registry's manager again.
				if (cache != null) {
					dateObject = cache.getDateObject(dateObjectID);
				} else {
					DateObjectDM dateObjectManager = (DateObjectDM) ManagerRegistry
							.getManagerOrFail("ENTERPRISE.DateObjectDM");
					dateObject = dateObjectManager.get(dateObjectID);
				}
			} catch (NoDataException e) {
				logger.error("Date List not found for ID: " + dateObjectID, e);
				return false;
			} catch (ResourceUnavailableException e) {
				logger.error("Error loading Date List for ID: " + dateObjectID, e);
				return false;
			}

			// The calendar day of the timestamp is packed into one int so it can be looked up in
			// the date list.
			int test = getYYYYMMDD(cal);

			if (logger.isTraceEnabled())
				logger.trace("Checking Date List Special Instance - YYYYMMDD = " + test + " startTime = " + startTime
						+ " endTime = " + endTime + " actual = " + ScheduleLogger.formatTimeStampTZ(cal));

			if (dateObject.contains(test)) {
				// The test date is in the list of dates, check to see if it is within the time range.
				if (TimeHelper.isWithinRange(cal, testTimeStamp, test, startTime, endTime))
					return true;
			}

			// Test the day before as well to allow ranges to wrap at midnight
			Calendar testCal = Calendar.getInstance(cal.getTimeZone());
			// testCal is a copy in the same time zone, so stepping it back one calendar day leaves
			// the caller's cal unchanged.
			testCal.setTimeInMillis(cal.getTimeInMillis());
			testCal.add(Calendar.DATE, -1);
			// isWithinRange below still gets the real cal and timestamp but the previous date, so
			// a range that starts on a listed day and runs past midnight can match.
			int testPrevious = getYYYYMMDD(testCal);

			if (dateObject.contains(testPrevious))
				if (TimeHelper.isWithinRange(cal, testTimeStamp, testPrevious, startTime, endTime))
					return true;

			return false;
		// Any constant without a case of its own ends here.
		default:
			throw new IllegalStateException("Invalid Special Instance Type: " + type);
		}
	}

	/**
	 * Calendar.MONTH is zero-based, so one is added. For example, year field Y with MONTH 11 and
	 * DATE 31 gives Y*10000 + 12*100 + 31, which is Y*10000 + 1231.
	 */
	private int getYYYYMMDD(Calendar cal) {
		int rv;

		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int date = cal.get(Calendar.DATE);

		rv = (year * 10000) + (month * 100) + date;

		return rv;
	}

	/**
	 * Fields are joined with dots in a fixed order that SpecialInstanceTest matches character for
	 * character.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("ID(" + id + ")");
		sb.append(".PARENT_ID(" + parentID + ")");
		sb.append(".PARENT_TYPE(" + parentType + ")");
		sb.append(".NAME(" + name + ")");
		sb.append(".DESCRIPTION(" + description + ")");
		sb.append(".TYPE(" + type + ")");
		sb.append(".DATE_OBJ_ID(" + dateObjectID + ")");
		sb.append(".START_TIME(" + startTime + ")");
		sb.append(".END_TIME(" + endTime + ")");

		// The DAYS_n parts appear only when at least one filter is set, so a null and an empty
		// array print the same text.
		if (specialInstanceDays != null && specialInstanceDays.length > 0) {
			for (int i = 0; i < specialInstanceDays.length; i++) {
				sb.append(".DAYS_" + i + "(" + specialInstanceDays[i].toString() + ")");
			}
		}

		return sb.toString();
	}

	public CalendarObject.DayType getDayType() {
		return dayType;
	}

	public void setDayType(CalendarObject.DayType dayOfPeriodType) {
		this.dayType = dayOfPeriodType;
	}
}
