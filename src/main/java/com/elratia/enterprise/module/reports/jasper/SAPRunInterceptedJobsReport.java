/*
 * Produces a flat Jasper report of SAP run-intercepted jobs. parseParameters fills the filter;
 * buildReportData reads five name lists from it, sets header parameters, and asks ReportDM for
 * matching rows. Ten same-named columns of each row are copied into one main-data row, with no
 * nested subreports. Unlike the job-definition report, a ReportException from data building
 * propagates to the caller.
 */
package com.elratia.enterprise.module.reports.jasper;

import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.enterprise.core.dm.ReportDM;
import com.elratia.enterprise.core.reports.ReportException;
import com.elratia.enterprise.core.reports.ReportHelper;
import com.elratia.enterprise.core.reports.ReportOutput;
import com.elratia.enterprise.core.reports.filter.SAPRunInterceptedJobsReportFilter;
import com.elratia.enterprise.core.reports.filter.parser.SAPRunInterceptedJobsReportFilterParser;
import com.elratia.enterprise.module.reports.ReportTitleHelper;
import com.elratia.enterprise.scheduler.SchedulerStatusAMImpl;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;

public class SAPRunInterceptedJobsReport extends AbstractJasperReport implements Serializable {
		
	public static final String REPORT_NAME = "SAPRunInterceptedJobsReport";

	private static final Logger logger = Logger.getLogger(SAPRunInterceptedJobsReport.class);

	private SAPRunInterceptedJobsReportFilter filter = new SAPRunInterceptedJobsReportFilter();

	/**
	 * Shared between buildReportData and buildParameterReport, which reads the field directly; the
	 * same map becomes the parameters of the returned JasperReportData.
	 */
	final Map<String, Object> parentParams = new HashMap<String, Object>();
	
	public SAPRunInterceptedJobsReport(Locale locale, ReportOutput.OutputType outputType, String saveFileName, Object... parms) {
		super(locale, outputType, saveFileName, parms);
		
		this.reportDM = (ReportDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.ReportDM");
	}
	
	@Override
	public int getReportID() {
		return 0;
	}

	@Override
	public String getReportName() {
		return REPORT_NAME;
	}	

	@Override
	JasperReportData buildReportData()  throws ReportException {

		// The only data builder for the main data source: one row per result row, or one blank row
		// when there are none.
		final ReportDataBuilder dataBuilder = createReportDataBuilder();
		
		//get ABAP step set, ABAP program, SAP Job, System Definition and Environment filter values
		final String[] abapStepSetNames = filter.getAbapStepSetNameList();
		final String[] abapProgramNames = filter.getAbapProgramNameList();
		final String[] sapJobNames = filter.getSAPJobList();
		final String[] sapSystemDefinitionNames = filter.getSAPSystemDefinitionList();
		final String[] sapSystemEnvironmentNames = filter.getSAPSystemEnvironmentList();
		
		parentParams.put("HEADER_REPORT_NAME", SAPRunInterceptedJobsReport.REPORT_NAME);
		parentParams.put("SKYBOT_VERSION", SchedulerStatusAMImpl.serverRelMod);
		parentParams.put("SERVER_HOST_NAME",ReportHelper.getServerHostName());
		/** Build Report Parameter Report information **/			 
		buildParameterReport();
			
		// The five filter lists are passed unchanged; how they combine is decided in ReportDM.
		List<HashMap<String, Object>> rowContentMapList = reportDM.getSapRunInterceptedJobList(abapStepSetNames, abapProgramNames, sapJobNames, sapSystemDefinitionNames, sapSystemEnvironmentNames);			
	
		if (rowContentMapList != null && !rowContentMapList.isEmpty()) {
			
			parentParams.put("DATA_EXISTS", new Boolean(true));
			Map<String, Object> rowContentMap = null;
			for (int i = 0; i < rowContentMapList.size(); i++) {				
				// Each key names both the result-map entry and the report field; a key missing
				// from the map sets a null field value.
				rowContentMap  = rowContentMapList.get(i);
				dataBuilder.nextRow();
				String fieldKey = "JOB_NAME";
				dataBuilder.setFieldValue(fieldKey,  rowContentMap.get(fieldKey));
				
				fieldKey = "AGENT_NAME";
				dataBuilder.setFieldValue(fieldKey,  rowContentMap.get(fieldKey));	
				
				fieldKey = "SAP_SYSTEM_DEFINITION" ;
				dataBuilder.setFieldValue(fieldKey, rowContentMap.get(fieldKey));
				
				fieldKey = "SAP_JOB_NAME";
				dataBuilder.setFieldValue(fieldKey, rowContentMap.get(fieldKey));
				
				fieldKey = "SAP_JOB_OWNER";
				dataBuilder.setFieldValue(fieldKey, rowContentMap.get(fieldKey));		
				
				fieldKey = "SAP_CLIENT";
				dataBuilder.setFieldValue(fieldKey, rowContentMap.get(fieldKey));
				
				fieldKey = "ALLOWED_FROM";
				dataBuilder.setFieldValue(fieldKey, rowContentMap.get(fieldKey));
				
				fieldKey = "ALLOWED_TO";
				dataBuilder.setFieldValue(fieldKey, rowContentMap.get(fieldKey));
						
				fieldKey = "RESTRICTED_DAYS";
				dataBuilder.setFieldValue(fieldKey, rowContentMap.get(fieldKey));
				
				fieldKey = "HOLD_STATUS";
				dataBuilder.setFieldValue(fieldKey, rowContentMap.get(fieldKey));

			}
			SAPRunInterceptedJobsReport.this.log("The SAP job definition Data List has been built.");
		} else {
			// Still adds one blank row, so the data source is never empty; DATA_EXISTS false marks
			// that case for the template.
			dataBuilder.nextRow();
			parentParams.put("DATA_EXISTS", new Boolean(false));				
		}
		
		final JasperReportData reportData = new JasperReportData();
		reportData.setParameters(parentParams);
		reportData.setData(dataBuilder.toJRDataSource());
		
		log("The SAP job definition Data List has been built");
		
		return reportData;
	}
	
		
	@Override
	protected void replaceIfNotAKey(final Object... xargs) {
		// Because isEqualToKey returns false, every argument starting with "-" other than "-"
		// itself gets each hyphen replaced by "val_"; non-String elements throw
		// ClassCastException.
		for (int x = 0; x < xargs.length; x++) {
			String parm = (String) xargs[x];

			if (!isEqualToKey(parm) && !parm.equals("-") && parm.startsWith("-")) {
				xargs[x] = parm.replaceAll("-", "val_");
			}
		}
	}

	@Override
	protected boolean isEqualToKey(final String parm) {
		return false;
	}
	
	@Override
	protected void parseParameters(final Object... xargs) {
		// Only fills the filter; unlike SAPJobDefinitionReport, no e-mail or save settings are
		// copied to the base class.
		new SAPRunInterceptedJobsReportFilterParser().parseParameters(filter, xargs);
	}
	
	/**
	 * Build Report Parameter Report information
	 */
	private String buildParameterReport() {

		// A throwaway builder used only by ReportTitleHelper during this call.
		ReportDataBuilder dataBuilder = createReportDataBuilder();
		String reportHeaderParamters = null;
		reportHeaderParamters = ReportTitleHelper.getInstance().buildReportParameter(parentParams, dataBuilder, this.filter);

		return reportHeaderParamters;
	}

}
