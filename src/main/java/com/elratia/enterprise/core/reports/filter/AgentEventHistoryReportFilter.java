package com.elratia.enterprise.core.reports.filter;

import com.elratia.enterprise.core.enums.AndOrSelection;
import com.elratia.enterprise.core.reports.filter.declaration.AgentEventMonitorFilter;
import com.elratia.enterprise.core.reports.filter.declaration.AgentEventTypeFilter;
import com.elratia.enterprise.core.reports.filter.declaration.AgentFilter;
import com.elratia.enterprise.core.reports.filter.declaration.EmailFilter;
import com.elratia.enterprise.core.reports.filter.declaration.FilePathFilter;
import com.elratia.enterprise.core.reports.filter.declaration.ObjectsAndOrFilter;
import com.elratia.enterprise.core.reports.filter.declaration.TagFilter;

/**
 * Report filter for the Agent Event History report
 *
 * @see ReportFilter
 */
public class AgentEventHistoryReportFilter extends BaseDateFilter implements ReportFilter, AgentEventTypeFilter,
    AgentEventMonitorFilter, AgentFilter, TagFilter, EmailFilter, FilePathFilter, ObjectsAndOrFilter {

    /**
     * The getters and setters keep the array passed in and return it as is. A change the caller
     * makes to the array shows up in this filter.
     */
    private int[] eventTypes;
    /**
     * This array is kept apart from eventTypes. Nothing here keeps the names and the IDs in step.
     */
    private String[] eventTypeNames;
    /**
     * Agent Event Monitors are held both by ID here and by name below. Each of the two arrays is
     * set on its own.
     */
    private long[] agentEventMonitorIds;
    private String[] agentEventMonitorNames;
    /**
     * Agents and agent groups are held in separate arrays. Either one may be null, meaning it was
     * never set.
     */
    private String[] agentNames;
    private String[] agentGroupNames;
    private String[] tags;
    private String[] emailToNotificationList;
    private String[] emailToAddress;
    /**
     * The email target is off unless it is set.
     */
    private boolean emailToCurrentUser = false;
    private String reportFileName;
    private String reportPath;
    /**
     * Defaults to OR when no selection is set. It can still be set to null through the setter.
     */
    private AndOrSelection objectsAndOrSelection = AndOrSelection.OR;

    /**
     * @return the event types IDs
     */
    @Override
    public int[] getEventTypes() {
        return eventTypes;
    }

    /**
     * @param eventTypes the event types IDs to set
     */
    @Override
    public void setEventTypes(int[] eventTypes) {
        this.eventTypes = eventTypes;
    }

    /**
     * @return the Agent Event Monitor IDs
     */
    @Override
    public long[] getAgentEventMonitorIds() {
        return agentEventMonitorIds;
    }

    /**
     * @param agentEventMonitorIds the Agent Event Monitor IDs to set
     */
    @Override
    public void setAgentEventMonitorIds(long[] agentEventMonitorIds) {
        this.agentEventMonitorIds = agentEventMonitorIds;
    }

    /**
     * @return the names of Agents
     */
    @Override
    public String[] getAgentNames() {
        return agentNames;
    }

    /**
     * @return the names of Agent Groups
     */
    @Override
    public String[] getAgentGroupNames() {
        return agentGroupNames;
    }

    /**
     * @param agentNames the names of Agents to set
     */
    @Override
    public void setAgentNames(String[] agentNames) {
        this.agentNames = agentNames;
    }

    /**
     * @param agentGroupNames the names of Agent Groups to set
     */
    @Override
    public void setAgentGroupNames(String[] agentGroupNames) {
        this.agentGroupNames = agentGroupNames;
    }

    /**
     * Gets the names of Tags.
     *
     * @return String[]
     */
    @Override
    public String[] getTags() {
        return tags;
    }

    /**
     * sets the names of Tags.
     *
     * @param tags
     */
    @Override
    public void setTags(String[] tags) {
        this.tags = tags;
    }

    /**
     * @param eventTypeNames the event types names to set
     */
    @Override
    public void setEventTypeNames(String[] eventTypeNames) {
        this.eventTypeNames = eventTypeNames;
    }

    /**
     * @return the event types names
     */
    @Override
    public String[] getEventTypeNames() {
        return eventTypeNames;
    }

    /**
     * @return the Agent Event Monitor names
     */
    @Override
    public String[] getAgentEventMonitorNames() {
        return agentEventMonitorNames;
    }

    /**
     * @param agentEventMonitorNames the Agent Event Monitor names to set
     */
    @Override
    public void setAgentEventMonitorNames(String[] agentEventMonitorNames) {
        this.agentEventMonitorNames = agentEventMonitorNames;
    }

    /**
     * @return the list of email names
     */
    @Override
    public String[] getEmailToNotificationList() {
        return emailToNotificationList;
    }

    /**
     * @param emailToNotificationList the list of email names to set
     */
    @Override
    public void setEmailToNotificationList(String[] emailToNotificationList) {
        this.emailToNotificationList = emailToNotificationList;
    }

    /**
     * @return the list of addresses
     */
    @Override
    public String[] getEmailToAddress() {
        return emailToAddress;
    }

    /**
     * @param emailToAddress the list of addresses to set
     */
    @Override
    public void setEmailToAddress(String[] emailToAddress) {
        this.emailToAddress = emailToAddress;
    }

    /**
     * @return whether or not we should email the current user
     */
    @Override
    public boolean isEmailToCurrentUser() {
        return emailToCurrentUser;
    }

    /**
     * @param emailToCurrentUser whether or not we should email the current user
     */
    @Override
    public void setEmailToCurrentUser(boolean emailToCurrentUser) {
        this.emailToCurrentUser = emailToCurrentUser;
    }

    /**
     * Returns null until a path is set. No default path is applied here.
     */
    @Override
    public String getReportPath() {
        return reportPath;
    }

    @Override
    public void setReportPath(String reportPath) {
        this.reportPath = reportPath;
    }

    @Override
    public String getReportFileName() {
        return reportFileName;
    }

    /**
     * The name is stored as given. It is not checked or joined with reportPath here.
     */
    @Override
    public void setReportFileName(String reportFileName) {
        this.reportFileName = reportFileName;
    }

    @Override
    public AndOrSelection getObjectsAndOrSelection() {
        return objectsAndOrSelection;
    }

    /**
     * A null value is stored without any check.
     */
    @Override
    public void setObjectsAndOrSelection(AndOrSelection objectsAndOrSelection) {
        this.objectsAndOrSelection = objectsAndOrSelection;
    }
}
