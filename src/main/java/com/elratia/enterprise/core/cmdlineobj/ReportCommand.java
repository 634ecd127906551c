package com.elratia.enterprise.core.cmdlineobj;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.enterprise.core.reports.ReportOutput;
import com.elratia.enterprise.core.reports.Reports;
import com.elratia.enterprise.core.reports.filter.AgentEventHistoryReportFilter;
import com.elratia.enterprise.core.reports.filter.AuditHistoryReportFilter;
import com.elratia.enterprise.core.reports.filter.ForecastJobRunsReportFilter;
import com.elratia.enterprise.core.reports.filter.GoodMorningReportFilter;
import com.elratia.enterprise.core.reports.filter.JobHistoryReportFilter;
import com.elratia.enterprise.core.reports.filter.JobMonitorHistoryReportFilter;
import com.elratia.enterprise.core.reports.filter.JobSetupReportFilter;
import com.elratia.enterprise.core.reports.filter.OutputDistributionHistoryReportFilter;
import com.elratia.enterprise.core.reports.filter.ReportFilter;
import com.elratia.enterprise.core.reports.filter.SAPAbapStepSetReportFilter;
import com.elratia.enterprise.core.reports.filter.SAPInterceptedJobHistoryReportFilter;
import com.elratia.enterprise.core.reports.filter.SAPJobDefinitionReportFilter;
import com.elratia.enterprise.core.reports.filter.SAPRunInterceptedJobsReportFilter;
import com.elratia.enterprise.core.reports.filter.SAPSystemDefinitionReportFilter;
import com.elratia.enterprise.core.reports.filter.SNMPTrapMonitorHistoryReportFilter;
import com.elratia.enterprise.core.reports.filter.SecurityReportFilter;
import com.elratia.enterprise.core.reports.filter.ServerHistoryReportFilter;
import com.elratia.enterprise.core.reports.filter.parser.AgentEventHistoryReportFilterParser;
import com.elratia.enterprise.core.reports.filter.parser.AuditHistoryReportFilterParser;
import com.elratia.enterprise.core.reports.filter.parser.ForecastJobRunsReportFilterParser;
import com.elratia.enterprise.core.reports.filter.parser.GoodMorningReportFilterParser;
import com.elratia.enterprise.core.reports.filter.parser.JobHistoryReportFilterParser;
import com.elratia.enterprise.core.reports.filter.parser.JobMonitorHistoryReportFilterParser;
import com.elratia.enterprise.core.reports.filter.parser.JobSetupReportFilterParser;
import com.elratia.enterprise.core.reports.filter.parser.OutputDistributionHistoryReportFilterParser;
import com.elratia.enterprise.core.reports.filter.parser.ReportFilterParser;
import com.elratia.enterprise.core.reports.filter.parser.SAPAbapStepSetReportFilterParser;
import com.elratia.enterprise.core.reports.filter.parser.SAPInterceptedJobHistoryReportFilterParser;
import com.elratia.enterprise.core.reports.filter.parser.SAPJobDefinitionReportFilterParser;
import com.elratia.enterprise.core.reports.filter.parser.SAPRunInterceptedJobsReportFilterParser;
import com.elratia.enterprise.core.reports.filter.parser.SAPSystemDefinitionReportFilterParser;
import com.elratia.enterprise.core.reports.filter.parser.SNMPTrapMonitorHistoryReportFilterParser;
import com.elratia.enterprise.core.reports.filter.parser.SecurityReportFilterParser;
import com.elratia.enterprise.core.reports.filter.parser.ServerHistoryReportParser;

import org.apache.log4j.Logger;

/**
 * Model object that contains (in its non-Persistent form) the information required by the agent to run a report.
 */
public class ReportCommand extends AgentCommand {

	private static final long serialVersionUID = 4929011453962245939L;
	private static final Logger logger = Logger.getLogger(ReportCommand.class);
	public static final String COMMAND_NAME = "REPORT";
	public static final String OUTPUT_TYPE_PARAM = "-outputType";
	public static final String AGENT_CONFIGURATION_FILE = "-f";
	/**
	 * Accepted '-outputType' values, matched without regard to case by setReportOutputType.
	 */
	public static final String OUTPUT_TYPE_PDF = "pdf".intern();
	public static final String OUTPUT_TYPE_CSV = "csv".intern();

