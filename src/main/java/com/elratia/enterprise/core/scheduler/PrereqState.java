package com.elratia.enterprise.core.scheduler;

/**
 *	The PrereqState object is immutable.
 */
public class PrereqState {

    /**
     * There is no setter, so a state is fixed once constructed.
     */
    private boolean satisfied = false;
    private PrereqGroup satisfiedBy;

    private int groupNumber;
    
	/**
	 * groupNumber stays 0 when this constructor is used.
	 */
	public PrereqState(boolean satisfied, PrereqGroup satisfiedBy) {
		this.satisfied = satisfied;
		this.satisfiedBy = satisfiedBy;
	}
	
	/**
	 * Calls the two-argument constructor first, then records the group number.
	 */
	public PrereqState(boolean satisfied, PrereqGroup satisfiedBy, int groupNumber) {
		this(satisfied, satisfiedBy);
		this.groupNumber = groupNumber;
	}
	/**
	 * @return Returns the satisfied.
	 */
	public boolean isSatisfied() {
		return satisfied;
	}
	
	/**
	 * @return Returns the satisfiedBy.
	 */
	public PrereqGroup getSatisfiedBy() {
		return satisfiedBy;
	}
	
	/**
	 * @return Returns the groupNumber.
	 */
	public int getGroupNumber() {
		return groupNumber;
	}
}
