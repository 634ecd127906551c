/*
 * Turns a report's filter declaration into a list of label/value rows that describe the parameters
 * the report was run with, and hands those rows to the report as subreport data.
 * buildReportParameter tests the filter against each filter type in a fixed order. Each match
 * calls a builder that appends rows to the shared ReportDataBuilder by calling nextRow and then
 * setting NAMEFIELD and VALUEFIELD, so the printed order follows the order of those checks. A
 * filter of several types gets rows from each matching builder. Some builders turn stored IDs into
 * names through data managers taken from ManagerRegistry and cached on the single instance.
 */
package com.elratia.enterprise.module.reports;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.dm.AgentEventMonitorDM;
import com.elratia.enterprise.core.dm.SNMPTrapMonitorDM;
import com.elratia.enterprise.core.dm.ScheduleJobDM;
import com.elratia.enterprise.core.enums.AndOrSelection;
import com.elratia.enterprise.core.reports.ReportHelper;
import com.elratia.enterprise.core.reports.filter.AgentEventHistoryReportFilter;
import com.elratia.enterprise.core.reports.filter.BaseDateFilter;
import com.elratia.enterprise.core.reports.filter.JobHistoryReportFilter;
import com.elratia.enterprise.core.reports.filter.JobMonitorHistoryReportFilter;
import com.elratia.enterprise.core.reports.filter.JobSetupReportFilter;
import com.elratia.enterprise.core.reports.filter.SAPAbapStepSetReportFilter;
import com.elratia.enterprise.core.reports.filter.SAPInterceptedJobHistoryReportFilter;
import com.elratia.enterprise.core.reports.filter.SAPJobDefinitionReportFilter;
import com.elratia.enterprise.core.reports.filter.SAPSystemDefinitionReportFilter;
import com.elratia.enterprise.core.reports.filter.SNMPTrapMonitorHistoryReportFilter;
import com.elratia.enterprise.core.reports.filter.ServerHistoryReportFilter;
import com.elratia.enterprise.core.reports.filter.declaration.AgentEventMonitorFilter;
import com.elratia.enterprise.core.reports.filter.declaration.AgentEventTypeFilter;
import com.elratia.enterprise.core.reports.filter.declaration.AgentFilter;
import com.elratia.enterprise.core.reports.filter.declaration.AllUntaggedJobsFilter;
import com.elratia.enterprise.core.reports.filter.declaration.AllUntaggedSASSFilter;
import com.elratia.enterprise.core.reports.filter.declaration.AllUntaggedSJDFilter;
import com.elratia.enterprise.core.reports.filter.declaration.AllUntaggedSSDFilter;
import com.elratia.enterprise.core.reports.filter.declaration.DateFilter;
import com.elratia.enterprise.core.reports.filter.declaration.FilterDeclaration;
import com.elratia.enterprise.core.reports.filter.declaration.JobFilter;
import com.elratia.enterprise.core.reports.filter.declaration.JobMonitorTypeFilter;
import com.elratia.enterprise.core.reports.filter.declaration.JobStatusFilter;
import com.elratia.enterprise.core.reports.filter.declaration.LimitedHistoryFilter;
import com.elratia.enterprise.core.reports.filter.declaration.ObjectsAndOrFilter;
import com.elratia.enterprise.core.reports.filter.declaration.SAPAbapStepSetFilter;
import com.elratia.enterprise.core.reports.filter.declaration.SAPJobDefinitionFilter;
import com.elratia.enterprise.core.reports.filter.declaration.SAPRunInterceptedJobsFilter;
import com.elratia.enterprise.core.reports.filter.declaration.SAPSystemDefinitionFilter;
import com.elratia.enterprise.core.reports.filter.declaration.SNMPTrapMonitorFilter;
import com.elratia.enterprise.core.reports.filter.declaration.SecurityFilter;
import com.elratia.enterprise.core.reports.filter.declaration.TagFilter;
import com.elratia.enterprise.core.scheduler.ScheduleJob;
import com.elratia.enterprise.core.scheduler.ScheduleJobProxy;
import com.elratia.enterprise.module.reports.jasper.AbstractJasperReport;
import com.elratia.enterprise.module.reports.jasper.JobSetupReportHelper;
import com.elratia.enterprise.module.reports.jasper.ReportParamStrComparator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.apache.log4j.Logger;

/**
 * @Description: This helper class help us implement the lists information of filter declaration.
 */
public class ReportTitleHelper {
    /**
     * Shared logger for the checked exceptions that buildReportParameter and the job-name lookup
     * catch and record instead of rethrowing.
     */
    private static final Logger logger = Logger.getLogger(ReportTitleHelper.class);

    /**
     * Private so that getInstance is the only way to get an instance, which keeps one manager
     * cache for every caller.
     */
    private ReportTitleHelper() {
    }

    /**
     * Created on the first getInstance call and kept from then on; the dmMap cache lives on this
     * object, so cached managers are shared by everyone who uses getInstance.
     */
    private static ReportTitleHelper inctance = null;

    /**
     * Creates the instance only when the field is still null; each later call returns that same
     * object.
     */
    public static ReportTitleHelper getInstance() {
        if (inctance == null) inctance = new ReportTitleHelper();
        return inctance;
    }

    /**
     * Cache from manager registry name to manager object. getDM fills it the first time each name
     * is asked for and nothing clears it, so each manager is fetched from ManagerRegistry at most
     * once per instance.
     */
    private Map<String, Object> dmMap = new HashMap<String, Object>();

