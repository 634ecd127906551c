/*
 * Accumulates report rows for Jasper reports: values go into a ReportDataBuilder row by row, and a
 * parameter map pairs field names with display labels. Each table builder walks a list of column
 * maps and calls nextRow before writing that row's fields. It converts epoch-millisecond Longs to
 * Dates and codes to display strings. Row limits are applied either by refusing the whole list up
 * front or by cutting the table off with a one-line message. getJRDataSource hands everything
 * collected so far to Jasper.
 */
package com.elratia.enterprise.module.reports;

import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.busobj.JobMonitorEvent;
import com.elratia.enterprise.core.reports.ReportHelper;
import com.elratia.enterprise.core.reports.ReportRecordLimit;
import com.elratia.enterprise.core.reports.ReportRowsLimitException;
import com.elratia.enterprise.core.reports.Reports;
import com.elratia.enterprise.module.reports.jasper.AbstractJasperReport;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;

public class ReportBuilder {

	/**
	 * Maps each field name to its display label; only the three-argument put adds entries.
	 */
	private Map<String,Object> params = new HashMap<String,Object>();
	/**
	 * Holds the row values; nextRow must be called before a row's fields are set.
	 */
	private AbstractJasperReport.ReportDataBuilder dataBuilder = new AbstractJasperReport.ReportDataBuilder();
	
	
	public Map<String, Object> getParams() {
		return params;
	}

	public AbstractJasperReport.ReportDataBuilder getReportDataBuilder(){
		return dataBuilder;
	}
	
	public void nextRow(){
		dataBuilder.nextRow();
	}
	
	public void put(String fieldName, String friendlyName, Object value){
		// Records the label and then stores the value in the current row.
		params.put(fieldName, friendlyName);
		put(fieldName, value);
	}
	
	public void put(String key, Object value){
		dataBuilder.setFieldValue(key, value);
	}
	
	public void buildJobHistoryTable(ArrayList<HashMap<String, Object>> currentRows, boolean rowLimitEnabled){
		
		HashMap<String, Object> row = null;
		
		long initiatedDate = 0;
		long scheduledDate = 0;
		long serverEndTime = 0;
		int initCode = 0;
		
		int numRows = currentRows.size();
		
		int rowCount = 0;
		
		// When limiting is off, a list longer than the job history limit is refused outright; the
		// message reports limit + 1, e.g. 501 for a limit of 500.
		int reportRowLimit = ReportRecordLimit.getReportRowLimit(Reports.ReportType.JOB_HISTORY_REPORT);
		if (!rowLimitEnabled && numRows > reportRowLimit ) {
			//Exceeded the record limit, so throw exception
			String[] obj = new String[2];
			obj[0] = "job history report";
			obj[1] = "" + (reportRowLimit+1);
			String message = RosettaMsg.getMsgText(RosettaMsg.REPORT_ROWS_LIMIT, obj);
			throw new ReportRowsLimitException(message);
		}

		// nextRow comes first, so the limit message below lands in its own new row.
		for(int i = 0; i < numRows; i++){
			
			row = currentRows.get(i);
			
			nextRow();
			
			// The cut-off index uses the GOOD_MORNING_REPORT limit; with a limit of 100 and 150
			// rows, rows 0 to 99 are filled, row 100 holds only the ONELINEFIELD message and the
			// loop stops.
			rowCount = ReportRecordLimit.getReportRowLimit(Reports.ReportType.GOOD_MORNING_REPORT);
			if (rowLimitEnabled && i == rowCount) {
				put("ONELINEFIELD", "", ReportHelper.getRowLimitMessage(rowCount, numRows, "Job History"));
				break;
			}
			
			put("JOB_RUN_NUMBER", "Job Run Number", row.get("JOB_RUN_NUMBER"));
			put("JOB_NAME", "Job Name", row.get("JOB_NAME"));
			
			Integer initCodeI = (Integer)row.get("INIT_CODE");
			// Reset to 0 when absent so the previous row's value is not reused.
			if(initCodeI != null)initCode = initCodeI.intValue();
			else initCode = 0;
			
			put("INIT_CODE", "Initiation Code", ReportHelper.getInitiationCode(initCode));
			put("AGENT", "Agent", row.get("AGENT"));
			// Date columns must hold Long epoch milliseconds; a SERVER_END_TIME of 0 leaves that
			// field unset for the row.
			scheduledDate = ((Long)row.get("SCHEDULED_DATE")).longValue();
			put("SCHEDULED_DATE", "Scheduled Time", new Date(scheduledDate));
			initiatedDate = ((Long)row.get("INITIATED_DATE")).longValue();
			put("INITIATED_DATE", "Server Initiated Time", new Date(initiatedDate));
			serverEndTime = ((Long)row.get("SERVER_END_TIME")).longValue();
			if(serverEndTime != 0)
				put("SERVER_END_TIME", "Server End Time", new Date(serverEndTime));
			put("TOTAL_DURATION", "Total Duration", row.get("TOTAL_DURATION"));
			String jobStatus = (String)row.get("JOB_STATUS");
			String jobEndStatusCode = (String)row.get("JOB_ENDED_REASON_CODE");
			// Combines the status and the end reason code into one display string.
			String jobFullStatus = ReportHelper.getJobFullSatusString(jobStatus, jobEndStatusCode);
			put("JOB_STATUS", "Job Status", jobFullStatus);
			put("AGENT_GROUP", "Agent Group", row.get("AGENT_GROUP"));
		}
		
	}
	
