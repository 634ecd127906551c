/*
 * Static helpers that append rows to a subreport ReportDataBuilder: name/value rows using
 * NAMEFIELD and VALUEFIELD, or single-text rows using ONELINEFIELD. Each adder first calls nextRow
 * and then sets fields on that new row, so one call always yields one row. buildAbapStepSection
 * and buildPrintParamReportSection render an ABAP step's program details and its stored print
 * parameters with these same primitives. The field-name constants are the same strings that
 * SAPJobDefinitionReport uses.
 */
package com.elratia.enterprise.module.reports.jasper;

import com.elratia.enterprise.core.busobj.LanguageCode;
import com.elratia.enterprise.core.busobj.sap.SAPABAPStep;
import com.elratia.enterprise.core.busobj.sap.SAPAllPrintParameters;
import com.elratia.enterprise.core.busobj.sap.SAPField;
import com.elratia.enterprise.core.dm.ReportDM;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class SAPReportHelper {
	
	public static final String NAMEFIELD = "NAMEFIELD";
	public static final String VALUEFIELD = "VALUEFIELD";
	public static final String ONELINEFIELD = "ONELINEFIELD";
	
	/**
	 * Private so the class is used only through its static methods.
	 */
	private SAPReportHelper () {
		
	}
	
	/**
	 * Runs one ReportDM query per step. No print parameters gives a single "Print Parameters:" row
	 * with an empty value. Otherwise a heading row is written, then, for each parameter set, one
	 * row per enum field flagged for the report, in enum declaration order.
	 */
	public static void buildPrintParamReportSection(AbstractJasperReport.ReportDataBuilder subReportDataBuilder, ReportDM reportDM, SAPABAPStep sapAbapStep) {
		List<SAPAllPrintParameters> sapAbapStepParameters = reportDM.getPrintParamsBySapAbapStepId(sapAbapStep.getOID());
		if (sapAbapStepParameters.size() == 0) {
			subReportDataBuilder.nextRow();
			subReportDataBuilder.setFieldValue(SAPReportHelper.NAMEFIELD, "Print Parameters:");
			subReportDataBuilder.setFieldValue(SAPReportHelper.VALUEFIELD, "");
		} else {

			subReportDataBuilder.nextRow();
			subReportDataBuilder.setFieldValue(SAPReportHelper.ONELINEFIELD, "Print Parameters");
			
			for (SAPAllPrintParameters sapAbapStepPrintParameters : sapAbapStepParameters) {

				for (SAPAllPrintParameters.PrintParameterField field : SAPAllPrintParameters.PrintParameterField.values()) {
					if (field.getShowInReport()) {
						subReportDataBuilder.nextRow();
						subReportDataBuilder.setFieldValue(NAMEFIELD, field.getDescription());
						
						final Object value;
						if (field.getParameterType() == SAPField.ParameterType.BOOLEAN) {
							// Boolean parameters are always shown as Yes or No, never as the raw
							// value.
							value = sapAbapStepPrintParameters.getBooleanField(field) ? "Yes" : "No";
							subReportDataBuilder.setFieldValue(VALUEFIELD, value);
						} else {														
							value = sapAbapStepPrintParameters.getField(field);
							Object printParameterValue = value;
							Object printParameterField;
							// PRSAP, PRIOT and ARMOD are turned into display text; every other
							// field keeps its raw value.
							if (field == SAPAllPrintParameters.PrintParameterField.PRSAP) {
								printParameterField = (String) value;
								printParameterValue = SAPAllPrintParameters.SAP_PRSAP_Setting.getName((String) printParameterField);						
				
							} else if (field == SAPAllPrintParameters.PrintParameterField.PRIOT) {
								printParameterField = (Integer) sapAbapStepPrintParameters.getField(field);
								printParameterValue = sapAbapStepPrintParameters.getSpoolRequestPriorityAsString((Integer) printParameterField);
								
							} else if (field == SAPAllPrintParameters.PrintParameterField.ARMOD ) {
								printParameterField = (Integer) sapAbapStepPrintParameters.getField(field);
								printParameterValue = sapAbapStepPrintParameters.getArchivingModeAsString((Integer) printParameterField);
								
							}
							// A stored "$" is shown as an empty value.
							if(printParameterValue.equals("$")) printParameterValue="";
							subReportDataBuilder.setFieldValue(VALUEFIELD, printParameterValue);							
							
						}							
					}

				}

			}
				
		}		
		
	}
	
	/**
	 * Adds one row per map entry, in the map's own iteration order.
	 */
	public static void addRowWithTwoColumns(Map<String, String> valuePairs, AbstractJasperReport.ReportDataBuilder subReportDataBuilder) {
		Set<Map.Entry<String, String>> entrySet = valuePairs.entrySet();
		for (Map.Entry<String, String> entry : entrySet) {
			subReportDataBuilder.nextRow();
			subReportDataBuilder.setFieldValue(SAPReportHelper.NAMEFIELD, entry.getKey());
			subReportDataBuilder.setFieldValue(SAPReportHelper.VALUEFIELD, entry.getValue());
		}		
	}
	
	public static void addOnelineField(String value, AbstractJasperReport.ReportDataBuilder subReportDataBuilder) {
		subReportDataBuilder.nextRow();
		subReportDataBuilder.setFieldValue(SAPReportHelper.ONELINEFIELD, value);
		
	}
	
	public static void addRowWithTwoColumns(String key, String value, AbstractJasperReport.ReportDataBuilder subReportDataBuilder) {
		subReportDataBuilder.nextRow();
		subReportDataBuilder.setFieldValue(SAPReportHelper.NAMEFIELD, key);
    	subReportDataBuilder.setFieldValue(SAPReportHelper.VALUEFIELD, value);		
	}	
	/**
	 * Writes four rows; sapLanguageCode must not be null, because its local name is read
	 * unconditionally.
	 */
	public static void buildAbapStepSection(AbstractJasperReport.ReportDataBuilder subReportDataBuilder,SAPABAPStep step, LanguageCode sapLanguageCode ) {
	
    	/** abap step section**/    	
    	SAPReportHelper.addRowWithTwoColumns("ABAP Program Name:", step.getAbapProgramName(), subReportDataBuilder);
    	SAPReportHelper.addRowWithTwoColumns("Program Variant Name:", step.getAbapProgramVariantName(), subReportDataBuilder);
    	SAPReportHelper.addRowWithTwoColumns("Language:", sapLanguageCode.getLocalName(), subReportDataBuilder);
    	SAPReportHelper.addRowWithTwoColumns("Username:", step.getSapUserName(), subReportDataBuilder);
	}
	
}
