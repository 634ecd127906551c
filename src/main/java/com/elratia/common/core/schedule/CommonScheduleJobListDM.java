package com.elratia.common.core.schedule;

import com.elratia.common.core.access.IAbstractManager;

/**
 * Lists scheduled jobs, as a registered manager.
 */
public interface CommonScheduleJobListDM extends IAbstractManager {
}
