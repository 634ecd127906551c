/*
 * Extends JobCondition with a file system name and can rebuild a condition from a colon-separated
 * string. The TYPE_ constants repeat the JobConditionType codes 1 to 10.
 */
package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.util.RelMod;

/**
 * POJO for job condition to include new r02m03 condition types.
 *
 */
public class JobConditionR02M03 extends JobCondition {

	private static final long serialVersionUID = -2527481715745936227L;

	public static final int TYPE_PROCESS = 1;
	public static final int TYPE_DDRIVE = 2;
	public static final int TYPE_DRIVE_SPACE = 3;
	public static final int TYPE_RAM = 4;
	public static final int TYPE_CPU_USAGE = 5;
	public static final int TYPE_CPU_SERVER_SERVICE_TCP = 6;
	public static final int TYPE_CPU_FILE = 7;
	public static final int TYPE_CPU_FOLDER = 8;
	public static final int TYPE_CPU_SERVER_SERVICE_UDP = 9;
	public static final int TYPE_FILE_TRANSFER_SYSTEM = 10;

	public static final RelMod MINIMUM_RELMOD = new RelMod(2,3);

	/**
	 * Left null by the string constructor.
	 */
	private String fileSystemName;

	public JobConditionR02M03() {}

	// Parses "type:var1:var2:choice:<data>", stripping the delimiters around data.
	public JobConditionR02M03(String dbString) {
		// The limit of 5 keeps any colons inside the data in values[4]; e.g. "7:0:0:1:[C:/a]"
		// gives FILE, 0, 0, true and data C:/a. A string with fewer than five parts throws
		// ArrayIndexOutOfBoundsException.
		String[] values = dbString.split(":", 5);
		setConditionType(JobConditionType.persistanceCodeToEnum(Integer.valueOf(values[0])));
		setConditionVar1(Integer.valueOf(values[1]));
		setConditionVar2(Integer.valueOf(values[2]));
		setConditionChoice(Integer.valueOf(values[3]) == 1);
		// A data part shorter than two characters throws StringIndexOutOfBoundsException.
		setConditionData(values[4].substring(1,values[4].length() -1));
	}

	public String getFileSystemName() {
		return fileSystemName;
	}

	public void setFileSystemName(String fileSystemName) {
		this.fileSystemName = fileSystemName;
	}
}
