/*
 * Mutable record of one distribution of an output file: its name and location, distribution type,
 * status, retention time, job history id, notification list id and the time it was copied to the
 * server. Each field has a getter and setter. setFileName is the only setter that validates its
 * input, and no setter checks values against the constants.
 */
package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.util.ValidationHelper;
import com.elratia.common.core.xml.XMLSerializable;
import com.elratia.enterprise.core.scheduler.AbstractBusinessObject;

public class OutputDistributionHistory extends AbstractBusinessObject
implements XMLSerializable
{

    private static final long serialVersionUID = 65859119086232874L;
    private String fileName;
    private String location;
    /**
     * A new instance reads status 0, which is PENDING, and distributionType 0, which is TYPE_COPY,
     * until the setters are called.
     */
    private int status;
    private int distributionType;
    private long oid;
    private long keepUntil;
    private long jobHistoryId;
    private boolean deliverToUserName;
    /**
     * These explicit 0 initialisers match the Java default for long fields.
     */
    private long notificationListId = 0;
    private long copied_server_time_utc = 0;

    public static final int TYPE_COPY = 0;
    public static final int TYPE_EMAIL = 1;
    public static final int TYPE_REPORT = 2;

    public static final int PENDING = 0;
    public static final int COPIED = 1;
    public static final int COMPLETED = 2;
    public static final int SENT = 3;
    public static final int RUNNING = 4;
    public static final int FINISHED = 5;
    public static final int FAILED = 6;

    /**
     * These retention constants are long, like keepUntil. REMOVE_WITH_HISTORY is 0 here, unlike
     * the value 1 in OutputDistribution.
     */
    public static final long REMOVE_WITH_HISTORY = 0;
    public static final long NEVER_PURGE = -1;

    public void setFileName(String fileName) {
	// If this check throws, the assignment below is skipped and the previous fileName stays in
	// place.
	ValidationHelper.checkForNullAndBlank("File Name", fileName);
	this.fileName = fileName;
    }

    public String getFileName() {
	return this.fileName;
    }

    public void setStatus(int status) {
	this.status = status;
    }

    public int getStatus() {
	return this.status;
    }

    public void setOid(long oid) {
	this.oid = oid;
    }

    public long getOid() {
	return this.oid;
    }

    public String getLocation() {
	return location;
    }

    public void setLocation(String location) {
	this.location = location;
    }

    public int getDistributionType() {
	return distributionType;
    }

    public void setDistributionType(int distributionType) {
	this.distributionType = distributionType;
    }

    public long getKeepUntil() {
	return keepUntil;
    }

    public void setKeepUntil(long keepUntil) {
	this.keepUntil = keepUntil;
    }

    public long getJobHistoryId() {
	return jobHistoryId;
    }

    public void setJobHistoryId(long jobHistoryId) {
	this.jobHistoryId = jobHistoryId;
    }

    public boolean isDeliverToUserName() {
	return deliverToUserName;
    }

    public void setDeliverToUserName(boolean deliverToUserName) {
	this.deliverToUserName = deliverToUserName;
    }

    /**
     * Reads the same field as isDeliverToUserName, so both accessor names report one flag.
     */
    public boolean getDeliverToUserName() {
	return deliverToUserName;
    }

    public void setCopiedToServerTimeUTC(long copied_server_time_utc) {
	this.copied_server_time_utc = copied_server_time_utc;
    }

    public long getCopiedToServerTimeUTC() {
	return this.copied_server_time_utc;
    }

    public void setNotificationListId(long notificationListId) {
	this.notificationListId = notificationListId;
    }

    public long getNotificationListId() {
	return this.notificationListId;
    }
}
