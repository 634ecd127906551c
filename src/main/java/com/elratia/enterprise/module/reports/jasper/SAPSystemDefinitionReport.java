/*
 * Builds the data behind a Jasper report that describes the SAP system definitions a filter
 * selects. Parsed parameters fill the filter, which then drives a ReportDM query for definition
 * IDs. buildReportData adds a table-of-contents row, then calls buildData for each ID, which adds
 * one master row per section: general, intercepted jobs, polled jobs, XBP, XMI audit, SLD, and one
 * per environment. Each master row carries a grouping name, a subreport parameter map and a
 * subreport data source filled with label/value rows. Header values collected in parentParams
 * become the parameters of the returned JasperReportData.
 */
package com.elratia.enterprise.module.reports.jasper;

import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.sap.SAPConnectionType;
import com.elratia.enterprise.core.busobj.sap.SAPSystemDefinition;
import com.elratia.enterprise.core.busobj.sap.SAPSystemEnvironment;
import com.elratia.enterprise.core.dm.ReportDM;
import com.elratia.enterprise.core.dm.sap.SAPSystemDefinitionsDM;
import com.elratia.enterprise.core.dm.sap.SAPSystemEnvironmentsDM;
import com.elratia.enterprise.core.enums.AndOrSelection;
import com.elratia.enterprise.core.reports.ReportException;
import com.elratia.enterprise.core.reports.ReportHelper;
import com.elratia.enterprise.core.reports.ReportOutput;
import com.elratia.enterprise.core.reports.filter.SAPSystemDefinitionReportFilter;
import com.elratia.enterprise.core.reports.filter.parser.SAPSystemDefinitionReportFilterParser;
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
 * Subclass of AbstractJasperReport that overrides the hooks buildReportData, parseParameters,
 * replaceIfNotAKey and isEqualToKey.
 */
public class SAPSystemDefinitionReport extends AbstractJasperReport implements Serializable {

    private static final long serialVersionUID = -2691110603161712126L;

    /**
     * Returned by getReportName and also stored as the REPORT_NAME header parameter.
     */
    public static final String REPORT_NAME = "SAPSystemDefinitionReport";

    public static final String HEADER_DATE = "HEADER_DATE";

    /**
     * Field key holding a Groupings name on each master row, marking which section that row's
     * subreport data belongs to.
     */
    public static final String FIELD_GROUPING = "GROUPING";

    /**
     * NAMEFIELD and VALUEFIELD form the label/value pair on most subreport rows; the value may be
     * a String, Boolean, Integer or Date depending on the section.
     */
    public static final String NAMEFIELD = "NAMEFIELD";

    public static final String VALUEFIELD = "VALUEFIELD";

    public static final String END_OF_REPORT = "END_OF_REPORT";

    /**
     * Set only on the single extra row added when the filter matches no definitions.
     */
    public static final String NO_DATA_EXISTS = "NO_DATA_EXISTS";

    /**
     * Holds a one-column heading row placed above the Enabled row in the two polling sections.
     */
    public static final String ONELINEFIELD = "ONELINEFIELD";

    private static final Logger logger = Logger.getLogger(SAPSystemDefinitionReport.class);

    /**
     * Filled by parseParameters. Its name list, tags, untagged flag and and/or selection decide
     * which definitions appear, and it is also passed to ReportTitleHelper for the parameter
     * summary.
     */
    private SAPSystemDefinitionReportFilter filter = new SAPSystemDefinitionReportFilter();

    /**
     * IDs returned by ReportDM for the current filter. buildReportData assigns it, and both the
     * table of contents and the per-definition loop read it, so it must be set before either runs.
     */
    private Long[] sapSystemDefListToShow;

    private SAPSystemDefinitionsDM sapSystemDefinitionsDM;

    private SAPSystemEnvironmentsDM sapSystemEnvironmentsDM;

