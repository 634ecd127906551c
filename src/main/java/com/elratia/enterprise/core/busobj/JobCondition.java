/*
 * Holds one condition on a job: a JobConditionType plus two strings, two ints, a boolean choice
 * and a conjunction string, whose meaning depends on that type. Both the numeric jobId and an
 * ExecutableJob reference are stored, and each setter changes only its own field.
 */
package com.elratia.enterprise.core.busobj;

import com.elratia.enterprise.core.exec.ExecutableJob;

/**
 * POJO for a job condition.
 *
 */
public class JobCondition extends EnterpriseProxy {

	private static final long serialVersionUID = 3665862848325864974L;

	/**
	 * The condition's own identifier, separate from jobId.
	 */
	private long oid;
	private long jobId;
	/**
	 * Not kept in step with jobId; setJob leaves jobId unchanged.
	 */
	private ExecutableJob job;
	private long sequenceNumber;
	private JobConditionType conditionType;
	private String conditionData;
	private String conditionData1;
	/**
	 * JobConditionR02M03 fills this field and conditionVar2 from the second and third fields of
	 * its stored string.
	 */
	private int conditionVar1;
	private int conditionVar2;
	/**
	 * JobConditionR02M03 sets this true only when the stored field is exactly 1.
	 */
	private boolean conditionChoice;
	/**
	 * Free text; no set of allowed values is checked here.
	 */
	private String conjunction;

	public long getOid() {
		return oid;
	}

	public void setOid(long oid) {
		this.oid = oid;
	}

	public long getJobId() {
		return jobId;
	}

	public void setJobId(long jobId) {
		this.jobId = jobId;
	}

	public long getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(long sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	public JobConditionType getConditionType() {
		return conditionType;
	}

	public void setConditionType(JobConditionType conditionType) {
		this.conditionType = conditionType;
	}

	public String getConditionData() {
		return conditionData;
	}

	public void setConditionData(String conditionData) {
		this.conditionData = conditionData;
	}

	public String getConditionData1() {
		return conditionData1;
	}

	public void setConditionData1(String conditionData1) {
		this.conditionData1 = conditionData1;
	}

	public int getConditionVar1() {
		return conditionVar1;
	}

	public void setConditionVar1(int conditionVar1) {
		this.conditionVar1 = conditionVar1;
	}

	public int getConditionVar2() {
		return conditionVar2;
	}

	public void setConditionVar2(int conditionVar2) {
		this.conditionVar2 = conditionVar2;
	}

	public boolean isConditionChoice() {
		return conditionChoice;
	}

	public void setConditionChoice(boolean conditionChoice) {
		this.conditionChoice = conditionChoice;
	}

	public String getConjunction() {
		return conjunction;
	}

	public void setConjunction(String conjunction) {
		this.conjunction = conjunction;
	}

	public ExecutableJob getJob() {
		return job;
	}

	public void setJob(ExecutableJob job) {
		this.job = job;
	}
}
