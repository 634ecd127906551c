package com.elratia.common.core.reports;

import com.elratia.common.core.access.IAbstractManager;

/**
 * Reads report sets, as a registered manager.
 */
public interface ReportSetProxyDM extends IAbstractManager {
}