    /**
     * Walks through the filter types one after another instead of using else-if, so a filter that
     * implements several declarations gets a section for each, in the order written here. When a
     * builder wrapped in try/catch throws ResourceUnavailableException or DataException, the
     * exception is logged, the rest of that section is dropped and the later sections are still
     * built. Any unchecked exception, such as the IllegalStateException from getJobOrSuite, leaves
     * this method before reportProperties is filled. The returned message is the same string for
     * every filter type.
     */
    public String buildReportParameter(Map<String, Object> reportProperties, AbstractJasperReport.ReportDataBuilder dataBuilder, FilterDeclaration filter) {

        Map<String, Object> dataMap = new HashMap<String, Object>();
        // The only entry this method puts in dataMap; it becomes the header label of the
        // parameters subreport. The per-filter builders take the map but do not write to it.
        dataMap.put("HEADER_PARAM_NAME", "Parameters");

        // Code 0 tells the date builder to use its plain labels, with no "Planned" or "Scheduled
        // Release" prefix.
        if (filter instanceof DateFilter) {
            buildDateFilterParserParameterReport(dataMap, dataBuilder, (DateFilter) filter, 0);
        }
        if (filter instanceof AgentEventMonitorFilter) {
            // The lookups in this builder run before it adds its row, so a failed lookup leaves no
            // Agent Event Monitor row at all rather than a half-filled one.
            try {
                buildAgentEventMonitorFilterParserParameterReport(dataMap, dataBuilder, (AgentEventMonitorFilter) filter);
            } catch (ResourceUnavailableException e) {
                logger.error(e);
            } catch (DataException e) {
                logger.error(e);
            }
        }
        if (filter instanceof AgentEventTypeFilter) {
            try {
                buildAgentEventTypeFilterParserParameterReport(dataMap, dataBuilder, (AgentEventTypeFilter) filter);
            } catch (ResourceUnavailableException e) {
                logger.error(e);
            } catch (DataException e) {
                logger.error(e);
            }
        }
        if (filter instanceof AgentFilter) {
            buildAgentFilterParserParameterReport(dataMap, dataBuilder, (AgentFilter) filter);
        }
        // Needs no try here because the job builder catches lookup failures per ID itself; only
        // unchecked exceptions from it can escape.
        if (filter instanceof JobFilter) {
            buildJobFilterParserParameterReport(dataMap, dataBuilder, (JobFilter) filter);
        }
        if (filter instanceof JobMonitorTypeFilter) {
            try {
                buildJobMonitorTypeFilterParserParameterReport(dataMap, dataBuilder, (JobMonitorTypeFilter) filter);
            } catch (ResourceUnavailableException e) {
                logger.error(e);
            } catch (DataException e) {
                logger.error(e);
            }
        }
        if (filter instanceof JobStatusFilter) {
            buildJobStatusFilterParserParameterReport(dataMap, dataBuilder, (JobStatusFilter) filter);
        }
        if (filter instanceof SNMPTrapMonitorFilter) {
            try {
                buildSNMPTrapMonitorFilterParserParameterReport(dataMap, dataBuilder, (SNMPTrapMonitorFilter) filter);
            } catch (ResourceUnavailableException e) {
                logger.error(e);
            } catch (DataException e) {
                logger.error(e);
            }
        }
        // The SAP builders declare checked exceptions, but their bodies only read name lists from
        // the filter; the catches are there because the signatures require them.
        if (filter instanceof SAPSystemDefinitionFilter) {
            try {
                buildSAPFilterParserParameterReport(dataMap, dataBuilder, (SAPSystemDefinitionFilter) filter);
            } catch (ResourceUnavailableException e) {
                logger.error(e);
            } catch (DataException e) {
                logger.error(e);
            }
        }
        if (filter instanceof SAPJobDefinitionFilter) {
            try {
                buildSAPJobFilterParserParameterReport(dataMap, dataBuilder, (SAPJobDefinitionFilter) filter);
            } catch (ResourceUnavailableException e) {
                logger.error(e);
            } catch (DataException e) {
                logger.error(e);
            }
        }
        if (filter instanceof SAPAbapStepSetFilter) {
            try {
                buildSAPAbapStepSetFilterParserParameterReport(dataMap, dataBuilder, (SAPAbapStepSetFilter) filter);
            } catch (ResourceUnavailableException e) {
                logger.error(e);
            } catch (DataException e) {
                logger.error(e);
            }
        }
        if (filter instanceof SAPRunInterceptedJobsFilter) {
            try {
                buildSAPRunInterceptedJobsFilterParserParameterReport(dataMap, dataBuilder, (SAPRunInterceptedJobsFilter) filter);
            } catch (ResourceUnavailableException e) {
                logger.error(e);
            } catch (DataException e) {
                logger.error(e);
            }
        }
        // An intercepted-job history filter can add its own planned and scheduled-release date
        // rows here, in addition to any rows from the DateFilter check above.
        if (filter instanceof SAPInterceptedJobHistoryReportFilter) {
            try {
                buildSAPInterceptedJobHistoryReportFilterParserParameterReport(dataMap, dataBuilder, (SAPInterceptedJobHistoryReportFilter) filter);
            } catch (ResourceUnavailableException e) {
                logger.error(e);
            } catch (DataException e) {
                logger.error(e);
            }
        }
        if (filter instanceof SecurityFilter) {
            try {
                buildSecurityFilterParserParameterReport(dataMap, dataBuilder, (SecurityFilter) filter);
            } catch (ResourceUnavailableException e) {
                logger.error(e);
            } catch (DataException e) {
                logger.error(e);
            }
        }
        if (filter instanceof TagFilter) {
            buildTagFilterParserParameterReport(dataMap, dataBuilder, (TagFilter) filter);
        }
        // The filter's type only decides whether the Time Zone row appears; the value comes from
        // the server's default time zone, not from the filter.
        if (filter instanceof JobHistoryReportFilter) {
            buildServerTimeZoneParserParameterReport(dataMap, dataBuilder, (JobHistoryReportFilter) filter);
        }
        if (filter instanceof AllUntaggedJobsFilter) {
            buildAllUntagJobsParserParameterReport(dataMap, dataBuilder, (AllUntaggedJobsFilter) filter);
        }
        if (filter instanceof AllUntaggedSSDFilter) {
            buildAllUntagSSDParserParameterReport(dataMap, dataBuilder, (AllUntaggedSSDFilter) filter);
        }
        if (filter instanceof AllUntaggedSASSFilter) {
            buildAllUntaggedSASSParserParameterReport(dataMap, dataBuilder, (AllUntaggedSASSFilter) filter);
        }
        if (filter instanceof AllUntaggedSJDFilter) {
            buildAllUntaggedSJDParserParameterReport(dataMap, dataBuilder, (AllUntaggedSJDFilter) filter);
        }
        // The report name in this row's label comes from the concrete filter class, for example
        // "Job History", or "Unknown" if none matches.
        if (filter instanceof ObjectsAndOrFilter) {
            buildObjectsAndOrFilterParserParameterReport(dataMap, dataBuilder, (ObjectsAndOrFilter) filter, getReportNameFromFilter(filter));
        }
        // This check comes last, so a "Limited History" row, when there is one, is the final
        // parameter row.
        if (filter instanceof LimitedHistoryFilter) {
            buildLimitedHistoryFilterParserParameterReport(dataMap, dataBuilder, (LimitedHistoryFilter) filter);
        }
        // Filled only after every builder has run, so the data source made from dataBuilder holds
        // all rows in the order they were added.
        reportProperties.put("GROUP_SUBREPORT_PARAMS", dataMap);
        reportProperties.put("GROUP_SUBREPORT_DATA", dataBuilder.toJRDataSource());
        return "The report parameters of Agent Event History has been built.";
    }

