/*
 * Mutable holder for one job's output distribution settings: file filter, copy and duplicate
 * handling, email attachment flag, notification list id and retention. Each field has a plain
 * getter and setter, with no validation and no shared state. The class extends
 * AbstractBusinessObject and is marked XMLSerializable.
 */
package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.xml.XMLSerializable;
import com.elratia.enterprise.core.scheduler.AbstractBusinessObject;

public class OutputDistribution extends AbstractBusinessObject implements XMLSerializable {

    private static final long serialVersionUID = 5554777202287013050L;

    /**
     * Unlike NotificationList.setOid, setOid here has no write-once guard and overwrites any
     * value.
     */
    private long oid;
    private long jobId;
    private String fileFilter;
    private int copyFile;
    private int copyDuplicate;
    private boolean emailAttachment;
    /**
     * Holds only the numeric id of a notification list, not a NotificationList object.
     */
    private long notificationListId;

    private boolean failOnMissingFiles;
    private long daysToKeep;
    private int filterType;
    private int reportID;
    private long purgeHandling;

    /**
     * The int and long constants below sit next to matching fields, but no setter checks that it
     * receives one of them; any value is stored as given.
     */
    public static final int IGNORE_FILE = 0;
    public static final int COPY_TO_SERVER = 1;

    public static final int INCREMENT_NAMING = 0;
    public static final int REPLACE_EXICTING_FILE = 1;
    public static final int FAIL_WHEN_DUPLICATE = 2;

    /**
     * REMOVE_WITH_HISTORY is 1 here but 0 in OutputDistributionHistory, so the purge constants of
     * the two classes are not interchangeable.
     */
    public static final long REMOVE_MANUAL = 0;
    public static final long REMOVE_WITH_HISTORY = 1;
    public static final long REMOVE_BY_DAYS_TO_KEEP = 2;

    /**
     * These filter-type constants are long while filterType is an int, so comparing them with
     * getFilterType() widens the int to long.
     */
    public static final long FILE_FILTER_TYPE = 0;
    public static final long REPORT_FILTER_TYPE = 1;

    public int getFilterType() {
	return filterType;
    }


    public void setFilterType(int filterType) {
	this.filterType = filterType;
    }


    public int getReportID() {
	return reportID;
    }


    public void setReportID(int reportID) {
	this.reportID = reportID;
    }


    public long getOid() {
	return oid;
    }

    public void setOid(long oid) {
	this.oid = oid;
    }

    public long getJobId() {
	return jobId;
    }

    public void setJobId(long jobId) {
	this.jobId = jobId;
    }

    public String getFileFilter() {
	return fileFilter;
    }

    public void setFileFilter(String fileFilter) {
	this.fileFilter = fileFilter;
    }

    public int getCopyFile() {
	return copyFile;
    }

    public void setCopyFile(int copyFile) {
	this.copyFile = copyFile;
    }

    public int getCopyDuplicate() {
	return copyDuplicate;
    }

    public void setCopyDuplicate(int copyDuplicate) {
	this.copyDuplicate = copyDuplicate;
    }

    public boolean isEmailAttachment() {
	return emailAttachment;
    }

    public void setEmailAttachment(boolean emailAttachment) {
	this.emailAttachment = emailAttachment;
    }

    public long getNotificationListId() {
	return notificationListId;
    }

    public void setNotificationListId(long notificationListId) {
	this.notificationListId = notificationListId;
    }

    public boolean isFailOnMissingFiles() {
	return failOnMissingFiles;
    }

    public void setFailOnMissingFiles(boolean failOnMissingFiles) {
	this.failOnMissingFiles = failOnMissingFiles;
    }

    public long getDaysToKeep() {
	return daysToKeep;
    }

    public void setDaysToKeep(long daysToKeep) {
	this.daysToKeep = daysToKeep;
    }


    public long getPurgeHandling() {
	return purgeHandling;
    }


    public void setPurgeHandling(long purgeHandling) {
	this.purgeHandling = purgeHandling;
    }
}
