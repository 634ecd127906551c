/*
 * Identifies a schedulable object by a numeric id plus a DependentObjectType, with value equality
 * over both fields. The nested enum ties each type to a one-letter persistence code. It converts
 * persistence codes, forecastable event types and job types into constants, and throws when no
 * mapping exists.
 */
package com.elratia.enterprise.core.scheduler;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.busobj.JobType;

public class DependentObject implements Cloneable {

	private long id;
	private DependentObjectType type;

	/**
	 * Leaves type null; hashCode calls type.hashCode(), so setType must run before the object is
	 * hashed.
	 */
	public DependentObject() {
	}

	public DependentObject(long id, DependentObjectType type) {
		this.id = id;
		this.type = type;
	}

	public long getID() {
		return this.id;
	}

	public DependentObjectType getType() {
		return this.type;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setType(DependentObjectType type) {
		this.type = type;
	}

	// Implements PersistableEnum to tie persistence codes to enum constants.
	public enum DependentObjectType implements PersistableEnum<String> {
		JOB("J"),
		JOB_SUITE("S"),
		MEMBER_JOB("M"),
		REACTIVE_EVENT("E");

		private String persistanceCode;
		/**
		 * Built from values() when the enum class initializes, after all four constants exist, so
		 * every constant's code is registered.
		 */
		private static PersistanceCodeToEnumMap<String, DependentObjectType> map =
					new PersistanceCodeToEnumMap<String, DependentObjectType>(DependentObjectType.values());

		DependentObjectType(String persistanceCode) {
			this.persistanceCode = persistanceCode;
		}

		public String persistanceCode() {
			return persistanceCode;
		}

		public static DependentObjectType persistanceCodeToEnum(String code) {
			DependentObjectType type = map.get(code);
			// An unknown code is an error rather than a null return, so a successful call always
			// yields a constant.
			if (type == null) {
				String message = MessageUtil.formatMsg(
						"There is no {0} enum constant associated with code: {1}.",
						new Object[]{map.getEnumName(), code});
				throw new IllegalStateException(message);
			}
			return type;
		}

		public static DependentObjectType forecastableEventTypeToEnum(ForecastableEvent.ForecastableEventType type) {
			// Switching on a null type throws NullPointerException before any case is tested.
			switch (type) {
			case JOB_SUBMISSION:
				return DependentObjectType.JOB;
			case JOB_SUITE:
				return DependentObjectType.JOB_SUITE;
			case MEMBER_JOB:
				return DependentObjectType.MEMBER_JOB;
			case REACTIVE_EVENT_OCCURS:
				return DependentObjectType.REACTIVE_EVENT;
			// Event types other than the four listed cases are rejected with
			// IllegalArgumentException.
			default:
				throw new IllegalArgumentException(
						MessageUtil.formatMsg(
								"There is no DependentObjectType associated with ForecastableEvent type: {0}.",
						  new Object[] { type }));
			}
		}

		public static DependentObjectType jobTypeToEnum(JobType type) {
			switch (type) {
			case JOB:
				return DependentObjectType.JOB;
			case SUITE:
				return DependentObjectType.JOB_SUITE;
			case SUITE_MEMBER:
				return DependentObjectType.MEMBER_JOB;
			// Only JOB, SUITE and SUITE_MEMBER have a match here; any other job type is rejected.
			default:
				throw new IllegalArgumentException(
						MessageUtil.formatMsg(
								"There is no DependentObjectType associated with job type: {0}.",
						  new Object[] { type }));
			}
		}

	}


	public Object clone() {
		// Copies both fields into a new instance through the constructor instead of calling
		// super.clone.
		return new DependentObject(this.id, this.type);
	}


	/* (non-Javadoc)
	 *
	 * @see java.lang.Object#equals(java.lang.Object) */
	@Override
	public boolean equals(final Object o) {
		// Comparing runtime classes makes a subclass instance unequal to a DependentObject with
		// the same fields.
		if (o == null || o.getClass() != this.getClass()) {
			return false;
		}

		DependentObject other = (DependentObject)o;
		return other.id == this.id && other.type == this.type;
	}


	/* (non-Javadoc)
	 *
	 * @see java.lang.Object#hashCode() */
	@Override
	public int hashCode() {
		// The long id is cast to int, so only its low 32 bits feed the hash; objects that are
		// equal still hash alike.
		return (int)this.id + this.type.hashCode();
	}


	/* (non-Javadoc)
	 *
	 * @see java.lang.Object#toString() */
	@Override
	public String toString() {
	   // The enum does not override toString, so e.g. a member job with id 123 prints as
	   // "MEMBER_JOB 123".
	   return this.type + " " + Long.toString(this.id);
	}
}
