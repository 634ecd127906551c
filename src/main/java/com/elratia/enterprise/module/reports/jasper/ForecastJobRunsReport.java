/*
 * Builds the forecasted job runs report for one forecast run. parseParameters rewrites option
 * values and fills the filter. buildReportData then resolves the run id from the filter's model
 * name, last-generation flag and generation date, and reads the model data and job runs from
 * ReportDM. The header comes from the model data. The job runs become comma-joined strings in the
 * ROW_DATA parameter when the output type's persistence code is 3, and rows of the report data
 * source otherwise. An empty model map stops the build with a ReportException; an empty job run
 * list only sets DATA_EXISTS to false.
 */
package com.elratia.enterprise.module.reports.jasper;

import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.enterprise.core.dm.ReportDM;
import com.elratia.enterprise.core.reports.ReportException;
import com.elratia.enterprise.core.reports.ReportHelper;
import com.elratia.enterprise.core.reports.ReportOutput;
import com.elratia.enterprise.core.reports.Reports;
import com.elratia.enterprise.core.reports.filter.ForecastJobRunsReportFilter;
import com.elratia.enterprise.core.reports.filter.parser.ForecastJobRunsReportFilterParser;
import com.elratia.enterprise.scheduler.SchedulerStatusAMImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;

public class ForecastJobRunsReport extends AbstractJasperReport implements Serializable
{

    public static final String REPORT_NAME = "ForecastedJobRunsReport";
    /**
     * Evaluated once when the class is initialised; getReportID returns this cached value.
     */
    public static final int REPORT_ID = Reports.ReportType.FORECAST_JOB_RUNS_REPORT.getReportID();

    private static final Logger logger = Logger.getLogger(ForecastJobRunsReport.class);
    /**
     * Set by buildReportData and used as the key for both ReportDM reads that follow.
     */
    private long forecastID;
    final Map<String, Object> parentParams = new HashMap<String, Object>();
    private ForecastJobRunsReportFilter filter = new ForecastJobRunsReportFilter();

