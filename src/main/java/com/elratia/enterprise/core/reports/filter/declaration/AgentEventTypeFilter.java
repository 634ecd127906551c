package com.elratia.enterprise.core.reports.filter.declaration;

/**
 * Any report data filter which filters by agent event type should implement this EXO.
 */
public interface AgentEventTypeFilter extends FilterDeclaration {

    /**
     * Agent event types the jobs in job data in reports are filtered by.
     * FilterRestrictions in the toEntity(ReportTemplateFilterDefinition)
     * method defined in the xml configuration.
     *
     * @return agent event types IDs used for report
     */
    public int[] getEventTypes();

    /**
     * Agent event types the jobs in job data in reports are filtered by.
     * FilterRestrictions in the toEntity(ReportTemplateFilterDefinition)
     * method defined in the xml configuration.
     *
     * @param eventTypes Agent event type IDs for report
     */
    public void setEventTypes(int[] eventTypes);

    /**
     * Event types names the jobs in job data in reports are filtered by.
     * FilterRestrictions in the toEntity(ReportTemplateFilterDefinition)
     * method defined in the xml configuration.
     *
     * @return event types names as a String[]
     */
    public String[] getEventTypeNames();

    /**
     * Event types names the jobs in job data in reports are filtered by.
     * FilterRestrictions in the toEntity(ReportTemplateFilterDefinition)
     * method defined in the xml configuration.
     *
     * @param eventTypeNames Event types names as String[]
     */
    public void setEventTypeNames(String[] eventTypeNames);

}
