/*
 * Holds role names and delivery settings for a security report: recipients, a current-user flag,
 * an output path and a file name. It does not implement ObjectsAndOrFilter and holds no AND/OR
 * mode. Each accessor reads or writes one field directly, with no checks or copies.
 */
package com.elratia.enterprise.core.reports.filter;

import com.elratia.enterprise.core.reports.filter.declaration.EmailFilter;
import com.elratia.enterprise.core.reports.filter.declaration.FilePathFilter;
import com.elratia.enterprise.core.reports.filter.declaration.SecurityFilter;

public class SecurityReportFilter implements ReportFilter, SecurityFilter, EmailFilter, FilePathFilter {

    private String[] emailToNotificationList;
    private String[] emailToAddress;
    /**
     * False by default, so the current user is not a recipient unless set to true.
     */
    private boolean emailToCurrentUser = false;
    private String reportFileName;
    private String reportPath;
    /**
     * Backing field for getRolesNameList and setRolesNameList despite the different spelling; null
     * until set.
     */
    private String[] roleNameList;

    @Override
    public String[] getRolesNameList() {
        // Returns the stored array itself, so changes made by the caller alter this filter.
        return roleNameList;
    }

    @Override
    public void setRolesNameList(String[] roleNameList) {
        // Stores the reference as passed, including null.
        this.roleNameList = roleNameList;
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

}
