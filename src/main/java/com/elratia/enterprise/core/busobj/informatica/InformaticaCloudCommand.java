/*
 * Holds one request to run a task on a cloud server: the task's type, name and ID, the owning
 * command's ID, and the target server. It is a plain bean whose getters and setters only read and
 * write fields.
 */
package com.elratia.enterprise.core.busobj.informatica;

import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.enterprise.core.scheduler.AbstractBusinessObject;

public class InformaticaCloudCommand extends AbstractBusinessObject implements BasicIdentifier {

    private static final long serialVersionUID = 716746974527373865L;

    private long OID;

    /**
     * Key of the target server, stored apart from infaCloudserver; no setter keeps the two in
     * step, so a caller that changes one must update the other itself.
     */
    private long cloudServerID;

    private String taskType;

    private String taskName;

    private String taskID;

    /**
     * False unless set, so a newly built command carries continueImmediately=false until a caller
     * enables it.
     */
    private boolean continueImmediately = false;

    private long commandID;

    /**
     * The loaded server object, null until setInfaCloudserver is called; the getter returns the
     * stored reference, so changes made through it are seen by every holder of this command.
     */
    private InformaticaCloudServer infaCloudserver;

    public long getOID() {
        return OID;
    }

    public void setOID(final long oID) {
        OID = oID;
    }

    public long getCloudServerID() {
        return cloudServerID;
    }

    public void setCloudServerID(final long cloudServerID) {
        this.cloudServerID = cloudServerID;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(final String taskType) {
        this.taskType = taskType;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(final String taskName) {
        this.taskName = taskName;
    }

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(final String taskID) {
        this.taskID = taskID;
    }

    public boolean isContinueImmediately() {
        return continueImmediately;
    }

    public void setContinueImmediately(final boolean continueImmediately) {
        this.continueImmediately = continueImmediately;
    }

    public long getCommandID() {
        return commandID;
    }

    public void setCommandID(final long commandID) {
        this.commandID = commandID;
    }

    public InformaticaCloudServer getInfaCloudserver() {
        return infaCloudserver;
    }

    public void setInfaCloudserver(final InformaticaCloudServer infaCloudserver) {
        this.infaCloudserver = infaCloudserver;
    }
}
