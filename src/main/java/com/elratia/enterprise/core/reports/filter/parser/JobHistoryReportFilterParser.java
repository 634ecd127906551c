/*
 * Fills the job history report filter by calling eight declaration parsers, each with the same
 * filter and the full token array. They run from dates, through job, job status, agent, tag, email
 * and report path, to the objects and/or parser. No parser is handed a slice; the shown
 * TagFilterParser, for instance, picks only the values after "-tags". The calls compile only
 * because the report filter is assignable to every parser's filter type.
 */
package com.elratia.enterprise.core.reports.filter.parser;

import com.elratia.enterprise.core.reports.filter.JobHistoryReportFilter;
import com.elratia.enterprise.core.reports.filter.declarationparser.AgentFilterParser;
import com.elratia.enterprise.core.reports.filter.declarationparser.DateFilterParser;
import com.elratia.enterprise.core.reports.filter.declarationparser.EmailFilterParser;
import com.elratia.enterprise.core.reports.filter.declarationparser.JobFilterParser;
import com.elratia.enterprise.core.reports.filter.declarationparser.JobStatusFilterParser;
import com.elratia.enterprise.core.reports.filter.declarationparser.ObjectsAndOrFilterParser;
import com.elratia.enterprise.core.reports.filter.declarationparser.ReportPathParser;
import com.elratia.enterprise.core.reports.filter.declarationparser.TagFilterParser;

/**
 * Parser of all filters for the Job History Report.
 *
 *
 */
public class JobHistoryReportFilterParser implements ReportFilterParser<JobHistoryReportFilter> {

    /**
     * One instance of each parser lives with this object and is reused on every call.
     */
    private DateFilterParser dateFilterParser = new DateFilterParser();
    private JobFilterParser jobFilterParser = new JobFilterParser();
    private JobStatusFilterParser jobStatusFilterParser = new JobStatusFilterParser();
    private AgentFilterParser agentAndGroupFilterParser = new AgentFilterParser();
    private TagFilterParser tagFilterParser = new TagFilterParser();
    private EmailFilterParser emailFilterParser = new EmailFilterParser();
    private ReportPathParser reportPathParser = new ReportPathParser();
    private ObjectsAndOrFilterParser objectsAndOrFilterParser = new ObjectsAndOrFilterParser();

    @Override
    public void parseParameters(JobHistoryReportFilter jobHistoryReportFilter, Object... params) {
        dateFilterParser.parseParameters(jobHistoryReportFilter, params);
        jobFilterParser.parseParameters(jobHistoryReportFilter, params);
        jobStatusFilterParser.parseParameters(jobHistoryReportFilter, params);
        agentAndGroupFilterParser.parseParameters(jobHistoryReportFilter, params);
        // Always replaces the tags with a new array, which is empty when "-tags" is absent.
        tagFilterParser.parseParameters(jobHistoryReportFilter, params);
        emailFilterParser.parseParameters(jobHistoryReportFilter, params);
        reportPathParser.parseParameters(jobHistoryReportFilter, params);
        // Runs last on the already filled filter and receives the same tokens as the others.
        objectsAndOrFilterParser.parseParameters(jobHistoryReportFilter, params);
    }

}
