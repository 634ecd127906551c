/*
 * Fills the output distribution history report filter by passing the same filter and the complete
 * token array to the date, email and report path parsers in sequence. These are the same three
 * parsers that the audit history parser uses.
 */
package com.elratia.enterprise.core.reports.filter.parser;

import com.elratia.enterprise.core.reports.filter.OutputDistributionHistoryReportFilter;
import com.elratia.enterprise.core.reports.filter.declarationparser.DateFilterParser;
import com.elratia.enterprise.core.reports.filter.declarationparser.EmailFilterParser;
import com.elratia.enterprise.core.reports.filter.declarationparser.ReportPathParser;

/**
 * Parser of all filters for the Output Distribution History Report.
 *
 *
 */
public class OutputDistributionHistoryReportFilterParser implements ReportFilterParser<OutputDistributionHistoryReportFilter> {

    /**
     * The parsers are built once per instance and reused on each call to parseParameters.
     */
    private DateFilterParser dateFilterParser = new DateFilterParser();
    private EmailFilterParser emailFilterParser = new EmailFilterParser();
    private ReportPathParser reportPathParser = new ReportPathParser();

    @Override
    public void parseParameters(OutputDistributionHistoryReportFilter outputDistributionHistoryReportFilter, Object... params) {
        dateFilterParser.parseParameters(outputDistributionHistoryReportFilter, params);
        emailFilterParser.parseParameters(outputDistributionHistoryReportFilter, params);
        // Runs last; the filter must be assignable to this parser's filter type for the call to
        // compile.
        reportPathParser.parseParameters(outputDistributionHistoryReportFilter, params);
    }

}
