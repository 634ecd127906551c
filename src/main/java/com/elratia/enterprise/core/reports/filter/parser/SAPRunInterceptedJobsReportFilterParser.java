/*
 * Fills an SAP run-intercepted-jobs report filter by passing the same filter and the complete
 * argument array to two delegates, first the run-intercepted-jobs parser and then the AndOr
 * parser.
 */
package com.elratia.enterprise.core.reports.filter.parser;

import com.elratia.enterprise.core.reports.filter.SAPRunInterceptedJobsReportFilter;
import com.elratia.enterprise.core.reports.filter.declarationparser.ObjectsAndOrFilterParser;
import com.elratia.enterprise.core.reports.filter.declarationparser.SAPRunInterceptedJobsFilterParser;

public class SAPRunInterceptedJobsReportFilterParser implements ReportFilterParser<SAPRunInterceptedJobsReportFilter> {

	private SAPRunInterceptedJobsFilterParser runInterceptedJobsFilterParser = new SAPRunInterceptedJobsFilterParser();
	private ObjectsAndOrFilterParser objectsAndOrFilterParser = new ObjectsAndOrFilterParser();

	@Override
	public void parseParameters(SAPRunInterceptedJobsReportFilter filter, final Object... args) {
		// Both delegates get all of args rather than a slice, so neither depends on where the
		// other's options sit in the array.
		runInterceptedJobsFilterParser.parseParameters(filter, args);
		objectsAndOrFilterParser.parseParameters(filter, args);
	}

}
