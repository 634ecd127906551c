package com.elratia.enterprise.core.reports.filter.declaration;

/**
 * Filter for SAP ABAP step set reports: step set, program and system definition name lists,
 * together with tags, the untagged flag, e-mail and file path settings inherited from the other
 * filters.
 */
public interface SAPAbapStepSetFilter extends FilterDeclaration, TagFilter, AllUntaggedSASSFilter, EmailFilter, FilePathFilter {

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
     * Selected SAP System Definitions that have been added by the user.
     *
     * @return SAP System Definitions names as Array of Strings
     */
    public String[] getSapSystemDefList();

    /**
     * Selected SAP System Definitions that have been added by the user.
     *
     * @param sapSystemDefList SAP System Definitions names as Array of Strings
     */
    public void setSapSystemDefList(String[] sapSystemDefList);

}
