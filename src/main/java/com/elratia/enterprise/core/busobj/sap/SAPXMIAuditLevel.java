/*
 * Names the XMI audit log levels and stores each as its integer code. The codes are written out
 * with each constant rather than taken from the declaration order, so lookup goes by code.
 */
package com.elratia.enterprise.core.busobj.sap;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.scheduler.PersistableEnum;
import com.elratia.enterprise.core.scheduler.PersistanceCodeToEnumMap;

/**
 * Enum representing the audit log level to be set on XMI audit logs.
 */
public enum SAPXMIAuditLevel implements PersistableEnum<Integer> {

	CHANGE_0(0),
	READ_ERRORS_1(1),
	READ_OPERATIONS_2(2),
	EXTERNAL_ACCESS_3(3);

	private int persistanceCode;
	private static PersistanceCodeToEnumMap<Integer, SAPXMIAuditLevel> map = new PersistanceCodeToEnumMap<Integer, SAPXMIAuditLevel>(values());

	private SAPXMIAuditLevel(int persistanceCode) {
		this.persistanceCode = persistanceCode;
	}

	@Override
	public Integer persistanceCode() {
		return this.persistanceCode;
	}

	/**
	 * The int argument is boxed for the map lookup; a value with no level, such as 4, throws
	 * IllegalStateException naming the enum and the code.
	 */
	public static SAPXMIAuditLevel persistanceCodeToEnum(int persistanceCode) {
		SAPXMIAuditLevel result = map.get(persistanceCode);
		if (result == null) {
			throw new IllegalStateException(MessageUtil.formatMsg("There is no {0} enum constant associated with code: {1}.",
					new Object[] { map.getEnumName(), persistanceCode }));
		}
		return result;
	}
}
