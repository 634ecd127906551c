/*
 * Supplies the active Windows processes to the shared process-access logic, with the base class
 * calling listProcesses for the data.
 */
package com.elratia.enterprise.module.windows;

import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.server.busobj.BasicProcessInfo;
import com.elratia.enterprise.module.AbstractActiveProcessAM;

/**
 * The active processes of a Windows machine, from a process snapshot ("COMMON.ActiveProcessAM").
 */
public class WindowsActiveProcessAM extends AbstractActiveProcessAM {

    public WindowsActiveProcessAM() {
        super();
        setName("COMMON.ActiveProcessAM");
    }

    @Override
    protected BasicProcessInfo[] listProcesses() throws ResourceUnavailableException {
        // Any ResourceUnavailableException from the snapshot reaches the caller unchanged.
        return ProcessSnapshot.getList();
    }
}
