/*
 * Holds a monitor's id and its history retention settings, and clamps the retention days when they
 * are set.
 */
package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.busobj.Proxy;

public class SNMPTrapMonitorProxy extends Proxy implements BasicIdentifier
{
	private static final long serialVersionUID = 204405375859967278L;

	/**
	 * Retention bounds in days; DFT_RETENTION replaces a negative input.
	 */
	public static final int MIN_RETENTION = 1;
	public static final int DFT_RETENTION = 15;
	public static final int MAX_RETENTION = 99999;

	private long id;
	private int daysToRetainHistory;
	private boolean useDefaultsForHistoryPurge;

	/**
	 * A negative value becomes DFT_RETENTION and a value above MAX_RETENTION becomes
	 * MAX_RETENTION, so -1 gives 15 and 100000 gives 99999; zero and every value from 1 to 99999
	 * are kept as given.
	 */
	public void setDaysToRetainHistory(int days)
	{
		int value = days;
		if (value < 0)
			value = DFT_RETENTION;
		else if (value > MAX_RETENTION)
			value = MAX_RETENTION;
		daysToRetainHistory = value;
	}

	public void setID(long id)
	{
		this.id = id;
	}

	public void setUseDefaultsForHistoryPurge(boolean useDefaultsForHistoryPurge)
	{
		this.useDefaultsForHistoryPurge = useDefaultsForHistoryPurge;
	}

	public boolean isUseDefaultsForHistoryPurge()
	{
		return useDefaultsForHistoryPurge;
	}

	public int getDaysToRetainHistory()
	{
		return daysToRetainHistory;
	}

	public long getID()
	{
		return id;
	}

	/**
	 * Returns the same flag as isUseDefaultsForHistoryPurge.
	 */
	public boolean getUseDefaultsForHistoryPurge()
	{
		return useDefaultsForHistoryPurge;
	}

}
