/*
 * Fills the good morning report filter by passing it and the full token array to the date, email,
 * report path and limited history parsers in sequence.
 */
package com.elratia.enterprise.core.reports.filter.parser;

import com.elratia.enterprise.core.reports.filter.GoodMorningReportFilter;
import com.elratia.enterprise.core.reports.filter.declarationparser.DateFilterParser;
import com.elratia.enterprise.core.reports.filter.declarationparser.EmailFilterParser;
import com.elratia.enterprise.core.reports.filter.declarationparser.LimitedHistoryFilterParser;
import com.elratia.enterprise.core.reports.filter.declarationparser.ReportPathParser;

/**
 * Parser for Good Morning Report filters.
 *
 */
public class GoodMorningReportFilterParser implements ReportFilterParser<GoodMorningReportFilter> {

    private DateFilterParser dateFilterParser = new DateFilterParser();
    private EmailFilterParser emailFilterParser = new EmailFilterParser();
    private ReportPathParser reportPathParser = new ReportPathParser();
    /**
     * Of the four parsers here, this is the only one that the audit and output distribution
     * parsers do not also use.
     */
    private LimitedHistoryFilterParser limitedHistoryFilterParser = new LimitedHistoryFilterParser();

    @Override
    public void parseParameters(GoodMorningReportFilter goodMorningReportFilter, Object... params) {
        dateFilterParser.parseParameters(goodMorningReportFilter, params);
        emailFilterParser.parseParameters(goodMorningReportFilter, params);
        reportPathParser.parseParameters(goodMorningReportFilter, params);
        // Runs after the other three, on the same filter and the same token array.
        limitedHistoryFilterParser.parseParameters(goodMorningReportFilter, params);
    }
}
