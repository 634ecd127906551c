/*
 * Holds an array of prereq groups that starts empty. setPrereqGroups stores the given array
 * reference, so later changes to that array show through.
 */
package com.elratia.enterprise.core.scheduler;

/**
 * Aggregates PrereqGroup objects.
 */
public class PrereqSet {

	PrereqGroup[] prereqGroups = new PrereqGroup[0];
	
	public PrereqSet() {
	}
	
	public void setPrereqGroups(PrereqGroup[] prereqGroups) { this.prereqGroups = prereqGroups;	    }
    public PrereqGroup[] getPrereqGroups() { return prereqGroups; }
}
