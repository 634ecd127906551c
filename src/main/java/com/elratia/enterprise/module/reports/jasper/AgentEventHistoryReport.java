/*
 * Builds the Jasper data for the agent event history report. The constructor hands the command
 * tokens to the superclass and looks up the report data manager. parseParameters rewrites option
 * values that begin with '-', parses the tokens into the filter and copies the email and save
 * settings out of it. buildReportData fills parentParams with header and title-page values, then
 * passes this object to getAgentEventData as the row handler, so handleRow collects event rows
 * into dataReportBuilder. If any row was collected, the master data source gets a row pointing at
 * the subreport parameters and data; otherwise DATA_EXISTS is false.
 */
package com.elratia.enterprise.module.reports.jasper;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.AgentEventHistoryInfo;
import com.elratia.enterprise.core.busobj.AgentEventMonitorProxy;
import com.elratia.enterprise.core.dm.AgentEventMonitorDM;
import com.elratia.enterprise.core.dm.HistoryReportRowHandler;
import com.elratia.enterprise.core.dm.ReportDM;
import com.elratia.enterprise.core.reports.ReportHelper;
import com.elratia.enterprise.core.reports.ReportOutput;
import com.elratia.enterprise.core.reports.Reports;
import com.elratia.enterprise.core.reports.filter.AgentEventHistoryReportFilter;
import com.elratia.enterprise.core.reports.filter.parser.AgentEventHistoryReportFilterParser;
import com.elratia.enterprise.module.reports.ReportBuilder;
import com.elratia.enterprise.module.reports.ReportTitleHelper;
import com.elratia.enterprise.scheduler.SchedulerStatusAMImpl;

import java.io.Serializable;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.apache.log4j.Logger;

/**
 * This is a history report on agent events.
 * 
 *
 */
public class AgentEventHistoryReport	extends AbstractJasperReport implements Serializable, HistoryReportRowHandler
{
	
	/**
	 * Filled by parseParameters and then read by buildReportData, by the title-page helper and by
	 * the data query, so parsing has to happen before data is built.
	 */
	private AgentEventHistoryReportFilter filter = new AgentEventHistoryReportFilter();
	private final static long serialVersionUID = -871313742802236807L;

    /**
     * This is the official report name.
     */
    public static final String REPORT_NAME = "AgentEventHistoryReport";
   
    /**
     * Option keys accepted by isEqualToKey. A token that starts with '-' and directly follows one
     * of these keys is rewritten by replaceIfNotAKey.
     */
    private static final String AGENTS = "-agents";
    private static final String AGENT_GROUPS = "-agentGroups";
    private static final String TAGS = "-tags";
    private static final String USER_NAME = "-userName";
    private static final String DATE_RANGE = "-dateRange";
    private static final String END_DATE_DURATION = "-endDateDuration";
    private static final String START_DATE_DURATION = "-startDateDuration";
    private static final String AGENT_EVENT_MONITORS = "-agentEventMonitors";
    private static final String EVENT_TYPES = "-eventTypes";
    private static final String JOB_IDS = "-jobIds";
    private static final String AGENT_EVENTS = "-agentEvents";
    private static final String EVENT_TYPE_IDS = "-eventTypeIds";

    private final static Logger logger = Logger.getLogger(AgentEventHistoryReport.class);
	
    /**
     * Title-page lists. buildReportData adds the single placeholder "All Jobs" to each of the
     * three lists before putting them into parentParams.
     */
    private List<String> jobList = new  ArrayList<String>();
    private List<String> agentList = new ArrayList<String>();
    private List<String> tagList = new ArrayList<String>();
    /**
     * Report-level parameters that buildReportData fills and hands to the renderer;
     * buildParameterReport adds its title values to this same map.
     */
    final Map<String, Object> parentParams = new HashMap<String, Object>();
    /**
     * Stays null until handleRow sees its first row, so null here means the query returned no
     * rows.
     */
    private ReportBuilder dataReportBuilder = null;
    private AgentEventMonitorDM agentEventMonitorDM;
	/**
	* {@inheritDoc}
	*/
	 @Override
	public String getReportName()
	{
		return REPORT_NAME;
	}     
	    