    /**
     * The checks are not exclusive, so a later match overwrites an earlier one and the last
     * matching type decides the name. For example, a filter that is both a JobSetupReportFilter
     * and a JobHistoryReportFilter would come out as "Job History". With no match the name stays
     * "Unknown".
     */
    private String getReportNameFromFilter(FilterDeclaration filter) {
        String tempName = "Unknown";
        if (filter instanceof JobSetupReportFilter) {
            tempName = "Jobs";
        }
        if (filter instanceof ServerHistoryReportFilter) {
            tempName = "Server History";
        }
        if (filter instanceof JobHistoryReportFilter) {
            tempName = "Job History";
        }
        if (filter instanceof AgentEventHistoryReportFilter) {
            tempName = "Agent Event History";
        }
        if (filter instanceof JobMonitorHistoryReportFilter) {
            tempName = "Job Monitor History";
        }
        if (filter instanceof SNMPTrapMonitorHistoryReportFilter) {
            tempName = "SNMP Trap Monitor History";
        }
        if (filter instanceof SAPSystemDefinitionReportFilter) {
            tempName = "System Definitions";
        }
        if (filter instanceof SAPJobDefinitionReportFilter) {
            tempName = "Job Definitions";
        }
        if (filter instanceof SAPAbapStepSetReportFilter) {
            tempName = "ABAP Step Sets";
        }
        if (filter instanceof SAPInterceptedJobHistoryReportFilter) {
            tempName = "Intercepted Job History";
        }
        return tempName;
    }

    /**
     * Builds one row from two sources: monitors picked by ID, whose names are looked up through
     * AgentEventMonitorDM, and names held directly on the filter. IDs only gives the looked-up
     * names. Names only gives the filter's names. Both gives the two joined by
     * ReportHelper.concatArrays, with the looked-up names first. Neither gives an empty array.
     * Lookup exceptions are not caught here; they go to the caller before any row is added.
     */
    public void buildAgentEventMonitorFilterParserParameterReport(Map<String, Object> dataMap, AbstractJasperReport.ReportDataBuilder dataBuilder, AgentEventMonitorFilter filter) throws ResourceUnavailableException, DataException {
        long[] agentEventMonitorsIds = filter.getAgentEventMonitorIds();

        // Stays null when there are no IDs, which is why the join below checks the IDs array and
        // never reads this one on its own.
        String[] agentEventMonitorNames = null;
        String[] names = new String[0];
        String[] agentEventMonitorsNames = filter.getAgentEventMonitorNames();

        if (agentEventMonitorsIds != null) {
            agentEventMonitorNames = new String[agentEventMonitorsIds.length];
            // One manager call per ID; the manager itself comes from the dmMap cache, so only the
            // first lookup reaches ManagerRegistry.
            for (int i = 0; i < agentEventMonitorsIds.length; i++) {
                agentEventMonitorNames[i] = ((AgentEventMonitorDM) getDM("ENTERPRISE.AgentEventMonitorDM")).get(agentEventMonitorsIds[i], null).getName();
            }
            names = agentEventMonitorNames;
        }

        // Replaces the looked-up names when the filter also has direct names; the next check then
        // joins both lists instead of keeping only this one.
        if (agentEventMonitorsNames != null) {
            names = agentEventMonitorsNames;
        }

        if (agentEventMonitorsIds != null && agentEventMonitorsNames != null) {
            names = ReportHelper.concatArrays(agentEventMonitorNames, agentEventMonitorsNames);
        }

        dataBuilder.nextRow();
        dataBuilder.setFieldValue("NAMEFIELD", "Agent Event Monitor List");
        dataBuilder.setFieldValue("VALUEFIELD", JobSetupReportHelper.getOneLineString(names));
    }

