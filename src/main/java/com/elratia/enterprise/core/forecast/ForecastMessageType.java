/*
 * Enum of forecast message kinds, each tied to a short code used when persisting, with a lookup
 * that turns a stored code back into its constant.
 */
package com.elratia.enterprise.core.forecast;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.scheduler.PersistableEnum;
import com.elratia.enterprise.core.scheduler.PersistanceCodeToEnumMap;

public enum ForecastMessageType implements PersistableEnum<String> {
	
	OBJECT_EXCLUDED("OE");			// A ForecastableObject was excluded.
	
	
	private String persistanceCode;
	/**
	 * Declared after the constants, so values() already holds every constant when this static map
	 * is built.
	 */
	private static PersistanceCodeToEnumMap<String, ForecastMessageType> map = new PersistanceCodeToEnumMap<String, ForecastMessageType>(values());
	
	private ForecastMessageType(String persistanceCode) {
		this.persistanceCode = persistanceCode;
	}
	
	@Override
	public String persistanceCode() {
		return persistanceCode;
	}
	
	public static ForecastMessageType persistanceCodeToEnum(String persistanceCode) {
		ForecastMessageType rval = map.get(persistanceCode);
		// A code with no matching constant throws IllegalStateException, naming the enum and the
		// code, instead of returning null.
		if (rval == null) {
			throw new IllegalStateException(MessageUtil.formatMsg("There is no {0} enum constant associated with code: {1}.", new Object[] {map.getEnumName(), persistanceCode}));
		}
		return rval;
	}
}
