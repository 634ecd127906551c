/*
 * Fills the job setup report filter from a token array by running seven parsers in sequence: job,
 * agent, tag, all-untagged-jobs, email, report path and objects and/or. Unlike the history
 * reports, no date parser runs here, so this filter gets no date range from this class. Each
 * parser receives the same filter and the whole array.
 */
package com.elratia.enterprise.core.reports.filter.parser;

import com.elratia.enterprise.core.reports.filter.JobSetupReportFilter;
import com.elratia.enterprise.core.reports.filter.declarationparser.AgentFilterParser;
import com.elratia.enterprise.core.reports.filter.declarationparser.AllUntaggedJobsFilterParser;
import com.elratia.enterprise.core.reports.filter.declarationparser.EmailFilterParser;
import com.elratia.enterprise.core.reports.filter.declarationparser.JobFilterParser;
import com.elratia.enterprise.core.reports.filter.declarationparser.ObjectsAndOrFilterParser;
import com.elratia.enterprise.core.reports.filter.declarationparser.ReportPathParser;
import com.elratia.enterprise.core.reports.filter.declarationparser.TagFilterParser;

/**
 * Parser of all filters for the Job Setup Report.
 *
 *
 */
public class JobSetupReportFilterParser implements ReportFilterParser<JobSetupReportFilter> {

    private JobFilterParser jobFilterParser = new JobFilterParser();
    private AgentFilterParser agentAndGroupFilterParser = new AgentFilterParser();
    /**
     * TagFilterParser sets the tags from the "-tags" values, or an empty array when the flag is
     * absent, before the untagged jobs parser runs.
     */
    private TagFilterParser tagFilterParser = new TagFilterParser();
    private AllUntaggedJobsFilterParser allUntaggedJobsFilterParser = new AllUntaggedJobsFilterParser();
    private EmailFilterParser emailFilterParser = new EmailFilterParser();
    private ReportPathParser reportPathParser = new ReportPathParser();
    private ObjectsAndOrFilterParser objectsAndOrFilterParser = new ObjectsAndOrFilterParser();

    @Override
    public void parseParameters(JobSetupReportFilter jobSetupReportFilter, Object... params) {
        jobFilterParser.parseParameters(jobSetupReportFilter, params);
        agentAndGroupFilterParser.parseParameters(jobSetupReportFilter, params);
        tagFilterParser.parseParameters(jobSetupReportFilter, params);
        allUntaggedJobsFilterParser.parseParameters(jobSetupReportFilter, params);
        emailFilterParser.parseParameters(jobSetupReportFilter, params);
        reportPathParser.parseParameters(jobSetupReportFilter, params);
        // The last call on the filled filter, like the other report parsers that end with the
        // objects and/or parser.
        objectsAndOrFilterParser.parseParameters(jobSetupReportFilter, params);
    }

}
