package com.elratia.enterprise.core.busobj.sap;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.scheduler.PersistableEnum;
import com.elratia.enterprise.core.scheduler.PersistanceCodeToEnumMap;

/**
 * Connection types stored by integer code; the codes 1 and 2 must stay fixed once persisted.
 */
public enum SAPConnectionType implements PersistableEnum<Integer> {
	
	CUSTOM_APPLICATION_SERVER(1),
	GROUP_SERVER_SELECTION(2);
	
	private int persistanceCode;
	/**
	 * Built from values() when the class loads, so every constant added here is looked up
	 * automatically.
	 */
	private static PersistanceCodeToEnumMap<Integer, SAPConnectionType> map = new PersistanceCodeToEnumMap<Integer, SAPConnectionType>(values());
	
	private SAPConnectionType(int persistanceCode) {
		this.persistanceCode = persistanceCode;
	}
	
	/**
	 * Returns the persistance code for this enum.
	 * 
	 * @return	Integer
	 */
	public Integer persistanceCode() {
		return persistanceCode;
	}	
	
	/**
	 * Returns the enum associated with the given persistance code.
	 * 
	 * @param i		Persistance code to lookup.
	 * @return		SAPConnectionType
	 */
	public static SAPConnectionType persistanceCodeToEnum(Integer i) {
		SAPConnectionType enumConst = map.get(i);
		if (enumConst == null) {
			String message = MessageUtil.formatMsg("There is no {0} enum constant associated with code: {1}.", new Object[] {map.getEnumName(), i});
			throw new IllegalStateException(message);
		}
		return enumConst;
	}
}
