package com.elratia.enterprise.core.reports.filter.declaration;

/**
 * Any report data filter which filters by AgentEventMonitor should implement this EXO.
 */
public interface AgentEventMonitorFilter extends FilterDeclaration {

    /**
     * Agent event monitors the jobs in job data in reports are filtered by.
     * FilterRestrictions in the toEntity(ReportTemplateFilterDefinition)
     * method defined in the xml configuration.
     *
     * @return agent event monitor IDs used for report
     */
    public long[] getAgentEventMonitorIds();

    /**
     * Agents event monitors the jobs in job data in reports are filtered by.
     * FilterRestrictions in the toEntity(ReportTemplateFilterDefinition)
     * method defined in the xml configuration.
     *
     * @param agentEventMonitorIds Agent Event Monitor IDs for report
     */
    public void setAgentEventMonitorIds(long[] agentEventMonitorIds);

    /**
     * Name of the agent event monitors used in report filter.
     *
     * @return names of the agent event monitors
     */
    public String[] getAgentEventMonitorNames();

    /**
     *  Name of the agent event monitors used in report filter.
     *
     * @param agentEventMonitorNames names of the agent event monitors
     */
    public void setAgentEventMonitorNames(String[] agentEventMonitorNames);

}