    /**
     * Event type names are taken from the filter as they are, with no lookup, and formatted into
     * one row.
     */
    public void buildAgentEventTypeFilterParserParameterReport(Map<String, Object> dataMap, AbstractJasperReport.ReportDataBuilder dataBuilder, AgentEventTypeFilter filter) throws ResourceUnavailableException, DataException {

        String[] eventTypeNames = filter.getEventTypeNames();

        dataBuilder.nextRow();
        dataBuilder.setFieldValue("NAMEFIELD", "Agent Event Type List");
        dataBuilder.setFieldValue("VALUEFIELD", JobSetupReportHelper.getOneLineString(eventTypeNames));
    }

    /**
     * Always writes two rows, Agent Names and then Agent Group Names. Each array is sorted in
     * place with ReportParamStrComparator before it is formatted, so the row lists names in that
     * comparator's order. Both getters must return non-null arrays, because Arrays.sort throws
     * NullPointerException on null.
     */
    public void buildAgentFilterParserParameterReport(Map<String, Object> dataMap, AbstractJasperReport.ReportDataBuilder dataBuilder, AgentFilter filter) {

        String[] agentNames = filter.getAgentNames();
        dataBuilder.nextRow();
        Arrays.sort(agentNames, new ReportParamStrComparator());
        dataBuilder.setFieldValue("NAMEFIELD", "Agent Names");
        dataBuilder.setFieldValue("VALUEFIELD", JobSetupReportHelper.getOneLineString(agentNames));
        String[] agentGroupNames = filter.getAgentGroupNames();
        dataBuilder.nextRow();
        Arrays.sort(agentGroupNames, new ReportParamStrComparator());
        dataBuilder.setFieldValue("NAMEFIELD", "Agent Group Names");
        dataBuilder.setFieldValue("VALUEFIELD", JobSetupReportHelper.getOneLineString(agentGroupNames));
    }

    /**
     * reportName is a label code, not a name. 2 puts "Planned " before both row labels, 1 puts
     * "Scheduled Release " before them, and 0 or any other value leaves them plain.
     */
    public void buildDateFilterParserParameterReport(Map<String, Object> dataMap, AbstractJasperReport.ReportDataBuilder dataBuilder, DateFilter filter, int reportName) {
        generateReportDateInTitlePage(dataBuilder, filter.getDateDayFromRelative(), filter.getDateHourFromRelative(), filter.getDateDayToRelative(), filter.getDateHourToRelative(), filter.getFromDate(), filter.getToDate(), filter.isToCurrentDate(), reportName);
    }

    /**
     * Writes exactly two rows, start and then end, and each row is either an absolute date and
     * time or a relative offset. Both formatters use the JVM default time zone, the same zone the
     * Time Zone row reports. Null relative parts print as 0. For example, a day offset of 3 with
     * no hour offset gives "Days: 3 , Hours: 0 (prior to End Date and Time)".
     */
    private static void generateReportDateInTitlePage(AbstractJasperReport.ReportDataBuilder dataBuilder, Integer dateDayFromRelative, Integer dateHourFromRelative, Integer dateDayToRelative, Integer dateHourToRelative, Long fromDate, Long toDate, boolean isToCurrentDate, int reportName) {
        String fromName = null;
        String fromValue = null;
        String toName = null;
        String toValue = null;
        SimpleDateFormat sdfDay = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");
        // The start is absolute only when both relative start fields are null. On that branch
        // fromDate is unboxed for new Date, so it must not be null. For example, the epoch
        // millisecond value of noon on a day prints as "Date: yyyy-MM-dd , Time: 12:00" in local
        // time.
        if (dateDayFromRelative == null && dateHourFromRelative == null) {
            fromName = "Start Date and Time";
            String dateStr = "Date: " + sdfDay.format(new Date(fromDate));
            fromValue = dateStr + " , Time: " + sdfTime.format(new Date(fromDate));
        } else {
            fromName = "Start Date and Time";
            String dateStr = "Days: " + ((dateDayFromRelative != null) ? String.valueOf(dateDayFromRelative) : "0");
            String hourStr = dateStr + " , Hours: " + ((dateHourFromRelative != null) ? String.valueOf(dateHourFromRelative) : "0");
            fromValue = hourStr + " (prior to End Date and Time)";
        }
        dataBuilder.nextRow();
        // The prefix is added after the value is built and before the row is written, so it
        // changes only the label.
        if (2 == reportName) {
            fromName = "Planned " + fromName;
        } else if (1 == reportName) {
            fromName = "Scheduled Release " + fromName;
        }
        dataBuilder.setFieldValue("NAMEFIELD", fromName);
        dataBuilder.setFieldValue("VALUEFIELD", fromValue);
        // The current-date flag wins over any relative end fields. The end is then printed as the
        // absolute toDate, so toDate must be set whenever the flag is true.
        if (isToCurrentDate) {
            toName = "End Date and Time";
            String dateStr = "Date: " + sdfDay.format(new Date(toDate));
            toValue = dateStr + " , Time: " + sdfTime.format(new Date(toDate));
        } else if (dateDayToRelative != null || dateHourToRelative != null) {
            toName = "End Date and Time ";
            String dateStr = "Days: " + ((dateDayToRelative != null) ? String.valueOf(dateDayToRelative) : "0");
            String hourStr = dateStr + " , Hours: " + ((dateHourToRelative != null) ? String.valueOf(dateHourToRelative) : "0");
            toValue = hourStr + " (after Begin Date and Time)";
        } else {
            toName = "End Date and Time";
            String dateStr = "Date: " + sdfDay.format(new Date(toDate));
            toValue = dateStr + " , Time: " + sdfTime.format(new Date(toDate));
        }
        dataBuilder.nextRow();
        if (2 == reportName) {
            toName = "Planned " + toName;
        } else if (1 == reportName) {
            toName = "Scheduled Release " + toName;
        }
        dataBuilder.setFieldValue("NAMEFIELD", toName);
        dataBuilder.setFieldValue("VALUEFIELD", toValue);
    }

