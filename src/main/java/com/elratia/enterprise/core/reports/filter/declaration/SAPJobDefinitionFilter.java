package com.elratia.enterprise.core.reports.filter.declaration;

import com.elratia.enterprise.core.reports.filter.SAPJobDefinitionReportFilter;

/**
 * Filter for SAP job definition reports: definition, environment, step set, program and job
 * definition name lists, plus tags, the untagged flag, e-mail and file path. The environment
 * setter is spelled differently from its getter, so an implementer must use both spellings as
 * written.
 */
public interface SAPJobDefinitionFilter extends FilterDeclaration, TagFilter, AllUntaggedSJDFilter, EmailFilter, FilePathFilter {

    /**
     * Selected SAP Job Definitions that have been added by the user.
     *
     * @return SAP Job Definitions names as Array of Strings
     */
    public String[] getDefinitionNameList();

    /**
     * Selected SAP Job Definitions that have been added by the user.
     *
     * @param definitionNameList SAP Job Definitions names as Array of Strings
     */
    public void setDefinitionNameList(String[] definitionNameList);

    /**
     * SAP Envonriments list.
     *
     * @return Environment list
     */
    public SAPJobDefinitionReportFilter.Environment[] getEnvironmentList();

    /**
     * SAP Envonriments list.
     *
     * @param environmentList Environment list
     */
    public void setEnvonrimentList(SAPJobDefinitionReportFilter.Environment[] environmentList);

    /**
     * Selected SAP ABAP Step Sets that have been added by the user.
     *
     * @return SAP ABAP Step Sets names as Array of Strings
     */
    public String[] getAbapStepSetNameList();

    /**
     * Selected SAP ABAP Step Sets that have been added by the user.
     *
     * @param abapStepSetNameList SAP ABAP Step Sets names as Array of Strings
     */
    public void setAbapStepSetNameList(String[] abapStepSetNameList);

    /**
     * Selected SAP ABAP Programs that have been added by the user.
     *
     * @return SAP ABAP Programs names as Array of Strings
     */
    public String[] getAbapProgramNameList();

    /**
     * Selected SAP ABAP Programs that have been added by the user.
     *
     * @param abapProgramNameList SAP ABAP Programs names as Array of Strings
     */
    public void setAbapProgramNameList(String[] abapProgramNameList);

    /**
     * Selected named SAP Jobs Definitions that have been added by the user.
     * Seen in JobMaster as a Select SJD criteria.
     *
     * @return SAP Jobs names as Array of strings
     */
    public String[] getJobDefNameList();

    /**
     * Selected named SAP Job Definitions that have been added by the user.
     * Seen in JobMaster as a Select SJD criteria.
     *
     * @param jobDefNameList SAP Jobs names as Array of strings
     */
    public void setJobDefNameList(String[] jobDefNameList);

}
