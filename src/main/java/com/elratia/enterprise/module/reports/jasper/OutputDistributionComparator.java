/*
 * Orders OutputDistribution objects by the compareTo order of their file filter values.
 */
package com.elratia.enterprise.module.reports.jasper;

import com.elratia.enterprise.core.busobj.OutputDistribution;

import java.util.Comparator;

public class OutputDistributionComparator implements Comparator<OutputDistribution> {	
	public int compare(OutputDistribution lhs, OutputDistribution rhs) {
		return lhs.getFileFilter().compareTo(rhs.getFileFilter());
	}
}
