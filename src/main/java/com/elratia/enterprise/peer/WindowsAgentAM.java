/*
 * Declares a manager interface with a lookup name and bit-depth constants, whose single query
 * reports whether the Windows OS is 64-bit.
 */
package com.elratia.enterprise.peer;

import com.elratia.common.core.access.IAbstractManager;

public interface WindowsAgentAM extends IAbstractManager {
    public static final String NAME = "ENTERPRISE.WindowsAgentAM";
    public static final int BIT_DEPTH_64 = 64;
    public static final int BIT_DEPTH_32 = 32;

    boolean is64BitWindowsOS();
}
