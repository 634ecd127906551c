/*
 * Fills the job monitor history report filter by handing the same filter and the full token array
 * to eight parsers in turn. They are date, job, job monitor type, agent, tag, email, report path
 * and objects and/or. This matches the job history parser, except that a job monitor type parser
 * takes the place of the job status parser. Each parser is handed the whole array rather than a
 * slice.
 */
package com.elratia.enterprise.core.reports.filter.parser;

import com.elratia.enterprise.core.reports.filter.JobMonitorHistoryReportFilter;
import com.elratia.enterprise.core.reports.filter.declarationparser.AgentFilterParser;
import com.elratia.enterprise.core.reports.filter.declarationparser.DateFilterParser;
import com.elratia.enterprise.core.reports.filter.declarationparser.EmailFilterParser;
import com.elratia.enterprise.core.reports.filter.declarationparser.JobFilterParser;
import com.elratia.enterprise.core.reports.filter.declarationparser.JobMonitorTypeFilterParser;
import com.elratia.enterprise.core.reports.filter.declarationparser.ObjectsAndOrFilterParser;
import com.elratia.enterprise.core.reports.filter.declarationparser.ReportPathParser;
import com.elratia.enterprise.core.reports.filter.declarationparser.TagFilterParser;

/**
 * Parser of all filters for the Job Monitor History Report.
 *
 *
 */
public class JobMonitorHistoryReportFilterParser implements ReportFilterParser<JobMonitorHistoryReportFilter> {

    private DateFilterParser dateFilterParser = new DateFilterParser();
    private JobFilterParser jobFilterParser = new JobFilterParser();
    /**
     * Takes the slot that the job status parser holds in the job history parser; the report filter
     * must be assignable to its filter type.
     */
    private JobMonitorTypeFilterParser jobMonitorTypeFilterParser = new JobMonitorTypeFilterParser();
    private AgentFilterParser agentAndGroupFilterParser = new AgentFilterParser();
    private TagFilterParser tagFilterParser = new TagFilterParser();
    private EmailFilterParser emailFilterParser = new EmailFilterParser();
    private ReportPathParser reportPathParser = new ReportPathParser();
    private ObjectsAndOrFilterParser objectsAndOrFilterParser = new ObjectsAndOrFilterParser();

    @Override
    public void parseParameters(JobMonitorHistoryReportFilter jobMonitorHistoryReportFilter, Object... params) {
        dateFilterParser.parseParameters(jobMonitorHistoryReportFilter, params);
        jobFilterParser.parseParameters(jobMonitorHistoryReportFilter, params);
        jobMonitorTypeFilterParser.parseParameters(jobMonitorHistoryReportFilter, params);
        agentAndGroupFilterParser.parseParameters(jobMonitorHistoryReportFilter, params);
        // Tags are parsed from the same tokens and always stored, as an empty array when no
        // "-tags" token appears.
        tagFilterParser.parseParameters(jobMonitorHistoryReportFilter, params);
        emailFilterParser.parseParameters(jobMonitorHistoryReportFilter, params);
        reportPathParser.parseParameters(jobMonitorHistoryReportFilter, params);
        objectsAndOrFilterParser.parseParameters(jobMonitorHistoryReportFilter, params);
    }

}
