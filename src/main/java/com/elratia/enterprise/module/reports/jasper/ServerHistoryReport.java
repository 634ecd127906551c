/*
 * Produces the parameters and row data for a Jasper server history report. parseParameters first
 * rewrites hyphen-leading values that follow a recognised key, then lets ServerHistoryReportParser
 * fill the shared filter and copies its email and file settings to the base report.
 * buildReportData later reads the date range from that filter and fills the shared parentParams
 * map with header values and title lists. It then asks the title helper for the filter title and
 * fetches history rows through ReportDM. Each row becomes one data-source row with a date and a
 * message, and DATA_EXISTS tells the template whether any rows came back.
 */
package com.elratia.enterprise.module.reports.jasper;

import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.enterprise.core.dm.ReportDM;
import com.elratia.enterprise.core.reports.ReportHelper;
import com.elratia.enterprise.core.reports.ReportOutput;
import com.elratia.enterprise.core.reports.Reports;
import com.elratia.enterprise.core.reports.filter.ServerHistoryReportFilter;
import com.elratia.enterprise.core.reports.filter.parser.ServerHistoryReportParser;
import com.elratia.enterprise.module.reports.ReportTitleHelper;
import com.elratia.enterprise.scheduler.SchedulerStatusAMImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 
 * This class builds a ServerHistoryReport for binding on a Jasper report template. 
 * The Server History report lists the history entries of the server.
 * 
 *
 **/
public class ServerHistoryReport extends AbstractJasperReport implements Serializable {


    public static final String REPORT_NAME = "ServerHistoryReport";  //in Jasper
    public static final int REPORT_ID = Reports.ReportType.SERVER_HISTORY_REPORT.getReportID();  //in Skybot
    /**
     * Key under which buildReportData stores the formatted time at which the report data is built.
     */
    public static final String HEADER_DATE = "HEADER_DATE";


    /**
     * Label put into both title lists; in this class the lists never receive anything else.
     */
    private static final String ALL_JOBS = "All Jobs";
    
    private static final Logger logger = Logger.getLogger(ServerHistoryReport.class);

    /**
     * Handed to the template as TITLE_JOB_LIST; the map holds this same list object, so anything
     * added to it later shows up there too.
     */
    private List<String> jobList = new ArrayList<String>();
    private List<String> agentList = new ArrayList<String>();
    
    /**
     * Empty until parseParameters fills it. buildReportData and buildParameterReport both read
     * from it, so parsing must come first for the date range and filter title to reflect the
     * caller's arguments.
     */
    ServerHistoryReportFilter filter = new ServerHistoryReportFilter();
    /**
     * Parameter map shared between buildReportData and the title helper; it becomes the Jasper
     * parameter set of the returned JasperReportData.
     */
    final Map<String, Object> parentParams = new HashMap<String, Object>();
    

    /**
     * Argument keys that isEqualToKey accepts; a value following one of these is rewritten by
     * replaceIfNotAKey if it starts with a hyphen.
     */
    private static final String AGENTS = "-agents";
    private static final String TAGS = "-tags";          
    private static final String USER_NAME = "-userName";
    private static final String DATE_RANGE = "-dateRange";  
    private static final String END_DATE_DURATION = "-endDateDuration";
    private static final String START_DATE_DURATION = "-startDateDuration";
    private static final String JOB_STATUSES = "-jobStatuses";
    private static final String JOB_NAMES = "-jobNames";
    private static final String JOB_IDS = "-jobIds";
    
	/**
	 * Constructor
	 */
	public ServerHistoryReport(Locale reportLocale, ReportOutput.OutputType outputType, String profileName, Object... parameters)  {
		super(reportLocale, outputType, profileName, parameters);
		// The ReportDM looked up here is what buildReportData queries for the history rows.
		this.reportDM = (ReportDM)ManagerRegistry.getManagerOrFail("ENTERPRISE.ReportDM");
		
	}
	

	/** Returns the Report ID */
	@Override
    public int getReportID() {
		return REPORT_ID;
	}

	/** Returns the Report Name */
	@Override
    public String getReportName() {
		return REPORT_NAME;
	}

