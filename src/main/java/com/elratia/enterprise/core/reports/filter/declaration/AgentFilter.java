package com.elratia.enterprise.core.reports.filter.declaration;

/**
 * Any report data which filters by agents or agent groups should implement this EXO.
 */
public interface AgentFilter extends FilterDeclaration {

    /**
     * Agents the jobs in job data in reports are filtered by.
     * FilterRestrictions in the toEntity(ReportTemplateFilterDefinition)
     * method defined in the xml configuration.
     *
     * @return agent names
     */
    public String[] getAgentNames();

    /**
     * Agent Groups the jobs in job data in reports are filtered by.
     * FilterRestrictions in the toEntity(ReportTemplateFilterDefinition)
     * method defined in the xml configuration.
     *
     * @return agent group names
     */
    public String[] getAgentGroupNames();

    /**
     * Agent names the jobs in job data in reports are filtered by.
     * FilterRestrictions in the toEntity(ReportTemplateFilterDefinition)
     * method defined in the xml configuration.
     *
     * @param agentNames agent names
     */
    public void setAgentNames(String[] agentNames);

    /**
     * Agent groups names the jobs in job data in reports are filtered by.
     * FilterRestrictions in the toEntity(ReportTemplateFilterDefinition)
     * method defined in the xml configuration.
     *
     * @param agentGroupNames agent groups names
     */
    public void setAgentGroupNames(String[] agentGroupNames);

}
