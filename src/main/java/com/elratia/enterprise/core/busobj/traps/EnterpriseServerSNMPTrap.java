/*
 * A trap subclass whose constructor always sets trap type 9.
 */
package com.elratia.enterprise.core.busobj.traps;

public class EnterpriseServerSNMPTrap extends EnterpriseSNMPTrap {

        public EnterpriseServerSNMPTrap() {
                super();
                setType(9);
        }

}
