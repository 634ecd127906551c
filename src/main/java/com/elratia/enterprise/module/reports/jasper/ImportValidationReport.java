/*
 * Turns a flat token list into rows of validation type and message, then packages them with header
 * parameters as JasperReportData. The first token is the import file name. After it, "item" and
 * "message" markers say what the tokens that follow are. parseParameters fills rDataRows and
 * fileName, and buildReportData reads both. The report has rows only if parsing ran before
 * building.
 */
package com.elratia.enterprise.module.reports.jasper;

import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.enterprise.core.dm.ReportDM;
import com.elratia.enterprise.core.reports.ReportHelper;
import com.elratia.enterprise.core.reports.ReportOutput;
import com.elratia.enterprise.core.reports.Reports;
import com.elratia.enterprise.scheduler.SchedulerStatusAMImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;

public class ImportValidationReport extends AbstractJasperReport implements
	Serializable {
    public static final String REPORT_NAME = "ImportValidationReport";

    public static final int REPORT_ID = Reports.ReportType.IMPORT_VALIDATION_REPORT
	    .getReportID();

    public static final String HEADER_DATE = "HEADER_DATE";
    private static final String ITEM_PARAM = "item";
    private static final String MESSAGE_PARAM = "message";
    private static final int ITEM_PARAM_ID = 1;
    private static final int MESSAGE_PARAM_ID = ITEM_PARAM_ID + 1;

    /**
     * Stays "" until parseParameters stores the first token, so the header shows an empty name if
     * building happens first.
     */
    private String fileName = "";

    private static final Logger logger = Logger
	    .getLogger(ImportValidationReport.class);

    /**
     * Kept on the instance, so each build call overwrites the same keys rather than starting from
     * an empty map.
     */
    final Map<String, Object> parentParams = new HashMap<String, Object>();

    /**
     * Each row holds the keys VALIDATION_OBJECT_TYPE and VALIDATION_OBJECT_MESSAGE, with '*'
     * already turned into ": ".
     */
    ArrayList<HashMap<String, Object>> rDataRows = new ArrayList<HashMap<String, Object>>();

    public ImportValidationReport(Locale locale, ReportOutput.OutputType type, String name,
	    Object... params) {
	super(locale, type, name, params);
	reportDM = (ReportDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.ReportDM");
    }

    @Override
    public int getReportID() {
	return REPORT_ID;
    }

    @Override
    public String getReportName() {
	return REPORT_NAME;
    }

    @Override
    JasperReportData buildReportData() {

	ReportDataBuilder reportDataBuilder = createReportDataBuilder();
	parentParams.put("HEADER_REPORT_NAME", "Import Validation");
	parentParams.put("HEADER_DATE", ReportHelper
		.getFormatedDate(new Date()));
	parentParams.put("REPORT_OUTPUT_TYPE", getOutputType().name());
	parentParams.put("SKYBOT_VERSION", SchedulerStatusAMImpl.serverRelMod);
	parentParams.put("SERVER_HOST_NAME", ReportHelper.getServerHostName());
	parentParams.put("IMPORT_FILE_NAME", fileName);

	// With no rows, DATA_EXISTS is false and the builder gets no rows, so the data source is
	// empty.
	if ((rDataRows == null) || (rDataRows.isEmpty())) {
	    parentParams.put("DATA_EXISTS", new Boolean(false));
	} else {
	    /* Data exists */
	    parentParams.put("DATA_EXISTS", new Boolean(true));
	    for (int i = 0, size = rDataRows.size(); i < size; i++) {
		reportDataBuilder.nextRow();

		reportDataBuilder.setFieldValue("VALIDATION_OBJECT_TYPE", (String) rDataRows
			.get(i).get("VALIDATION_OBJECT_TYPE"));

		reportDataBuilder.setFieldValue("VALIDATION_OBJECT_MESSAGE",
			(String) rDataRows.get(i).get("VALIDATION_OBJECT_MESSAGE"));
	    }

	    logger.trace("The Imort Validation has been built.");
	}// end if/else

	JasperReportData reportData = new JasperReportData();
	reportData.setParameters(parentParams);
	reportData.setData(reportDataBuilder.toJRDataSource());
	logger.trace("Validation Message data has been built.");

	return reportData;
    }

    @Override
    protected void parseParameters(Object... parameters) {
	// The first parameter must be present and a String, or the cast or index throws.
	this.fileName = (String) parameters[0];

	// Starts at -1, so value tokens that come before the first marker hit the default branch and
	// are dropped.
	int messageIndex = -1;
	HashMap<String, Object> messageHolder = null;
	// Example: ["a.xml","item","Job*X","message","bad*date"] gives one row, type "Job: X" and
	// message "bad: date". A second value after "item" overwrites the type before any message uses
	// it.
	for (int j = 1; j < parameters.length; j++) {
	    String currentToken = (String) parameters[j];
	    if (ITEM_PARAM.equalsIgnoreCase(currentToken)) {
		messageHolder = new HashMap<String, Object>();
		messageIndex = ITEM_PARAM_ID;
		continue;
	    }

	    if (MESSAGE_PARAM.equalsIgnoreCase(currentToken)) {
		messageIndex = MESSAGE_PARAM_ID;
		continue;
	    }

	    // A message value is written into the holder opened by the last "item". Each message value
	    // also appends a copy of that holder to the rows.
	    switch (messageIndex) {
	    case ITEM_PARAM_ID:
		messageHolder.put("VALIDATION_OBJECT_TYPE", currentToken
			.toString().replace("*", ": "));
		break;
	    case MESSAGE_PARAM_ID:
		messageHolder.put("VALIDATION_OBJECT_MESSAGE", currentToken
			.toString().replace("*", ": "));
		// The holder keeps changing as later tokens arrive, so a copy freezes this row's values.
		rDataRows.add(new HashMap<String, Object>(messageHolder));
		break;
	    default:
	    }

	}
    }

    /**
     * Tokens are read by position and marker, so no option values are rewritten.
     */
    @Override
    protected void replaceIfNotAKey(Object... args) {
    }

    /**
     * Reports that no string is an option key.
     */
    @Override
    protected boolean isEqualToKey(String str) {
	return false;
    }

}