    /**
     * Resolves each stored job ID to a name through getJobOrSuite. An ID that raises
     * NoDataException is dropped without logging. Other DataException and
     * ResourceUnavailableException failures are logged and that ID is skipped, so one bad ID does
     * not lose the whole row. The names found are then merged with the filter's direct job names
     * through JobSetupReportHelper.getMergedJobNames. getJobIds must not return null, because the
     * loop reads its length.
     */
    public void buildJobFilterParserParameterReport(Map<String, Object> dataMap, AbstractJasperReport.ReportDataBuilder dataBuilder, JobFilter filter) {
        ArrayList<String> jobNameFrIds = new ArrayList<String>();
        for (int i = 0; i < filter.getJobIds().length; i++) {
            try {
                // An IllegalStateException for an unknown job type is not among these catches, so
                // it leaves this method and buildReportParameter.
                jobNameFrIds.add(getJobOrSuite(filter.getJobIds()[i]).getName());
            } catch (NoDataException e) {

            } catch (DataException e) {
                logger.error(e.getMessage(), e);
            } catch (ResourceUnavailableException e) {
                logger.error(e.getMessage(), e);
            }
        }
        String[] jobNameFrNames = filter.getJobNames();
        String[] jobNames = JobSetupReportHelper.getMergedJobNames(jobNameFrIds, jobNameFrNames);
        dataBuilder.nextRow();
        dataBuilder.setFieldValue("NAMEFIELD", "Job List");
        dataBuilder.setFieldValue("VALUEFIELD", JobSetupReportHelper.getOneLineString(jobNames));
    }

    public void buildJobMonitorTypeFilterParserParameterReport(Map<String, Object> dataMap, AbstractJasperReport.ReportDataBuilder dataBuilder, JobMonitorTypeFilter filter) throws ResourceUnavailableException, DataException {

        // Monitor type names are copied from the filter as they are; the declared exceptions are
        // never raised by this body.
        String[] jobMonitorTypeNames = filter.getMonitorNames();

        dataBuilder.nextRow();
        dataBuilder.setFieldValue("NAMEFIELD", "Job Monitor Type List");
        dataBuilder.setFieldValue("VALUEFIELD", JobSetupReportHelper.getOneLineString(jobMonitorTypeNames));
    }

    public void buildJobStatusFilterParserParameterReport(Map<String, Object> dataMap, AbstractJasperReport.ReportDataBuilder dataBuilder, JobStatusFilter filter) {
        // The status names come from the filter already as text, so no code-to-name mapping is
        // needed here.
        String[] jobStatusCodeNames = filter.getJobStatusCodeNameList();
        String statuses = JobSetupReportHelper.getOneLineString(jobStatusCodeNames);
        dataBuilder.nextRow();
        dataBuilder.setFieldValue("NAMEFIELD", "Job Status List");
        dataBuilder.setFieldValue("VALUEFIELD", statuses);
    }

    public void buildServerTimeZoneParserParameterReport(Map<String, Object> dataMap, AbstractJasperReport.ReportDataBuilder dataBuilder, JobHistoryReportFilter filter) {
        // getDisplayName without arguments gives the long name of the server's default zone in the
        // default locale. The filter argument is not read.
        String timeZone = TimeZone.getDefault().getDisplayName();
        dataBuilder.nextRow();
        dataBuilder.setFieldValue("NAMEFIELD", "Time Zone");
        dataBuilder.setFieldValue("VALUEFIELD", timeZone);
    }

    /**
     * Follows the same ID-plus-name pattern as the agent event monitor builder, with one
     * difference: the filter's direct names replace the looked-up ones only when that array is
     * non-empty. The join still happens whenever both arrays are non-null, even if the direct
     * array is empty. With no IDs and null names the row lists an empty array.
     */
    public void buildSNMPTrapMonitorFilterParserParameterReport(Map<String, Object> dataMap, AbstractJasperReport.ReportDataBuilder dataBuilder, SNMPTrapMonitorFilter filter) throws ResourceUnavailableException, DataException {

        long[] snmpTrapMonitorIds = filter.getSnmpTrapMonitors();
        String[] snmpTrapMonitorsNames = null;
        String[] snmpTrapNames = filter.getSnmpTrapMonitorNames();
        String[] names = new String[0];

        if (snmpTrapMonitorIds != null) {
            snmpTrapMonitorsNames = new String[snmpTrapMonitorIds.length];
            for (int i = 0; i < snmpTrapMonitorIds.length; i++) {
                // Each lookup goes through SNMPTrapMonitorDM taken from the cache. An exception
                // here is not caught locally and means no row is added for this section.
                snmpTrapMonitorsNames[i] = ((SNMPTrapMonitorDM) getDM("ENTERPRISE.SNMPTrapMonitorDM")).get(filter.getSnmpTrapMonitors()[i], null).getName();
            }
            names = snmpTrapMonitorsNames;
        }

        if (snmpTrapNames != null && snmpTrapNames.length > 0) {
            names = snmpTrapNames;
        }

        if (snmpTrapMonitorsNames != null && snmpTrapNames != null) {
            names = ReportHelper.concatArrays(snmpTrapMonitorsNames, snmpTrapNames);
        }

        dataBuilder.nextRow();
        dataBuilder.setFieldValue("NAMEFIELD", "SNMP Trap Monitor List");
        dataBuilder.setFieldValue("VALUEFIELD", JobSetupReportHelper.getOneLineString(names));
    }

