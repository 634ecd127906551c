package com.elratia.enterprise.core.scheduler;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;

/**
 * The TimeRange class maintains a start and end {@link LocalHHMM}
 * and provides some common behaviors (such as equals()) and a method
 * to determine whether a given LocalHHMM is within the range maintained.
 * neither begin nor end can be null
 * begin must be 'less than or equal to' end
 */
public class TimeRange implements Comparable
{
	private LocalHHMM begin;
	private LocalHHMM end;

	public TimeRange(LocalHHMM begin, LocalHHMM end)
	{
		ValidationHelper.checkForNull("Begin", begin);
		ValidationHelper.checkForNull("End", end);

		// Equal begin and end is allowed and gives a one-minute range; only begin after end is
		// rejected.
		if (begin.toInt() > end.toInt())
		{
			String errorMsg = MessageUtil.formatMsg("Trying to create a TimeRange where the begin time {0} is greater than the end time {1}.", new Object[] { begin, end });
			throw new IllegalArgumentException(errorMsg);
		}

		this.begin = begin;
		this.end = end;
	}
	
	public LocalHHMM getBegin()
	{
		return begin;
	}

	public LocalHHMM getEnd()
	{
		return end;
	}

	public boolean contains(int hhmm)
	{
		// Both ends are inclusive, so a range of 12:00 to 13:59 contains 1200 and 1359 but not
		// 1400.
		return hhmm >= begin.toInt() && hhmm <= end.toInt();
	}
	
	public boolean contains(LocalHHMM hhmm)
	{
		ValidationHelper.checkForNull("HHMM", hhmm);
		return hhmm.toInt() >= begin.toInt() && hhmm.toInt() <= end.toInt();
	}
	
	public boolean equals(Object compareTo)
	{
		if (compareTo == null || compareTo.getClass() != this.getClass())
		{
			return false;
		}
		TimeRange tr = (TimeRange) compareTo;
		return tr.begin.equals(begin) && tr.end.equals(end);
	}

	public int hashCode()
	{
		// Equal ranges always have equal sums, so this stays consistent with equals; different
		// ranges may collide, e.g. 1200+1359 and 1259+1300 both give 2559.
		return begin.toInt() + end.toInt();
	}
	
	public int compareTo(Object o)
	{
		// Orders by begin, then by end; passing anything other than a TimeRange throws
		// ClassCastException.
		TimeRange compareTo = (TimeRange) o;
		
		if ((begin.compareTo(compareTo.begin) < 0))
		{
			return -1;
		}
		if (begin.equals(compareTo.begin) && ((end.compareTo(compareTo.end)) < 0))
		{
			return -1;
		}
		if (begin.equals(compareTo.begin) && end.equals(compareTo.end))
		{
			return 0;
		}

		return 1;
	}

	public String toString()
	{
		Object[] parms = { begin, end };
		return MessageUtil.formatMsg("{0} - {1}", parms);
	}
}