	public AgentEventHistoryReport(Locale locale, ReportOutput.OutputType outputType, String runAsUserName, Object... tokens)
	{
		super(locale, outputType, runAsUserName, tokens);
		
		// The ReportDM is used to gather all data for this report
        reportDM = (ReportDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.ReportDM");
        agentEventMonitorDM = (AgentEventMonitorDM) ManagerRegistry.getManager("ENTERPRISE.AgentEventMonitorDM");
	}

	/** Build the JasperReportData object that will be passed to the renderer.
	 * 
	 * @return The JasperReportData object.
	 */
	@Override
	JasperReportData buildReportData()
	{
		ReportDataBuilder rdb = createReportDataBuilder();

		Long startDateTime = filter.getFromDate();
		Long endDateTime = filter.getToDate();

		parentParams.put("HEADER_REPORT_NAME", REPORT_NAME);
		parentParams.put("HEADER_FROM_DATE", ReportHelper.getStartDate(startDateTime));
		parentParams.put("HEADER_TO_DATE", ReportHelper.getEndDate(endDateTime));
		parentParams.put("SKYBOT_VERSION", SchedulerStatusAMImpl.serverRelMod);
		parentParams.put("SERVER_HOST_NAME", ReportHelper.getServerHostName());

		jobList.add("All Jobs");
		agentList.add("All Jobs");
		tagList.add("All Jobs");

		parentParams.put("TITLE_JOB_LIST", jobList);
		parentParams.put("TITLE_AGENT_LIST", agentList);
		parentParams.put("TITLE_TAG_LIST", tagList);

		try
		{
			// If the title parameters fail to build, the error is logged and the report is still
			// produced without them.
			buildParameterReport(parentParams);
		}
		catch (ResourceUnavailableException e)
		{
			logger.error("Could not build report parameters in title page", e);
		}
		catch (DataException e)
		{
			logger.error("Could not build report parameters in title page", e);
		}

		// First row of the master data source; the subreport parameter and data fields below are
		// set on this same row.
		rdb.nextRow();
		rdb.setFieldValue("GROUPING", "HISTORY_LIST");

		// Passing this as the row handler routes each result row through handleRow, which is what
		// fills dataReportBuilder.
		reportDM.getAgentEventData(filter, this);

		if (dataReportBuilder != null)
		{
			parentParams.put("DATA_EXISTS", new Boolean(true));
			rdb.setFieldValue("GROUP_SUBREPORT_PARAMS", dataReportBuilder.getParams());
			rdb.setFieldValue("GROUP_SUBREPORT_DATA", dataReportBuilder.getJRDataSource());
			logger.trace("The Agent Event  History Data  has been built.");
			// Starts a second, empty row after the filled one, so with data the master source
			// holds two rows and without data it holds one.
			rdb.nextRow();
		}
		else
		{
			parentParams.put("DATA_EXISTS", new Boolean(false));
		}

		JasperReportData jrd = new JasperReportData();
		jrd.setParameters(parentParams);
		jrd.setData(rdb.toJRDataSource());
		logger.trace("Agent event History Report data has been built.");
		return jrd;
	}
	 
	/**
	 * Delegates title-page parameter building to ReportTitleHelper with a fresh builder and the
	 * parsed filter, writing into the given map.
	 */
	private String buildParameterReport(Map<String, Object> parentParams) throws ResourceUnavailableException, DataException
	{
		ReportDataBuilder rdb = createReportDataBuilder();
		return ReportTitleHelper.getInstance().buildReportParameter(parentParams, rdb, filter);

	}
	@Override
	protected void parseParameters(Object... tokens)
	{
		AgentEventHistoryReportFilterParser parser = new  AgentEventHistoryReportFilterParser();
		 // Must run before parsing, because it changes the tokens array in place; otherwise a
		 // value such as "-5" would be read as an option key.
		 replaceIfNotAKey(tokens);
		 parser.parseParameters(filter, tokens);
		 // After parsing, the email and saved-file settings are copied from the filter into the
		 // superclass fields used for scheduled delivery.
		 this.setEmailToAddress(filter.getEmailToAddress());
    	 this.setEmailToNotificationList(filter.getEmailToNotificationList());
    	 this.setEmailToCurrentUser(filter.isEmailToCurrentUser());
    	 this.setSavedReportFileName(filter.getReportFileName());
    	 this.setSavedReportFilePath(filter.getReportPath());
	}
	@Override
    protected void replaceIfNotAKey(Object... tokens)
    {
        boolean lastTokenWasKey = false;

        // Trace with {"-dateRange", "-3", "-agents"}: "-dateRange" is a key, so the flag is set;
        // "-3" follows a key and starts with '-', so it becomes "val_3" and the flag clears;
        // "-agents" is a key again. Each token is cast to String, and a null token fails inside
        // isEqualToKey.
        for (int i = 0; i < tokens.length; i++)
        {
            String token = (String) tokens[i];

            // Key detection is skipped right after a key, so in {"-agents", "-tags"} the second
            // token is treated as a value and becomes "val_tags".
            if (!lastTokenWasKey && isEqualToKey(token))
            {
                lastTokenWasKey = true;
            }
            else
            {
                if (!token.equals("-") && token.startsWith("-") && lastTokenWasKey)
                {
                    // Replaces every '-' in the token, not just the leading one, so "-1-2" becomes
                    // "val_1val_2". A lone "-" is left as is.
                    tokens[i] = token.replaceAll("-", "val_");
                }

                lastTokenWasKey = false;
            }
        }

    }
	
	@Override
	protected boolean isEqualToKey(String token)
	{
	    
        // The match is exact and case-sensitive. "-f" is accepted in addition to the named
        // constants, and a null token throws NullPointerException.
        return (token.equals(DATE_RANGE) || token.equals(AGENTS) || token.equals(USER_NAME) || token.equals(DATE_RANGE)
                || token.equals(AGENT_GROUPS) || token.equals(TAGS) || token.equals(END_DATE_DURATION)
                || token.equals(START_DATE_DURATION) || token.equals(AGENT_EVENT_MONITORS) || token.equals(EVENT_TYPES)
                || token.equals(JOB_IDS) || token.equals(AGENT_EVENTS) || token.equals(EVENT_TYPE_IDS) || token
                .equals("-f"));
    }
	
    /**
     * Specifies the report id
     * 
     * @return The report id
     */
    @Override
    public int getReportID()
    {
        return Reports.ReportType.AGENT_EVENT_HISTORY_REPORT.getReportID();
    }
    
    /**
     * Adds one agent event history row to the report data.
     */
     @Override
     public void handleRow(ResultSet rs)throws java.sql.SQLException
     {
        // Created only on the first row, so a query with no rows leaves it null and
        // buildReportData reports that no data exists.
        if (dataReportBuilder == null)
            dataReportBuilder = new ReportBuilder();

		dataReportBuilder.nextRow();
		dataReportBuilder.put("EVENT_ID", "Event ID", rs.getLong("id"));
		dataReportBuilder.put("AGENT", "Agent", rs.getString("agent_name"));
		dataReportBuilder.put("EVENT_NAME", "Event Name", rs.getString("event_monitor_name"));
		String timezoneId = null;
		String agentTimestamp = null;

		timezoneId = rs.getString("agent_timezone");

		// With a zone id, the UTC millis are formatted in the agent's zone: 0 millis with "UTC"
		// gives "1970-01-01 00:00:00 UTC". An unknown id falls back to GMT in
		// TimeZone.getTimeZone. Without a zone id, the JVM default zone is used.
		if (timezoneId != null)
        {
			TimeZone tz = TimeZone.getTimeZone(timezoneId);
			java.util.Calendar gc = java.util.Calendar.getInstance();
			gc.setTimeZone(tz);
			// getLong returns 0 for an SQL NULL, which would show as the epoch.
			gc.setTimeInMillis(new Long(rs.getLong("agent_timestamp_utc")));
			java.text.SimpleDateFormat df = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
			df.setCalendar(gc);
			df.setTimeZone(tz);
			agentTimestamp = df.format(gc.getTime());
		}
		else
		{
			java.text.SimpleDateFormat df = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
			java.util.Date agentTimestampDate = new Date(new Long(rs.getLong("agent_timestamp_utc")));
			agentTimestamp = df.format(agentTimestampDate);
		}
		dataReportBuilder.put("AGENT_TIME", "Agent Time", agentTimestamp);
		// Server time is stored as a Date and formatted by the report, while agent time is already
		// a formatted string.
		dataReportBuilder.put("SERVER_TIME", "Server Time", new Date(new Long(rs.getLong("server_timestamp_utc"))));
		dataReportBuilder.put("EVENT_TYPE", "Event Type", AgentEventMonitorProxy.getTypeDescription(rs.getInt("monitor_type")));
		dataReportBuilder.put("EVENT_NAME", "Event Name", rs.getString("event_monitor_name"));
		dataReportBuilder.put("EVENT_DATA", "Event Data(first 250 characters)", rs.getString("event_data"));
		dataReportBuilder.put("AGENT_GROUP", "Agent Group", rs.getString("agent_group_name")); 
		// The long status is narrowed to int before it is looked up.
		int errorId = (int) rs.getLong("error_status");
		// Translate the error status into a readable note.
		dataReportBuilder.put("EVENT_NOTE", "Note", AgentEventHistoryInfo.getErrorDescription(errorId));

     }
}