    /**
     * Writes a single Tag List row from the filter's tags, sorted with ReportParamStrComparator
     * like the agent lists.
     */
    public void buildTagFilterParserParameterReport(Map<String, Object> dataMap, AbstractJasperReport.ReportDataBuilder dataBuilder, TagFilter filter) {

        String[] tags = filter.getTags();
        dataBuilder.nextRow();
        Arrays.sort(filter.getTags(), new ReportParamStrComparator());
        dataBuilder.setFieldValue("NAMEFIELD", "Tag List");
        dataBuilder.setFieldValue("VALUEFIELD", JobSetupReportHelper.getOneLineString(tags));
    }

    /**
     * A row appears only when history is not limited, and its value is then always the text
     * "False". A limited-history filter adds nothing.
     */
    public void buildLimitedHistoryFilterParserParameterReport(Map<String, Object> dataMap, AbstractJasperReport.ReportDataBuilder dataBuilder, LimitedHistoryFilter filter) {

        if (!filter.isLimitedHistory()) {
            dataBuilder.nextRow();
            dataBuilder.setFieldValue("NAMEFIELD", "Limited History");
            dataBuilder.setFieldValue("VALUEFIELD", "False");
        }
    }

    /**
     * The value is the flag as returned by the filter, not a formatted string, so how it is shown
     * depends on the report's field handling.
     */
    public void buildAllUntagJobsParserParameterReport(Map<String, Object> dataMap, AbstractJasperReport.ReportDataBuilder dataBuilder, AllUntaggedJobsFilter filter) {

        dataBuilder.nextRow();
        dataBuilder.setFieldValue("NAMEFIELD", "Include all untagged jobs in report ");
        dataBuilder.setFieldValue("VALUEFIELD", filter.isSelectedAllUntaggedJobs());
    }

    /**
     * The label includes the report name from getReportNameFromFilter. The value is "Yes" when the
     * filter's selection is AND, meaning an object must match every list, and "No" when it is OR.
     */
    public void buildObjectsAndOrFilterParserParameterReport(Map<String, Object> dataMap, AbstractJasperReport.ReportDataBuilder dataBuilder, ObjectsAndOrFilter filter, String reportName) {

        dataBuilder.nextRow();
        dataBuilder.setFieldValue("NAMEFIELD", "Restrict report to " + reportName + " matching all lists ");
        dataBuilder.setFieldValue("VALUEFIELD", ReportTitleHelper.getYesNo(filter.getObjectsAndOrSelection()));
    }

    /**
     * Like the untagged-jobs row: one row holding the filter's flag as it is, this time for System
     * Definitions.
     */
    private void buildAllUntagSSDParserParameterReport(Map<String, Object> dataMap, AbstractJasperReport.ReportDataBuilder dataBuilder, AllUntaggedSSDFilter filter) {

        dataBuilder.nextRow();
        dataBuilder.setFieldValue("NAMEFIELD", "Include all untagged System Definitions in report ");
        dataBuilder.setFieldValue("VALUEFIELD", filter.isSelectedAllUntaggedSSD());

    }

    /**
     * One row holding the filter's untagged ABAP Step Set flag as it is.
     */
    private void buildAllUntaggedSASSParserParameterReport(Map<String, Object> dataMap, AbstractJasperReport.ReportDataBuilder dataBuilder, AllUntaggedSASSFilter filter) {

        dataBuilder.nextRow();
        dataBuilder.setFieldValue("NAMEFIELD", "Include all untagged ABAP Step Sets in report ");
        dataBuilder.setFieldValue("VALUEFIELD", filter.isSelectedAllUntaggedSASSs());
    }

    /**
     * One row holding the filter's untagged Job Definition flag as it is.
     */
    private void buildAllUntaggedSJDParserParameterReport(Map<String, Object> dataMap, AbstractJasperReport.ReportDataBuilder dataBuilder, AllUntaggedSJDFilter filter) {

        dataBuilder.nextRow();
        dataBuilder.setFieldValue("NAMEFIELD", "Include all untagged Job Definitions in report ");
        dataBuilder.setFieldValue("VALUEFIELD", filter.isSelectedAllUntaggedSJDs());
    }

    /**
     * Returns the cached manager for the name, or fetches it with ManagerRegistry.getManagerOrFail
     * and stores it. The result is typed as Object, so callers cast it to the manager class that
     * matches the name they passed.
     */
    private Object getDM(String dmClassName) {
        Object dm = null;
        if (dmMap.containsKey(dmClassName)) {
            dm = dmMap.get(dmClassName);
        } else {
            dm = ManagerRegistry.getManagerOrFail(dmClassName);
            dmMap.put(dmClassName, dm);
        }
        return dm;
    }

