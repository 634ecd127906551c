/*
 * Carries four string fields about one transfer. Each is filled through its setter and read back
 * unchanged through its getter. Size and percent are kept as text, so any formatting happens
 * before they are set.
 */
package com.elratia.enterprise.core.cmdlineobj;

import com.elratia.enterprise.core.busobj.EnterpriseVersionedObject;

/**
 * Serializable snapshot of one file transfer running on an agent, already formatted for display.
 */
public class FileTransferInfo extends EnterpriseVersionedObject {

    /**
     * A fixed id keeps serialized copies readable across builds as long as the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = -5102437316447390125L;

    private String remotePeerName;
    private String fileName;
    /**
     * A string, not a number; the setter stores whatever text it is given, null included.
     */
    private String fileSize;
    private String percentComplete;

    public String getRemotePeerName() {
        return remotePeerName;
    }

    public void setRemotePeerName(String remotePeerName) {
        this.remotePeerName = remotePeerName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getPercentComplete() {
        return percentComplete;
    }

    public void setPercentComplete(String percentComplete) {
        this.percentComplete = percentComplete;
    }
}
