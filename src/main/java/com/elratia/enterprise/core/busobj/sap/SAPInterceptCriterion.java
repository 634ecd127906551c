package com.elratia.enterprise.core.busobj.sap;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.scheduler.PersistableEnum;
import com.elratia.enterprise.core.scheduler.PersistanceCodeToEnumMap;
import com.elratia.enterprise.core.scheduler.ScheduleInfo;

import java.security.InvalidParameterException;

import org.apache.log4j.Logger;

/**
 * This class holds the criteria used to find a match for a SAP intercepted job.
 */
public class SAPInterceptCriterion {

    private static Logger logger = Logger.getLogger(SAPInterceptCriterion.class);

    private static final long serialVersionUID = -1L;

    /**
     * Only a single trailing "*" is treated as a wildcard; "*" anywhere else is compared as a
     * literal character.
     */
    private static final String WILDCARD = "*";

    private long OID;
    private long skybotJobID;
    private String skybotJobName;
    private ScheduleInfo.TimeZoneType timeZoneType;
    private String jobTimezone;
    private long skybotTargetID;
    private String skybotAgentName;

    /**
     * SAPCriteriaChoice:
     * Used internally to provide human readable string
     * corresponding to the criteria value
     */
    private static enum SAPCriteriaChoice implements PersistableEnum<String> {
	/**
	 * The codes "job", "user" and "client" are the keys that setValue accepts.
	 */
	JOB_NAME("job"), JOB_CREATOR("user"), JOB_CLIENT("client");

	private String criteriaName; // used internally to differentiate criteria from ":" for extraction

	private static PersistanceCodeToEnumMap<String, SAPCriteriaChoice> map = new PersistanceCodeToEnumMap<String, SAPCriteriaChoice>(
		SAPCriteriaChoice.values());

	private SAPCriteriaChoice(String persistanceCode) {
	    this.criteriaName = persistanceCode;
	}

	@Override
	public String persistanceCode() {
	    return criteriaName;
	}

	/**
	 * An unknown code throws IllegalStateException instead of returning null.
	 */
	public static SAPCriteriaChoice persistanceCodeToEnum(String persistanceCode) {
	    SAPCriteriaChoice scc = map.get(persistanceCode);
	    if (scc == null) {
		String message = MessageUtil.formatMsg("There is no {0} enum constant associated with code: {1}.", new Object[] { map.getEnumName(), persistanceCode });
		throw new IllegalStateException(message);
	    }
	    return scc;
	}
    }

    public static enum DayOfWeek implements PersistableEnum<Integer> {
	/**
	 * The numbering runs from Sunday (1) to Saturday (7); getTomorrow relies on these numbers
	 * being consecutive.
	 */
	SUNDAY(1), MONDAY(2), TUESDAY(3), WEDNESDAY(4), THURSDAY(5), FRIDAY(6), SATURDAY(7);

	private int dayNumber;

	private static PersistanceCodeToEnumMap<Integer, DayOfWeek> map = new PersistanceCodeToEnumMap<Integer, DayOfWeek>(
		DayOfWeek.values());

	private DayOfWeek(int dayNumber) {
	    this.dayNumber = dayNumber;
	}

	@Override
	public Integer persistanceCode() {
	    return dayNumber;
	}

	public static DayOfWeek persistanceCodeToEnum(Integer persistanceCode) {

	    DayOfWeek dow = map.get(persistanceCode);

	    if (dow == null) {
		String message = MessageUtil.formatMsg("There is no {0} enum constant associated with code: {1}.", new Object[] { map.getEnumName(), persistanceCode });
		throw new IllegalStateException(message);
	    }
	    return dow;
	}

	/**
	 * Given a DayOfWeek, return a DayOfWeek representing tomorrow's day
	 * of the week.
	 * @param dow the current day of the week
	 * @return tomorrow's day of the week
	 */
	public static DayOfWeek getTomorrow(DayOfWeek dow) {
	    // If it is Saturday, tomorrow is Sunday, otherwise add 1 to the dayNumber.
	    return dow.equals(SATURDAY) ? SUNDAY : persistanceCodeToEnum(dow.dayNumber + 1);
	}
    }

