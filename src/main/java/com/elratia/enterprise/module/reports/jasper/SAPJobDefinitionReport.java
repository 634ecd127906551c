/*
 * Produces a Jasper report of SAP job definitions chosen by a parsed filter. parseParameters fills
 * the filter and hands its e-mail and save settings to the base class. buildReportData then turns
 * the filter into query arguments, reads one row map per job definition from ReportDM, and writes
 * the main data source: one table-of-contents row, then a GENERAL row and a STEPS row per
 * definition. Each of those rows carries its own nested subreport data source, filled through
 * SAPReportHelper. Report-level header values collect in the shared parentParams map, which
 * becomes the parameter set of the returned JasperReportData.
 */
package com.elratia.enterprise.module.reports.jasper;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.LanguageCode;
import com.elratia.enterprise.core.busobj.sap.SAPABAPStep;
import com.elratia.enterprise.core.busobj.sap.SAPABAPStepSet;
import com.elratia.enterprise.core.busobj.sap.SAPLanguageKeys;
import com.elratia.enterprise.core.dm.LanguageCodesDM;
import com.elratia.enterprise.core.dm.ReportDM;
import com.elratia.enterprise.core.dm.sap.SAPABAPStepSetsDM;
import com.elratia.enterprise.core.enums.AndOrSelection;
import com.elratia.enterprise.core.reports.ReportHelper;
import com.elratia.enterprise.core.reports.ReportOutput;
import com.elratia.enterprise.core.reports.filter.SAPJobDefinitionReportFilter;
import com.elratia.enterprise.core.reports.filter.parser.SAPJobDefinitionReportFilterParser;
import com.elratia.enterprise.module.reports.ReportTitleHelper;
import com.elratia.enterprise.scheduler.SchedulerStatusAMImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * buildReportData reads only the filter field, so the filter must be filled by parseParameters
 * before data is built; otherwise every criterion is whatever a new SAPJobDefinitionReportFilter
 * holds.
 */
public class SAPJobDefinitionReport extends AbstractJasperReport implements Serializable {

	private static final long serialVersionUID = -1279921928557717157L;

	public static final String HEADER_DATE = "HEADER_DATE";

	public static final String REPORT_NAME = "SAPJobDefinitionReport";
	public static final String FIELD_SHOW_COLUMN_BACK_COLOR = "SHOW_COLUMN_BACK_COLOR";
	
	/**
	 * Looked up once in the constructor; used per step to turn an SAP language key into a
	 * LanguageCode.
	 */
	private LanguageCodesDM languageCodesDM;
	/**
	 * Loads the full ABAP step set, with its step list, for each job definition row in
	 * buildStepsJLRData.
	 */
	private SAPABAPStepSetsDM sapAbapStepSetsDM;
		
	private static final Logger logger = Logger.getLogger(SAPJobDefinitionReport.class);

	/**
	 * State shared between parseParameters, which fills it, and buildReportData and
	 * buildParameterReport, which read it.
	 */
	private SAPJobDefinitionReportFilter filter = new SAPJobDefinitionReportFilter();

	/**
	 * Report-level parameters filled during buildReportData; the same map object is handed to the
	 * returned JasperReportData, so later puts into it are visible there.
	 */
	final Map<String, Object> parentParams = new HashMap<String, Object>();
	
	public static final String NAMEFIELD = "NAMEFIELD";
	public static final String VALUEFIELD = "VALUEFIELD";

	public static final String FIELD_GROUPING = "GROUPING";
	public static final String END_OF_REPORT = "END_OF_REPORT";
	public static final String ONELINEFIELD = "ONELINEFIELD";

