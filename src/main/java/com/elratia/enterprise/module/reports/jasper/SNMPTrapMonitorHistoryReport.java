/*
 * Supplies the data for the SNMP trap monitor history Jasper report. parseParameters fills the
 * shared filter from the raw arguments and copies its email and save-file settings to the base
 * report. buildReportData then reads the filter's date range, fills parentParams with header and
 * title values, and asks ReportDM for history rows, passing this object as the row handler.
 * handleRow turns each result row into a row of the lazily created dataReportBuilder, which
 * buildReportData attaches as a subreport. replaceIfNotAKey and isEqualToKey together rewrite
 * argument values that begin with a dash so they are not read as option keys.
 */
package com.elratia.enterprise.module.reports.jasper;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.dm.HistoryReportRowHandler;
import com.elratia.enterprise.core.dm.ReportDM;
import com.elratia.enterprise.core.dm.SNMPTrapMonitorDM;
import com.elratia.enterprise.core.reports.ReportHelper;
import com.elratia.enterprise.core.reports.ReportOutput;
import com.elratia.enterprise.core.reports.Reports;
import com.elratia.enterprise.core.reports.filter.SNMPTrapMonitorHistoryReportFilter;
import com.elratia.enterprise.core.reports.filter.parser.SNMPTrapMonitorHistoryReportFilterParser;
import com.elratia.enterprise.module.reports.ReportBuilder;
import com.elratia.enterprise.module.reports.ReportTitleHelper;
import com.elratia.enterprise.scheduler.SchedulerStatusAMImpl;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Provides report data for snmp monitor history
 */