	/**
	 * Builds the report data source for Jasper
	 * 
	 * @see com.elratia.enterprise.module.reports.jasper.AbstractJasperReport#buildReportData()
	 */
	@Override
	JasperReportData buildReportData() {

		// This builder collects the report rows; buildParameterReport makes its own separate
		// builder, so building the title adds nothing here.
		ReportDataBuilder dataBuilder = createReportDataBuilder();

		// Build the various period times for the report.
		Long toDate = filter.getToDate();
		// Both bounds come from the filter as filled by parseParameters and are formatted by
		// ReportHelper for the header.
		Long fromDate = filter.getFromDate();
		
		// Populate the parent params with our variables.
		parentParams.put("HEADER_REPORT_NAME", "Server History");
		parentParams.put("HEADER_FROM_DATE", ReportHelper.getStartDate(fromDate));  
		parentParams.put("HEADER_TO_DATE", ReportHelper.getEndDate(toDate));  
		parentParams.put(HEADER_DATE, ReportHelper.getFormatedDate(new java.util.Date()));
		parentParams.put("REPORT_OUTPUT_TYPE", getOutputType().name());
		parentParams.put("SKYBOT_VERSION", SchedulerStatusAMImpl.serverRelMod);
		parentParams.put("SERVER_HOST_NAME", ReportHelper.getServerHostName());

		jobList.add(ALL_JOBS);
		agentList.add(ALL_JOBS);
		parentParams.put("TITLE_JOB_LIST", jobList);
		parentParams.put("TITLE_AGENT_LIST", agentList);
		
		// Builds the filter title from the header values placed just above and the current filter.
		buildParameterReport(parentParams);
		
		// Each entry is a map from column name to value; the two keys read below must be present.
		ArrayList<HashMap<String, Object>> serverHistory = reportDM.getServerHistory(filter); 
		
		buildParameterReport(parentParams);
		
		
		// A null result is treated the same as an empty list: no rows are added and DATA_EXISTS is
		// false, but an empty data source is still returned.
		if (serverHistory != null && !serverHistory.isEmpty()) {
			parentParams.put("DATA_EXISTS", new Boolean(true));
			int length = serverHistory.size();
			for (int intLoopIndex = 0; intLoopIndex != length; intLoopIndex++) {
				dataBuilder.nextRow();
				// The stored date is expected as a Long count of milliseconds since the epoch; it
				// is unboxed, so a missing or null value throws NullPointerException.
				dataBuilder.setFieldValue("SERVER_HISTORY_DATE", new java.util.Date((Long) serverHistory.get(intLoopIndex).get("SERVER_HISTORY_DATE")));
				dataBuilder.setFieldValue("SERVER_HISTORY_MESSAGE", (String) serverHistory.get(intLoopIndex).get("SERVER_HISTORY_MESSAGE"));
			}
			logger.trace("The Server History has been built.");
		}	else {
			parentParams.put("DATA_EXISTS", new Boolean(false));
		}
		
		JasperReportData data = new JasperReportData();
		data.setParameters(parentParams);
		// Whatever rows were added become the data source; with no history this yields a data
		// source with no rows.
		data.setData(dataBuilder.toJRDataSource());
		
		logger.trace("Server History data has been built.");
		
		return data;
	}
	
	/**
	 * Creates the reportFilterTitle that is appended to the subject email message.
	 * 
	 * @param jasperParams map of all jasperParams.
	 * @return a Report filterTitle String.
	 */
    private String buildParameterReport(final Map<String, Object> jasperParams) {

		// A fresh builder, kept apart from the one holding the history rows.
		ReportDataBuilder dataBuilder = createReportDataBuilder();		
		
		// The helper works from the parameter map and the filter; the title string it builds is
		// the return value.
		return ReportTitleHelper.getInstance().buildReportParameter(jasperParams, dataBuilder, this.filter);
		
	}


	/** {@inheritDoc} */
	@Override
	protected void parseParameters(final Object... args) {

		ServerHistoryReportParser parser = new ServerHistoryReportParser();	
        
		// Must run before the parser: a value like "-7" after "-dateRange" becomes "val_7", so it
		// no longer starts with a hyphen when parsed.
		replaceIfNotAKey(args);
	
 		parser.parseParameters(this.filter, args);		
 		
		// Copies delivery and file-save settings from the parsed filter into the base report so
		// they take effect when the report is sent or saved.
		super.setEmailToAddress(this.filter.getEmailToAddress());
		super.setEmailToNotificationList(this.filter.getEmailToNotificationList());
		super.setEmailToCurrentUser(this.filter.isEmailToCurrentUser());
		super.setSavedReportFileName(this.filter.getReportFileName());
		super.setSavedReportFilePath(this.filter.getReportPath());
		
	}

	/** {@inheritDoc} */
    @Override
    protected void replaceIfNotAKey(final Object... args) {

		// replace a value that follows a key and starts with '-'
		boolean startOfParams = false;
		// Every argument is cast to String, so callers must pass only Strings; any other type
		// throws ClassCastException.
		for(int i = 0; i < args.length; i++) {			
			String data = (String)args[i];
			// A key is noted only if the previous argument was not itself a key; the flag then
			// marks the next argument as its value.
			if(!startOfParams && isEqualToKey(data)) {
				startOfParams = true;
			}else {
				// A lone "-" is left alone. replaceAll changes every hyphen, not only the first,
				// so "-1-2" becomes "val_1val_2". The flag is cleared afterwards, so only the one
				// argument right after a key is checked.
				if(!data.equals("-") && data.startsWith("-") && startOfParams ) {
					args[i] = data.replaceAll("-", "val_");
				}
				startOfParams = false;
			}
		}       
		
    }
    
	/** {@inheritDoc} */
    @Override
    protected boolean isEqualToKey(final String string) {
    	
    	// Exact, case-sensitive comparison against the nine key constants plus "-f"; anything
    	// else, including "-" alone, is not a key.
    	if(string.equals(DATE_RANGE) ||
    			string.equals(AGENTS) ||
    			string.equals(TAGS) ||
    			string.equals(END_DATE_DURATION) ||
    			string.equals(START_DATE_DURATION) ||
    			string.equals(JOB_STATUSES) ||
    			string.equals(USER_NAME) ||
    			string.equals(JOB_NAMES) ||
    			string.equals(JOB_IDS) ||
    			string.equals("-f")) {
    		return true;
    	}else {
    		return false;	
    	}
    	
    }

    
	

}
