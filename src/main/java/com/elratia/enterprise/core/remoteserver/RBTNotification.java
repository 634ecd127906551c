/*
 * A mutable carrier filled field by field through setters: ids, object name and type, the status
 * and its time, and two source fields. getTextDescription renders all of these on one line. The
 * valid flag changes only through setValid, and nothing in the class checks it before the other
 * fields are used.
 */
package com.elratia.enterprise.core.remoteserver;

import com.elratia.enterprise.core.scheduler.PrereqStatusType;

import java.io.Serializable;

/**
 * A notification read from a remote schedule server: an object (job, event) on that server changed
 * status. It is marked invalid when its type or status could not be translated; a new one is valid.
 */
public class RBTNotification implements Serializable {

    /**
     * A fixed id keeps serialized notifications readable across builds while the field layout
     * stays compatible.
     */
    private static final long serialVersionUID = 6640839182870713214L;

    private long id;
    private long serverID;
    private long objectID;
    private String objectName;
    private RemoteEventType objectType;
    private PrereqStatusType status;
    /**
     * Held as a plain long; the class does not interpret its unit or zone.
     */
    private long statusTime;
    private int sourceKey;
    private String sourceInfo;
    /**
     * Starts true, so a notification whose fields all translated needs no extra call, and only the
     * code that fails a translation has to change it.
     */
    private boolean valid = true;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getServerID() {
        return serverID;
    }

    public void setServerID(long serverID) {
        this.serverID = serverID;
    }

    public long getObjectID() {
        return objectID;
    }

    public void setObjectID(long objectID) {
        this.objectID = objectID;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public RemoteEventType getObjectType() {
        return objectType;
    }

    public void setObjectType(RemoteEventType objectType) {
        this.objectType = objectType;
    }

    public PrereqStatusType getStatus() {
        return status;
    }

    public void setStatus(PrereqStatusType status) {
        this.status = status;
    }

    public long getStatusTime() {
        return statusTime;
    }

    public void setStatusTime(long statusTime) {
        this.statusTime = statusTime;
    }

    public int getSourceKey() {
        return sourceKey;
    }

    public void setSourceKey(int sourceKey) {
        this.sourceKey = sourceKey;
    }

    public String getSourceInfo() {
        return sourceInfo;
    }

    public void setSourceInfo(String sourceInfo) {
        this.sourceInfo = sourceInfo;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    /** One line describing the notification, for log messages. */
    public String getTextDescription() {
        // The string begins with a space and wraps the fields in brackets so it can be appended
        // after a log prefix. objectType and status print through their own toString. Any null
        // field prints as "null" under string concatenation.
        return " [id=" + id + ", serverID=" + serverID + ", objectID=" + objectID + ", objectName=" + objectName + ", objectType="
                + objectType + ", status=" + status + ", statusTime=" + statusTime + ", sourceKey=" + sourceKey + ", sourceInfo="
                + sourceInfo + ", valid=" + valid + "]";
    }
}
