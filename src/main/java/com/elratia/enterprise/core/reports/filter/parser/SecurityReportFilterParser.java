/*
 * Fills a security report filter by passing the same filter and the full argument array to the
 * security parser, the report path parser and the email parser, in that order. Unlike the other
 * parsers in this package shown here, it applies no AndOr parser.
 */
package com.elratia.enterprise.core.reports.filter.parser;

import com.elratia.enterprise.core.reports.filter.SecurityReportFilter;
import com.elratia.enterprise.core.reports.filter.declarationparser.EmailFilterParser;
import com.elratia.enterprise.core.reports.filter.declarationparser.ReportPathParser;
import com.elratia.enterprise.core.reports.filter.declarationparser.SecurityFilterParser;

public class SecurityReportFilterParser implements ReportFilterParser<SecurityReportFilter> {

	private final SecurityFilterParser securityFilterParser = new SecurityFilterParser();
	private ReportPathParser reportPathParser = new ReportPathParser();
	private EmailFilterParser emailFilterParser = new EmailFilterParser();

	@Override
	public void parseParameters(final SecurityReportFilter filter, final Object... args) {
		
		securityFilterParser.parseParameters(filter, args);
		reportPathParser.parseParameters(filter, args);
		emailFilterParser.parseParameters(filter, args);
	}

}