    /**
     * Time in the form hours*100 + minutes, for example 1330 for 1:30 pm.
     */
    private int allowedFromHHMM;
    private int allowedToHHMM;
    private boolean restrictedMonday, restrictedTuesday, restrictedWednesday, restrictedThursday, restrictedFriday, restrictedSaturday, restrictedSunday;

    private long sapSystemDefinitionID;
    private String sapSystemDefinitionName;
    private String client;
    private String jobName;
    private String jobCreator;

    /**
     * Constructors
     */

    public SAPInterceptCriterion(String sapSystemDefinitionName, long sapSystemDefinitionID, String client, String jobName, String jobCreator) {
	this.sapSystemDefinitionName = sapSystemDefinitionName;
	this.sapSystemDefinitionID = sapSystemDefinitionID;
	this.client = client;
	this.jobName = jobName;
	this.jobCreator = jobCreator;
    }

    public SAPInterceptCriterion() {
    }

    public SAPInterceptCriterion(String sapSystemDefinitionName) {
    	this.sapSystemDefinitionName = sapSystemDefinitionName;
    }

    public SAPInterceptCriterion(long sapSystemDefinitionID) {
	this.setSapSystemDefinitionID(sapSystemDefinitionID);
    }

    public void setOID(long OID) {
        this.OID = OID;
    }

    public long getOID() {
        return OID;
    }

    public void setSapSystemDefinitionID(long sapSystemDefinitionID) {
	this.sapSystemDefinitionID = sapSystemDefinitionID;
    }

    public long getSapSystemDefinitionID() {
	return this.sapSystemDefinitionID;
    }

    /**
     * @return the sapSystemName
     */
    public String getSapSystemDefinitionName() {
	return sapSystemDefinitionName;
    }

    public void setSapSystemDefinitionName(String sapSystemDefinitionName) {
	this.sapSystemDefinitionName = sapSystemDefinitionName;
    }

    /**
     * @return the client
     */
    public String getClient() {
	return client;
    }

    public void setClient(String client) {
	this.client = client;
    }

    /**
     * @return the jobName
     */
    public String getJobName() {
	return jobName;
    }

    public void setJobName(String jobName) {
	this.jobName = jobName;
    }

    /**
     * @return the jobCreator
     */
    public String getJobCreator() {
	return jobCreator;
    }

    public void setJobCreator(String jobCreator) {
	this.jobCreator = jobCreator;
    }

    @Override
    public String toString() {
	StringBuilder sb = new StringBuilder();
	sb.append("SAP System: ").append(sapSystemDefinitionName).append("(").append(sapSystemDefinitionID).append("); ");
	sb.append("SAP Job:").append(jobName).append("; ");
	sb.append("Job Owner:").append(jobCreator).append("; ");
	sb.append("client:").append(client);

	return sb.toString();
    }

    public void setSkybotJobID(long skybotJobID) {
        this.skybotJobID = skybotJobID;
    }

    public long getSkybotJobID() {
        return skybotJobID;
    }

    public ScheduleInfo.TimeZoneType getTimeZoneType() {
        return timeZoneType;
    }

    public void setTimeZoneType(ScheduleInfo.TimeZoneType timeZoneType) {
        this.timeZoneType = timeZoneType;
    }

    public String getJobTimezone() {
        return jobTimezone;
    }

    public void setJobTimezone(String jobTimezone) {
        this.jobTimezone = jobTimezone;
    }

    public void setSkybotTargetID(long skybotTargetID) {
        this.skybotTargetID = skybotTargetID;
    }

    public long getSkybotTargetID() {
        return skybotTargetID;
    }

    /**
     * @return the skybotJobName
     */
    public String getSkybotJobName() {
        return skybotJobName;
    }

    public void setSkybotJobName(String skybotJobName) {
        this.skybotJobName = skybotJobName;
    }

    public String getSkybotAgentName() {
        return skybotAgentName;
    }

    public void setSkybotAgentName(String skybotAgentName) {
        this.skybotAgentName = skybotAgentName;
    }

    public void setAllowedFromHHMM(int allowedFromHHMM) {
        this.allowedFromHHMM = allowedFromHHMM;
    }

    public int getAllowedFromHHMM() {
        return allowedFromHHMM;
    }

    public void setAllowedToHHMM(int allowedToHHMM) {
        this.allowedToHHMM = allowedToHHMM;
    }