    public ForecastJobRunsReport(Locale inLocale, ReportOutput.OutputType outputType, String personName, Object... params)
    {
        super(inLocale, outputType, personName, params);
        reportDM = (ReportDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.ReportDM");

    }

    public int getReportID()
    {
        return REPORT_ID;
    }

    public String getReportName()
    {
        return REPORT_NAME;
    }

    @SuppressWarnings("unchecked")
    JasperReportData buildReportData() throws ReportException
    {

        // This builder only gets rows when the persistence code is not 3; for code 3 its data
        // source stays empty and the rows travel in ROW_DATA.
        ReportDataBuilder reportDataBuilder = createReportDataBuilder();

        //The forecastID for this report, based on forecast model name
        forecastID = reportDM.getForecastRunIdByModelName(this.filter.getForecastModel(), this.filter.isLastGeneration(),
                                                          this.filter.getGenerationDate());
        Map<String, Object> forecadtModelData = null;
        forecadtModelData = reportDM.getForecastModelData(forecastID);

        //No data for this model: the report cannot be built
        if (forecadtModelData.size() == 0) {
            String errMsg = "Invalid forecast model - " + this.filter.getForecastModel()
                    + " or there is no data for this forecast model";
            throw new ReportException(errMsg);
        }
        parentParams.put("HEADER_REPORT_NAME", "Forecasted Job Runs");
        parentParams.put("FORECAST_DEF", forecadtModelData.get("FORECAST_DEF"));
        // GEN_TIME must be a non-null Long of milliseconds; the parameter reads "at " followed by
        // the formatted date.
        String generationTime = ReportHelper.getFormatedDate(new Date(((Long) forecadtModelData.get("GEN_TIME"))
                .longValue()));
        parentParams.put("GEN_TIME", "at " + generationTime);
        parentParams.put("REPORT_OUTPUT_TYPE", getOutputType().name());
        parentParams.put("SKYBOT_VERSION", SchedulerStatusAMImpl.serverRelMod);
        parentParams.put("SERVER_HOST_NAME", ReportHelper.getServerHostName());

        //Get a List for data, will return the data
        List<Map<String, Object>> forecastJobRunsData = null;
        forecastJobRunsData = reportDM.getForecastJobRunsData(forecastID);

        // DATA_EXISTS becomes true in both column branches whenever any job run exists, even if
        // every run is later left out as skipped.
        if (!forecastJobRunsData.isEmpty()) {
            // Build the column (header) data.
            if (getOutputType().persistanceCode().intValue() == 3) {

                // Set CSV Header
                String heads = "Job Name,Agent," + "Start Time,End Time,Total Duration,Initiation Code,Held/Skipped";
                parentParams.put("REPORT_COLUMN_NAMES", heads);
                parentParams.put("DATA_EXISTS", new Boolean(true));
            } else {
                parentParams.put("JOB_NAME", "Job Name");
                parentParams.put("AGENT", "Agent");
                parentParams.put("START_TIME", "Start Time");
                parentParams.put("END_TIME", "End Time");
                parentParams.put("TOTAL_DURATION", "Total Duration");
                parentParams.put("INIT_CODE", "Initiation Code");
                parentParams.put("HOLD_STATUS", "Held/Skipped");
                parentParams.put("DATA_EXISTS", new Boolean(true));
            }

            // Only filled for persistence code 3, but put into ROW_DATA for every output type,
            // empty in the other case.
            ArrayList<StringBuilder> rowData = new ArrayList<StringBuilder>();
            //Now, let's get the rows
            int forecastDataCount = forecastJobRunsData.size();
            int i = 0;
            while (i < forecastDataCount) {
                // Each map needs a Long START_TIME, END_TIME and TOTAL_DURATION and an Integer
                // INIT_CODE, or the casts or unboxing throw.
                Boolean MemberSkipped =
                        ((Boolean) ((Map<?, ?>) forecastJobRunsData.get(i)).get("MEMBER_SKIPPED_PER_SPECIAL_INSTANCE"));
                String jobName = (String) ((Map<?, ?>) forecastJobRunsData.get(i)).get("JOB_NAME");
                String agentName = (String) ((Map<?, ?>) forecastJobRunsData.get(i)).get("AGENT");
                Date startDate = new Date(((Long) ((Map<?, ?>) forecastJobRunsData.get(i)).get("START_TIME"))
                        .longValue());
                Date endTime = new Date(((Long) ((Map<?, ?>) forecastJobRunsData.get(i)).get("END_TIME")).longValue());
                long totalDuration = ((Long) ((Map<?, ?>) forecastJobRunsData.get(i)).get("TOTAL_DURATION"))
                        .longValue();
                String initCode =
                        ReportHelper.getForecastInitCode(((Integer) ((Map<?, ?>) forecastJobRunsData.get(i))
                                .get("INIT_CODE")));
                String hold = (String) ((Map<?, ?>) forecastJobRunsData.get(i)).get("HOLD_STATUS");

                // Null job or agent names become empty fields, the dates use Date.toString, and
                // the duration is formatted as h:mm:ss; skipped runs are not filtered out in this
                // branch.
                if (getOutputType().persistanceCode().intValue() == 3) {
                    StringBuilder sb = new StringBuilder();
                    if (jobName != null) {
                        sb.append(jobName);
                    }
                    sb.append(",");
                    if (agentName != null) {
                        sb.append(agentName);
                    }
                    sb.append(",").append(startDate).append(",").append(endTime).append(",")
                            .append(getFormttedTimeByMillSec(totalDuration));
                    sb.append(",").append(initCode).append(",").append(hold);
                    rowData.add(sb);
                } else {
                    // Only runs not skipped for a special instance become data source rows;
                    // MEMBER_SKIPPED_PER_SPECIAL_INSTANCE must be non-null for the unboxing.
                    if (MemberSkipped == false) {
                        reportDataBuilder.nextRow();
                        reportDataBuilder.setFieldValue("JOB_NAME", jobName);
                        reportDataBuilder.setFieldValue("AGENT", agentName);
                        reportDataBuilder.setFieldValue("START_TIME", startDate);
                        reportDataBuilder.setFieldValue("END_TIME", endTime);
                        reportDataBuilder.setFieldValue("TOTAL_DURATION", getFormttedTimeByMillSec(totalDuration));
                        reportDataBuilder.setFieldValue("INIT_CODE", initCode);
                        reportDataBuilder.setFieldValue("HOLD_STATUS", hold);
                    }

                }
                i++;
            }
            parentParams.put("ROW_DATA", rowData);

            logger.trace("The Forecast Job Runs has been built.");
        } else {
            parentParams.put("DATA_EXISTS", new Boolean(false));

        }

        JasperReportData jrReportData = new JasperReportData();
        jrReportData.setParameters(parentParams);
        jrReportData.setData(reportDataBuilder.toJRDataSource());

        logger.trace("Forecasted Job Runs Report data has been built.");
        return jrReportData;
    }

    /**
     * Rewrites values in the array before the parser reads it, parses into the filter, then copies
     * the filter's e-mail and save-location settings onto the report.
     */
    @Override
    protected void parseParameters(Object... params)
    {
        ForecastJobRunsReportFilterParser parser = new ForecastJobRunsReportFilterParser();
        // Replace -options that should be values (we need them to see and treated as values and not options)
        replaceIfNotAKey(params);
        parser.parseParameters(filter, params);

        this.setEmailToAddress(filter.getEmailToAddress());
        this.setEmailToNotificationList(filter.getEmailToNotificationList());
        this.setEmailToCurrentUser(filter.isEmailToCurrentUser());
        this.setSavedReportFileName(filter.getReportFileName());
        this.setSavedReportFilePath(filter.getReportPath());
    }

    /**
     * Rewrites, in place, the token after an option when it starts with "-" but is not "-" alone,
     * turning every hyphen into "val_": "-lastGen", "-date", "-1" becomes "-lastGen", "-date",
     * "val_1". A value without a leading "-" also resets optionCount, so only the first token
     * after a key is rewritten. A value equal to an option name is always read as a key. Every
     * element must be a non-null String.
     */
    protected void replaceIfNotAKey(Object... params)
    {
        int optionCount = 0;
        String param;
        for (int i = 0; i < params.length; i++) {
            param = (String) params[i];
            // A key right after another key, such as the -lastGen flag, is still a key.
            if (isEqualToKey(param)) {
                optionCount = 1;

                if (optionCount == 1) {
                    continue;
                }
            }

            // Looks like if we got down here we're dealing with a value.  Therefore, reset optionCount.
            // Also, this could be a number so we want to indicate that it is a value
            if (!param.equals("-") && param.startsWith("-") && optionCount == 1) {
                param = param.replaceAll("-", "val_");
                params[i] = param;
            }
            optionCount = 0;
        }
    }

    /**
     * Recognises eight option names: the seven constants declared below and "-f".
     */
    protected boolean isEqualToKey(String param)
    {
        boolean keyEntry;
        keyEntry = param.equals(OUTPUT_TYPE) || param.equals(FORECAST_MODEL) || param.equals(LAST_GEN)
                || param.equals(USER_NAME) || param.equals(JOB_IDS) || param.equals(DATE_PARM) || param.equals(TIME_PARM)
                || param.equals("-f") ? true : false;
        return keyEntry;
    }

    private static final String USER_NAME = "-userName";
    private static final String OUTPUT_TYPE = "-outputType";
    private static final String FORECAST_MODEL = "-forecastModel";
    private static final String LAST_GEN = "-lastGen";
    private static final String JOB_IDS = "-jobIds";
    private static final String DATE_PARM = "-date";
    private static final String TIME_PARM = "-time";

    /**
     * Formats a duration in milliseconds as h:mm:ss.
     */
    private String getFormttedTimeByMillSec(long duration)
    {
        // Sub-second parts are dropped, and anything under one second, negative durations
        // included, gives "0:00:00". Minutes and seconds are zero-padded but hours are not: 65000
        // ms gives "0:01:05", while 3723500 ms gives 3723 s, then 62 min 3 s, then "1:02:03", and
        // 36000000 ms gives "10:00:00".
        StringBuilder buf = new StringBuilder();
        if (duration < 1000) {
            buf.append("0:00:00");
        } else {
            //Convert millisecond to second
            long time = duration / 1000;
            //second unit
            if (time < 60) {
                buf.append("0:00:").append(time < 10 ? "0" + time : time);
            }
            //minute unit
            else {
                long minute = time / 60;
                long sec = time % 60;
                if (minute < 60) {
                    buf.append("0:").append(minute < 10 ? "0" + minute : minute).append(":")
                            .append(sec < 10 ? "0" + sec : sec);
                }
                //hour unit
                else {
                    long hour = minute / 60;
                    minute = minute % 60;
                    buf.append(hour).append(":").append(minute < 10 ? "0" + minute : minute).append(":")
                            .append(sec < 10 ? "0" + sec : sec);
                }
            }
        }
        return buf.toString();
    }

}
