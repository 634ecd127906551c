/*
 * Holds a sorted int array of dates with no duplicates, plus a notify-before-expiration flag,
 * extending SimpleProxy. Both setDates and addDates sort and de-duplicate. contains and nextDate
 * depend on that order because they use binary search.
 */
package com.elratia.enterprise.core.scheduler;

import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.busobj.SimpleProxy;

import java.util.Arrays;

public class DateObject extends SimpleProxy
{
	/**
	 * Starts empty rather than null, so lookups work before any setDates call.
	 */
	private int[] dates = new int[0];
	private boolean notifyBeforeExpiration;
	
	public int[] getDates()
	{
		return this.dates;
	}

	/**
	 * Sorts the caller's array in place. When it has no duplicates, that same array is stored, so
	 * later changes by the caller show through.
	 */
	public void setDates(int[] dates)
	{
		ValidationHelper.checkForNull("Dates", dates);
		
		if(duplicateDates(dates))
		{
			this.dates = removeDuplicates(dates);
		}
		else
		{
			this.dates = dates;
		}
	}
	
	public boolean isNotifyBeforeExpiration()
	{
		return notifyBeforeExpiration;
	}

	public void setNotifyBeforeExpiration(boolean notifyBeforeExpiration)
	{
		this.notifyBeforeExpiration = notifyBeforeExpiration;
	}
	
	public void addDates(int[] additionalDates)
	{
		ValidationHelper.checkForNull("Additional Dates", additionalDates);
		
		int[] newDates = new int[this.dates.length + additionalDates.length];
		
		System.arraycopy(this.dates, 0, newDates, 0, this.dates.length);
		System.arraycopy(additionalDates, 0, newDates, this.dates.length, additionalDates.length);
		
		this.setDates(newDates);
	}
	
	// Return true if the specified date is in this date object.
	public boolean contains(int date)
	{
		return isInArray(this.dates, date);
	}
	
	// Return the first date after the specified date or return 0 if there is none.
	public int nextDate(int date)
	{
		// Example: with {5,10,20}, a search for 10 gives index 1, so 20 is returned. A search for
		// 12 gives -3, which maps to index 2, so 20 again. For 20 the index becomes 3, past the
		// end, so 0 is returned.
		int index = Arrays.binarySearch(this.dates, date);
		
		index = (index >= 0) ? index + 1 : -(index + 1);
		
		if (index < this.dates.length)
		{
			return this.dates[index];
		}
		else
		{
			return 0;
		}
	}
	
	private boolean isInArray(int[] dates, int date)
	{
		return (Arrays.binarySearch(dates, date) > -1) ? true:false;
	}
		
	private boolean duplicateDates(int[] dates)
	{
		// Sorting puts equal values side by side and gives the binary searches the order they
		// need.
		Arrays.sort(dates);
		
		for(int i = 1; i < dates.length; i ++)
		{
			if(dates[i] == dates[i - 1])
			{
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * The input is already sorted, so one pass keeping each value that differs from the last kept
	 * one compacts it; copyOf then trims the unused tail.
	 */
	private int[] removeDuplicates(int[] dates)
	{
		int[] tempDates = new int[dates.length];
		int prevIdx = 0;
		int nextUnusedIdx = 0;
		
		for(int i: dates)
		{
			if(i != prevIdx)
			{
				tempDates[nextUnusedIdx++] = i;
				prevIdx = i;
			}

		}
		return Arrays.copyOf(tempDates, nextUnusedIdx);
	}
}
