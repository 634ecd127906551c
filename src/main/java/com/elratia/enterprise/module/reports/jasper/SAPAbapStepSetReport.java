/*
 * Builds the data for a Jasper report that describes SAP ABAP step sets. parseParameters fills the
 * filter first, and buildReportData depends on it. buildReportData then asks ReportDM for the ids
 * of the matching step sets and adds a table-of-contents row to one builder. For each step set it
 * adds a General row and, if the set has steps, a Steps row; each of these rows carries its own
 * nested subreport data source. Header values shared by the whole report go into parentParams,
 * which become the report's Jasper parameters.
 */
package com.elratia.enterprise.module.reports.jasper;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.sap.SAPABAPStep;
import com.elratia.enterprise.core.busobj.sap.SAPABAPStepSet;
import com.elratia.enterprise.core.busobj.sap.SAPLanguageKeys;
import com.elratia.enterprise.core.dm.LanguageCodesDM;
import com.elratia.enterprise.core.dm.ReportDM;
import com.elratia.enterprise.core.dm.sap.SAPABAPStepSetsDM;
import com.elratia.enterprise.core.enums.AndOrSelection;
import com.elratia.enterprise.core.reports.ReportException;
import com.elratia.enterprise.core.reports.ReportHelper;
import com.elratia.enterprise.core.reports.ReportOutput;
import com.elratia.enterprise.core.reports.Reports;
import com.elratia.enterprise.core.reports.filter.SAPAbapStepSetReportFilter;
import com.elratia.enterprise.core.reports.filter.parser.SAPAbapStepSetReportFilterParser;
import com.elratia.enterprise.module.reports.ReportTitleHelper;
import com.elratia.enterprise.scheduler.SchedulerStatusAMImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;

public class SAPAbapStepSetReport extends AbstractJasperReport implements Serializable
{
    private static final long serialVersionUID = -3312144399963002957L;

    public static final String REPORT_NAME = "SAPAbapStepSetReport";
    public static final String HEADER_DATE = "HEADER_DATE";
    public static final String FIELD_GROUPING = "GROUPING";
    public static final String END_OF_REPORT = "END_OF_REPORT";
    public static final String NO_DATA_EXISTS = "NO_DATA_EXISTS";
    public static final String ONELINEFIELD = "ONELINEFIELD";
    public static final String FIELD_SHOW_COLUMN_BACK_COLOR = "SHOW_COLUMN_BACK_COLOR";
    public static final String NAMEFIELD = "NAMEFIELD";
    public static final String VALUEFIELD = "VALUEFIELD";

    /**
     * The TABLE_OF_CONTENT, GENERAL and STEPS names are written into the GROUPING field of the
     * rows that buildTableOfContentData, buildGeneralData and buildStepsData add, so the template
     * can tell which subreport a row holds.
     */
    private enum Groupings {
        TABLE_OF_CONTENT, GENERAL, STEPS, Empty,
    }

    private static final Logger logger = Logger.getLogger(SAPJobDefinitionReport.class);
    /**
     * Filled by parseParameters; buildReportData and buildParameterReport only read it, so parsing
     * must happen before the report data is built.
     */
    private SAPAbapStepSetReportFilter filter = new SAPAbapStepSetReportFilter();
    /**
     * Stays null until buildReportData assigns it; buildTableOfContentData and the per-set loop
     * both iterate it, so it must be set before either runs.
     */
    private Long[] sapAbapStepSetListToShow;
    private SAPABAPStepSetsDM sapAbapStepSetsDM;
    private LanguageCodesDM languageCodesDM;

    /**
     * Top-level Jasper parameters. buildReportData writes the header values into this map, and the
     * same map is passed to ReportTitleHelper.
     */
    final Map<String, Object> parentParams = new HashMap<>();

    @Override
    public int getReportID() {
        return Reports.ReportType.SAP_ABAP_STEP_SET_REPORT.getReportID();
    }

    @Override
    public String getReportName() {
        return REPORT_NAME;
    }

