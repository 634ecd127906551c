/*
 * Lists member run statuses, each with a String persistence code. Most reuse the code of the
 * matching JobStatusCode constant, while the AGENT_ variants and WILL_NOT_RUN carry their own
 * one-letter codes. A static map turns codes back into constants, and isFinal tells whether a
 * status is terminal. validateKnownValues lets a caller prove that a list of statuses it handles
 * covers every constant.
 */
package com.elratia.enterprise.core.scheduler;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.busobj.JobStatusCode;

import java.util.EnumSet;

public enum MemberStatus implements PersistableEnum<String> {

	BLANK  			  (""),
	INITIATED(JobStatusCode.INITIATED.persistanceCode()),
	RUNNING(JobStatusCode.RUNNING.persistanceCode()),
	COMPLETED(JobStatusCode.COMPLETED.persistanceCode()),
	AGENT_FAILED("V"),
	FAILED(JobStatusCode.FAILED.persistanceCode()),
	AGENT_CANCELED("X"),
	CANCELED(JobStatusCode.CANCELED.persistanceCode()),
	AGENT_ERROR("Y"),
	ERROR(JobStatusCode.ERROR.persistanceCode()),
	SKIPPED(JobStatusCode.SKIPPED.persistanceCode()),
	WILL_NOT_RUN("Z");
	
	/**
	 * BLANK, INITIATED, RUNNING and the three AGENT_ statuses are left out, so isFinal returns
	 * false for those six and true for the other six.
	 */
	private static EnumSet<MemberStatus> FINAL_STATUSES = EnumSet.of(COMPLETED,FAILED,CANCELED,ERROR,SKIPPED,WILL_NOT_RUN);
	
	private String persistanceCode;
	private static PersistanceCodeToEnumMap<String, MemberStatus> map = new PersistanceCodeToEnumMap<String, MemberStatus>(values());

	MemberStatus(String persistanceCode) {
		this.persistanceCode = persistanceCode;
	}

	public String persistanceCode() {
		return this.persistanceCode;
	}

	public static MemberStatus persistanceCodeToEnum(String persistanceCode) {
		MemberStatus retVal = map.get(persistanceCode);
		if(retVal != null) {
			return retVal;
		}
		throw new IllegalStateException(MessageUtil.formatMsg(
				"There is no {0} enum constant associated with code: {1}.",
				new Object[] { map.getEnumName(), persistanceCode }));
	}

	public boolean isFinal() {
		return FINAL_STATUSES.contains(this);
	}
	
	/**
	 * Throws an IllegalStateException if the given array holds more entries than
	 * there are enum values, or if any enum value is missing from it.
	 * @param mustInclude the statuses the caller knows about
	 */
	public static void validateKnownValues(MemberStatus[] mustInclude) {
		
		// There are twelve constants, so an array longer than twelve must repeat an entry. An
		// array of exactly twelve that holds a duplicate passes this check but fails the loop
		// below, because one constant is then absent.
		if(mustInclude.length > values().length) {
			throw new IllegalStateException("Program error: There is a duplicate in the list of known " + 
										"statuses passed in by the caller of the validate method.");
		}
		
		// Walks the constants in declaration order, so the first one missing from the array is the
		// one named in the exception.
		for(MemberStatus status : values()) {
			if(!isInArray(mustInclude,status)) {
				throw new IllegalStateException(MessageUtil.formatMsg(
						"Member Status {0} is missing from the list of known statuses passed in by the caller " + 
						"of the validate method.", new Object[] { status }));
			}
		}
	}
	
	private static boolean isInArray(MemberStatus[] mustInclude, MemberStatus status) {
		// Identity comparison is enough for enum constants; a null entry never matches.
		for(MemberStatus current : mustInclude) {
			if(current == status) {
				return true;
			}
		}
		return false;
	}
}
