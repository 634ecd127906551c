/*
 * Extends BaseDateFilter and adds job, agent, email, output-path and AND/OR settings for a server
 * history report. Jobs can be chosen by id, by name or both, and agents by name or by group, each
 * in its own array. Setters keep the given reference and getters return it, and no merging or
 * cross-checking takes place between related arrays.
 */
package com.elratia.enterprise.core.reports.filter;

import com.elratia.enterprise.core.enums.AndOrSelection;
import com.elratia.enterprise.core.reports.filter.declaration.AgentFilter;
import com.elratia.enterprise.core.reports.filter.declaration.EmailFilter;
import com.elratia.enterprise.core.reports.filter.declaration.FilePathFilter;
import com.elratia.enterprise.core.reports.filter.declaration.JobFilter;
import com.elratia.enterprise.core.reports.filter.declaration.ObjectsAndOrFilter;

public class ServerHistoryReportFilter extends BaseDateFilter implements ReportFilter, JobFilter, AgentFilter,
        EmailFilter, FilePathFilter, ObjectsAndOrFilter {

    /**
     * Independent of jobNames: setting one leaves the other unchanged, and nothing keeps their
     * lengths or order aligned.
     */
    private long[] jobIds;
    private String[] jobNames;
    /**
     * Agent names and agent group names are separate arrays; both stay null until their setters
     * run.
     */
    private String[] agentNames;
    private String[] agentGroupNames;
    private String[] emailToNotificationList;
    private String[] emailToAddress;
    /**
     * Starts false, so the current user receives nothing unless this is set to true.
     */
    private boolean emailToCurrentUser = false;
    private String reportFileName;
    private String reportPath;
    /**
     * OR by default, the only selection field here with a non-null starting value.
     */
    private AndOrSelection objectsAndOrSelection = AndOrSelection.OR;

    @Override
    public long[] getJobIds() {
        // Returns the stored array, not a copy.
        return jobIds;
    }

    @Override
    public String[] getJobNames() {
        return jobNames;
    }

    @Override
    public void setJobIds(long[] jobIds) {
        // Stores the reference as given; a null argument is kept as null.
        this.jobIds = jobIds;
    }

    @Override
    public void setJobNames(String[] jobNames) {
        this.jobNames = jobNames;
    }

    @Override
    public String[] getAgentNames() {
        return agentNames;
    }

    @Override
    public String[] getAgentGroupNames() {
        return agentGroupNames;
    }

    @Override
    public void setAgentNames(String[] agentNames) {
        this.agentNames = agentNames;
    }

    @Override
    public void setAgentGroupNames(String[] agentGroupNames) {
        this.agentGroupNames = agentGroupNames;
    }

    @Override
    public String[] getEmailToNotificationList() {
        return emailToNotificationList;
    }

    @Override
    public void setEmailToNotificationList(String[] emailToNotificationList) {
        this.emailToNotificationList = emailToNotificationList;
    }

    @Override
    public String[] getEmailToAddress() {
        return emailToAddress;
    }

    @Override
    public void setEmailToAddress(String[] emailToAddress) {
        this.emailToAddress = emailToAddress;
    }

    @Override
    public boolean isEmailToCurrentUser() {
        return emailToCurrentUser;
    }

    @Override
    public void setEmailToCurrentUser(boolean emailToCurrentUser) {
        this.emailToCurrentUser = emailToCurrentUser;
    }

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

    @Override
    public void setReportFileName(String reportFileName) {
        this.reportFileName = reportFileName;
    }

    @Override
    public AndOrSelection getObjectsAndOrSelection() {
        return objectsAndOrSelection;
    }

    @Override
    public void setObjectsAndOrSelection(AndOrSelection objectsAndOrSelection) {
        // A null argument is stored and replaces the OR default.
        this.objectsAndOrSelection = objectsAndOrSelection;
    }

}