	/**
	 * Id strings that setReportOutputType hands to ReportOutput.OutputType.getOutputType for the
	 * pdf and csv values.
	 */
	public static final String OUTPUT_TYPE_PDF_ID = "0".intern();
	public static final String OUTPUT_TYPE_CSV_ID = "3".intern();

	private String reportName;
	/**
	 * Report-specific arguments; parseParameters stores a String array here, while setParameters
	 * accepts any Object array.
	 */
	private Object[] reportParams;
	private int reportID;
	private ReportOutput.OutputType outputType;
	private String runAsUserName;
	private long userFileRecordId; // Report id in user file

	public ReportCommand() {
		super();
	}

	/**
	 * Takes both the id and the name from the ReportType found for reportID. The name here comes
	 * from name(), whereas parseParameters uses getReportName(), so the two paths may store
	 * different text; output type and parameters stay unset.
	 */
	public ReportCommand(int reportID) {
		Reports.ReportType rpt = Reports.ReportType.getReportType(reportID);
		this.reportID = rpt.getReportID();
		this.reportName = rpt.name();
	}

	public ReportCommand(long commandID) {
		super(commandID);
	}

	@Override
	public String getCommandName() {
		return COMMAND_NAME;
	}

	@Override
	protected String getCommandInfo() {
		// Needs reportName, outputType and reportParams to be set. For name X, an output type
		// whose name() is PDF and parameters {a, b}, it yields "X as PDF using parms [a,b]".
		StringBuffer cmdInfo = new StringBuffer(reportName);
		cmdInfo.append(" as ").append(outputType.name());
		cmdInfo.append(" using parms [");
		for (int i = 0; i < reportParams.length; i++) {
			// The upper-bound test always holds inside the loop, so a comma goes before every
			// element but the first.
			if (i > 0  &&  i < reportParams.length) {
				cmdInfo.append(",");
			}
			cmdInfo.append(reportParams[i]);
		}
		cmdInfo.append("]");

		return cmdInfo.toString();
	}

