/*
 * Declares the queries behind history and definition reports: job monitor events, job and SAP
 * intercepted job history, server and agent history, SNMP trap monitor history, audit and output
 * distribution history, tags, schedules, forecasts, SAP definitions and roles. Many queries return
 * rows as lists of String-keyed maps, so callers read each field by key rather than through a
 * typed object. Four history queries come in two overloads each: one takes a report filter object,
 * and the other takes the criteria as separate arrays joined by an AndOrSelection. Some history
 * queries return nothing and take a HistoryReportRowHandler instead, so any rows must reach the
 * caller through that handler.
 */
package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.enterprise.core.busobj.JobMonitor;
import com.elratia.enterprise.core.busobj.ScheduleDayOfPeriod;
import com.elratia.enterprise.core.busobj.ScheduleDayOfWeek;
import com.elratia.enterprise.core.busobj.ScheduleDayOfWeekRanges;
import com.elratia.enterprise.core.busobj.sap.SAPAllPrintParameters;
import com.elratia.enterprise.core.busobj.sap.SAPInterceptCriterion;
import com.elratia.enterprise.core.enums.AndOrSelection;
import com.elratia.enterprise.core.reports.filter.AgentEventHistoryReportFilter;
import com.elratia.enterprise.core.reports.filter.JobHistoryReportFilter;
import com.elratia.enterprise.core.reports.filter.JobMonitorHistoryReportFilter;
import com.elratia.enterprise.core.reports.filter.SAPInterceptedJobHistoryReportFilter;
import com.elratia.enterprise.core.reports.filter.SNMPTrapMonitorHistoryReportFilter;
import com.elratia.enterprise.core.reports.filter.ServerHistoryReportFilter;
import com.elratia.enterprise.core.scheduler.ScheduleJob;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public interface ReportDM extends IAbstractManager {

    /**
     * Chooses which set of runtimes getRuntimes returns for a status ID, either the basic set or
     * the forecast set.
     */
    public enum TypeOfRuntime {
        BASIC, FORECAST
    }

    /**
     * The string identifier of this manager. Each manager interface here declares its own NAME in
     * the same "ENTERPRISE." plus type-name form.
     */
    public static final String NAME = "ENTERPRISE.ReportDM";

    /**
     * Lowercase unit names running from minute to year, plus weekday. The value of each constant
     * is its own identifier in lowercase.
     */
    public static final String MINUTE = "minute";
    public static final String HOUR = "hour";
    public static final String DAY = "day";
    public static final String YEAR = "year";
    public static final String MONTH = "month";
    public static final String WEEKDAY = "weekday";

    /**
     * Uppercase key names grouped around forecast schedules, calendars, day types and date
     * objects. The value of each constant spells its own identifier.
     */
    public static final String FORECAST_SCHEDULE_ID = "FORECAST_SCHEDULE_ID";
    public static final String SCHEDULE_TYPE = "SCHEDULE_TYPE";
    public static final String CALENDAR_ID = "CALENDAR_ID";
    public static final String DAY_TYPE = "DAY_TYPE";
    public static final String NON_WORKDAY_OPTION = "NON_WORKDAY_OPTION";
    public static final String DATE_OBJECT_TYPE = "DATE_OBJECT_TYPE";
    public static final String DATE_OBJECT_ID = "DATE_OBJECT_ID";

    /**
     * The boxed Long bounds can hold null, unlike the primitive long bounds taken by most of the
     * period queries below.
     */
    public ArrayList<HashMap<String, Object>> getJobMonitorEventsDataInPeriod(Long startDate, Long endDate);

    /**
     * Each array narrows the events by one attribute: job ID, job name, tag, agent, agent group or
     * monitor type. The AndOrSelection states how those criteria are joined.
     */
    public ArrayList<HashMap<String, Object>> getJobMonitorEventsData(Long startDate, Long endDate, long[] jobIds,
            String[] jobNames, String[] tags, String[] agents, String[] agentGroups, JobMonitor.MonitorType[] types, AndOrSelection andOrValue);

    /**
     * Filter-object form of the criteria query above.
     */
    public ArrayList<HashMap<String, Object>> getJobMonitorEventsData(JobMonitorHistoryReportFilter filter);

    /**
     * Returns only a count, not rows. The event kind is passed as an int code rather than as a
     * JobMonitor.MonitorType.
     */
    public int getCountJobMonitorEventsDataInPeriod(int eventType, long from, long to);

    public ArrayList<HashMap<String, Object>> getByManuallyManagedJobsInPeriod(long startDate, long endDate);

    public ArrayList<HashMap<String, Object>> getAbnormalJobsByStatusInPeriod(long startTime, long endTime);

    public ArrayList<HashMap<String, Object>> getJobHistory(JobHistoryReportFilter filter);

    public ArrayList<HashMap<String, Object>> getSAPInterceptedJobHistory(SAPInterceptedJobHistoryReportFilter filter);

    /**
     * The bounds come end first: maxEndTime precedes minBeginTime. This is the reverse of the
     * other period queries, so callers must not swap the arguments.
     */
    public ArrayList<HashMap<String, Object>> getServerHistory(Long maxEndTime, Long minBeginTime, long[] serverIDs,
            String[] serverNames, String[] agentGroups, String[] agents, AndOrSelection andOr);

    public ArrayList<HashMap<String, Object>> getServerHistory(ServerHistoryReportFilter filter);

    /**
     * Varargs, so calling with no statuses passes an empty array, not null.
     */
    public ArrayList<HashMap<String, Object>> getAgentsByStatusListSortedByName(int... statusList);

    public ArrayList<HashMap<String, Object>> getOfflineAgentsSortedByName();

    public int getAgentGroupTypeByJobID(long jobId);

    public Long getUserIDByName(String name);

    /**
     * Returns a String-to-String map rather than a single name.
     */
    public HashMap<String, String> getTargetNameByJobID(long jobID);

    /**
     * @param id
     * @param tagType
     * @return The tag names as a comma delimited list, or the literal string <i>None</i>
     *         if the entity has not been tagged
     */
    public String getTagsByJobID(long id, String tagType);

    public String getTagsBySapSystemDefinitionID(long id);

    /**
     * Generic tag lookup that takes the tag type explicitly, like getTagsByJobID, but keyed only
     * by ID.
     */
    public String getTags(long id, String tagType);

    public String getTagsBySpecialID(long id);

    public String getTagsBySapAbapStepSetID(long id);

    public String getTagsBySAPSystemEnvironmentID(long id);

    public String getDateListByJobID(long jobID);

    public String getSapSystemDefinitionName(long sapSystemDefId);

    public ScheduleDayOfWeek[] getDayOfWeekByJobId(long scheduleID);

    public ScheduleDayOfPeriod[] getDayOfPeriodByJobId(long scheduleID);

    /**
     * Hashtable does not accept null keys or values, so an implementation cannot store a null
     * entry in the result.
     */
    public Hashtable<Integer, ArrayList<ScheduleDayOfWeekRanges>> getDayOfWeekRangeByJobId(long scheduleID);

    /**
     * Same criteria style as the job monitor query, but eventMonitorTypes is a plain int array.
     */
    public void getAgentEventData(Long fromTimestamp, Long toTimestamp, long[] eventMonitorIds, String[] eventMonitorNames, int[] eventMonitorTypes,
            String[] agentNames, String[] tagNames, String[] agentGroupNames, AndOrSelection andOrSelection, HistoryReportRowHandler handler);

    public void getAgentEventData(AgentEventHistoryReportFilter filter, HistoryReportRowHandler handler);

    public void getOutputDistributionHistoryInPeriod(long fromTime, long toTime, HistoryReportRowHandler handler);

    /**
     * useExactValues chooses how the name arrays are matched. The result is a boxed Long array of
     * job IDs.
     */
    public Long[] getJobIdList(long[] jobHolderIDs, String[] jobNames, String[] jobQueueNames,
            String[] userNames, String[] statusNames, boolean useExactValues, AndOrSelection andOr);

    /**
     * Takes the period first, then tags, IDs and names. This differs from the agent event query,
     * where the IDs come before the tags.
     */
    public void getSNMPTrapMonitorHistory(Long start, Long end, String[] tags, long[] snmpMonitorIds, String[] snmpMonitorNames, AndOrSelection andOr,
            HistoryReportRowHandler rowHandler);

    public void getSNMPTrapMonitorHistory(SNMPTrapMonitorHistoryReportFilter filter, HistoryReportRowHandler rowHandler);

    public void getAuditHistoryInPeriod(long start, long end, HistoryReportRowHandler handler);

    public Map<String, String> getCronExpressionByJobID(long jobID);

    public SAPInterceptCriterion getSAPInterceptCriterionByJobID(long jobID);

    public String getNonWorkDayOption(long forecastScheduleId);

    public Map<String, Object> getForecastScheduleDataByJobID(long jobID);

    public ScheduleDayOfWeek[] getForecastScheduleDayOfWeek(long forecastScheduleId);

    public ScheduleDayOfPeriod[] getForecastScheduleDayOfPeriod(long forecastScheduleId);

    public List<Map<String, Object>> getForecastDateObject(long forecastScheduleId);

    /**
     * The boxed Integer elements can be null.
     */
    public Integer[] getRuntimes(long statusId, TypeOfRuntime runtimeType);

    public List<Map<String, Object>> getForecastJobRunsData(long jobID);

    public Map<String, Object> getForecastModelData(long forecastModelId);

    /**
     * Returns a primitive long, so a missing run cannot be reported as null.
     */
    public long getForecastRunIdByModelName(String forecastModelName, boolean reference, long jobId);

    /**
     * The two arguments use different units: historyHours is in hours and startTimeMinutes is in
     * minutes.
     */
    public ArrayList<HashMap<String, Object>> getServerHistoryData(long historyHours, long startTimeMinutes);

    /**
     * Takes the old and new value strings of an audit entry and returns them as nested string
     * lists.
     */
    public ArrayList<ArrayList<String>> parseAuditChanges(String oldValuesString, String newValuesString);

    public String getNoteByJobID(long jobID);

    public ArrayList<ScheduleJob> getSuiteMembersBySuiteID(long jobID);

    /**
     * Maps String keys to Long job IDs.
     */
    public HashMap<String, Long> getJobIDsByPrereqObjectId(long prqObjectID);

    public ArrayList<HashMap<String, Object>> getSAPSystemDefinitions(String[] sapSystemDefinitionNames);

    public Long[] getSAPSystemDefinitionIdList(String[] sapSystemNames, String[] sapClientNames,
            boolean useExactValues, AndOrSelection andOr);

    public Long[] getSAPAbapStepSetIdList(String[] sapAbapStepSetNames, String[] sapPrograms,
            String[] sapVariants, String[] sapSystemNames, boolean useExactValues, AndOrSelection andOr);
    
    public ArrayList<HashMap<String, Object>> getSapSystemEnvironmentByDefId(long sapSysDefId, String[] sapEnvironmentNames);    

    public ArrayList<HashMap<String, Object>> getSapJobDefinitionList(String[] sapJobNames, String[] sapJobQueues,
            String[] sapSystemDefinitions, String[] sapSystemClients, String[] sapJobPrograms, String[] sapJobVariants,
            boolean useExactValues, AndOrSelection andOr);

    public ArrayList<HashMap<String, Object>> getSAPAbapStepSetList(String[] sapAbapStepSetNames, String[] sapJobPrograms,
            String[] sapJobVariants, AndOrSelection andOr);

    public ArrayList<HashMap<String, Object>> getSapRunInterceptedJobList(String[] sapJobNames, String[] sapJobQueues,
            String[] sapSystemDefinitions, String[] sapSystemClients, String[] statusNames);
    
    public String getTagsBySAPJobDefinitionID(long sapJobDefinitionID);

    public ArrayList<SAPAllPrintParameters> getPrintParamsBySapAbapStepId(long sapAbaplStepID);    

    public ArrayList<HashMap<String, Object>> getRolesList(String[] roleNames);

    /**
     * The date is passed as a String, while the other queries in this interface take long
     * timestamps.
     */
    public ArrayList<HashMap<String, Object>> getSecuredObjectRecordsList(long roleID, String objectCategoryName, String todayDate);

    /**
     * The queue ID is an int, although the IDs in most other methods here are long.
     */
    public String getAgentNameByJobQueueId(int jobQueueID);
}
