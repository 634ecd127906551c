/*
 * Holds one member of a job suite as a mutable bean: the member's IDs, its MemberType, target,
 * priority, skip settings, prerequisite rule, failure action and job queue. The nested MemberType
 * enum maps between constants and stored integer codes through a shared code-to-enum map, and two
 * getters turn the integer settings into display text.
 */
package com.elratia.enterprise.core.scheduler;

import com.elratia.common.core.util.MessageUtil;

public class JobSuiteMember {

	public static enum MemberType implements PersistableEnum<Integer> {
		JOB(0), SUITE(1);

		/**
		 * Static fields of an enum are set up after its constants, so values() already holds JOB
		 * and SUITE when this map is built.
		 */
		private static PersistanceCodeToEnumMap<Integer, MemberType> map = new PersistanceCodeToEnumMap<Integer, MemberType>(MemberType.values());

		private int persistanceCode;

		private MemberType(int persistanceCode) {
			this.persistanceCode = persistanceCode;
		}

		@Override
		public Integer persistanceCode() {
			return persistanceCode;
		}

		/**
		 * An unknown code such as 7 yields no map entry, and the method throws
		 * IllegalStateException with a message naming the enum and the code instead of returning
		 * null.
		 */
		public static MemberType persistanceCodeToEnum(Integer persistanceCode) {
			MemberType res = map.get(persistanceCode);
			if (res == null) {
				String message = MessageUtil.formatMsg("There is no {0} enum constant associated with code: {1}.",
						new Object[] { map.getEnumName(), persistanceCode });
				throw new IllegalStateException(message);
			}

			return res;
		}
	}

	private long memberID;
	private long jobID;
	private String name;
	private MemberType memberType;
	private long targetID;
	private ScheduleInfo.TargetType targetType;
	private int priority;
	private JobSuiteMemberSkipFlag skipFlag;
	private int skipCount;
	private int skipTimes;
	private long skipUntil;
	private boolean skipMatched;
	/**
	 * Stored as plain ints; getRequiredPrereqsStr knows codes 0 to 2 and getFailedMemberActionStr
	 * knows 0 and 1.
	 */
	private int requiredPrereqs;
	private int failedMemberAction;
	private long jobQueueID;
	private String jobQueueName;

	public long getJobID() {

		return jobID;
	}

	public long getMemberID() {

		return memberID;
	}

	public MemberType getMemberType() {

		return memberType;
	}

	public String getName() {

		return name;
	}

	public int getPriority() {

		return priority;
	}

	public JobSuiteMemberSkipFlag getSkipFlag() {

		return skipFlag;
	}

	public int getSkipCount() {

		return skipCount;
	}

	public int getSkipTimes() {

		return skipTimes;
	}

	public long getSkipUntil() {

		return skipUntil;
	}

	public long getTargetID() {

		return targetID;
	}

	public ScheduleInfo.TargetType getTargetType() {

		return targetType;
	}

	public void setJobID(long jobID) {

		this.jobID = jobID;
	}

	public void setMemberID(long memberID) {

		this.memberID = memberID;
	}

	public void setMemberType(MemberType memberType) {

		this.memberType = memberType;
	}

	public void setName(String name) {

		this.name = name;
	}

	public void setPriority(int priority) {

		this.priority = priority;
	}

	public void setSkipFlag(JobSuiteMemberSkipFlag skipFlag) {

		this.skipFlag = skipFlag;
	}

	public void setSkipCount(int skipCount) {

		this.skipCount = skipCount;
	}

	public void setSkipTimes(int skipTimes) {

		this.skipTimes = skipTimes;
	}

	public void setSkipUntil(long skipUntil) {

		this.skipUntil = skipUntil;
	}

	public void setTargetID(long targetID) {

		this.targetID = targetID;
	}

	public void setTargetType(ScheduleInfo.TargetType targetType) {

		this.targetType = targetType;
	}

	public boolean isSkipMatched() {
		return skipMatched;
	}

	public void setSkipMatched(boolean skipMatched) {
		this.skipMatched = skipMatched;
	}

	public int getRequiredPrereqs() {
		return requiredPrereqs;
	}

	public void setRequiredPrereqs(int requiredPrereqs) {
		this.requiredPrereqs = requiredPrereqs;
	}

	public int getFailedMemberAction() {
		return failedMemberAction;
	}

	public void setFailedMemberAction(int failedMemberAction) {
		this.failedMemberAction = failedMemberAction;
	}

	public long getJobQueueID() {
		return jobQueueID;
	}

	public void setJobQueueID(long jobQueueID) {
		this.jobQueueID = jobQueueID;
	}

	public String getJobQueueName() {
		return jobQueueName;
	}

	public void setJobQueueName(String jobQueueName) {
		this.jobQueueName = jobQueueName;
	}

	/**
	 * A fresh member has failedMemberAction 0 and so reads "Fail the suite"; any code other than 0
	 * or 1, e.g. -1, gives "Unknown".
	 */
	public String getFailedMemberActionStr() {
		switch (failedMemberAction) {
			case 0:
				return "Fail the suite";
			case 1:
				return "Do not fail the suite";
			default:
				return "Unknown";
		}
	}

	/**
	 * Codes 0 and 2 both say the member can run only once and 1 that it may run more than once;
	 * the default 0 reads "All ..." and any other value reads "Unknown".
	 */
	public String getRequiredPrereqsStr() {
		switch (requiredPrereqs) {
			case 0:
				return "All (Member can only run once)";
			case 1:
				return "Any (Member may run multiple times)";
			case 2:
				return "First (Member can only run once)";
			default:
				return "Unknown";
		}
	}
}
