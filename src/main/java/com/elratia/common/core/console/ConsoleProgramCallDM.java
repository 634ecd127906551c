package com.elratia.common.core.console;

import com.elratia.common.core.access.IAbstractManager;

/**
 * The console programs of a system, as a registered manager.
 */
public interface ConsoleProgramCallDM extends IAbstractManager {
}
