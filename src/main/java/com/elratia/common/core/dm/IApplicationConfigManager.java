package com.elratia.common.core.dm;

import com.elratia.common.core.access.IAbstractManager;

/**
 * Named settings that an application keeps between its runs.
 */
public interface IApplicationConfigManager extends IAbstractManager {
    /** The value of the setting, or null when it is not set. */
    String getProperty(String name);

    void setProperty(String name, String value);
}
