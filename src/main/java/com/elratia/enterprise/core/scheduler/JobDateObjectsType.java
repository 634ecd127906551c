/*
 * Distinguishes run date objects from omit date objects and converts each to and from its stored
 * integer code, 0 or 1.
 */
package com.elratia.enterprise.core.scheduler;

import com.elratia.common.core.util.MessageUtil;

public enum JobDateObjectsType implements PersistableEnum<Integer>
{
	RUN_DATE_OBJECTS(0),
	OMIT_DATE_OBJECTS(1);

	private int persistanceCode;
	private static PersistanceCodeToEnumMap<Integer, JobDateObjectsType> map = new PersistanceCodeToEnumMap<Integer, JobDateObjectsType>(values());

	private JobDateObjectsType(int persistanceCode)
	{
		this.persistanceCode = persistanceCode;
	}

	@Override
	public Integer persistanceCode()
	{
		return persistanceCode;
	}

	/**
	 * Unknown codes throw IllegalStateException instead of returning null; e.g. code 2 fails, code
	 * 1 gives OMIT_DATE_OBJECTS.
	 */
	public static JobDateObjectsType persistanceCodeToEnum(Integer persistanceCode)
	{
		JobDateObjectsType returnVal = map.get(persistanceCode);

		if (returnVal == null)
		{
			String msg = MessageUtil.formatMsg("There is no {0} enum constant associated with code: {1}.", new Object[] { map.getEnumName(), persistanceCode });
			throw new IllegalStateException(msg);
		}

		return returnVal;
	}
}
