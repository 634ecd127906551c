/*
 * Describes a report request: the requesting user, a numeric report ID given as text and resolved
 * to a report name, parameter values, and an output format that is PDF unless set. The constructor
 * validates the ID at once and throws IllegalStateException for any ID outside the supported list.
 * getReportCommand later turns the stored ID, parameters, user and output type into a
 * ReportCommand.
 */
package com.elratia.enterprise.core.busobj.actions;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.enterprise.core.cmdlineobj.ReportCommand;
import com.elratia.enterprise.core.reports.ReportOutput;

import org.apache.log4j.Logger;

public class GenerateReportEvent extends ActionEvent
{
	private static final Logger logger = Logger.getLogger(GenerateReportEvent.class);

	private static final long serialVersionUID = 6585911908623825270L;

	/**
	 * Stays -1 until setReportName accepts an ID, and the no-argument constructor leaves it at -1.
	 */
	private int reportID = -1;
	private String reportName = null;
	private Object[] params = null;
	private ReportOutput.OutputType outputType = ReportOutput.OutputType.PDF;

	public GenerateReportEvent()
	{
	}

	/**
	 * Unlike the other events here, this constructor sets only the user and passes no GUID to the
	 * base event; the params array reference is stored as given.
	 */
	public GenerateReportEvent(String requestedBy, String reportId, ReportOutput.OutputType outputType, Object[] params)
	{
		setUser(requestedBy);
		setReportName(reportId);
		setOutputType(outputType);
		this.params = params;
	}

	public void setOutputType(ReportOutput.OutputType outputType)
	{
		this.outputType = outputType;
	}

	public ReportOutput.OutputType getOutputType()
	{
		return outputType;
	}

	public void setActionCode()
	{
		setActionCode(2008);
	}

	public String getActionString()
	{
		return("GenerateReportEvent");
	}

	public boolean equals(Object o)
	{
		return(false);
	}

	public String getReportName()
	{
		return reportName;
	}

	public int getReportID()
	{
		return reportID;
	}

	public void setParams(Object[] params)
	{
		this.params = params;
	}

	public Object[] getParams()
	{
		return params;
	}

	/**
	 * Parses reportId after trimming it, so " 1000 " resolves to JobHistoryReport with reportID
	 * 1000; a null, blank or non-numeric ID, or a number with no case in the switch, raises
	 * IllegalStateException and leaves both fields unchanged.
	 */
	private void setReportName(String reportId)
	{
		int rId = -1;

		try
		{
			// Any exception from trimming or parsing, including the one a null ID causes, is
			// rethrown as the same IllegalStateException the default case throws.
			rId = Integer.parseInt(reportId.trim());
		}
		catch (Exception e)
		{
			throw new IllegalStateException("Report ID:" + reportId + " is not supported.");
		}

		logger.debug("Setting report name for Report ID: " + reportId);

		switch (rId)
		{
			case 0:
				reportName = "GoodMorningReport";
				this.reportID = rId;
				break;
			case 100:
				reportName = "JobSetupReport";
				this.reportID = rId;
				break;
			case 1000:
				reportName = "JobHistoryReport";
				this.reportID = rId;
				break;
			case 1001:
				reportName = "AgentEventHistoryReport";
				this.reportID = rId;
				break;
			case 1002:
				reportName = "JobMonitorHistoryReport";
				this.reportID = rId;
				break;
			case 1003:
				reportName = "OutputDistributionHistoryReport";
				this.reportID = rId;
				break;
			case 1004:
				reportName = "SNMPTrapMonitorHistoryReport";
				this.reportID = rId;
				break;
			case 1005:
				reportName = "AuditHistoryReport";
				this.reportID = rId;
				break;
			case 1006:
				reportName = "ForecastedJobRunsReport";
				this.reportID = rId;
				break;
			case 1007:
				reportName = "ServerHistoryReport";
				this.reportID = rId;
				break;
			case 1008:
				reportName = "ImportValidationReport";
				this.reportID = rId;
				break;
			case 1009:
				reportName = "SAPSystemDefinitionReport";
				this.reportID = rId;
				break;
			case 1010:
				reportName = "SAPJobDefinitionReport";
				this.reportID = rId;
				break;
			case 1011:
				reportName = "SAPAbapStepSetReport";
				this.reportID = rId;
				break;
			case 1012:
				reportName = "SAPInterceptedJobHistoryReport";
				this.reportID = rId;
				break;
			case 1013:
				reportName = "SAPRunInterceptedJobsReport";
				this.reportID = rId;
				break;
			case 1014:
				reportName = "SecurityReport";
				this.reportID = rId;
				break;
			default:
				throw new IllegalStateException("Report ID:" + reportId + " is not supported.");
		}
	}

	public ReportCommand getReportCommand() throws ActionFailedException
	{
		// ReportCommand receives only the numeric ID; the resolved report name is not part of the
		// command.
		ReportCommand rpt = new ReportCommand(getReportID());
		rpt.setParameters(getParams());
		rpt.setRunAsUser(getUser());
		rpt.setOutputType(getOutputType());
		return(rpt);
	}
}
