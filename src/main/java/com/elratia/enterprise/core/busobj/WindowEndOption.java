package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.scheduler.PersistableEnum;
import com.elratia.enterprise.core.scheduler.PersistanceCodeToEnumMap;

/**
 * Specifies the actions to be taken under a window group when a window ends.
 *
 */
public enum WindowEndOption implements PersistableEnum<Integer> {

	DO_NOTHING(0),
	SUBMIT_JOB(1),
	FAIL_JOB(2),
	CANCEL_JOB(3);
	
	private int persistanceCode;
	/**
	 * Built from values(), so each new constant needs a code that is unique among the others.
	 */
	private static PersistanceCodeToEnumMap<Integer, WindowEndOption> map =
		new PersistanceCodeToEnumMap<Integer, WindowEndOption>(WindowEndOption.values());
	
	private WindowEndOption(int persistanceCode) {
		this.persistanceCode = persistanceCode;
	}
	
	/**
	 * This code is what gets stored, so an existing constant's number must not change once saved
	 * data uses it.
	 */
	public Integer persistanceCode() {
		return persistanceCode;
	}
	
	/**
	 * @param persistanceCode	The code to use to lookup the enum value.
	 * @return	The matching WindowEndOption.
	 * @throws IllegalStateException	If the persistanceCode didn't match any of the valid values.
	 */
	public static WindowEndOption persistanceCodeToEnum(int persistanceCode) {
		// The code is boxed to Integer to match the map key type.
		WindowEndOption v = map.get(persistanceCode);
		if(v == null) {
			String message = MessageUtil.formatMsg("There is no {0} enum constant " +
				"associated with code: {1}.", new Object[] {map.getEnumName(), persistanceCode});
			throw new IllegalStateException(message);
		}
		return v;
	}

}
