package com.elratia.enterprise.module.windows;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.enterprise.peer.AgentPeer;
import com.elratia.enterprise.peer.WindowsAgentAM;

/**
 * Agent-side facts about the Windows system the agent runs on.
 */
public class WindowsAgentAMImpl extends AbstractManager implements WindowsAgentAM {

    /**
     * The peer is not kept. Only the manager name is set.
     */
    public WindowsAgentAMImpl(AgentPeer peer) {
        setName(WindowsAgentAM.NAME);
    }

    /**
     * Whether Windows itself is 64-bit, whatever the JVM is: a 32-bit process on 64-bit Windows sees
     * PROCESSOR_ARCHITEW6432, a 64-bit one sees a 64-bit PROCESSOR_ARCHITECTURE (AMD64, ARM64, IA64).
     */
    public boolean is64BitWindowsOS() {
        String arch = System.getenv("PROCESSOR_ARCHITECTURE");
        String wow64Arch = System.getenv("PROCESSOR_ARCHITEW6432");
        // Either variable ending in "64" is enough. So "AMD64" in either one gives true, and "x86"
        // with no WOW64 value gives false.
        return (wow64Arch != null && wow64Arch.endsWith("64")) || (arch != null && arch.endsWith("64"));
    }
}