    public int getAllowedToHHMM() {
        return allowedToHHMM;
    }

    public void setRestrictedMonday(boolean restrictedMonday) {
        this.restrictedMonday = restrictedMonday;
    }

    public boolean isRestrictedMonday() {
        return restrictedMonday;
    }

    public void setRestrictedTuesday(boolean restrictedTuesday) {
        this.restrictedTuesday = restrictedTuesday;
    }

    public boolean isRestrictedTuesday() {
        return restrictedTuesday;
    }

    public boolean isRestrictedWednesday() {
        return restrictedWednesday;
    }

    public void setRestrictedWednesday(boolean restrictedWednesday) {
        this.restrictedWednesday = restrictedWednesday;
    }

    public boolean isRestrictedThursday() {
        return restrictedThursday;
    }

    public void setRestrictedThursday(boolean restrictedThursday) {
        this.restrictedThursday = restrictedThursday;
    }

    public boolean isRestrictedFriday() {
        return restrictedFriday;
    }

    public void setRestrictedFriday(boolean restrictedFriday) {
        this.restrictedFriday = restrictedFriday;
    }

    public boolean isRestrictedSaturday() {
        return restrictedSaturday;
    }

    public void setRestrictedSaturday(boolean restrictedSaturday) {
        this.restrictedSaturday = restrictedSaturday;
    }

    public boolean isRestrictedSunday() {
        return restrictedSunday;
    }

    public void setRestrictedSunday(boolean restrictedSunday) {
        this.restrictedSunday = restrictedSunday;
    }

    /**
     * Is the job restricted to run on ANY day of the week?
     * @return true if the job is restricted on any of the days of the week
     */
    public boolean isRestricted() {
	// Also true when only one day is restricted. The allowed hours are not part of this check.
	return isRestrictedMonday() ||
		    isRestrictedTuesday() ||
		    isRestrictedWednesday() ||
		    isRestrictedThursday() ||
		    isRestrictedFriday() ||
		    isRestrictedSaturday() ||
		    isRestrictedSunday();
    }

    /**
     * Returns -1 for an exact match on all three fields; otherwise returns the sum of the wildcard
     * weights of the fields not matched exactly. Throws SAPNoMatchException when a field fails to
     * match.
     */
    public int getMatchingWeight(boolean includeJobName, boolean includeJobCreator, boolean includeClient, SAPInterceptedJob sapInterceptedJob) throws SAPNoMatchException {
	// throws SAPNoMatchException if the job does not match the included criteria
	int totalWeight = 0;

	if (includeJobName) {
	    if (sapInterceptedJob.getJobName().equals(this.jobName)) {
		// An exact job-name match adds nothing to the weight; only wildcard matches add weight.
		totalWeight = getWeightAfterJobName(sapInterceptedJob, includeJobCreator, includeClient);
	    } else {
		throw new SAPNoMatchException();
	    }
	} else {
	    // The wildcard weight is the length of the criterion value, so "ABC*" gives 4 and beats
	    // "A*" at 2.
	    totalWeight += getWildCardMatchWeight(SAPCriteriaChoice.JOB_NAME, sapInterceptedJob.getJobName());
	    totalWeight += getWeightAfterJobName(sapInterceptedJob, includeJobCreator, includeClient);
	}
	return totalWeight;
    }

    /*
     * Comparisons already done for jobName
     * critereia may only contain regex of *
     */
    private int getWeightAfterJobName(SAPInterceptedJob sapInterceptedJob, boolean includeJobCreator, boolean includeClient) throws SAPNoMatchException {
	int totalWeight;

	if (includeJobCreator) {
	    if (sapInterceptedJob.getJobOwner().equals(this.jobCreator)) {
		if (includeClient) {
		    if (sapInterceptedJob.getClient().equals(this.client)) {
			totalWeight = -1;
		    } else {
			throw new SAPNoMatchException();
		    }
		} else {
		    totalWeight = getWildCardMatchWeight(SAPCriteriaChoice.JOB_CLIENT, sapInterceptedJob.getClient());
		}

	    } else {
		throw new SAPNoMatchException();
	    }

	} else {
	    totalWeight = getWildCardMatchWeight(SAPCriteriaChoice.JOB_CREATOR, sapInterceptedJob.getJobOwner());
	    if (includeClient) {
		// An exact client match is required here, but the client's wildcard weight is still added
		// below.
		if (sapInterceptedJob.getClient().equals(this.client)) {

		} else {
		    throw new SAPNoMatchException();
		}
	    }
	    totalWeight += getWildCardMatchWeight(SAPCriteriaChoice.JOB_CLIENT, sapInterceptedJob.getClient());
	    
	}
	return totalWeight;
    }

