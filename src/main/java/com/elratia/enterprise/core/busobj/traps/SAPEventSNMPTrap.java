package com.elratia.enterprise.core.busobj.traps;

/**
 * Trap for an SAP event seen on an SAP server; trap type 26. Event id, name and data are bound as
 * for agent events, the SAP server's name under 1.3.6.1.4.1.6872.2.1.1.16.
 */
public class SAPEventSNMPTrap extends AgentEventSNMPTrap {

    private static final long serialVersionUID = 2714085213958740233L;

    private String serverName;

    public SAPEventSNMPTrap() {
        super();
        // Only the type is fixed here. Unlike the file, process and manual traps, this constructor
        // sets no event type.
        setType(26);
    }

    public String getServerName() {
        return serverName;
    }

    /** A null name keeps the name but sets its binding to a single space. */
    public void setServerName(String serverName) {
        if (serverName != null) {
            this.serverName = serverName;
            addVariableBinding("1.3.6.1.4.1.6872.2.1.1.16", serverName);
        } else {
            addVariableBinding("1.3.6.1.4.1.6872.2.1.1.16", " ");
        }
    }
}
