/*
 * Lists three agent group types, each tied to a fixed integer code that is stored in place of the
 * constant. persistanceCodeToEnum turns a stored code back into its constant through a static
 * lookup built from all the constants. isLoadBalanced separates ALL_AGENTS from the two balancing
 * kinds.
 */
package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.scheduler.PersistableEnum;
import com.elratia.enterprise.core.scheduler.PersistanceCodeToEnumMap;

public enum AgentGroupType implements PersistableEnum<Integer> {
    ALL_AGENTS(0),
    UTILIZATION_BALANCED(1),
    PREFERRED_AGENT(2);

    private int persistanceCode;
    /**
     * This is built after the constants during class initialization, so values() already holds all
     * three when the map is filled.
     */
    private static PersistanceCodeToEnumMap<Integer, AgentGroupType> map = new PersistanceCodeToEnumMap<Integer, AgentGroupType>(values());
    
    private AgentGroupType(int persistanceCode) {
        this.persistanceCode = persistanceCode;
    }
    
    @Override
    public Integer persistanceCode() {
        return(persistanceCode);
    }
    
    public static AgentGroupType persistanceCodeToEnum(int code) {
        AgentGroupType pe = map.get(code);
        // An unknown code, such as 3, fails at once with IllegalStateException instead of
        // returning null to the caller.
        if (pe == null) {
            String msg = MessageUtil.formatMsg("There is no {0} enum constant associated with code: {1}.",  //$NON-NLS-1$
                    new Object [] {map.getEnumName(), code} );
                
            throw new IllegalStateException(msg);
        }
        return pe;
    }

    /**
     * Indicates whether or not this agent group type is used to load-balance workload
     * @return true for the utilization balanced and preferred agent types
     */
    public boolean isLoadBalanced() {

        if (this.equals(UTILIZATION_BALANCED) || this.equals(PREFERRED_AGENT)) {
            return true;
        }
        return false;
    }
}