    /*
     * Compares the criteriaString to the checkString. Walks the checkString
     * backwards adding a '*' and compares to the criteria string to see if the
     * criteria string matches. If so, returns the length of the criteria
     * string. if not, throws SAPNoMatchException. If the checkString matches the
     * criteria string, then method returns length of the criteria string. This
     * method is intended to find a wildcard match.
     */
    private int getWildCardMatchWeight(SAPCriteriaChoice whichCriteria, String checkString) throws SAPNoMatchException {
	// TODO: should I be checking for null, zero-length or whitespace?

	logger.trace("checkString = " + checkString);

	String criteriaValue = null;

	switch (whichCriteria) {
	case JOB_NAME:
	    criteriaValue = this.jobName;
	    break;
	case JOB_CREATOR:
	    criteriaValue = this.jobCreator;
	    break;
	case JOB_CLIENT:
	    criteriaValue = this.client;
	    break;
	default:
	    break;

	}

	// An equal value counts as a match even without "*", and its weight is its full length.
	if (criteriaValue.equals(checkString)) {
	    logger.debug("Criteria string: " + criteriaValue + " matches check string: " + checkString);
	    return criteriaValue.length();
	}

	// now, we have to walk the checkString backwards, adding a '*' to see if
	// the criteria regex matches
	for (int x = checkString.length(); x >= 0; x--) {
	    String checkForMatch = checkString.substring(0, x) + "*";
	    logger.trace("Comparing " + criteriaValue + " with " + checkForMatch);

	    // TODO: should I be more sophisticated when doing this comparison? Should I allow '?'
	    if (criteriaValue.equals(checkForMatch)) {
		return criteriaValue.length();
	    }
	}
	throw new SAPNoMatchException();
    }

    /**
     * @param splitItem criteria key and value
     */
    public void setValue(String[] splitItem) {

	// Expects a key and a value, for example {"\"job\"", "\"NIGHTLY*\""}; the quotes are stripped
	// before use.
	if (splitItem == null || splitItem.length != 2) {
	    throw new InvalidParameterException("splitItem must be length of 2.");
	}
	String key = splitItem[0].replace("\"", "");
	String value = splitItem[1].replace("\"", "");
	logger.trace("criteriaTitle(value) = " + key + "(" + value + ")");

	// An unknown key throws IllegalStateException.
	SAPCriteriaChoice choice = SAPCriteriaChoice.persistanceCodeToEnum(key);

	switch (choice) {
	case JOB_NAME:
	    setJobName(value);
	    break;
	case JOB_CREATOR:
	    setJobCreator(value);
	    break;
	case JOB_CLIENT:
	    setClient(value);
	    break;
	default:
	    break;

	}
    }

    /**
     * Utility method for accessing whether a given date value is restricted.
     *
     * @param dayOfWeek
     *                day of the week value.
     * @return true if dayOfWeek is restricted.
     */
    public boolean isRestrictedDay(DayOfWeek dayOfWeek) {
	boolean restricted = false;

	// A null day throws NullPointerException at the switch before the default branch is ever
	// reached.
	switch (dayOfWeek) {
	case SUNDAY:
	    restricted = isRestrictedSunday();
	    break;
	case MONDAY:
	    restricted = isRestrictedMonday();
	    break;
	case TUESDAY:
	    restricted = isRestrictedTuesday();
	    break;
	case WEDNESDAY:
	    restricted = isRestrictedWednesday();
	    break;
	case THURSDAY:
	    restricted = isRestrictedThursday();
	    break;
	case FRIDAY:
	    restricted = isRestrictedFriday();
	    break;
	case SATURDAY:
	    restricted = isRestrictedSaturday();
	    break;
	default:
	    logger.error("Invalid enum DayOfWeek value " + dayOfWeek + " passed to method.");
	}
	return restricted;
    }
}
