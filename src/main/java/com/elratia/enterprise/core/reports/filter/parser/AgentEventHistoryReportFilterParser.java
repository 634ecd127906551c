/*
 * Fills every filter of the agent event history report from one token array by handing the same
 * filter and the same array to eight declaration parsers in turn. No parser gets a slice of the
 * tokens; the shown TagFilterParser, for example, keeps only the values after "-tags" and ignores
 * the rest. Because the calls compile, the report filter is assignable to each parser's filter
 * type.
 */
package com.elratia.enterprise.core.reports.filter.parser;

import com.elratia.enterprise.core.reports.filter.AgentEventHistoryReportFilter;
import com.elratia.enterprise.core.reports.filter.declarationparser.AgentEventMonitorFilterParser;
import com.elratia.enterprise.core.reports.filter.declarationparser.AgentEventTypeFilterParser;
import com.elratia.enterprise.core.reports.filter.declarationparser.AgentFilterParser;
import com.elratia.enterprise.core.reports.filter.declarationparser.DateFilterParser;
import com.elratia.enterprise.core.reports.filter.declarationparser.EmailFilterParser;
import com.elratia.enterprise.core.reports.filter.declarationparser.ObjectsAndOrFilterParser;
import com.elratia.enterprise.core.reports.filter.declarationparser.ReportPathParser;
import com.elratia.enterprise.core.reports.filter.declarationparser.TagFilterParser;

/**
 * Parser of all filters for the Agent Event History Report.
 *
 *
 */
public class AgentEventHistoryReportFilterParser implements ReportFilterParser<AgentEventHistoryReportFilter> {

    /**
     * The sub-parsers are created once per instance and reused on each call.
     */
    private DateFilterParser dateFilterParser = new DateFilterParser();
    private AgentEventMonitorFilterParser agentEventMonitorFilterParser = new AgentEventMonitorFilterParser();
    private AgentEventTypeFilterParser agentEventTypeFilterParser = new AgentEventTypeFilterParser();
    private AgentFilterParser agentAndGroupFilterParser = new AgentFilterParser();
    private TagFilterParser tagFilterParser = new TagFilterParser();
    private EmailFilterParser emailFilterParser = new EmailFilterParser();
    private ReportPathParser reportPathParser = new ReportPathParser();
    private ObjectsAndOrFilterParser objectsAndOrFilterParser = new ObjectsAndOrFilterParser();

    @Override
    public void parseParameters(AgentEventHistoryReportFilter agentEventHistoryReportFilter, Object... params) {
        dateFilterParser.parseParameters(agentEventHistoryReportFilter, params);
        agentEventMonitorFilterParser.parseParameters(agentEventHistoryReportFilter, params);
        agentEventTypeFilterParser.parseParameters(agentEventHistoryReportFilter, params);
        agentAndGroupFilterParser.parseParameters(agentEventHistoryReportFilter, params);
        // Tags are always set, as an empty array when no "-tags" token is present.
        tagFilterParser.parseParameters(agentEventHistoryReportFilter, params);
        emailFilterParser.parseParameters(agentEventHistoryReportFilter, params);
        reportPathParser.parseParameters(agentEventHistoryReportFilter, params);
        // Runs last, and every call works on the same filter object, so all results accumulate on
        // it.
        objectsAndOrFilterParser.parseParameters(agentEventHistoryReportFilter, params);
    }

}
