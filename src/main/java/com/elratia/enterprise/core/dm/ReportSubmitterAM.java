package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.enterprise.core.cmdlineobj.ReportCommand;

/**
 * Queues report requests so they run later instead of on the caller's thread.
 */
public interface ReportSubmitterAM extends IAbstractManager {

    public static final String NAME = "ENTERPRISE.ReportSubmitterAM";

    /**
     * Shared lock object; producers and consumers of the report queue must all synchronize on this
     * same instance.
     */
    public static final Object ReportQueue = new Object();

    /**
     * Enqueue a Report on the Data Queue to process later.
     *
     * @throws ActionFailedException
     */
    public void putReport(ReportCommand report) throws ActionFailedException;

}