    /**
     * Uses the job proxy only to find the job type, then loads the full object. Suites go through
     * getSuite, while suite members and plain jobs both go through get. Any other type is logged
     * and raised as IllegalStateException, which is unchecked and passes through the job-list
     * builder's catches.
     */
    public ScheduleJob getJobOrSuite(long id) throws ResourceUnavailableException, DataException {
        ScheduleJobDM dm = ((ScheduleJobDM) getDM("ENTERPRISE.ScheduleJobDM"));
        ScheduleJobProxy proxy = dm.getScheduleJobProxy(id);

        ScheduleJob jobOrSuite = null;
        switch (proxy.getJobType()) {
            case SUITE:
                jobOrSuite = dm.getSuite(id);
                break;
            case SUITE_MEMBER:
                jobOrSuite = dm.get(id);
                break;
            case JOB:
                jobOrSuite = dm.get(id);
                break;
            default:
                String msg = "Invalid Job Type: " + proxy.getJobType();
                logger.error(msg);
                throw new IllegalStateException(msg);
        }

        return jobOrSuite;
    }

    /**
     * The system definition names are formatted as they are into one row.
     */
    public void buildSAPFilterParserParameterReport(Map<String, Object> dataMap, AbstractJasperReport.ReportDataBuilder dataBuilder, SAPSystemDefinitionFilter filter) throws ResourceUnavailableException, DataException {
        String[] definitionNameList = filter.getDefinitionNameList();
        dataBuilder.nextRow();
        dataBuilder.setFieldValue("NAMEFIELD", "System Definition List");
        dataBuilder.setFieldValue("VALUEFIELD", JobSetupReportHelper.getOneLineString(definitionNameList));
    }

    /**
     * Writes five rows in this order: Job Definitions, System Definition List, System Environment
     * List, ABAP Step Set List and ABAP Program List. getEnvironmentList must not return null,
     * because its length sizes the name array.
     */
    public void buildSAPJobFilterParserParameterReport(Map<String, Object> dataMap, AbstractJasperReport.ReportDataBuilder dataBuilder, SAPJobDefinitionFilter filter) throws ResourceUnavailableException, DataException {
        String[] definitionNameList = filter.getDefinitionNameList();
        SAPJobDefinitionReportFilter.Environment[] envList = filter.getEnvironmentList();
        String[] abapStepSetNames = filter.getAbapStepSetNameList();
        String[] abapProgramNames = filter.getAbapProgramNameList();
        String[] sapJobs = filter.getJobDefNameList();

        String[] environmentNames = new String[envList.length];
        for (int i = 0; i < envList.length; i++) {
            // Each environment is shown as its name followed by its definition name in brackets,
            // for example an environment "PRD" on definition "SYS1" becomes "PRD(SYS1)".
            environmentNames[i] = envList[i].getEnvName() + "(" + envList[i].getDefName() + ")";
        }

        dataBuilder.nextRow();
        dataBuilder.setFieldValue("NAMEFIELD", "Job Definitions");
        dataBuilder.setFieldValue("VALUEFIELD", JobSetupReportHelper.getOneLineString(sapJobs));
        dataBuilder.nextRow();
        dataBuilder.setFieldValue("NAMEFIELD", "System Definition List");
        dataBuilder.setFieldValue("VALUEFIELD", JobSetupReportHelper.getOneLineString(definitionNameList));
        dataBuilder.nextRow();
        dataBuilder.setFieldValue("NAMEFIELD", "System Environment List");
        dataBuilder.setFieldValue("VALUEFIELD", JobSetupReportHelper.getOneLineString(environmentNames));
        dataBuilder.nextRow();
        dataBuilder.setFieldValue("NAMEFIELD", "ABAP Step Set List");
        dataBuilder.setFieldValue("VALUEFIELD", JobSetupReportHelper.getOneLineString(abapStepSetNames));
        dataBuilder.nextRow();
        dataBuilder.setFieldValue("NAMEFIELD", "ABAP Program List");
        dataBuilder.setFieldValue("VALUEFIELD", JobSetupReportHelper.getOneLineString(abapProgramNames));
    }

    /**
     * Writes three rows, step sets first, then system definitions, then programs, whatever order
     * the getters are called in.
     */
    public void buildSAPAbapStepSetFilterParserParameterReport(Map<String, Object> dataMap, AbstractJasperReport.ReportDataBuilder dataBuilder, SAPAbapStepSetFilter filter) throws ResourceUnavailableException, DataException {
        String[] sapSystemDefList = filter.getSapSystemDefList();
        String[] abapStepSetNameList = filter.getAbapStepSetNameList();
        String[] abapProgramNameList = filter.getAbapProgramNameList();
        dataBuilder.nextRow();
        dataBuilder.setFieldValue("NAMEFIELD", "ABAP Step Set List");
        dataBuilder.setFieldValue("VALUEFIELD", JobSetupReportHelper.getOneLineString(abapStepSetNameList));
        dataBuilder.nextRow();
        dataBuilder.setFieldValue("NAMEFIELD", "System Definition List");
        dataBuilder.setFieldValue("VALUEFIELD", JobSetupReportHelper.getOneLineString(sapSystemDefList));
        dataBuilder.nextRow();
        dataBuilder.setFieldValue("NAMEFIELD", "ABAP Program List");
        dataBuilder.setFieldValue("VALUEFIELD", JobSetupReportHelper.getOneLineString(abapProgramNameList));
    }