	@Override
	public void validate() throws ActionFailedException {
		// A blank name is rejected before the id is looked at, so a command whose id was set only
		// through setReportID fails here.
		if (reportName == null || reportName.trim().length() < 1) {
			throw new ActionFailedException("Invalid report name: " + reportName);
		}

		ReportFilterParser parser = null;
		ReportFilter filter = null;

		// Each supported id pairs a filter with its matching parser. The filter is local and
		// dropped afterwards, so only whether parsing succeeds matters here.
		switch (reportID) {
			case Reports.GOOD_MORNING_REPORT_ID: filter = new GoodMorningReportFilter(); parser = new GoodMorningReportFilterParser(); break;
			case Reports.JOB_SETUP_REPORT_ID: filter = new JobSetupReportFilter(); parser = new JobSetupReportFilterParser(); break;
			case Reports.JOB_HISTORY_REPORT_ID: filter = new JobHistoryReportFilter(); parser = new JobHistoryReportFilterParser(); break;
			case Reports.AGENT_EVENT_HISTORY_REPORT_ID: filter = new AgentEventHistoryReportFilter(); parser = new AgentEventHistoryReportFilterParser(); break;
			case Reports.JOB_MONITOR_HISTORY_REPORT_ID: filter = new JobMonitorHistoryReportFilter(); parser = new JobMonitorHistoryReportFilterParser(); break;
			case Reports.OUTPUT_DISTRIBUTION_HISTORY_REPORT_ID: filter = new OutputDistributionHistoryReportFilter(); parser = new OutputDistributionHistoryReportFilterParser(); break;
	    	case Reports.SNMP_TRAP_MONITOR_HISTORY_REPORT_ID: filter = new SNMPTrapMonitorHistoryReportFilter(); parser = new SNMPTrapMonitorHistoryReportFilterParser(); break;
	    	case Reports.AUDIT_HISTORY_REPORT_ID: filter = new AuditHistoryReportFilter(); parser = new AuditHistoryReportFilterParser(); break;
	    	case Reports.FORECAST_JOB_RUNS_REPORT_ID: filter = new ForecastJobRunsReportFilter(); parser = new ForecastJobRunsReportFilterParser(); break;
	    	case Reports.SERVER_HISTORY_REPORT_ID: filter = new ServerHistoryReportFilter(); parser = new ServerHistoryReportParser(); break;
			// Leaves filter and parser null, so the parsing step below is skipped and any
			// parameters pass.
			case Reports.IMPORT_VALIDATION_REPORT_ID: break; // no parameter validation

	    	case Reports.SAP_SYSTEM_DEFINITION_REPORT_ID: filter = new SAPSystemDefinitionReportFilter(); parser = new SAPSystemDefinitionReportFilterParser(); break;
	    	case Reports.SAP_JOB_DEFINITION_REPORT_ID: filter = new SAPJobDefinitionReportFilter(); parser = new SAPJobDefinitionReportFilterParser(); break;
	    	case Reports.SAP_ABAP_STEP_SET_REPORT_ID: filter = new SAPAbapStepSetReportFilter(); parser = new SAPAbapStepSetReportFilterParser(); break;
	    	case Reports.SAP_INTERCEPTED_JOB_HISTORY_REPORT_ID: filter = new SAPInterceptedJobHistoryReportFilter(); parser = new SAPInterceptedJobHistoryReportFilterParser(); break;
	    	case Reports.SAP_RUN_INTERCEPTED_JOBS_REPORT_ID: filter = new SAPRunInterceptedJobsReportFilter(); parser = new SAPRunInterceptedJobsReportFilterParser(); break;
	    	case Reports.SECURITY_REPORT_ID: filter = new SecurityReportFilter(); parser = new SecurityReportFilterParser(); break;

			// Unknown ids raise IllegalStateException directly, outside the try below, so callers
			// see it rather than ActionFailedException.
			default: throw new IllegalStateException("Invalid report name: " + reportID);
		}

		if (parser != null && filter != null) {
			try {
				// Parser problems surface as IllegalStateException; they are rewrapped with a
				// pointer to the -h help text.
				parser.parseParameters(filter, reportParams);
			}
			catch (IllegalStateException ise) {
				throw new ActionFailedException("Report Command is not valid - " + ise.getMessage() + "\nThe -h option will show command help.");
			}
		}
	}

