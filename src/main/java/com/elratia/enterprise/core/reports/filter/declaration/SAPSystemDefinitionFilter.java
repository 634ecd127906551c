package com.elratia.enterprise.core.reports.filter.declaration;

/**
 * Filter for SAP system definition reports: a list of definition names, together with tags, the
 * untagged flag, e-mail and file path.
 */
public interface SAPSystemDefinitionFilter extends FilterDeclaration, TagFilter, AllUntaggedSSDFilter, EmailFilter, FilePathFilter {

    /**
     * Selected SAP System Definitions names that have been added by the user.
     *
     * @return SAP System Definitions names as Array of Strings
     */
    public String[] getDefinitionNameList();

    /**
     * Selected SAP System Definitions names that have been added by the user.
     *
     * @param definitionNameList SAP System Definitions names as Array of Strings
     */
    public void setDefinitionNameList(String[] definitionNameList);

}
