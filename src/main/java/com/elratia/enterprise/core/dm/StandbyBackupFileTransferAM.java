/*
 * Transfers or purges a single standby backup file and reports each outcome as a boolean rather
 * than by throwing an exception.
 */
package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.enterprise.core.user.file.StandbyBackupFile;

public interface StandbyBackupFileTransferAM extends IAbstractManager {

    public static final String NAME = "ENTERPRISE.StandbyBackupFileTransferAM";

    public abstract boolean transferStandbyBackupFile(StandbyBackupFile sbFile);
    
    public abstract boolean purgeStandbyBackupFile(StandbyBackupFile sbFile);
}
