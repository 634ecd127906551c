package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.scheduler.PersistableEnum;
import com.elratia.enterprise.core.scheduler.PersistanceCodeToEnumMap;

public enum JobConditionType implements PersistableEnum<Integer> {

	/**
	 * Signifies that the job should be held pending completion of processes with same name.
	 */
	PROCESS(1),

	/**
	 * Signifies that the job should be held pending drive being populated.
	 */
	DDRIVE(2),

	/**
	 * Signifies that the job should be held pending free space on drive.
	 */
	DRIVE_SPACE(3),

	/**
	 * Signifies that the job hold is due to RAM free space.
	 */
	RAM(4),

	/**
	 * Signifies that the job hold is due to CPU Usage.
	 */
	CPU_USAGE(5),

	/**
	 * Signifies that the job hold is due to the server service
	 * not being available through a TCP port
	 */
	SERVER_SERVICE_TCP(6),

	/**
	 * Signifies that the job is held for an file to be present
	 */
	FILE(7),

	/**
	 * Signifies that the job is held for an folder to be present
	 */
	FOLDER(8),

	/**
	 * Signifies that the job hold is due to the server service
	 * not being available through a UDP port
	 */
	SERVER_SERVICE_UDP(9),

	/**
	 * Signifies that the job hold is due to the file transfer system
	 * not being available
	 */
	FILE_TRANSFER_SYSTEM(10);


	// This is the value that will end up in the db.
	private int persistanceCode;

	JobConditionType(int code) {
		persistanceCode = code;
	}

	/**
	 * The value written to the database; existing codes must not change.
	 */
	public Integer persistanceCode() {
		return persistanceCode;
	}

	private static PersistanceCodeToEnumMap<Integer, JobConditionType> map =
			new PersistanceCodeToEnumMap<Integer, JobConditionType>(values());

	/**
	 * Fails loudly rather than returning null, so a bad stored code cannot pass unnoticed.
	 */
	public static JobConditionType persistanceCodeToEnum(int code) {
		JobConditionType value = map.get(code);

		if (value == null) {
			String errorString = MessageUtil.formatMsg("There is no {0} enum constant associated with code: {1}.",
					new Object[]{map.getEnumName(), code});
			throw new IllegalStateException(errorString);
		}

		return value;
	}
}
