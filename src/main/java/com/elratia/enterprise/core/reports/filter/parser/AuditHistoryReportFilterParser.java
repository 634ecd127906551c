/*
 * Fills the audit history report filter by passing the same filter and the whole token array to
 * the date, email and report path parsers in sequence. Each parser receives every token, not a
 * slice, and the filter must be assignable to each parser's filter type for the calls to compile.
 */
package com.elratia.enterprise.core.reports.filter.parser;

import com.elratia.enterprise.core.reports.filter.AuditHistoryReportFilter;
import com.elratia.enterprise.core.reports.filter.declarationparser.DateFilterParser;
import com.elratia.enterprise.core.reports.filter.declarationparser.EmailFilterParser;
import com.elratia.enterprise.core.reports.filter.declarationparser.ReportPathParser;

/**
 * Parser of all filters for the Audit History Report.
 *
 *
 */
public class AuditHistoryReportFilterParser implements ReportFilterParser<AuditHistoryReportFilter> {

    private DateFilterParser dateFilterParser = new DateFilterParser();
    private EmailFilterParser emailFilterParser = new EmailFilterParser();
    private ReportPathParser reportPathParser = new ReportPathParser();

    @Override
    public void parseParameters(AuditHistoryReportFilter auditHistoryReportFilter, Object... params) {
        dateFilterParser.parseParameters(auditHistoryReportFilter, params);
        emailFilterParser.parseParameters(auditHistoryReportFilter, params);
        reportPathParser.parseParameters(auditHistoryReportFilter, params);
    }

}
