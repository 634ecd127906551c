/*
 * Four hold states for a job, each stored as an integer code from 0 to 3, with a reverse lookup
 * from code to constant.
 */
package com.elratia.enterprise.core.scheduler;

import com.elratia.common.core.util.MessageUtil;

public enum JobHoldFlag implements PersistableEnum<Integer>
{
	NOT_HELD(0),
	HELD_FOR_X_TIMES(1),
	HELD(2),
	HELD_UNTIL(3);

	private int persistanceCode;
	private static PersistanceCodeToEnumMap<Integer, JobHoldFlag> map = new PersistanceCodeToEnumMap<Integer, JobHoldFlag>(values());

	private JobHoldFlag(int persistanceCode)
	{
		this.persistanceCode = persistanceCode;
	}

	@Override
	public Integer persistanceCode()
	{
		return persistanceCode;
	}

	/**
	 * Code 3 returns HELD_UNTIL; any code without a constant, such as 4, throws
	 * IllegalStateException rather than returning null.
	 */
	public static JobHoldFlag persistanceCodeToEnum(Integer persistanceCode)
	{
		JobHoldFlag returnVal = map.get(persistanceCode);

		if (returnVal == null)
		{
			String msg = MessageUtil.formatMsg("There is no {0} enum constant associated with code: {1}.", new Object[] { map.getEnumName(), persistanceCode });
			throw new IllegalStateException(msg);
		}

		return returnVal;
	}
}
