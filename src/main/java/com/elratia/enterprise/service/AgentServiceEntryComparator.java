/*
 * Orders AgentServiceEntry objects by label, ignoring case, so "mmmmmm" and "MMMMMM" compare as 0.
 * Any pair where either argument is not an entry also compares as 0.
 */
package com.elratia.enterprise.service;

import java.util.Comparator;

public class AgentServiceEntryComparator implements Comparator {

    public int compare(Object o1, Object o2){
        
        if(o1 instanceof AgentServiceEntry
                && o2 instanceof AgentServiceEntry){
            
            AgentServiceEntry a1 = (AgentServiceEntry) o1;
            AgentServiceEntry a2 = (AgentServiceEntry) o2;
            
            return String.CASE_INSENSITIVE_ORDER.compare(a1.getLabel(),
                    a2.getLabel());
        } else {
            return 0;
        }
    }
    
    /**
     * Returns false for every object, including this comparator itself.
     */
    public boolean equals(Object obj){
        return false;
    }
}
