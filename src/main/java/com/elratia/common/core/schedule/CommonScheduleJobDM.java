package com.elratia.common.core.schedule;

import com.elratia.common.core.access.IAbstractManager;

/**
 * Reads and saves scheduled jobs on the IBM i, as a registered manager.
 */
public interface CommonScheduleJobDM extends IAbstractManager {
}