    /**
     * Section names written into FIELD_GROUPING. DEFAULT_SYSTEM_ENVIRONMENT_SETTINGS tags every
     * environment row, not only the default one.
     */
    private enum Groupings {
        TABLE_OF_CONTENT,
        GENERAL,
        SECURE_NETWORK_SETTINGS,
        INTERCEPTED_JOB_SETTINGS,
        POLLED_JOBS_SETTINGS,
        XBP_LEVEL,
        XMI_AUDIT_LEVEL,
        DEFAULT_SYSTEM_ENVIRONMENT_SETTINGS,
        SLD_REGISTRATION
    }

    /**
     * Header parameters collected while building; the same map is set as the parameters of the
     * returned JasperReportData.
     */
    final Map<String, Object> parentParams = new HashMap<String, Object>();

    public SAPSystemDefinitionReport(Locale locale, ReportOutput.OutputType outputType, String pathToTemplate,
            Object... parameters) {

        super(locale, outputType, pathToTemplate, parameters);

        // The definition and environment managers are looked up with getManager, while ReportDM
        // uses getManagerOrFail. All three are resolved once here and reused for every definition.
        this.sapSystemDefinitionsDM = (SAPSystemDefinitionsDM) ManagerRegistry.getManager("ENTERPRISE.SAPSystemDefinitionsDM");
        this.sapSystemEnvironmentsDM = (SAPSystemEnvironmentsDM) ManagerRegistry.getManager("ENTERPRISE.SAPSystemEnvironmentsDM");
        this.reportDM = (ReportDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.ReportDM");
    }

    /**
     * Fixed report ID of 0.
     */
    @Override
    public int getReportID() {
        return 0;
    }

    @Override
    public String getReportName() {
        return SAPSystemDefinitionReport.REPORT_NAME;
    }

    /**
     * Queries the matching IDs and fills the header parameters. It then adds the table of contents
     * and the parameter summary, followed by one block of section rows per definition or a single
     * no-data row. Finally it wraps the rows and parameters in a JasperReportData.
     */
    @Override
    JasperReportData buildReportData() throws ReportException {

        ReportDataBuilder builder = createReportDataBuilder();

        String[] definitionNameList = this.filter.getDefinitionNameList();
        String[] tags = this.filter.getTags();

        boolean isUntagged = this.filter.isSelectedAllUntaggedSSD();
        AndOrSelection calType = this.filter.getObjectsAndOrSelection();

        // The filter query runs here, before anything that walks the ID array.
        this.sapSystemDefListToShow = reportDM.getSAPSystemDefinitionIdList(definitionNameList, tags, isUntagged,
                calType);

        parentParams.put(SAPSystemDefinitionReport.HEADER_DATE, ReportHelper.getFormatedDate(new Date()));
        parentParams.put("SKYBOT_VERSION", SchedulerStatusAMImpl.serverRelMod);
        parentParams.put("SERVER_HOST_NAME", ReportHelper.getServerHostName());
        parentParams.put("REPORT_NAME", SAPSystemDefinitionReport.REPORT_NAME);

        // A DataException or ResourceUnavailableException from the table of contents is only
        // logged. The definition rows below are still built, so the report can come out without
        // its contents row.
        try {

            buildTableOfContentData(builder);
            // The returned String is not kept; only what the call does with parentParams and the
            // filter can reach the report.
            buildParameterReport(parentParams);
        }
        catch (DataException e) {

            SAPSystemDefinitionReport.logger.error(e.getMessage(), e);
        }
        catch (ResourceUnavailableException e) {

            SAPSystemDefinitionReport.logger.error(e.getMessage(), e);
        }
        // When nothing matches, one extra row carries the no-data message and END_OF_REPORT is not
        // set.
        if (this.sapSystemDefListToShow.length == 0) {
            builder.nextRow();
            builder.setFieldValue(SAPSystemDefinitionReport.NO_DATA_EXISTS,
                    "No SAP NetWeaver\u00AE System Definition  records.");

        }
        else {
            // Each ID adds its own section rows. A failure for one ID is logged inside buildData,
            // and the loop moves on to the next ID.
            for (int i = 0; i < this.sapSystemDefListToShow.length; i++) {
                buildData(builder, this.sapSystemDefListToShow[i]);
            }

            // No nextRow comes before this, so the marker is written onto the last row already in
            // the builder, normally the last environment row of the final definition.
            builder.setFieldValue(SAPSystemDefinitionReport.END_OF_REPORT, "*** End of Report ***");

        }

        // The builder's rows become the main data source; each subreport source sits inside those
        // rows as a field value.
        final JasperReportData rd = new JasperReportData();
        rd.setParameters(parentParams);

        rd.setData(builder.toJRDataSource());
        SAPSystemDefinitionReport.logger.trace("SAP System Definition Report has been built.");
        return rd;

    }

    /**
     * Because isEqualToKey always returns false here, any String starting with "-" other than the
     * bare "-" has every "-" replaced with "val_". For example "-a-b" becomes "val_aval_b", while
     * "-" and "abc" stay unchanged. Each element is cast to String, so a non-String element throws
     * ClassCastException and a null element throws NullPointerException at the equals call.
     */
    @Override
    protected void replaceIfNotAKey(Object... params) {

        for (int i = 0; i < params.length; i++) {

            String s = (String) params[i];

            if (!isEqualToKey(s) && !s.equals("-") && s.startsWith("-")) {
                params[i] = s.replaceAll("-", "val_");
            }
        }
    }

    /**
     * No parameter counts as a key for this report, so the replacement above depends only on the
     * leading "-".
     */
    @Override
    protected boolean isEqualToKey(String s) {
        return false;
    }

    /**
     * The filter parser fills this.filter first. The email and saved-file settings are then copied
     * from it into the base report's setters, so they reflect whatever the parser stored.
     */
    @Override
    protected void parseParameters(Object... parameters) {

        SAPSystemDefinitionReportFilterParser parser = new SAPSystemDefinitionReportFilterParser();
        parser.parseParameters(this.filter, parameters);

        setEmailToAddress(this.filter.getEmailToAddress());
        setEmailToNotificationList(this.filter.getEmailToNotificationList());
        setEmailToCurrentUser(this.filter.isEmailToCurrentUser());
        setSavedReportFileName(this.filter.getReportFileName());
        setSavedReportFilePath(this.filter.getReportPath());
    }

    /**
     * Builds the parameter summary through ReportTitleHelper with a fresh builder, so any rows it
     * writes go to that separate builder rather than the main one.
     */
    private String buildParameterReport(Map<String, Object> parentParams) {
        final ReportDataBuilder builder = createReportDataBuilder();
        return ReportTitleHelper.getInstance().buildReportParameter(parentParams, builder, this.filter);
    }

    /**
     * Adds exactly one master row tagged TABLE_OF_CONTENT. Its subreport lists one NAMEFIELD row
     * per definition name, in ID-array order.
     */
    private void buildTableOfContentData(ReportDataBuilder builder) throws DataException, ResourceUnavailableException {

        final Map<String, Object> subParams = new HashMap<String, Object>();
        final ReportDataBuilder subBuilder = createReportDataBuilder();

        // The master row is opened before the loop; the grouping and subreport fields are set on
        // it after all names are gathered.
        builder.nextRow();

        for (int i = 0; i < this.sapSystemDefListToShow.length; i++) {
            try {
                String sapSystemDefinitionName = this.sapSystemDefinitionsDM.get(this.sapSystemDefListToShow[i])
                        .getName();

                subBuilder.nextRow();
                subBuilder.setFieldValue(NAMEFIELD, sapSystemDefinitionName);
            }
            catch (NoDataException e) {
                continue;
            }
        }

        builder.setFieldValue(SAPSystemDefinitionReport.FIELD_GROUPING, Groupings.TABLE_OF_CONTENT.name());
        // subParams stays empty for the contents section, but it is still passed so every master
        // row carries both subreport fields.
        builder.setFieldValue("GROUP_SUBREPORT_PARAMS", subParams);
        builder.setFieldValue("GROUP_SUBREPORT_DATA", subBuilder.toJRDataSource());

        SAPSystemDefinitionReport.logger.trace("The Table of Content data has been built.");

    }

    /**
     * Adds the GENERAL master row. The definition name goes on the master row and into the
     * subreport's HEADER_NAME, and the subreport lists the connection settings as label/value
     * rows.
     */
    private void buildGeneralData(SAPSystemDefinition sapSystemDefinition, ReportDataBuilder builder)
            throws DataException, ResourceUnavailableException {
        Map<String, Object> subParams = new HashMap<String, Object>();
        final ReportDataBuilder subBuilder = createReportDataBuilder();

        builder.nextRow();

        builder.setFieldValue(SAPSystemDefinitionReport.FIELD_GROUPING, Groupings.GENERAL.name());

        builder.setFieldValue("SAP_SYSTEM_DEFINITION_NAME", sapSystemDefinition.getName());

        subParams.put("HEADER_NAME", sapSystemDefinition.getName());

        subParams.put("JLR_SUB_TITLE", "General");
        subBuilder.nextRow();
        subBuilder.setFieldValue(NAMEFIELD, "Name:");
        subBuilder.setFieldValue(VALUEFIELD, sapSystemDefinition.getName());

        subBuilder.nextRow();
        subBuilder.setFieldValue(NAMEFIELD, "Description:");
        subBuilder.setFieldValue(VALUEFIELD, sapSystemDefinition.getDescription());

        subBuilder.nextRow();
        subBuilder.setFieldValue(NAMEFIELD, "Tags:");
        // Tags are fetched from ReportDM by the definition's OID rather than read from the
        // definition object.
        subBuilder.setFieldValue(VALUEFIELD, reportDM.getTagsBySapSystemDefinitionID(sapSystemDefinition.getOID()));

        subBuilder.nextRow();
        subBuilder.setFieldValue(NAMEFIELD, "Connection Type:");

        // Only the CUSTOM_APPLICATION_SERVER code prints as Custom Application Server; every other
        // stored connection-type code prints as Group/Server Selection.
        if (sapSystemDefinition.getConnectionType() == SAPConnectionType.CUSTOM_APPLICATION_SERVER.persistanceCode()) {
            subBuilder.setFieldValue(VALUEFIELD, "Custom Application Server");
        }
        else {
            subBuilder.setFieldValue(VALUEFIELD, "Group/Server Selection");
        }

        subBuilder.nextRow();
        subBuilder.setFieldValue(NAMEFIELD, "Message Server:");
        subBuilder.setFieldValue(VALUEFIELD, sapSystemDefinition.getMessageServer());

        subBuilder.nextRow();
        subBuilder.setFieldValue(NAMEFIELD, "Group/Server");
        subBuilder.setFieldValue(VALUEFIELD, sapSystemDefinition.getGroupOrServer());

        subBuilder.nextRow();
        subBuilder.setFieldValue(NAMEFIELD, "Application Server:");
        subBuilder.setFieldValue(VALUEFIELD, sapSystemDefinition.getAshost());

        subBuilder.nextRow();

        String instanceNumber = sapSystemDefinition.getSystemNumber();

        // A missing instance number shows as "00". A value such as "7" becomes "07" in the loop
        // below, and values of two or more characters pass through unchanged.
        if (instanceNumber == null) {
            instanceNumber = "00";
        }

        // pad the instance number to two digits
        while (instanceNumber.length() < 2) {
            instanceNumber = "0" + instanceNumber;
        }

        subBuilder.setFieldValue(NAMEFIELD, "Instance Number:");
        subBuilder.setFieldValue(VALUEFIELD, instanceNumber);

        subBuilder.nextRow();
        subBuilder.setFieldValue(NAMEFIELD, "System ID:");
        subBuilder.setFieldValue(VALUEFIELD, sapSystemDefinition.getR3name());

        subBuilder.nextRow();
        subBuilder.setFieldValue(NAMEFIELD, "Router(s):");

        subBuilder.setFieldValue(VALUEFIELD, sapSystemDefinition.getRouter());

        // These subreport fields belong to the GENERAL master row opened above, so they must be
        // set before the next section calls nextRow on the main builder.
        builder.setFieldValue("GROUP_SUBREPORT_PARAMS", subParams);
        builder.setFieldValue("GROUP_SUBREPORT_DATA", subBuilder.toJRDataSource());

        SAPSystemDefinitionReport.logger.trace("The general report data has been built.");
    }

    /**
     * Adds the INTERCEPTED_JOB_SETTINGS row. Its subreport holds a heading line and an Enabled row
     * carrying the Boolean itself, plus Hours and Minutes rows only when polling is enabled.
     */
    private void buildInterceptedJobSettingsData(SAPSystemDefinition sapSystemDefinition, ReportDataBuilder builder) {
        Map<String, Object> subParams = new HashMap<String, Object>();
        final ReportDataBuilder subBuilder = createReportDataBuilder();

        builder.nextRow();

        builder.setFieldValue(SAPSystemDefinitionReport.FIELD_GROUPING, Groupings.INTERCEPTED_JOB_SETTINGS.name());

        subBuilder.nextRow();
        subBuilder.setFieldValue(ONELINEFIELD, "Poll System for Intercepted Jobs");
        subParams.put("JLR_SUB_TITLE", "Intercepted Job Settings");

        boolean isEnabled = sapSystemDefinition.isPollInterceptedJobs();
        subBuilder.nextRow();
        subBuilder.setFieldValue(NAMEFIELD, "Enabled:");
        subBuilder.setFieldValue(VALUEFIELD, isEnabled);

        if (isEnabled) {
            // The interval in seconds is split into whole hours and leftover minutes. 5400 gives 1
            // hour 30 minutes, and 90061 gives 25 hours 1 minute because hours are not wrapped to
            // a day; leftover seconds are dropped.
            int totalSeconds = sapSystemDefinition.getPollInterceptIntervalSeconds();
            int hour = totalSeconds / 3600;
            int minute = totalSeconds / 60 % 60;

            subBuilder.nextRow();
            subBuilder.setFieldValue(NAMEFIELD, "Hours:");
            subBuilder.setFieldValue(VALUEFIELD, hour);

            subBuilder.nextRow();
            subBuilder.setFieldValue(NAMEFIELD, "Minutes:");
            subBuilder.setFieldValue(VALUEFIELD, minute);
        }
        builder.setFieldValue("GROUP_SUBREPORT_PARAMS", subParams);
        builder.setFieldValue("GROUP_SUBREPORT_DATA", subBuilder.toJRDataSource());

        SAPSystemDefinitionReport.logger.trace("The report data of job Agent Environment has been built.");
    }

    /**
     * Same layout as the intercepted-job section, but driven by the job-polling flag and interval
     * and tagged POLLED_JOBS_SETTINGS.
     */
    private void buildPolledJobsSettingsData(SAPSystemDefinition sapSystemDefinition, ReportDataBuilder builder) {
        Map<String, Object> subParams = new HashMap<String, Object>();
        final ReportDataBuilder subBuilder = createReportDataBuilder();

        builder.nextRow();

        builder.setFieldValue(SAPSystemDefinitionReport.FIELD_GROUPING, Groupings.POLLED_JOBS_SETTINGS.name());

        subBuilder.nextRow();
        subBuilder.setFieldValue(ONELINEFIELD, "Poll System for Jobs");
        subParams.put("JLR_SUB_TITLE", "Polled Jobs Settings");

        boolean isEnabled = sapSystemDefinition.isPollJobs();
        subBuilder.nextRow();
        subBuilder.setFieldValue(NAMEFIELD, "Enabled:");
        subBuilder.setFieldValue(VALUEFIELD, isEnabled);

        if (isEnabled) {
            // Same split as above: 3660 seconds becomes 1 hour and 1 minute, and 45 seconds
            // becomes 0 and 0.
            int totalSeconds = sapSystemDefinition.getPollJobIntervalSeconds();
            int hour = totalSeconds / 3600;
            int minute = totalSeconds / 60 % 60;

            subBuilder.nextRow();
            subBuilder.setFieldValue(NAMEFIELD, "Hours:");
            subBuilder.setFieldValue(VALUEFIELD, hour);

            subBuilder.nextRow();
            subBuilder.setFieldValue(NAMEFIELD, "Minutes:");
            subBuilder.setFieldValue(VALUEFIELD, minute);
        }
        builder.setFieldValue("GROUP_SUBREPORT_PARAMS", subParams);
        builder.setFieldValue("GROUP_SUBREPORT_DATA", subBuilder.toJRDataSource());

        SAPSystemDefinitionReport.logger.trace("The report data of job Agent Environment has been built.");
    }

    /**
     * Adds the XBP_LEVEL row with a single subreport row showing the XBP version's stored
     * persistence code, not a descriptive label.
     */
    private void buildXbpLevelData(SAPSystemDefinition sapSystemDefinition, ReportDataBuilder builder) {
        Map<String, Object> subParams = new HashMap<String, Object>();
        final ReportDataBuilder subBuilder = createReportDataBuilder();

        builder.nextRow();

        builder.setFieldValue(SAPSystemDefinitionReport.FIELD_GROUPING, Groupings.XBP_LEVEL.name());
        subBuilder.nextRow();
        subParams.put("JLR_SUB_TITLE", "XBP Level");
        subBuilder.setFieldValue(NAMEFIELD, "XBP Version:");
        subBuilder.setFieldValue(VALUEFIELD, sapSystemDefinition.getXbpVersion().persistanceCode());

        builder.setFieldValue("GROUP_SUBREPORT_PARAMS", subParams);
        builder.setFieldValue("GROUP_SUBREPORT_DATA", subBuilder.toJRDataSource());

        SAPSystemDefinitionReport.logger.trace("The report data of job Agent Environment has been built.");
    }

    /**
     * Adds the XMI_AUDIT_LEVEL row with a single Level row in its subreport.
     */
    private void buildXmiAuditLevelData(SAPSystemDefinition sapSystemDefinition, ReportDataBuilder builder) {
        Map<String, Object> subParams = new HashMap<String, Object>();
        final ReportDataBuilder subBuilder = createReportDataBuilder();

        builder.nextRow();

        builder.setFieldValue(SAPSystemDefinitionReport.FIELD_GROUPING, Groupings.XMI_AUDIT_LEVEL.name());
        subBuilder.nextRow();
        subParams.put("JLR_SUB_TITLE", "XMI Audit Level");
        subBuilder.setFieldValue(NAMEFIELD, "Level:");

        // The enum's toString is the fallback text. The switch replaces it with a numbered
        // description for the four known levels and leaves any other level as its toString.
        String XMILevelStr = sapSystemDefinition.getXMIAuditLevel().toString();
        switch (sapSystemDefinition.getXMIAuditLevel()) {

            case CHANGE_0:
                XMILevelStr = "0 - Records data write (change) operations";
                break;
            case READ_ERRORS_1:
                XMILevelStr = "1 - Records data read errors";
                break;
            case READ_OPERATIONS_2:
                XMILevelStr = "2 - Records data read operations";
                break;
            case EXTERNAL_ACCESS_3:
                XMILevelStr = "3 - Records external management system access";
                break;
            default:
                break;
        }
        subBuilder.setFieldValue(VALUEFIELD, XMILevelStr);

        builder.setFieldValue("GROUP_SUBREPORT_PARAMS", subParams);
        builder.setFieldValue("GROUP_SUBREPORT_DATA", subBuilder.toJRDataSource());

        SAPSystemDefinitionReport.logger.trace("The report data of job Agent Environment has been built.");
    }

    /**
     * Adds one DEFAULT_SYSTEM_ENVIRONMENT_SETTINGS master row per environment of the definition,
     * each with its own subreport. Lookup failures propagate to buildData, which logs them.
     */
    private void buildSystemEnvironmentSettingsData(SAPSystemDefinition sapSystemDefinition, ReportDataBuilder builder)
            throws NoDataException, BadDataException, ResourceUnavailableException {

        List<SAPSystemEnvironment> sapSystemEnvironmentList = this.sapSystemEnvironmentsDM
                .getBySystemDefinition(sapSystemDefinition.getOID());

        long defaultEnvironmentID = sapSystemDefinition.getDefaultEnvironmentID();

        // The default environment is fetched by ID separately, so it is listed even if
        // getBySystemDefinition did not return it. If this lookup throws, no environment rows are
        // added for the definition.
        SAPSystemEnvironment defaultSystemEnvironment = this.sapSystemEnvironmentsDM.get(defaultEnvironmentID);

        ArrayList<SAPSystemEnvironment> list = new ArrayList<SAPSystemEnvironment>();

        // the default environment is listed first
        list.add(defaultSystemEnvironment);

        for (SAPSystemEnvironment sapSystemEnvironment : sapSystemEnvironmentList) {

            // Skips the entry equal to the default so it is not listed twice; with environments
            // [A, D, B] and default D, the order becomes D, A, B.
            if (sapSystemEnvironment.equals(defaultSystemEnvironment)) {
                continue;
            }

            list.add(sapSystemEnvironment);
        }

        for (SAPSystemEnvironment sapSystemEnvironment : list) {

            Map<String, Object> subParams = new HashMap<String, Object>();
            final ReportDataBuilder subBuilder = createReportDataBuilder();

            builder.nextRow();

            builder.setFieldValue(SAPSystemDefinitionReport.FIELD_GROUPING,
                    Groupings.DEFAULT_SYSTEM_ENVIRONMENT_SETTINGS.name());
            subBuilder.nextRow();
            // The environment name goes into the subtitle, which tells the blocks apart since they
            // all share one grouping name.
            subParams.put("JLR_SUB_TITLE", "System Environment:"
                    + sapSystemEnvironment.getName());

            subBuilder.setFieldValue(NAMEFIELD, "Name:");
            subBuilder.setFieldValue(VALUEFIELD, sapSystemEnvironment.getName());

            subBuilder.nextRow();
            subBuilder.setFieldValue(NAMEFIELD, "Description:");
            subBuilder.setFieldValue(VALUEFIELD, sapSystemEnvironment.getDescription());

            subBuilder.nextRow();
            subBuilder.setFieldValue(NAMEFIELD, "Tags:");
            subBuilder.setFieldValue(VALUEFIELD,
                    reportDM.getTagsBySAPSystemEnvironmentID(sapSystemEnvironment.getOID()));

            subBuilder.nextRow();
            subBuilder.setFieldValue(NAMEFIELD, "Client Code:");

            String clientCode = sapSystemEnvironment.getClientCode();

            // A missing client code shows as "000"; "5" becomes "005" and "42" becomes "042".
            if (clientCode == null) {
                clientCode = "000";
            }

            // pad the client code to three digits
            while (clientCode.length() < 3) {
                clientCode = "0" + clientCode;
            }

            subBuilder.setFieldValue(VALUEFIELD, clientCode);

            subBuilder.nextRow();
            subBuilder.setFieldValue(NAMEFIELD, "Language:");
            String language = sapSystemEnvironment.getLanguageCode();

            // Only the exact code "EN" maps to English; any other code, including null or
            // lowercase "en", is shown as Deutsch.
            if ("EN".equals(language)) {
                language = "English";
            }
            else {
                language = "Deutsch";
            }

            subBuilder.setFieldValue(VALUEFIELD, language);

            subBuilder.nextRow();
            subBuilder.setFieldValue(NAMEFIELD, "Username:");
            subBuilder.setFieldValue(VALUEFIELD, sapSystemEnvironment.getSapUserName());

            builder.setFieldValue("GROUP_SUBREPORT_PARAMS", subParams);
            builder.setFieldValue("GROUP_SUBREPORT_DATA", subBuilder.toJRDataSource());

        }
        SAPSystemDefinitionReport.logger.trace("The report data of SAP System Environment has been built.");
    }

    /**
     * Adds the SLD_REGISTRATION row. A nonzero registration value counts as registered and is also
     * read as epoch milliseconds for the registration date.
     */
    private void buildSLDRegistrationData(SAPSystemDefinition sapSystemDefinition, ReportDataBuilder builder) {
        Map<String, Object> subParams = new HashMap<String, Object>();
        final ReportDataBuilder subBuilder = createReportDataBuilder();

        builder.nextRow();

        builder.setFieldValue(SAPSystemDefinitionReport.FIELD_GROUPING, Groupings.SLD_REGISTRATION.name());
        subParams.put("JLR_SUB_TITLE", "SLD Registration Information");

        boolean registered = sapSystemDefinition.getRegisteredWithSLDMS() != 0;
        // "Yes" needs both SLD enabled and a registration. A registered definition with SLD
        // disabled still shows all the details, but with Register: No.
        String register = sapSystemDefinition.isSLDEnabled() && registered ? "Yes" : "No";

        // Unregistered definitions get only the Register row, which is always "No" in that case.
        if (registered) {
            subBuilder.nextRow();
            subBuilder.setFieldValue(NAMEFIELD, "Register:");
            subBuilder.setFieldValue(VALUEFIELD, register);

            subBuilder.nextRow();
            subBuilder.setFieldValue(NAMEFIELD, "SLD Registered:");
            subBuilder.setFieldValue(VALUEFIELD,
                    new Date(Long.valueOf(sapSystemDefinition.getRegisteredWithSLDMS()).longValue()));

            subBuilder.nextRow();
            subBuilder.setFieldValue(NAMEFIELD, "Local System Name:");
            subBuilder.setFieldValue(VALUEFIELD, sapSystemDefinition.getSLDLocalSystemName());

            subBuilder.nextRow();
            subBuilder.setFieldValue(NAMEFIELD, "Computer name:");
            subBuilder.setFieldValue(VALUEFIELD, sapSystemDefinition.getSLDComputerName());

            subBuilder.nextRow();
            subBuilder.setFieldValue(NAMEFIELD, "Host:");
            subBuilder.setFieldValue(VALUEFIELD, sapSystemDefinition.getSLDHost());

            subBuilder.nextRow();
            subBuilder.setFieldValue(NAMEFIELD, "Port:");
            subBuilder.setFieldValue(VALUEFIELD, sapSystemDefinition.getSLDPort());

            subBuilder.nextRow();
            subBuilder.setFieldValue(NAMEFIELD, "Username:");
            subBuilder.setFieldValue(VALUEFIELD, sapSystemDefinition.getSLDUser());

        }
        else {
            subBuilder.nextRow();
            subBuilder.setFieldValue(NAMEFIELD, "Register:");
            subBuilder.setFieldValue(VALUEFIELD, register);
        }
        builder.setFieldValue("GROUP_SUBREPORT_PARAMS", subParams);
        builder.setFieldValue("GROUP_SUBREPORT_DATA", subBuilder.toJRDataSource());

    }

    /**
     * Loads one definition and adds its sections in a fixed order, which is the order the blocks
     * appear in the main data. If the load or any section throws a DataException or
     * ResourceUnavailableException, the error is logged and the remaining sections are skipped.
     * Rows already added stay in the builder.
     */
    private void buildData(final ReportDataBuilder builder, long systemDefinitionID) {

        try {

            final SAPSystemDefinition sapSystemDefinition = this.sapSystemDefinitionsDM.get(systemDefinitionID);

            buildGeneralData(sapSystemDefinition, builder);

            buildInterceptedJobSettingsData(sapSystemDefinition, builder);

            buildPolledJobsSettingsData(sapSystemDefinition, builder);

            buildXbpLevelData(sapSystemDefinition, builder);

            buildXmiAuditLevelData(sapSystemDefinition, builder);

            buildSLDRegistrationData(sapSystemDefinition, builder);

            // Environments come last, so when this definition is the final one and the section
            // completes, END_OF_REPORT lands on one of its environment rows.
            buildSystemEnvironmentSettingsData(sapSystemDefinition, builder);

            SAPSystemDefinitionReport.logger.trace("SAP System Definition Report for SAP System Definition "
                    + sapSystemDefinition.getName() + " has been built.");
        }
        catch (DataException e) {

            SAPSystemDefinitionReport.logger.error(e.getMessage(), e);
        }
        catch (ResourceUnavailableException e) {
            SAPSystemDefinitionReport.logger.error(e.getMessage(), e);
        }

    }

}