    /**
     * Writes five rows in a fixed order, from step set names through programs, jobs and system
     * definitions to system environments.
     */
    public void buildSAPRunInterceptedJobsFilterParserParameterReport(Map<String, Object> dataMap, AbstractJasperReport.ReportDataBuilder dataBuilder, SAPRunInterceptedJobsFilter filter) throws ResourceUnavailableException, DataException {
        String[] abapStepSetNameList = filter.getAbapStepSetNameList();
        String[] abapProgramNameList = filter.getAbapProgramNameList();
        String[] sapJobList = filter.getSAPJobList();
        String[] sapSystemDefinitionList = filter.getSAPSystemDefinitionList();
        String[] sapSystemEnvironmentList = filter.getSAPSystemEnvironmentList();
        dataBuilder.nextRow();
        dataBuilder.setFieldValue("NAMEFIELD", "SAP ABAP Step Set Names");
        dataBuilder.setFieldValue("VALUEFIELD", JobSetupReportHelper.getOneLineString(abapStepSetNameList));
        dataBuilder.nextRow();
        dataBuilder.setFieldValue("NAMEFIELD", "SAP ABAP Program Names");
        dataBuilder.setFieldValue("VALUEFIELD", JobSetupReportHelper.getOneLineString(abapProgramNameList));
        dataBuilder.nextRow();
        dataBuilder.setFieldValue("NAMEFIELD", "SAP Jobs");
        dataBuilder.setFieldValue("VALUEFIELD", JobSetupReportHelper.getOneLineString(sapJobList));
        dataBuilder.nextRow();
        dataBuilder.setFieldValue("NAMEFIELD", "SAP System Definitions");
        dataBuilder.setFieldValue("VALUEFIELD", JobSetupReportHelper.getOneLineString(sapSystemDefinitionList));
        dataBuilder.nextRow();
        dataBuilder.setFieldValue("NAMEFIELD", "SAP System Environments");
        dataBuilder.setFieldValue("VALUEFIELD", JobSetupReportHelper.getOneLineString(sapSystemEnvironmentList));
    }

    /**
     * Adds up to two pairs of date rows before six list rows. A date sub-filter adds rows only
     * when its absolute from or to date is set, so a sub-filter with only relative offsets adds
     * nothing. Code 2 labels the planned range and code 1 the scheduled-release range. Both
     * sub-filters must be non-null, because their dates are read without a check.
     */
    public void buildSAPInterceptedJobHistoryReportFilterParserParameterReport(Map<String, Object> dataMap, AbstractJasperReport.ReportDataBuilder dataBuilder, SAPInterceptedJobHistoryReportFilter filter) throws ResourceUnavailableException, DataException {
        String[] sapSystemDefinitions = filter.getSapSystemDefinitions();
        String[] sapJobNames = filter.getSapJobNames();
        String[] sapJobOwners = filter.getSapJobOwners();
        String[] sapClients = filter.getSapClients();
        String[] skybotJobs = filter.getSkybotJobs();
        String[] skybotAgents = filter.getSkybotAgents();
        BaseDateFilter sapPlannedDateFilter = filter.getSapPlannedDateFilter();
        BaseDateFilter scheduledReleaseDateFilter = filter.getScheduledReleaseDateFilter();

        if (sapPlannedDateFilter.getFromDate() != null || sapPlannedDateFilter.getToDate() != null) {
            buildDateFilterParserParameterReport(dataMap, dataBuilder, sapPlannedDateFilter, 2);
        }
        if (scheduledReleaseDateFilter.getFromDate() != null || scheduledReleaseDateFilter.getToDate() != null) {
            buildDateFilterParserParameterReport(dataMap, dataBuilder, scheduledReleaseDateFilter, 1);
        }

        // These six rows always appear, in this order, even when a list is empty.
        dataBuilder.nextRow();
        dataBuilder.setFieldValue("NAMEFIELD", "System Definition List");
        dataBuilder.setFieldValue("VALUEFIELD", JobSetupReportHelper.getOneLineString(sapSystemDefinitions));
        dataBuilder.nextRow();
        dataBuilder.setFieldValue("NAMEFIELD", "Automate Schedule Job List");
        dataBuilder.setFieldValue("VALUEFIELD", JobSetupReportHelper.getOneLineString(skybotJobs));
        dataBuilder.nextRow();
        dataBuilder.setFieldValue("NAMEFIELD", "Automate Schedule Agent List");
        dataBuilder.setFieldValue("VALUEFIELD", JobSetupReportHelper.getOneLineString(skybotAgents));
        dataBuilder.nextRow();
        dataBuilder.setFieldValue("NAMEFIELD", "Job Name List");
        dataBuilder.setFieldValue("VALUEFIELD", JobSetupReportHelper.getOneLineString(sapJobNames));
        dataBuilder.nextRow();
        dataBuilder.setFieldValue("NAMEFIELD", "Job Owner List");
        dataBuilder.setFieldValue("VALUEFIELD", JobSetupReportHelper.getOneLineString(sapJobOwners));
        dataBuilder.nextRow();
        dataBuilder.setFieldValue("NAMEFIELD", "Client List");
        dataBuilder.setFieldValue("VALUEFIELD", JobSetupReportHelper.getOneLineString(sapClients));
    }

    /**
     * The role names are formatted as they are into one row.
     */
    public void buildSecurityFilterParserParameterReport(Map<String, Object> dataMap, AbstractJasperReport.ReportDataBuilder dataBuilder, SecurityFilter filter) throws ResourceUnavailableException, DataException {
        String[] roleNames = filter.getRolesNameList();
        dataBuilder.nextRow();
        dataBuilder.setFieldValue("NAMEFIELD", "Role List");
        dataBuilder.setFieldValue("VALUEFIELD", JobSetupReportHelper.getOneLineString(roleNames));
    }

    /**
     * Maps AND to "Yes" and OR to "No", and any other constant to null. A null selection throws
     * NullPointerException, because switching on a null enum does.
     */
    public static String getYesNo(AndOrSelection selection) {
        switch (selection) {
            case AND:
                return "Yes";
            case OR:
                return "No";
            default:
                return null;
        }
    }
}
