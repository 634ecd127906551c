/*
 * Queues standby backup files. The queue is filled by putStandbyBackupFile, checked with
 * dataQueueHasData or size, drained by getStandbyBackupFile, and rebuilt by clearAndReloadQueue.
 */
package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.enterprise.core.user.file.StandbyBackupFile;

import java.io.IOException;

public interface StandbyBackupFileQueueAM extends IAbstractManager {

    public static final String NAME = "ENTERPRISE.StandbyBackupFileQueueAM";

    public abstract void putStandbyBackupFile(StandbyBackupFile sbFile) throws ActionFailedException;

    public boolean dataQueueHasData();

    public StandbyBackupFile getStandbyBackupFile() throws IOException;

    /**
     * Returns a Thread, which lets the caller wait on it with join.
     */
    public Thread clearAndReloadQueue();

    public int size();
}
