package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.scheduler.PersistableEnum;
import com.elratia.enterprise.core.scheduler.PersistanceCodeToEnumMap;

/**
 * The integer codes are what the database stores, so existing codes must not be changed or reused.
 */
public enum SpecialInstanceType implements PersistableEnum<Integer> {
	DAY_OF_WEEK(0), DATE_OBJECT(1), DAY_OF_PERIOD(2);

	private int persistanceCode;
	/**
	 * Built from values() during class initialisation, so it maps every constant's code.
	 */
	private static PersistanceCodeToEnumMap<Integer, SpecialInstanceType> map = new PersistanceCodeToEnumMap<Integer, SpecialInstanceType>(
			values());

	// Prevent default construction
	private SpecialInstanceType(int persistanceCode) {
		this.persistanceCode = persistanceCode;
	}

	/**
	 * Return the integer code associated with this enum constant (used primarily for persisting these enumerated
	 * values to and from the database.
	 */
	public Integer persistanceCode() {
		return persistanceCode;
	}

	/**
	 * Converts the passed in persistance code (used for persisting these values to and from the database) to its
	 * corresponding enum constant, if any.
	 * 
	 * @param code
	 *            The persistance code to convert.
	 * @return The corresponding {@code SpecialInstanceType} enum constant.
	 * @throws IllegalStateException
	 *             If the passed in persistance code does not have a corresponding enum constant.
	 */
	public static SpecialInstanceType persistanceCodeToEnum(final int code) {
		// Unknown codes throw instead of returning null, so callers need no null check.
		SpecialInstanceType result = map.get(code);
		if (result == null) {
			final String errMsg = MessageUtil.formatMsg(
					"There is no {0} enum constant associated with code: {1}.",
					new Object[] { map.getEnumName(), code });
			throw new IllegalStateException(errMsg);
		}

		return result;
	}
}