	public void buildSapInterceptedJobHistoryTable(ArrayList<HashMap<String, Object>> currentRows, boolean rowLimitEnabled){
		
		HashMap<String, Object> row = null;
		
		int numRows = currentRows.size();
		
		int rowCount = 0;
		
		int reportRowLimit = ReportRecordLimit.getReportRowLimit(Reports.ReportType.SAP_INTERCEPTED_JOB_HISTORY_REPORT);
		// Same up-front refusal as the job history table, checked against the SAP intercepted job
		// history limit.
		if (!rowLimitEnabled && numRows > reportRowLimit ) {
			//Exceeded the record limit, so throw exception
			String[] obj = new String[2];
			obj[0] = "SAP Intercepted Job History report";
			obj[1] = "" + (reportRowLimit+1);
			String message = RosettaMsg.getMsgText(RosettaMsg.REPORT_ROWS_LIMIT, obj);
			throw new ReportRowsLimitException(message);
		}

		for(int i = 0; i < numRows; i++){
			
			row = currentRows.get(i);
			
			nextRow();
			
			rowCount = ReportRecordLimit.getReportRowLimit(Reports.ReportType.GOOD_MORNING_REPORT);
			if (rowLimitEnabled && i == rowCount) {
				// This table uses the two-argument put, so no labels are added to params.
				put("ONELINEFIELD", ReportHelper.getRowLimitMessage(rowCount, numRows, "SAP Intercepted Job History"));
				break;
			}
			
			put("SAP_SYSTEM_DEFINITION", row.get("SAP_SYSTEM_DEFINITION"));
			put("SAP_JOB_NAME", row.get("SAP_JOB_NAME"));
			put("SAP_JOB_OWNER", row.get("SAP_JOB_OWNER"));
			put("SAP_CLIENT", row.get("SAP_CLIENT"));
			put("SAP_JOB_COUNT", row.get("SAP_JOB_COUNT"));
			long scheduledDate = ((Long) row.get("SAP_PLANNED_START")).longValue();
			put("SAP_PLANNED_START", new Date(scheduledDate));
			put("SKYBOT_JOB_NAME", row.get("SKYBOT_JOB_NAME"));
			put("SKYBOT_AGENT", row.get("SKYBOT_AGENT"));
			long scheduledRelease = ((Long) row.get("SKYBOT_SCHEDULED_RELEASE")).longValue();
			// A release time of 0 is stored as null instead of a date at the epoch.
			if(scheduledRelease != 0L)
				put("SKYBOT_SCHEDULED_RELEASE", new Date(scheduledRelease));
			else
				put("SKYBOT_SCHEDULED_RELEASE", null);
			put("JOB_HISTORY_ID", row.get("JOB_HISTORY_ID"));
			String jobStatus = (String)row.get("JOB_STATUS");
			String jobEndStatusCode = (String)row.get("JOB_ENDED_REASON_CODE");
			String jobFullStatus = ReportHelper.getJobFullSatusString(jobStatus, jobEndStatusCode);
			put("JOB_STATUS", jobFullStatus);
		}
	}
	
	public void buildJobMonitorHistoryTable(ArrayList<HashMap<String, Object>> currentRows, boolean rowLimitEnabled){
		
		HashMap<String, Object> row = null;
		
		long scheduledDate = 0;
		long timeDetected = 0;
		int jobMonitorType = 0;
		
		int numRows = currentRows.size();
		
		int rowCount = 0;

		// No up-front row-count check throws here; only the in-loop cut-off applies.
		for(int i = 0; i < numRows; i++){
			
			row = currentRows.get(i);
			
			nextRow();
			
			rowCount = ReportRecordLimit.getReportRowLimit(Reports.ReportType.GOOD_MORNING_REPORT);
			if (rowLimitEnabled && i == rowCount) {
				put("ONELINEFIELD", "", ReportHelper.getRowLimitMessage(rowCount, numRows, "Job Monitor History"));
				break;
			}
			
			put("JOB_RUN_NUMBER", "Job Run Number", row.get("JOB_RUN_NUMBER"));
			put("JOB_NAME", "Job Name", row.get("JOB_NAME"));
			put("AGENT", "Agent", row.get("AGENT"));
			scheduledDate = ((Long)row.get("SCHEDULED_DATE")).longValue();
			put("SCHEDULED_DATE", "Scheduled Time", new Date(scheduledDate));
			timeDetected = ((Long)row.get("TIME_DETECTED")).longValue();
			put("TIME_DETECTED", "Time Detected", new Date(timeDetected));
			put("EVENT_DATA", "Actions Performed", (String)row.get("EVENT_DATA"));
			// The column must be a non-null Integer; getTypeDescription turns it into text.
			jobMonitorType = ((Integer)row.get("JOB_MONITOR_TYPE")).intValue();
			put("JOB_MONITOR_TYPE", "Monitor Type", JobMonitorEvent.getTypeDescription(jobMonitorType));
			put("AGENT_GROUP", "Agent Group", (String)row.get("AGENT_GROUP"));
			put("JOB_SUITE_NAME", "Suite Name", (String)row.get("JOB_SUITE_NAME"));
		}
	}
	
	public JRDataSource getJRDataSource(){
		// Converts all rows collected so far into a Jasper data source.
		return getReportDataBuilder().toJRDataSource();
	}
}
