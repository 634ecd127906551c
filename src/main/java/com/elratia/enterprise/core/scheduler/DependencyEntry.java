/*
 * Mutable holder for one prerequisite link between a dependent object and a prerequisite event. It
 * carries the prerequisite's id and type, the target info for both sides, a sequence number, a
 * conjunction, the status to react to, an optional specific instance and a latch flag. The
 * target-info getters throw IllegalStateException until the matching setter has run, so callers
 * can test isDependentTargetInfoSet or isPrereqTargetInfoSet first. validate only requires the
 * conjunction, while toString also needs the dependent object.
 */
package com.elratia.enterprise.core.scheduler;

import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.busobj.PrereqEventType;
import com.elratia.enterprise.core.forecast.ForecastSpecificInstance;
import com.elratia.enterprise.core.forecast.ForecastTargetInfo;

public class DependencyEntry {

	private DependentObject dependentObject;
	private long prerequisiteID;
	private PrereqEventType prerequisiteType;
	/**
	 * These two fields have package access, so code in this package can read them directly and
	 * skip the not-set checks in the getters.
	 */
	ForecastTargetInfo dependentTargetInfo;
	ForecastTargetInfo prereqTargetInfo;
	private int sequenceNumber;
	private PrerequisiteConditionsList.PrereqConjunction conjunction;
	private PrereqStatusType reactToStatus;
	private ForecastSpecificInstance specificInstance;
	private boolean latchStatus;

	public PrerequisiteConditionsList.PrereqConjunction getConjunction() {
		return conjunction;
	}

	public DependentObject getDependentObject() {
		return dependentObject;
	}

	/**
	 * Reads through dependentTargetInfo, so an unset target gives IllegalStateException with a
	 * clear message rather than a NullPointerException.
	 */
	public long getDependentTargetID() {
		if (dependentTargetInfo != null)
			return dependentTargetInfo.getId();
		else throw new IllegalStateException("Dependent target information has not been set.");
	}

	public ForecastTargetInfo getDependentTargetInfo() {
		if (dependentTargetInfo != null)
			return dependentTargetInfo;
		else throw new IllegalStateException("Dependent target information has not been set.");
	}

	public ScheduleInfo.TargetType getDependentTargetType() {
		if (dependentTargetInfo != null)
			return dependentTargetInfo.getType();
		else throw new IllegalStateException("Dependent target information has not been set.");
	}

	public long getPrerequisiteID() {
		return prerequisiteID;
	}

	public PrereqEventType getPrerequisiteType() {
		return prerequisiteType;
	}

	/**
	 * Applies the same not-set rule as the dependent side, but to the prerequisite's target info.
	 */
	public long getPrereqTargetID() {
		if (prereqTargetInfo != null)
			return prereqTargetInfo.getId();
		else throw new IllegalStateException("Prereq target information has not been set.");
	}

	public ForecastTargetInfo getPrereqTargetInfo() {
		if (prereqTargetInfo != null)
			return prereqTargetInfo;
		else throw new IllegalStateException("Prereq target information has not been set.");
	}

	public ScheduleInfo.TargetType getPrereqTargetType() {
		if (prereqTargetInfo != null)
			return prereqTargetInfo.getType();
		else throw new IllegalStateException("Prereq target information has not been set.");
	}

	public PrereqStatusType getReactToStatus() {
		return reactToStatus;
	}

	public int getSequenceNumber() {
		return sequenceNumber;
	}

	public ForecastSpecificInstance getSpecificInstance() {
		return specificInstance;
	}

	public boolean isLatchStatus() {
		return latchStatus;
	}

	public void setConjunction(PrerequisiteConditionsList.PrereqConjunction conjunction) {
		// The conjunction, both target infos and the react-to status pass through
		// ValidationHelper.checkForNull before being stored; the other setters store whatever they
		// are given.
		ValidationHelper.checkForNull("Prerequisite conjunction", conjunction);
		this.conjunction = conjunction;
	}

	public void setDependentObject(DependentObject dependentObject) {
		this.dependentObject = dependentObject;
	}

	public void setDependentTargetInfo(ForecastTargetInfo dependentTargetInfo) {
		ValidationHelper.checkForNull("Target Info", dependentTargetInfo);
		this.dependentTargetInfo = dependentTargetInfo;
	}

	public void setLatchStatus(boolean latchStatus) {
		this.latchStatus = latchStatus;
	}

	public void setPrereqTargetInfo(ForecastTargetInfo prereqTargetInfo) {
		ValidationHelper.checkForNull("Target Info", prereqTargetInfo);
		this.prereqTargetInfo = prereqTargetInfo;
	}

	public void setPrerequisiteID(long prerequisiteID) {
		this.prerequisiteID = prerequisiteID;
	}

	public void setPrerequisiteType(PrereqEventType prerequisiteType) {
		this.prerequisiteType = prerequisiteType;
	}

	public void setReactToStatus(PrereqStatusType reactToStatus) {
		ValidationHelper.checkForNull("React To Status", reactToStatus);
		this.reactToStatus = reactToStatus;
	}

	public void setSequenceNumber(int sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	public void setSpecificInstance(ForecastSpecificInstance specificInstance) {
		this.specificInstance = specificInstance;
	}

	public boolean isDependentTargetInfoSet() {
		return (dependentTargetInfo != null);
	}

	public boolean isPrereqTargetInfoSet() {
		return (prereqTargetInfo != null);
	}

	public boolean isReactToSpecificInstanceOnly() {
		// An entry applies only to one specific instance exactly when specificInstance is
		// non-null; setting it back to null makes this false.
		return (specificInstance != null);
	}

	public void validate() {
		// Only the conjunction is checked here, so a freshly built entry fails until
		// setConjunction has been called.
		ValidationHelper.validateReqFieldNotNull("Prerequisite conjunction", conjunction);
	}

	/* (non-Javadoc)
	 *
	 * @see java.lang.Object#toString() */
	public String toString() {
		// e.g. "dep:mbr 123|pre:456|5|AND"
		String dependentText;
		// dependentObject is dereferenced unconditionally, so toString requires setDependentObject
		// to have been given a non-null value.
		if (this.dependentObject.getType() == DependentObject.DependentObjectType.MEMBER_JOB) {
			dependentText = "mbr " + this.dependentObject.getID();
		}
		else dependentText = Long.toString(this.dependentObject.getID());

		String prereqText;
		// Suite-member prerequisites get the same "mbr" prefix as member-job dependents; e.g.
		// member job 7 waiting on member status change 9 with sequence 2 prints "dep:mbr 7|pre:mbr
		// 9|2|" followed by the conjunction.
		if (prerequisiteType == PrereqEventType.JOB_SUITE_MEMBER_STATUS_CHANGE) {
			prereqText = "mbr " + prerequisiteID;
		}
		else prereqText = Long.toString(prerequisiteID);

		// A conjunction that was never set prints as "null", since string concatenation does not
		// check it.
		return "dep:" +  dependentText + "|" + "pre:" + prereqText + "|" + sequenceNumber + "|" + conjunction;
	}

}
