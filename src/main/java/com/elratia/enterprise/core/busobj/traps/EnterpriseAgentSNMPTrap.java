/*
 * Fixes the trap type at 10; all other fields come from EnterpriseSNMPTrap.
 */
package com.elratia.enterprise.core.busobj.traps;

public class EnterpriseAgentSNMPTrap extends EnterpriseSNMPTrap
{
    public EnterpriseAgentSNMPTrap()
    {
        setType(10);
    }
}
