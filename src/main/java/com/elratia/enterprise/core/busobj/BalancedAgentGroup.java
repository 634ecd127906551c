package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.util.MessageUtil;

import java.util.Arrays;

/**
 * An agent group that has been extended so that
 * it can prioritize agent choice, keeping track
 * of past choices and preventing the choice
 * of ignored agents.
 */
public class BalancedAgentGroup extends AgentGroup {

	protected long[] agentIDs;
	protected int lastChoice = -1;
	
	/**
	 * The agent list is taken from the given group; agentIDs stays null until the first call that
	 * runs adjustForIgnored.
	 */
	public BalancedAgentGroup(AgentGroup agentGroup) {
		super.setName(agentGroup.getName());
		super.setDescription(agentGroup.getDescription());
		super.setAgents(agentGroup.getAgents());
	}

	/**
	 * Picks the next non-ignored agent in rotation and remembers the choice.
	 */
	public long chooseAgent() {
		
		// Rebuilds agentIDs from the current ignore state, so an agent ignored since the last call
		// is never chosen.
		getNonIgnoredAgentIDs();		// Forces re-calculation.
		validateThatThereAreUnignoredAgentsToChooseFrom();
		
		// Wraps round: with three agents, indexes go 0, 1, 2, 0; from -1 the first choice is index
		// 0.
		lastChoice = next(lastChoice);

		return agentIDs[lastChoice];
	}
	
	/**
	 * Returns -1 when nothing has been chosen or the last choice dropped out of the list.
	 */
	public long getLastAgentChosen() {
	    // Special flag that no agent has been chosen yet
	    if (lastChoice == -1) {
	        return -1;
	    }
	    
	    // Uses the list as of the last rebuild; it does not recalculate ignored agents.
	    return agentIDs[lastChoice];
	}

	public long[] getNonIgnoredAgentIDs() {
	    adjustForIgnored();
		return agentIDs;
	}
	
	/**
	 * Sets the 'last choice' pointer so that it points to the
	 * entry of the specified agent id. If no agent id
	 * matches the specified id, the index will be set to the index
	 * just less than where that agent id should appear in the 
	 * array, if it were added.
	 * 
	 * @param agentID - The agentID to set the pointer to.
	 */
	public void setLastChoicePointer(long agentID) {
	
        // Rebuilds first so the search runs over the sorted, current non-ignored list.
        adjustForIgnored();	   
        if (agentIDs.length == 0) {
           lastChoice = -1;
           return;
        }
	
		int position = Arrays.binarySearch(agentIDs, agentID);
		if (position >= 0) {
			lastChoice = position;
		} else {
			// binarySearch returns -(insertion point) - 1, so this is insertion point - 1. For
			// [10, 20, 30] and 25, position is -3 and lastChoice is 1, so the next choice is 30.
			// An id below all entries gives -1, so the next choice is index 0.
			lastChoice = (-position) - 2;
		}
	}
	
	/**
	 * Creates a sorted and indexed available non-ignored list.  Checks the changes between
	 * the old and the new list and makes an adjustment to last choice if necessary.
	 */
	private void adjustForIgnored() {
		
		// One timestamp for both passes keeps the count and the copy loop in agreement; a second
		// clock read could size the array wrongly.
		long now = System.currentTimeMillis();
		
		AgentGroupAgent[] agentGroupAgents = getAgents();
		int ignoredCount = countIgnored(agentGroupAgents, now);
		
		int idx = 0;
		long[] newAgentIDs = new long[agentGroupAgents.length - ignoredCount];
		
		// Agents that are currently ignored are skipped.
		for (AgentGroupAgent groupAgent : agentGroupAgents) {
			if (!groupAgent.currentlyIgnored(now)) {
				newAgentIDs[idx++] = groupAgent.getAgentID();
			}
		}
		
		// Sorting is needed both for binarySearch and so that Arrays.equals compares sets
		// regardless of agent order.
		Arrays.sort(newAgentIDs);
		
		// On the first call there is no old list, so lastChoice is kept as is.
		if (agentIDs != null && isAgentIDsHaveChanged(agentIDs, newAgentIDs)) {
			lastChoice = adjustLastChoiceIfNecessary(lastChoice, agentIDs, newAgentIDs);
		}

		this.agentIDs = newAgentIDs;
	}

        /**
         * Takes in the old and the new list and makes an adjustment to last choice to match the new list if
         * it has changed.  Returns -1 if the last choice doesn't appear in the new list.
         * 
         * @param lastAgentChoiceIndex - int, the last agent chosen.
         * @param oldList - array of long, the old list of available agent ids.
         * @param newList - array of long, the new list of available agent ids.
         * @return - the index of the old choice in the new list.
         */
        private int adjustLastChoiceIfNecessary(int lastAgentChoiceIndex, 
                long[] oldList, 
                long[] newList) {
            
            if(lastAgentChoiceIndex == -1){
                return lastAgentChoiceIndex;
            }
            
            // Looks the old chosen id up in the new list, so the rotation continues after the same
            // agent even when indexes shift.
            int result = Arrays.binarySearch(newList, oldList[lastAgentChoiceIndex]);
            if(result >= 0){
                return result;
            }
            
            // did not find the last choice in the new list.
            return -1;
        }

	/**
	 * Counts the number of ignored agents.
	 * 
	 * @param agentGroupAgents - Array of agent group agents.
	 * @param now - The current time.
	 * @return - The number of ignored agents.
	 */
	private int countIgnored(AgentGroupAgent[] agentGroupAgents, long now) {
		int count = 0;
		
		for (AgentGroupAgent groupAgent : agentGroupAgents) {
			if (groupAgent.currentlyIgnored(now)) {
				count++;
			}
		}
		
		return count;
	}
	
	private boolean isAgentIDsHaveChanged(long[] oldIDs, long[] newIDs) {
		return (!Arrays.equals(oldIDs, newIDs));
	}

	protected int next(int last) {
		// With an empty list max is -1, so this returns 0; callers validate non-emptiness first.
		return next(last, agentIDs.length - 1);
	}
	
	private int next(int value, int max){
        value++;
        if (value > max)
            value = 0;
        return value;
    }
	
	/**
	 * Callers must refresh agentIDs before this; a null agentIDs would throw NullPointerException
	 * here.
	 */
	protected void validateThatThereAreUnignoredAgentsToChooseFrom(){
        if (agentIDs.length == 0)
            throw new IllegalStateException(MessageUtil.formatMsg("There are no available agents in Agent Group {0} to choose from.", 
                    new Object[]{getName()}));
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
	    
	    // Only the first 20 ids are printed; with 25 the output ends " + 5 more.".
	    int limit = 20;
	    
	    if(agentIDs == null || agentIDs.length <= limit){
	        return Arrays.toString(agentIDs);
	    }
	    
	    long[] subset = Arrays.copyOfRange(agentIDs, 0, limit);
        int remaining = agentIDs.length - limit;
	    
	    return Arrays.toString(subset)+ " + "+remaining+" more.";
	}

}
