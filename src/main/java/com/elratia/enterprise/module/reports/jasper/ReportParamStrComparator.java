package com.elratia.enterprise.module.reports.jasper;

import java.util.Comparator;

/**
 * Case-insensitive string order with a fixed tie break, so strings differing only in case still
 * sort in a stable order.
 */
public class ReportParamStrComparator implements Comparator<String > {

	
	

	public int compare(String o1, String o2) {
				
		// Compare ignoring case; on a tie, lowercase sorts first.
		
		int comp = o1.toLowerCase().compareTo(o2.toLowerCase());
				
		// Example: "abc" and "ABC" tie ignoring case; "ABC" compares lower, so negating puts "abc"
		// first.
		if (comp == 0) {
			// Negating the case-sensitive order puts lowercase first.
			comp = -o1.compareTo(o2);
		}
		return comp;
	}

}