public class SNMPTrapMonitorHistoryReport extends AbstractJasperReport implements Serializable,
        HistoryReportRowHandler {

  private SNMPTrapMonitorDM snmpTrapMonitorDM;
  private static final long serialVersionUID = -871313742802236807L;
  private static final String ALL_JOBS = "All Jobs";
  public static final String REPORT_NAME = "SNMPTrapMonitorHistoryReport";
  private static final Logger logger = Logger.getLogger(SNMPTrapMonitorHistoryReport.class);
  /**
   * Shared state: parseParameters writes into it, and buildReportData and the title helper read
   * the dates and selections from it.
   */
  private SNMPTrapMonitorHistoryReportFilter filter = new SNMPTrapMonitorHistoryReportFilter();
  private List<String> jobList = new ArrayList<String>();
  private List<String> agentList = new ArrayList<String>();
  private List<String> tagList = new ArrayList<String>();
  /**
   * Stays null until handleRow first runs, so buildReportData uses it to tell whether any history
   * row was returned.
   */
  private ReportBuilder dataReportBuilder = null;
  /**
   * Collects every top-level report parameter; buildParameterReport receives this same map, so the
   * title helper sees the header entries put in before that call.
   */
  final Map<String, Object> parentParams = new HashMap<String, Object>();
  
  private static final String AGENTS = "-agents";
  private static final String TAGS = "-tags";
  private static final String USER_NAME = "-userName";
  private static final String DATE_RANGE = "-dateRange";
  private static final String END_DATE_DURATION = "-endDateDuration";
  private static final String START_DATE_DURATION = "-startDateDuration";
  private static final String SNMP_TRAP_MONITORS = "-snmpTrapMonitors";
  private static final String JOB_IDS = "-jobIds";
  private static final String SNMP_TRAP_MONITORS_IDS = "-snmpTrapMonitorIds";

  /*
   * (non-Javadoc)
   * @see com.elratia.enterprise.module.reports.jasper.AbstractJasperReport#getReportName()
   */
  @Override
  public String getReportName() {
    return REPORT_NAME;
  }

  public SNMPTrapMonitorHistoryReport(Locale locale, ReportOutput.OutputType outputFormat, String asOfDate,
      Object... parameters) {
    super(locale, outputFormat, asOfDate, parameters);
    this.reportDM = (ReportDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.ReportDM");
    this.snmpTrapMonitorDM = (SNMPTrapMonitorDM) ManagerRegistry.getManager("ENTERPRISE.SNMPTrapMonitorDM");
  }

  /*
   * (non-Javadoc)
   * @see com.elratia.enterprise.module.reports.jasper.AbstractJasperReport#buildReportData()
   */
  @Override
  JasperReportData buildReportData() {
    ReportDataBuilder builder = createReportDataBuilder();
    Long fromDate = filter.getFromDate();
    Long toDate = filter.getToDate();
    parentParams.put("HEADER_REPORT_NAME", REPORT_NAME);
    parentParams.put("HEADER_FROM_DATE", ReportHelper.getStartDate(fromDate));
    parentParams.put("HEADER_TO_DATE", ReportHelper.getEndDate(toDate));
    parentParams.put("SKYBOT_VERSION", SchedulerStatusAMImpl.serverRelMod);
    parentParams.put("SERVER_HOST_NAME", ReportHelper.getServerHostName());
    // Each of the three title lists only ever receives the "All Jobs" entry, and each call of this
    // method appends one more.
    jobList.add(ALL_JOBS);
    agentList.add(ALL_JOBS);
    tagList.add(ALL_JOBS);

    parentParams.put("TITLE_JOB_LIST", jobList);
    parentParams.put("TITLE_AGENT_LIST", agentList);
    parentParams.put("TITLE_TAG_LIST", tagList);

    // Title-page failures are only logged, so the report still builds without those parameters.
    try {
      buildParameterReport(parentParams);
    }
    catch (ResourceUnavailableException e) {
      logger.error("Could not build report parameters in title page", e);
    }
    catch (DataException e) {
      logger.error("Could not build report parameters in title page", e);
    }

    builder.nextRow();
    // The first row of the outer data source is the group that carries the history subreport.
    builder.setFieldValue("GROUPING", "HISTORY_LIST");
    reportDM.getSNMPTrapMonitorHistory(filter, this);
    // Null means no row was handled, so no subreport is attached and DATA_EXISTS is false;
    // DATA_EXISTS is added after the title call, so the title helper never sees it.
    if (dataReportBuilder != null) {
      parentParams.put("DATA_EXISTS", new Boolean(true));
      builder.setFieldValue("GROUP_SUBREPORT_PARAMS", dataReportBuilder.getParams());
      builder.setFieldValue("GROUP_SUBREPORT_DATA", dataReportBuilder.getJRDataSource());
      log("The SNMP Trap Monitor History Data List has been built.");
      builder.nextRow();
    }
    else {
      parentParams.put("DATA_EXISTS", new Boolean(false));
    }
    JasperReportData data = new JasperReportData();
    data.setParameters(parentParams);
    data.setData(builder.toJRDataSource());
    log("SNMP Trap Monitor History Report data has been built.");

    return data;
  }

  /**
   * Builds the title page parameters.
   * 
   * @param params the report parameters
   * @return the result of the title helper
   * @throws ResourceUnavailableException
   * @throws DataException
   */
  private String buildParameterReport(final Map<String, Object> params) throws ResourceUnavailableException,
      DataException {
    // Initialize the report builder
    ReportDataBuilder builder = createReportDataBuilder();
    // Uses a fresh builder rather than the data builder from buildReportData, passing the filter
    // so the title reflects the parsed selections.
    return ReportTitleHelper.getInstance().buildReportParameter(params, builder, filter);
  }

  @Override
  public void handleRow(ResultSet rs) throws SQLException {
    // Created on the first row only, so later rows append to the same builder.
    if (dataReportBuilder == null) {
      dataReportBuilder = new ReportBuilder();
    }

    dataReportBuilder.nextRow();

    // The timestamp column is read as epoch milliseconds and wrapped in a Date.
    dataReportBuilder.put("SERVER_TIME", "Server Time",
        new Date(rs.getLong("server_event_timestamp_utc")));
    dataReportBuilder.put("MONITOR_NAME", "Monitor Name",
        rs.getString("trap_monitor_name"));
    dataReportBuilder.put("IP_ADDRESS", "IP Address",
        rs.getString("ip_address"));
    dataReportBuilder.put("EVENT_ID", "Event ID", rs.getLong("id"));
    dataReportBuilder.put("EVENT_NOTE", "Note",
        ReportHelper.getSNMPTrapNotes(rs.getInt("error_code")));
    String eventData = rs.getString("event_data");
    // A null value is treated as empty, so the length check below never sees null.
    if (eventData == null) {
      eventData = "";
    }
    // Only a leading part of the event data is shown
    int size = eventData.length();
    // For example, a 180-character value is cut to its first 100 characters, and one of 100 or
    // fewer is kept whole; the size > 0 test adds nothing beyond size > 100.
    if (size > 0 && size > 100) {
      eventData = eventData.substring(0, 100);
    }
    dataReportBuilder.put("EVENT_DATA", "Event Data(first 250 characters)", eventData);
  }

  /*
   * (non-Javadoc)
   * @see
   * com.elratia.enterprise.module.reports.jasper.AbstractJasperReport#parseParameters(java.lang.Object[])
   */
  @Override
  protected void parseParameters(Object... parameters) {
    new SNMPTrapMonitorHistoryReportFilterParser().parseParameters(filter, parameters);
    
    // Copies the delivery and save-file settings out of the freshly parsed filter into the base
    // report, so this must follow the parser call.
    setEmailToAddress(filter.getEmailToAddress());
    setEmailToNotificationList(filter.getEmailToNotificationList());
    setEmailToCurrentUser(filter.isEmailToCurrentUser());
    setSavedReportFileName(filter.getReportFileName());
    setSavedReportFilePath(filter.getReportPath());
  }

  /*
   * (non-Javadoc)
   * @see
   * com.elratia.enterprise.module.reports.jasper.AbstractJasperReport#replaceIfNotAKey(java.lang.Object
   * [])
   */
  @Override
  protected void replaceIfNotAKey(Object... parameters) {
    // Set to 1 while the previous argument was a recognised key and reset to 0 after any non-key
    // argument.
    int keyCount = 0;
    for (int i = 0; i < parameters.length; i++) {
      String currentParam = (String) parameters[i];
      // When no key is pending and this argument is a key, the pre-increment makes keyCount 1, the
      // whole test fails, and the key is left as it is; every other argument enters the block.
      if (keyCount != 0 || !isEqualToKey(currentParam) || (++keyCount != 1)) {
        if (!"-".equals(currentParam)) {
          if (currentParam.startsWith("-")) {
            // If the current value begins with "-" and the previous was a key -
            // then replace it with "val_".
            if (keyCount == 1) {
              // Every dash is replaced, not just the leading one: after "-dateRange", "-3" becomes
              // "val_3" and "-1-2" becomes "val_1val_2"; a key directly after a key is rewritten
              // the same way, and a lone "-" is left alone.
              parameters[i] = currentParam.replaceAll("-", "val_");
            }
          }
        }
        // Only the argument right after a key can be rewritten.
        keyCount = 0;
      }
    }
  }

  /*
   * (non-Javadoc)
   * @see
   * com.elratia.enterprise.module.reports.jasper.AbstractJasperReport#isEqualToKey(java.lang.String)
   */
  @Override
  protected boolean isEqualToKey(String test) {
    // Recognises the nine named option keys plus "-f"; the match is exact and case-sensitive.
    if (test.equals(DATE_RANGE) || test.equals(AGENTS) || test.equals(TAGS)
        || test.equals(END_DATE_DURATION) || test.equals(START_DATE_DURATION)
        || test.equals(SNMP_TRAP_MONITORS) || test.equals(USER_NAME) || test.equals(JOB_IDS)
        || test.equals(SNMP_TRAP_MONITORS_IDS) || test.equals("-f")) {
      return true;
    }
    return false;
  }

  @Override
  public int getReportID() {
    // The report id comes from the shared report type enumeration rather than from this class.
    return Reports.ReportType.SNMP_TRAP_MONITOR_HISTORY_REPORT.getReportID();    
  }
}
