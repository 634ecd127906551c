/*
 * Fills the forecast job runs report filter by handing it, with the full token array, to the
 * forecast run, email and report path parsers in that order.
 */
package com.elratia.enterprise.core.reports.filter.parser;

import com.elratia.enterprise.core.reports.filter.ForecastJobRunsReportFilter;
import com.elratia.enterprise.core.reports.filter.declarationparser.EmailFilterParser;
import com.elratia.enterprise.core.reports.filter.declarationparser.ForecastRunFilterParser;
import com.elratia.enterprise.core.reports.filter.declarationparser.ReportPathParser;

/**
 * Parser of all filters for the ForecastJobRuns Report.
 *
 *
 */
public class ForecastJobRunsReportFilterParser implements ReportFilterParser<ForecastJobRunsReportFilter> {

    private ForecastRunFilterParser forecastRunFilterParser = new ForecastRunFilterParser();
    private EmailFilterParser emailFilterParser = new EmailFilterParser();
    private ReportPathParser reportPathParser = new ReportPathParser();


    @Override
    public void parseParameters(ForecastJobRunsReportFilter forecastJobRunsReportFilter, Object... params) {
        // Every parser gets the same array, so where a flag sits on the command line does not
        // decide which parser is handed it.
        forecastRunFilterParser.parseParameters(forecastJobRunsReportFilter, params);
        emailFilterParser.parseParameters(forecastJobRunsReportFilter, params);
        reportPathParser.parseParameters(forecastJobRunsReportFilter, params);
    }

}
