/*
 * Extends BaseDateFilter, so it inherits that class's members. It adds trap-monitor selection by
 * id and by name, tags, email delivery, an output path and file name, and the AND/OR mode for a
 * monitor history report. Each accessor overrides an interface method and stores or returns one
 * field's reference unchanged, with no validation.
 */
package com.elratia.enterprise.core.reports.filter;

import com.elratia.enterprise.core.enums.AndOrSelection;
import com.elratia.enterprise.core.reports.filter.declaration.EmailFilter;
import com.elratia.enterprise.core.reports.filter.declaration.FilePathFilter;
import com.elratia.enterprise.core.reports.filter.declaration.ObjectsAndOrFilter;
import com.elratia.enterprise.core.reports.filter.declaration.SNMPTrapMonitorFilter;
import com.elratia.enterprise.core.reports.filter.declaration.TagFilter;

public class SNMPTrapMonitorHistoryReportFilter extends BaseDateFilter implements ReportFilter, SNMPTrapMonitorFilter,
    TagFilter, EmailFilter, FilePathFilter, ObjectsAndOrFilter {

    /**
     * Monitors picked by numeric id; this array is kept apart from snmpTrapMonitorNames, and
     * nothing here keeps the two aligned or of equal length.
     */
    private long[] snmpTrapMonitors;
    private String[] snmpTrapMonitorNames;
    private String[] tags;
    private String[] emailToNotificationList;
    private String[] emailToAddress;
    /**
     * False until setEmailToCurrentUser(true) is called.
     */
    private boolean emailToCurrentUser = false;
    private String reportFileName;
    private String reportPath;
    /**
     * Defaults to OR; every array and string field, by contrast, starts null.
     */
    private AndOrSelection objectsAndOrSelection = AndOrSelection.OR;

    @Override
    public long[] getSnmpTrapMonitors() {

        // Returns the same long array that was set, so the caller and this filter share its
        // contents.
        return this.snmpTrapMonitors;
    }

    @Override
    public void setSnmpTrapMonitors(long[] snmpTrapMonitors) {

        this.snmpTrapMonitors = snmpTrapMonitors;
    }

    @Override
    public String[] getTags() {

        return this.tags;
    }

    @Override
    public void setTags(String[] tags) {

        this.tags = tags;
    }

    @Override
    public void setSnmpTrapMonitorNames(String[] snmpTrapMonitorNames) {

        // Stored independently of the id array; setting names leaves snmpTrapMonitors as it was.
        this.snmpTrapMonitorNames = snmpTrapMonitorNames;
    }

    @Override
    public String[] getSnmpTrapMonitorNames() {

        return this.snmpTrapMonitorNames;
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