	/**
	 * Creates a model report command from the given parameters.
	 * The first parameter should be the report id.
	 * The second parameter should be the output type (eg. PDF, CSV), except for the forecast job runs
	 * report, which takes it from the '-outputType' parameter.
	 * The remainder of the parameters are report-specific.
	 */
	@Override
	public void parseParameters(String[] parameters) throws ActionFailedException {

		// Echoes the raw parameters to standard output rather than to the logger, all on one line.
		if (logger.isTraceEnabled()) {
			for (int i = 0; i < parameters.length; i++) {
				System.out.print("  params:" + i + " = " + parameters[i]);
			}
		}

		// parameters[0] must be a numeric report id; a non-number makes Integer.parseInt throw
		// NumberFormatException.
		Reports.ReportType reportType = Reports.ReportType.getReportType(Integer.parseInt(parameters[0]));
		this.reportName = reportType.getReportName();
		this.reportID = reportType.getReportID();
		int paramIdx = 1; // indicates where we are at in the loop
		// If it's forecast job runs report type(1006), then we need other parameters handling as "-outputType" param specified at differt place.
		if (reportID == Reports.FORECAST_JOB_RUNS_REPORT_ID) {
			// Scans every position, since the flag may appear anywhere. The flag name is matched
			// without regard to case, a match needs a following element that does not start with
			// '-', and with several matches the last one wins.
			boolean outputTypeParamCaptured = false;
			for (int i = 0; i < parameters.length; i++) {
				if (OUTPUT_TYPE_PARAM.equalsIgnoreCase(parameters[i])  && (parameters.length >= i + 2)  && !(parameters[i + 1].startsWith("-"))) {
					setReportOutputType(parameters[i + 1]);
					outputTypeParamCaptured = true;
				}
			}

			if (!outputTypeParamCaptured) {
				throw new ActionFailedException("\nThe '-outputType' parameter is required for generating 'forecastedjobrunsreport' report. \nThe -h option will show command help.");
			} else {
				paramIdx = 1;
				if (parameters.length >= 2  && parameters[paramIdx].equals(AGENT_CONFIGURATION_FILE)) { // configuration file was entered
					++paramIdx;
					++paramIdx;
				}
				this.reportParams = new String[parameters.length - paramIdx];
				System.arraycopy(parameters, paramIdx, this.reportParams, 0, parameters.length - paramIdx);
			}
		} else{ //This else case handles all the remaining reports.
			// Here the second element is the output type itself, passed straight to getOutputType
			// without the pdf/csv mapping that setReportOutputType applies.
			this.outputType = ReportOutput.OutputType.getOutputType((parameters[paramIdx++]));

			// skip the agent configuration file option and its value
			paramIdx = 2;
			// '-f' is matched case-sensitively and only directly after the output type. For {id,
			// pdf, -f, cfg, a, b}, paramIdx becomes 4 and reportParams is {a, b}; for {id, pdf, a,
			// b}, the copy starts at index 2 and gives the same result.
			if (parameters.length >= 3  && parameters[paramIdx].equals(AGENT_CONFIGURATION_FILE)) { // configuration file was entered
				++paramIdx;
				++paramIdx;
			}
			this.reportParams = new String[parameters.length - paramIdx];

			System.arraycopy(parameters, paramIdx, this.reportParams, 0, parameters.length - paramIdx);
		}

		if (logger.isTraceEnabled()) {
			logger.trace("   name:" + this.reportName);
			logger.trace("   type:" + this.outputType);
			for (int i = 0; i < this.reportParams.length; i++) {
				logger.trace("  params:" + i + " = " + this.reportParams[i]);
			}
		}
	}
	/**
	 * Maps 'pdf' or 'csv', in any case, to its id string and resolves the output type from that
	 * id. Any other value, including null, throws ActionFailedException.
	 */
	public void setReportOutputType(String outType) throws ActionFailedException {
		if (OUTPUT_TYPE_PDF.equalsIgnoreCase(outType)) {
			this.outputType = ReportOutput.OutputType.getOutputType(OUTPUT_TYPE_PDF_ID);
		} else if (OUTPUT_TYPE_CSV.equalsIgnoreCase(outType)) {
			this.outputType = ReportOutput.OutputType.getOutputType(OUTPUT_TYPE_CSV_ID);
		} else {
			throw new ActionFailedException("\nThere is wrong value given for '-outputType' parameter. \nThe -h option will show command help.");
		}
	}

	public long getUserFileRecordId() {
		return userFileRecordId;
	}

	public void setUserFileRecordId(long userFileRecordId) {
		this.userFileRecordId = userFileRecordId;
	}

	public String getReportName() {
		return reportName;
	}
	/**
	 * Replaces the parameter array as given; validate later passes these objects to the report's
	 * parser.
	 */
	public void setParameters(Object[] params) {
		reportParams = params;
	}
	public Object[] getParams() {
		return reportParams;
	}
	public void setOutputType(ReportOutput.OutputType outputType) {
		this.outputType = outputType;
	}
	public ReportOutput.OutputType getOutputType() {
		return outputType;
	}

	public int getReportID() {
		return reportID;
	}

	/**
	 * Changes only the id, and reportName keeps its old value, while validate selects the parser
	 * by this id.
	 */
	public void setReportID(int reportID) {
		this.reportID = reportID;
	}

	public String getRunAsUserName() {
		return runAsUserName;
	}
	public void setRunAsUser(String userName) {
		this.runAsUserName = userName;
	}
}