    public SAPAbapStepSetReport(Locale locale, ReportOutput.OutputType outputType, String elraTiaVersion, Object... args) {
        super(locale, outputType, elraTiaVersion, args);

        // The data managers are looked up by their registry names once, here, and are reused for
        // every query the report makes.
        reportDM = (ReportDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.ReportDM");
        sapAbapStepSetsDM = (SAPABAPStepSetsDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.SAPABAPStepSetsDM");
        languageCodesDM = (LanguageCodesDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.LanguageCodesDM");
    }

    @Override
    JasperReportData buildReportData() throws ReportException {
        ReportDataBuilder builder = createReportDataBuilder();

        // These filter values feed the id query below, and they exist only after parseParameters
        // has run.
        final String[] abapStepSetNameList = filter.getAbapStepSetNameList();
        final String[] abapProgramNameList = filter.getAbapProgramNameList();
        final String[] sapSystemDefList = filter.getSapSystemDefList();
        final String[] tags = filter.getTags();
        final boolean selectedAllUntaggedSASSs = filter.isSelectedAllUntaggedSASSs();
        final AndOrSelection objectsAndOrSelection = filter.getObjectsAndOrSelection();

        // build the report datasource
        sapAbapStepSetListToShow = reportDM.getSAPAbapStepSetIdList(abapStepSetNameList, abapProgramNameList, sapSystemDefList, tags,
                                                                    selectedAllUntaggedSASSs, objectsAndOrSelection);
        parentParams.put(HEADER_DATE, ReportHelper.getFormatedDate(new Date()));
        parentParams.put("SKYBOT_VERSION", SchedulerStatusAMImpl.serverRelMod);
        parentParams.put("SERVER_HOST_NAME", ReportHelper.getServerHostName());
        parentParams.put("REPORT_NAME", REPORT_NAME);

        // The table of contents must be built after the id list is assigned, because it reads that
        // list. If it throws, buildParameterReport is skipped, the error is logged, and the report
        // still goes on with the step-set rows.
        try {
            buildTableOfContentData(builder);
            buildParameterReport(parentParams);
        } catch (DataException e) {
            logger.error(e.getMessage(), e);
        } catch (ResourceUnavailableException e) {
            logger.error(e.getMessage(), e);
        }

        // If no step set matches, the report gets one row that holds only the NO_DATA_EXISTS
        // message, and no END_OF_REPORT field is set.
        if (sapAbapStepSetListToShow.length == 0) {
            builder.nextRow();
            builder.setFieldValue(NO_DATA_EXISTS, "No SAP NetWeaver\u00ae ABAP Step Set records.");
        } else {
            // Each id adds one General row, plus one Steps row if that set has steps. A set that
            // fails to load is logged and adds nothing.
            for (int i = 0; i < sapAbapStepSetListToShow.length; i++) {
                buildData(builder, sapAbapStepSetListToShow[i]);
            }
            // No nextRow is called first, so this marker lands on the last row added, which is the
            // final step set's Steps or General row.
            builder.setFieldValue(END_OF_REPORT, "*** " + "End of Report" + " ***");
        }

        JasperReportData reportData = new JasperReportData();
        reportData.setParameters(parentParams);
        reportData.setData(builder.toJRDataSource());
        logger.trace("SAP Abap Step Set Report has been built.");
        return reportData;
    }

    @Override
    protected void replaceIfNotAKey(Object... baseParams) {
        // isEqualToKey always returns false here, so each argument other than "-" that begins with
        // a hyphen has every hyphen replaced. For example, "-abc-d" becomes "val_abcval_d".
        // Arguments without a leading hyphen are left unchanged.
        for (int i = 0; i < baseParams.length; i++) {
            String params = (String) baseParams[i];
            if (isEqualToKey(params) || params.equals("-")) {
                continue;
            }
            else {
                if (params.startsWith("-")) {
                    baseParams[i] = params.replaceAll("-", "val_");
                }
            }
        }

    }

    @Override
    protected boolean isEqualToKey(String key) {
        return false;
    }

    @Override
    protected void parseParameters(Object... params) {
        // The raw arguments go to the parser unchanged. The email recipients, the current-user
        // flag and the saved file name and path are then copied from the filter into the base
        // report settings.
        SAPAbapStepSetReportFilterParser parser = new SAPAbapStepSetReportFilterParser();
        parser.parseParameters(filter, params);
        final String[] emailToAddress = filter.getEmailToAddress();
        this.setEmailToAddress(emailToAddress);

        final String[] notificationData = filter.getEmailToNotificationList();
        this.setEmailToNotificationList(notificationData);

        final boolean emailToCurrentUser = filter.isEmailToCurrentUser();
        this.setEmailToCurrentUser(emailToCurrentUser);

        final String fileName = filter.getReportFileName();
        this.setSavedReportFileName(fileName);

        final String path = filter.getReportPath();
        this.setSavedReportFilePath(path);
    }

    private String buildParameterReport(Map<String, Object> parentParams) {
        ReportDataBuilder builder = this.createReportDataBuilder();
        // A new builder is created for each call, and the shared parentParams and the filter are
        // handed to ReportTitleHelper along with it.
        return ReportTitleHelper.getInstance().buildReportParameter(parentParams, builder, filter);
    }

    private void buildGeneralData(SAPABAPStepSet stepSet, ReportDataBuilder dataBuilder) throws DataException, ResourceUnavailableException {
        Map<String, Object> params = new HashMap<String, Object>();
        ReportDataBuilder dataGeneralBuilder = createReportDataBuilder();
        // The outer builder gets one GENERAL row. The visible details go into a nested builder as
        // two-column label/value rows, and the tags and system definition name are fetched from
        // ReportDM by the set's OID.
        dataBuilder.nextRow();
        dataBuilder.setFieldValue(FIELD_GROUPING, Groupings.GENERAL.name());
        dataBuilder.setFieldValue("SAP_SYSTEM_DEFINITION_NAME", stepSet.getName());
        params.put("HEADER_NAME", stepSet.getName());
        params.put("JLR_SUB_TITLE", "General");
        SAPReportHelper.addRowWithTwoColumns("Name:", stepSet.getName(), dataGeneralBuilder);
        SAPReportHelper.addRowWithTwoColumns("Description:", stepSet.getDescription(), dataGeneralBuilder);
        SAPReportHelper.addRowWithTwoColumns("Tags:", reportDM.getTagsBySapAbapStepSetID(stepSet.getOID()), dataGeneralBuilder);
        SAPReportHelper.addRowWithTwoColumns("System Definition:",
                                             reportDM.getSapSystemDefinitionName(stepSet.getOID()), dataGeneralBuilder);

        // The sub-title parameters and the nested data source are attached to the GENERAL row
        // created above.
        dataBuilder.setFieldValue("GROUP_SUBREPORT_PARAMS", params);
        dataBuilder.setFieldValue("GROUP_SUBREPORT_DATA", dataGeneralBuilder.toJRDataSource());
        logger.trace("The general report data has been built.");
    }

    private void buildStepsData(SAPABAPStepSet stepSet, ReportDataBuilder dataBuilder) throws DataException, ResourceUnavailableException {
        // A set without steps adds no Steps row at all, so its General row is the last one it
        // contributes.
        if (stepSet.getStepList().size() == 0) {
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        ReportDataBuilder dataStepsBuilder = createReportDataBuilder();
        dataBuilder.nextRow();
        params.put("JLR_SUB_TITLE", "Steps");

        // A separator row goes before every step except the first. Three steps therefore give two
        // separator rows, each with an empty ONELINEFIELD and the column back colour turned on.
        boolean isNotFirst = false;
        for (SAPABAPStep step : stepSet.getStepList()) {
            if (isNotFirst) {
                dataStepsBuilder.nextRow();
                dataStepsBuilder.setFieldValue(SAPAbapStepSetReport.ONELINEFIELD, "");
                dataStepsBuilder.setFieldValue(SAPAbapStepSetReport.FIELD_SHOW_COLUMN_BACK_COLOR, new Boolean(true));
            } else {
                isNotFirst = true;
            }
            // The step's SAP language key is converted to an ISO code, and that code is looked up
            // in LanguageCodesDM to supply the language shown for the step.
            String language = SAPLanguageKeys.getISOCodeForKey(step.getLanguageCode());
            SAPReportHelper.buildAbapStepSection(dataStepsBuilder, step, languageCodesDM.getForCode(language));
            SAPReportHelper.buildPrintParamReportSection(dataStepsBuilder, reportDM, step);
        }

        // GROUPING is set only after the loop, but it still goes on the row created by nextRow at
        // the start of this method.
        dataBuilder.setFieldValue(FIELD_GROUPING, Groupings.STEPS.name());
        dataBuilder.setFieldValue("GROUP_SUBREPORT_PARAMS", params);
        dataBuilder.setFieldValue("GROUP_SUBREPORT_DATA", dataStepsBuilder.toJRDataSource());
        logger.trace("The report data of sap abap step set steps has been built!");
    }

    private void buildTableOfContentData(ReportDataBuilder dataBuilder) throws DataException, ResourceUnavailableException {
        Map<String, Object> params = new HashMap<String, Object>();
        ReportDataBuilder dataTOCBuilder = createReportDataBuilder();
        // The table of contents takes one row in the outer builder, ahead of all step-set rows.
        // Its nested builder gets one NAMEFIELD row per step set that loads.
        dataBuilder.nextRow();

        for (int i = 0; i < sapAbapStepSetListToShow.length; i++) {
            try {
                SAPABAPStepSet stepSet = sapAbapStepSetsDM.get(sapAbapStepSetListToShow[i], null);
                String name = stepSet.getName();

                dataTOCBuilder.nextRow();
                dataTOCBuilder.setFieldValue(NAMEFIELD, name);
            } catch (NoDataException e) {
                // step sets that cannot be loaded are left out of the table of contents
            }
        }
        dataBuilder.setFieldValue(FIELD_GROUPING, Groupings.TABLE_OF_CONTENT.name());
        dataBuilder.setFieldValue("GROUP_SUBREPORT_PARAMS", params);
        dataBuilder.setFieldValue("GROUP_SUBREPORT_DATA", dataTOCBuilder.toJRDataSource());
        logger.trace("The Table of Content data has been built.");
    }

    private void buildData(ReportDataBuilder dataBuilder, long stepSetId) {

        ReportDataBuilder dataBuilder1 = dataBuilder;
        try {
            // A DataException or ResourceUnavailableException for one set is logged here and not
            // rethrown, so the caller's loop continues with the next id.
            SAPABAPStepSet stepSet = sapAbapStepSetsDM.get(stepSetId, null);
            buildGeneralData(stepSet, dataBuilder1);
            buildStepsData(stepSet, dataBuilder1);
            logger.trace("SAP ABAP Step Set Report for SAP ABAP Step Set "
                         + stepSet.getName() + " has been built.");
        } catch (DataException e) {
            logger.error(e.getMessage(), e);
        } catch (ResourceUnavailableException e) {
            logger.error(e.getMessage(), e);
        }
    }
}
