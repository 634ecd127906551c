/*
 * Holds the criteria and delivery settings for a system-definition report as a mutable bean:
 * definition names, tags, an untagged flag, email recipients, an output path and file name, and
 * the AND/OR mode. Each accessor overrides an interface method and reads or writes a single field,
 * with no checks or copies, so setting one field never affects another.
 */
package com.elratia.enterprise.core.reports.filter;

import com.elratia.enterprise.core.enums.AndOrSelection;
import com.elratia.enterprise.core.reports.filter.declaration.ObjectsAndOrFilter;
import com.elratia.enterprise.core.reports.filter.declaration.SAPSystemDefinitionFilter;

public class SAPSystemDefinitionReportFilter implements ReportFilter, SAPSystemDefinitionFilter, ObjectsAndOrFilter {

    private String[] definitionNameList;
    /**
     * Backing field for getTags and setTags; the accessor names differ from the field name, so
     * search for tagList when tracing how tags are stored.
     */
    private String[] tagList;
    /**
     * False by default; only setSelectedAllUntaggedSSD changes it.
     */
    private boolean isAllUntaggedSSD = false;
    private String[] emailToNotificationList;
    private String[] emailToAddress;
    /**
     * Starts false, so the current user is not added unless the setter is called with true.
     */
    private boolean emailToCurrentUser = false;
    private String reportFileName;
    private String reportPath;
    /**
     * Remains OR unless setObjectsAndOrSelection is called, and a null argument replaces it with
     * null.
     */
    private AndOrSelection objectsAndOrSelection = AndOrSelection.OR;

    @Override
    public String[] getDefinitionNameList() {
        return definitionNameList;
    }

    @Override
    public void setDefinitionNameList(String[] definitionNameList) {
        this.definitionNameList = definitionNameList;
    }
    
    @Override
    public String[] getTags() {
        // Returns the stored array reference itself, or null if setTags has never run.
        return tagList;
    }

    @Override
    public void setTags(String[] tagList) {
        // Keeps the caller's array by reference, so later edits to that array change this filter's
        // tags.
        this.tagList = tagList;
    }
    
    @Override
    public void setSelectedAllUntaggedSSD(boolean isAllUntaggedSSD) {
        this.isAllUntaggedSSD = isAllUntaggedSSD;
    }

    @Override
    public boolean isSelectedAllUntaggedSSD() {
        return isAllUntaggedSSD;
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
        this.objectsAndOrSelection = objectsAndOrSelection;
    }

}
