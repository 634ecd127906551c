package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.scheduler.PersistableEnum;
import com.elratia.enterprise.core.scheduler.PersistanceCodeToEnumMap;

/**
 * Specifies the actions to be taken under a window group when a window starts.
 *
 */
public enum WindowStartOption implements PersistableEnum<Integer> {

	DO_NOTHING(0),
	CHECK_PREREQS(1);
	
	private int persistanceCode;
	private static PersistanceCodeToEnumMap<Integer, WindowStartOption> map =
		new PersistanceCodeToEnumMap<Integer, WindowStartOption>(WindowStartOption.values());
	
	private WindowStartOption(int persistanceCode) {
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
	 * @return	The matching WindowStartOption.
	 * @throws IllegalStateException	If the persistanceCode didn't match any of the valid values.
	 */
	public static WindowStartOption persistanceCodeToEnum(int persistanceCode) {
		// Any code other than 0 or 1 throws rather than returning null.
		WindowStartOption v = map.get(persistanceCode);
		if(v == null) {
			String message = MessageUtil.formatMsg("There is no {0} enum constant " +
				"associated with code: {1}.", new Object[] {map.getEnumName(), persistanceCode});
			throw new IllegalStateException(message);
		}
		return v;
	}

}
