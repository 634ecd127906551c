/*
 * Holds an ordered array of prereqs and renders it two ways: getCause wraps each prereq's text in
 * parentheses and joins them with " and ", while getHistoryCodes joins each history code with
 * commas. The array must not be null, because both loops read its length.
 */
package com.elratia.enterprise.core.scheduler;

public class PrereqGroup {

    private Prereq[] prereqs;

    public PrereqGroup() {
        prereqs = new Prereq[0];    // Default empty array
    }

    /**
     * Sets the prereqs array. Does not make a copy!
     */
    public void setPrereqs(Prereq[] prereqs) { this.prereqs = prereqs; }
    public Prereq[] getPrereqs() { return prereqs; }

    public String getCause() {
    	
    	StringBuffer sb = new StringBuffer();
    	
    	for (int i = 0; i < prereqs.length; i++) {
    		// Only the first entry gets no separator. For example, texts A and B give "(A) and
    		// (B)", and an empty array gives an empty string.
    		if (i == 0) {
    			sb.append("(").append(prereqs[i].getPrereqText()).append(")");
    		} else {
    			sb.append(" and (").append(prereqs[i].getPrereqText()).append(")");
    		}
    	}
    	
    	return sb.toString();
    }

    public String getHistoryCodes() {
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < prereqs.length; i++) {
        	if (i == 0) {
                sb.append(prereqs[i].getHistoryCode());
            } else {
                sb.append(",").append(prereqs[i].getHistoryCode());
            }
        }

        return sb.toString();
    }
}
