/*
 * Fills an SNMP trap monitor history report filter by running six delegate parsers in a fixed
 * order over the same filter and the complete argument array: date, trap monitor fields, tags,
 * email, report path and finally AndOr. Each delegate is created once per instance and reused on
 * every call. None of them receives a subset of the arguments, so an option anywhere in args is
 * passed to all of them.
 */
package com.elratia.enterprise.core.reports.filter.parser;

import com.elratia.enterprise.core.reports.filter.SNMPTrapMonitorHistoryReportFilter;
import com.elratia.enterprise.core.reports.filter.declarationparser.DateFilterParser;
import com.elratia.enterprise.core.reports.filter.declarationparser.EmailFilterParser;
import com.elratia.enterprise.core.reports.filter.declarationparser.ObjectsAndOrFilterParser;
import com.elratia.enterprise.core.reports.filter.declarationparser.ReportPathParser;
import com.elratia.enterprise.core.reports.filter.declarationparser.SNMPTrapMonitorFilterParser;
import com.elratia.enterprise.core.reports.filter.declarationparser.TagFilterParser;

public class SNMPTrapMonitorHistoryReportFilterParser implements ReportFilterParser<SNMPTrapMonitorHistoryReportFilter> {

	/**
	 * Built with the no-argument DateFilterParser constructor and given the whole filter.
	 */
	private DateFilterParser dateFilterParser = new DateFilterParser();
	private SNMPTrapMonitorFilterParser snmpTrapMonitorFilterParser = new SNMPTrapMonitorFilterParser();
	private TagFilterParser tagFilterParser = new TagFilterParser();
	private EmailFilterParser emailFilterParser = new EmailFilterParser();
	private ReportPathParser reportPathParser = new ReportPathParser();
	private ObjectsAndOrFilterParser objectsAndOrFilterParser = new ObjectsAndOrFilterParser();

	@Override
	public void parseParameters(SNMPTrapMonitorHistoryReportFilter filter, final Object... args) {
		// Date Filter
		dateFilterParser.parseParameters(filter, args);
		// SNMP Trap Monitor Filter
		snmpTrapMonitorFilterParser.parseParameters(filter, args);
		// Tag Filter
		tagFilterParser.parseParameters(filter, args);
		// parse Email
		emailFilterParser.parseParameters(filter, args);
		// parse reportPath
		reportPathParser.parseParameters(filter, args);
		// parse AndOr
		objectsAndOrFilterParser.parseParameters(filter, args);
	}

}
