package com.elratia.enterprise.core.busobj.sap;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.scheduler.PersistableEnum;
import com.elratia.enterprise.core.scheduler.PersistanceCodeToEnumMap;

/**
 * 
 * Represents SAP job classes. 
 *
 */
public enum SAPJobClass implements PersistableEnum<String> {
	/**
	 * Single-letter codes are what gets persisted; changing one breaks reading stored jobs.
	 */
	LOW_PRIORITY("C"),
	MIDDLE_PRIORITY("B"),
	HIGH_PRIORITY("A"),
	/**
	 * The empty code maps stored blanks to UNKNOWN, so a blank job class still resolves.
	 */
	UNKNOWN("");

	private String persistanceCode;
	private static PersistanceCodeToEnumMap<String, SAPJobClass> map;

	static {
		map = new PersistanceCodeToEnumMap<String, SAPJobClass>(SAPJobClass.values());
	}

	SAPJobClass(String persistanceCode) {
		this.persistanceCode = persistanceCode;
	}

	@Override
	public String persistanceCode() {
		return persistanceCode;
	}

	/**
	 * Returns SAP Job class enum value for the
	 * specified SAP Job class persistence code.
	 * 
	 * @param persistanceCode The persistence code, a
	 *            one character string.
	 * @return The SAP Job class enum value for the
	 *         specified SAP Job class persistence code.
	 */
	public static SAPJobClass persistanceCodeToEnum(String persistanceCode) {

		SAPJobClass sapJobClass = map.get(persistanceCode);
		// A code with no constant is a hard failure, not a silent UNKNOWN.
		if (null == sapJobClass) {

			String msg = MessageUtil.formatMsg("There is no {0} enum constant associated with code: {1}.", new Object[] {map.getEnumName(), persistanceCode});
			throw new IllegalStateException(msg);
		}

		return sapJobClass;
	}
	
	/**
	 * UNKNOWN falls through the switch and yields an empty string; a null argument throws
	 * NullPointerException.
	 */
	public static String getJobClassFullName(SAPJobClass sapJobClass) {
        String jobClassFullName = "";
        
        switch(sapJobClass) {
        case LOW_PRIORITY:
            jobClassFullName = "Low Priority";
            break;
        case MIDDLE_PRIORITY:
            jobClassFullName = "Medium Priority";
            break;
        case HIGH_PRIORITY:
            jobClassFullName = "High Priority";
            break;
        }
        
        return jobClassFullName;
	}
}
