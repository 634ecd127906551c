package com.elratia.enterprise.core.reports.filter.declaration;

/**
 * Filter for SAP intercepted job run reports. It extends only the marker interface, so unlike the
 * other SAP filters it carries no tags, untagged flag, e-mail or path settings.
 */
public interface SAPRunInterceptedJobsFilter extends FilterDeclaration {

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
     * Selected named SAP Job Definitions that have been added by the user.
     * Seen in JobMaster as a Select SJD criteria.
     *
     * @return SAP Jobs names as Array of strings
     */
    public String[] getSAPJobList();

    /**
     * Selected named SAP Job Definitions that have been added by the user.
     * Seen in JobMaster as a Select SJD criteria.
     *
     * @param sapJobList SAP Jobs names as Array of strings
     */
    public void setSAPJobList(String[] sapJobList);

    /**
     * Selected SAP System Definitions that have been added by the user.
     *
     * @return SAP System Definitions names as Array of Strings
     */
    public String[] getSAPSystemDefinitionList();

    /**
     * Selected SAP System Definitions that have been added by the user.
     *
     * @param sapSystemDefinitionList SAP System Definitions names as Array of Strings
     */
    public void setSAPSystemDefinitionList(String[] sapSystemDefinitionList);

    /**
     * Selected SAP System Environments that have been added by the user.
     *
     * @return SAP System Environments names as Array of Strings
     */
    public String[] getSAPSystemEnvironmentList();

    /**
     * Selected SAP System Environments that have been added by the user.
     *
     * @param sapSystemEnvironmentList SAP System Environments names as Array of Strings
     */
    public void setSAPSystemEnvironmentList(String[] sapSystemEnvironmentList);

}