	public SAPJobDefinitionReport(Locale locale, ReportOutput.OutputType outputType, String saveFileName, Object... parms) {
		super(locale, outputType, saveFileName, parms);
		
		// Each cast assumes the manager registered under that key has the cast type; a different
		// type throws ClassCastException when the report is created.
		this.reportDM = (ReportDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.ReportDM");
		this.languageCodesDM = (LanguageCodesDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.LanguageCodesDM");
		this.sapAbapStepSetsDM = (SAPABAPStepSetsDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.SAPABAPStepSetsDM");
	}

	@Override
	public int getReportID() {
		return 0;
	}

	@Override
	public String getReportName() {
		return REPORT_NAME;
	}
	
	/**
	 * The enum names are written into the GROUPING field so the template can tell the three kinds
	 * of main-data rows apart.
	 */
	private enum Groupings {
		TABLE_OF_CONTENT, GENERAL, STEPS;
	}
	
	@Override
	JasperReportData buildReportData() {
		 // Created before the try block so that when a DataException or
		 // ResourceUnavailableException is only logged, the caller still gets an object, possibly
		 // without parameters or data set.
		 final JasperReportData reportData = new JasperReportData();
		 
		 try {
			 
			final ReportDataBuilder reportDataBuilder = createReportDataBuilder();
			final String[] selectedDefinitionNames = filter.getDefinitionNameList();
			final String[] selectedABAPStepSetNames = filter.getAbapStepSetNameList();
			final String[] selectedABAPProgramNames = filter.getAbapProgramNameList();
			final String[] selectedSysEnvDefinitionDetailsNames = filter.getJobDefNameList();
			final String[] selectedTags = filter.getTags();
			final boolean selectedUntaggedOption = filter.isSelectedAllUntaggedSJDs();
			final AndOrSelection objectsAndOrSelection = filter.getObjectsAndOrSelection();
						
			// Each environment entry gives an environment name and the definition it belongs to;
			// environmentObjects stays index-aligned with environmentNames.
			final SAPJobDefinitionReportFilter.Environment[] environmentNames = filter.getEnvironmentList();
			final String[] environmentObjects = new String[environmentNames.length];
			// A set merges definition names from environment entries and from explicit selection,
			// so duplicates collapse: two environments of definition X plus a selected X give a
			// single X.
			Set<String> definitionNameSet = new HashSet<String>();
			for (int i=0; i<environmentNames.length; i++) {
				environmentObjects[i] = environmentNames[i].getEnvName();
				definitionNameSet.add(environmentNames[i].getDefName());
			}
			for (int i=0; i<selectedDefinitionNames.length; i++) {
				definitionNameSet.add(selectedDefinitionNames[i]);
			}
			
			// Array order is HashSet iteration order, not the order in which the names were
			// selected.
			String[] definitionNames = definitionNameSet.toArray(new String[definitionNameSet.size()]);
						
			parentParams.put("HEADER_REPORT_NAME", SAPJobDefinitionReport.REPORT_NAME);
			parentParams.put("SKYBOT_VERSION", SchedulerStatusAMImpl.serverRelMod);
			parentParams.put("SERVER_HOST_NAME",ReportHelper.getServerHostName());
			parentParams.put("TITLE_SAP_JOB_DEFINITION_REPORT", "SAP NetWeaver" + "\u00AE" + " Job Definition Report");
			parentParams.put(HEADER_DATE, ReportHelper.getFormatedDate(new Date()));
			parentParams.put("REPORT_NAME", SAPJobDefinitionReport.REPORT_NAME);
			
			/** Build Report Parameter Report information **/			 
			buildParameterReport(parentParams);
			
			// All filter criteria, including the AND/OR choice for object selections, are passed
			// through to ReportDM, which decides how they combine.
			List<HashMap<String, Object>> rowContentMapList = reportDM.getSapJobDefinitionList(selectedABAPStepSetNames, selectedABAPProgramNames,
																															definitionNames, environmentObjects,
																															selectedTags, selectedSysEnvDefinitionDetailsNames, selectedUntaggedOption, objectsAndOrSelection);	
			
			// Written before the per-definition rows so the table of contents is the first row of
			// the main data source; with an empty list it still adds one row whose subreport has
			// no rows.
			buildTableOfContentData(reportDataBuilder, rowContentMapList);	
			
			if (rowContentMapList != null && !rowContentMapList.isEmpty()) {
				
				// Lets the template choose between the data layout and a no-data layout.
				parentParams.put("DATA_EXISTS", new Boolean(true));
				
				for (int i = 0; i < rowContentMapList.size(); i++) {
					Map<String, Object> rowContentMap = rowContentMapList.get(i);
															
					// Adds two main rows for this definition, GENERAL then STEPS; three
					// definitions give six rows after the table-of-contents row.
					buildJLRData(reportDataBuilder, rowContentMap);
					SAPJobDefinitionReport.this.log("The SAP job definition Data List has been built.");
					
				}									
								
				//End Of Report label
				reportDataBuilder.setFieldValue(END_OF_REPORT, "*** End of Report ***");
				
				
			} else {
				
				parentParams.put("DATA_EXISTS", new Boolean(false));
				
			}

			reportData.setParameters(this.parentParams);
			// Converted only after every row has been added, so the data source holds the complete
			// row set.
			reportData.setData(reportDataBuilder.toJRDataSource());
			
			log("The SAP job definition Data List has been built");
			
		 } catch (DataException e) {
			// Both checked exceptions are logged and swallowed rather than rethrown.
			logger.error(e.getMessage(), e);					
		} catch (ResourceUnavailableException e) {
			logger.error(e.getMessage(), e);
		}
		 
		 return reportData;
	}
	
	
	/**
	 * Build the table of contents data of the report
	 * 
	 * @param reportDataBuilder
	 * @param rowContentMapList 
	 * 
	 * @throws DataException 
	 * @throws ResourceUnavailableException 
	 */

	private void buildTableOfContentData(ReportDataBuilder reportDataBuilder, List<HashMap<String, Object>> rowContentMapList) throws DataException, ResourceUnavailableException {
		// Stays empty but is still set on the row, so the template receives a non-null parameter
		// map for this subreport.
		Map<String, Object> jlrParameters = new HashMap<String, Object>();		
	    ReportDataBuilder subReportDataBuilder = createReportDataBuilder();	
	    
	    // The whole table of contents occupies one main row; the list of names lives in its
	    // subreport, one NAMEFIELD row per definition in list order.
	    reportDataBuilder.nextRow();
	    
	    for (HashMap<String, Object> rowContentHashMap : rowContentMapList) {
			String jobDefinitionName = (String) rowContentHashMap.get("JOB_DEFINITION_NAME");
			
			subReportDataBuilder.nextRow();
	    	subReportDataBuilder.setFieldValue(NAMEFIELD, jobDefinitionName );
		}
	    
		reportDataBuilder.setFieldValue(FIELD_GROUPING, Groupings.TABLE_OF_CONTENT.name());
		reportDataBuilder.setFieldValue("GROUP_SUBREPORT_PARAMS", jlrParameters);
		reportDataBuilder.setFieldValue("GROUP_SUBREPORT_DATA", subReportDataBuilder.toJRDataSource());
		logger.trace("The Table of Content data has been built.");
		
	}
				
	@Override
	protected void replaceIfNotAKey(final Object... xargs) {
		// Because isEqualToKey always returns false here, every argument that starts with "-" and
		// is not exactly "-" has each hyphen replaced, e.g. "-abc-d" becomes "val_abcval_d". A
		// non-String element throws ClassCastException and a null element throws
		// NullPointerException.
		for (int x = 0; x < xargs.length; x++) {
			String parm = (String) xargs[x];

			if (!isEqualToKey(parm) && !parm.equals("-") && parm.startsWith("-")) {
				xargs[x] = parm.replaceAll("-", "val_");
			}
		}
	}

	@Override
	protected boolean isEqualToKey(final String parm) {
		// No argument is ever treated as a key, so replaceIfNotAKey rewrites every hyphen-prefixed
		// value.
		return false;
	}
	
	@Override
	protected void parseParameters(final Object... xargs) {
		// Parsing must come first, because the following calls copy delivery and save settings out
		// of the freshly filled filter.
		new SAPJobDefinitionReportFilterParser().parseParameters(filter, xargs);
		
		super.setEmailToAddress(filter.getEmailToAddress());
		super.setEmailToNotificationList(filter.getEmailToNotificationList());
		super.setEmailToCurrentUser(filter.isEmailToCurrentUser());
		super.setSavedReportFileName(filter.getReportFileName());
		super.setSavedReportFilePath(filter.getReportPath());
	}
	
	/**
	 * Build Report Parameter Report information
	 * 
	 * @param parms, parameters of the report
	 */
	private String buildParameterReport(Map<String, Object> parms) {

		// A throwaway builder used only for this call; its rows are not added to the report data.
		ReportDataBuilder dataBuilder = createReportDataBuilder();
		String reportHeaderParamters = null;
		reportHeaderParamters = ReportTitleHelper.getInstance().buildReportParameter(parms, dataBuilder, this.filter);

		return reportHeaderParamters;
	}
	
	/**
	 * Order matters: the GENERAL row must precede the STEPS row of the same definition in the main
	 * data source.
	 */
	private void buildJLRData(ReportDataBuilder reportDataBuilder,Map<String, Object> rowContentMap) throws DataException, ResourceUnavailableException {
		buildGeneralJLRData(reportDataBuilder, rowContentMap );
		buildStepsJLRData(reportDataBuilder, rowContentMap);				
	} 
    private void buildGeneralJLRData(ReportDataBuilder reportDataBuilder,Map<String, Object> rowContentMap ) {
    	Map<String, Object> jlrParameters = new HashMap<String, Object>();
	    ReportDataBuilder subReportDataBuilder = createReportDataBuilder();	
	    String columnName = "JOB_DEFINITION_NAME";
	    
    	// Moves the main builder to a new row; the definition name is stored both as a main-row
    	// field and as the subreport's HEADER_NAME parameter.
    	reportDataBuilder.nextRow();
    	
    	String headerName = (String) rowContentMap.get(columnName);
    	reportDataBuilder.setFieldValue(columnName, headerName);
    	
    	jlrParameters.put("HEADER_NAME", headerName);
    	jlrParameters.put("JLR_SUB_TITLE", "General");
    	
    	// General section /
    	SAPReportHelper.addRowWithTwoColumns("Name:",  (String) rowContentMap.get(columnName), subReportDataBuilder);
    	SAPReportHelper.addRowWithTwoColumns("Description:",  (String) rowContentMap.get("JOB_DEFINITION_DESC"), subReportDataBuilder);
    	// Tags are fetched with a separate ReportDM call for each definition row, keyed by the
    	// row's JOB_DEFINITION_ID.
    	SAPReportHelper.addRowWithTwoColumns("Tags:",  reportDM.getTagsBySAPJobDefinitionID((Long) rowContentMap.get("JOB_DEFINITION_ID")), subReportDataBuilder);
    	SAPReportHelper.addRowWithTwoColumns("System Definition:",  (String) rowContentMap.get("SYSTEM_DEFINITION_NAME"), subReportDataBuilder);
    	SAPReportHelper.addRowWithTwoColumns("System Environment:",  (String) rowContentMap.get("ENVIRONMENT_NAME"), subReportDataBuilder);
    	SAPReportHelper.addRowWithTwoColumns("Job Class:", (String) rowContentMap.get("SAP_JOB_CLASS"), subReportDataBuilder);
    	SAPReportHelper.addRowWithTwoColumns("Exec. Target:", (String) rowContentMap.get("SAP_EXEC_TARGET"), subReportDataBuilder);
    	SAPReportHelper.addRowWithTwoColumns("Recipient Type:",  (String) rowContentMap.get("RECIPIENT_TYPE"), subReportDataBuilder);
        SAPReportHelper.addRowWithTwoColumns("Send Confirmation:",  (String) rowContentMap.get("SEND_CONFIRMATION"), subReportDataBuilder);
        SAPReportHelper.addRowWithTwoColumns("Spool List Recipient:", (String) rowContentMap.get("SAP_SPOOL_LIST_RECP"), subReportDataBuilder);
        // The attribute flags are decoded together with the recipient type, because that type
        // decides whether No Forwarding is considered.
        String recipAttributes = getRecipientAttributes((String) rowContentMap.get("RECIPIENT_ATTRIBUTES"), (String) rowContentMap.get("RECIPIENT_TYPE"));
        // Both branches add the row, so the General subreport always has the same 13 rows whatever
        // the attribute value.
        if (recipAttributes != null && !recipAttributes.isEmpty()) {
        	SAPReportHelper.addRowWithTwoColumns("Recipient Attributes:",  recipAttributes, subReportDataBuilder);
        } else  {
        	SAPReportHelper.addRowWithTwoColumns("Recipient Attributes:",  "", subReportDataBuilder);
        }
        SAPReportHelper.addRowWithTwoColumns("Start Immediately:",  (String) rowContentMap.get("START_IMMEDIATELY"), subReportDataBuilder);
        SAPReportHelper.addRowWithTwoColumns("Wait For Child Jobs:",  (String) rowContentMap.get("WAIT_FOR_CHILD"), subReportDataBuilder);
    	// End General section
    		
		reportDataBuilder.setFieldValue(FIELD_GROUPING , Groupings.GENERAL.name());
		reportDataBuilder.setFieldValue("GROUP_SUBREPORT_PARAMS", jlrParameters);
		reportDataBuilder.setFieldValue("GROUP_SUBREPORT_DATA", subReportDataBuilder.toJRDataSource());

	
    																																																											
    }
    
    private void buildStepsJLRData(ReportDataBuilder reportDataBuilder,Map<String, Object> rowContentMap) throws DataException, ResourceUnavailableException {
    	 // Unboxing the map value throws NullPointerException if the row has no ABAP_STEP_SET_ID.
    	 long  abapStepSetId = (Long) rowContentMap.get("ABAP_STEP_SET_ID");
    	SAPABAPStepSet sapAbapStepSet = sapAbapStepSetsDM.get(abapStepSetId, null);    			
		Map<String, Object> jlrParameters = new HashMap<String, Object>();
	    ReportDataBuilder subReportDataBuilder = createReportDataBuilder();
	    reportDataBuilder.nextRow();
	    	    	
    	jlrParameters.put("JLR_SUB_TITLE", "Steps");
    	
    	// Default text, replaced only when the step set's type is SHARED.
    	String sapAbapStepSetType = "Shared Abap Step Set is not used";    	
    	    	    	
    	if (sapAbapStepSet.getStepSetType() == SAPABAPStepSet.SAPABAPStepSetType.SHARED) {
    		sapAbapStepSetType = "Using Shared Abap Step Set - "+sapAbapStepSet.getName();
    	}
    	// This one-line row is the first row of every Steps subreport, ahead of any step fields.
    	SAPReportHelper.addOnelineField(sapAbapStepSetType, subReportDataBuilder);
    	ArrayList<SAPABAPStep> sapABAPSteps = sapAbapStepSet.getStepList();
    	
    	// Counts processed steps so that a separator row goes before every step except the first;
    	// three steps give two separator rows.
    	int stepNo = 0;
        for (SAPABAPStep step : sapABAPSteps) {
        	/** this code is for  back ground color row when there are multiple steps in abap step set **/
        	if (stepNo != 0) {
        		subReportDataBuilder.nextRow();
            	// The separator row has an empty one-line value and SHOW_COLUMN_BACK_COLOR set to
            	// true.
            	subReportDataBuilder.setFieldValue(ONELINEFIELD,"");
            	subReportDataBuilder.setFieldValue(SAPJobDefinitionReport.FIELD_SHOW_COLUMN_BACK_COLOR, new Boolean(true));
        	}       	
      	
        	LanguageCode sapLanguageCode = null;
        	
        	// The step's SAP language key is mapped to an ISO code and then resolved;
        	// buildAbapStepSection calls getLocalName on the result, so that lookup must return
        	// non-null.
        	String isoLanguageCode = SAPLanguageKeys.getISOCodeForKey(step.getLanguageCode());
        	sapLanguageCode = languageCodesDM.getForCode(isoLanguageCode);
        	SAPReportHelper.buildAbapStepSection(subReportDataBuilder, step, sapLanguageCode);
        	// Print parameters follow the step's program, variant, language and user rows in the
        	// subreport.
        	SAPReportHelper.buildPrintParamReportSection(subReportDataBuilder, reportDM, step);
        	
        	stepNo+=1;
        }
        	    
    	reportDataBuilder.setFieldValue(FIELD_GROUPING, Groupings.STEPS.name());
		reportDataBuilder.setFieldValue("GROUP_SUBREPORT_PARAMS", jlrParameters);				
		reportDataBuilder.setFieldValue("GROUP_SUBREPORT_DATA", subReportDataBuilder.toJRDataSource());
		logger.trace("The report data of sap abap step set steps has been built!");
		
    }
    
    /**
     * recipAttribute is read as a flag string where the characters at 0, 2, 4 and 6 mean Copy,
     * Express, Blind Copy and No Forwarding; '1' turns the flag on. A null or empty string gives an
     * empty result; a non-empty string shorter than the highest index read throws
     * StringIndexOutOfBoundsException.
     */
    private String getRecipientAttributes(String recipAttribute, String recipType) {
    	if (recipAttribute == null || recipAttribute.isEmpty()) {
    		return "";
    	}
    	
    	// Maps each flag position to its label; the output order follows HashMap iteration order,
    	// not insertion order.
    	HashMap<Integer,String> recipAttrOrder = new HashMap<Integer, String>();
    	recipAttrOrder.put(0, "Copy");
    	recipAttrOrder.put(2, "Express");
    	recipAttrOrder.put(4, "Blind Copy");
    	recipAttrOrder.put(6, "No Forwarding");
    	
        String attr = "";
        for (Map.Entry<Integer, String> entry : recipAttrOrder.entrySet()) {
        	
        	// For the "Email Address" type, index 6 is never read, so the string only needs 5
        	// characters: "1X0X1" gives "Copy, Blind Copy".
        	if(entry.getKey()==6 && "Email Address".equals(recipType)) continue; // no forwarding is not for email
        	
        	int m = entry.getKey();
        	if(recipAttribute.charAt(m)=='1') attr += entry.getValue()+", ";
            
        }
        if(!attr.isEmpty()) {
        	// Removes the trailing ", " left by the last appended label.
        	attr = attr.substring(0, attr.length()-2);
        }
        return attr;
    }
    
}
