/*
 * Sorts string lists by their first element in case-insensitive alphabetical order, for example
 * when ordering audit change rows.
 */
package com.elratia.enterprise.module.reports.jasper;

import java.util.ArrayList;
import java.util.Comparator;

public class AuditChangeComparator implements Comparator<ArrayList<String>>
{

	/* (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	@Override
	public int compare(ArrayList<String> first, ArrayList<String> second)
	{
		
		String targetName0 = first.get(0);
		String targetName1 = second.get(0);
		
		// An empty list throws IndexOutOfBoundsException, and a null first element throws
		// NullPointerException.
		return targetName0.compareToIgnoreCase(targetName1);
	}

}
