/*
 * Fills a server history report filter by running six delegates over the same filter and the
 * complete argument array, in this order: date, job, agent, email, report path and AndOr. The
 * delegates are instance fields, built once and reused across calls, and the class adds no parsing
 * logic of its own.
 */
package com.elratia.enterprise.core.reports.filter.parser;

import com.elratia.enterprise.core.reports.filter.ServerHistoryReportFilter;
import com.elratia.enterprise.core.reports.filter.declarationparser.AgentFilterParser;
import com.elratia.enterprise.core.reports.filter.declarationparser.DateFilterParser;
import com.elratia.enterprise.core.reports.filter.declarationparser.EmailFilterParser;
import com.elratia.enterprise.core.reports.filter.declarationparser.JobFilterParser;
import com.elratia.enterprise.core.reports.filter.declarationparser.ObjectsAndOrFilterParser;
import com.elratia.enterprise.core.reports.filter.declarationparser.ReportPathParser;

public class ServerHistoryReportParser implements ReportFilterParser<ServerHistoryReportFilter> {

	private DateFilterParser dateFilterParser = new DateFilterParser();
	private JobFilterParser jobFilterParser = new JobFilterParser();
	/**
	 * A single AgentFilterParser covers the step commented as agents and groups; no separate group
	 * parser is used.
	 */
	private AgentFilterParser agentAndGroupFilterParser = new AgentFilterParser();
	private EmailFilterParser emailFilterParser = new EmailFilterParser();
	private ReportPathParser reportPathParser = new ReportPathParser();
	private ObjectsAndOrFilterParser objectsAndOrFilterParser = new ObjectsAndOrFilterParser();

	@Override
	public void parseParameters(ServerHistoryReportFilter filter, final Object... args) {
		// Date Filter
		dateFilterParser.parseParameters(filter, args);
		// Job Filter
		jobFilterParser.parseParameters(filter, args);
		// Agents and Group Filter
		agentAndGroupFilterParser.parseParameters(filter, args);
		// parse Email
		emailFilterParser.parseParameters(filter, args);
		// parse reportPath
		reportPathParser.parseParameters(filter, args);
		// parse AndOr
		objectsAndOrFilterParser.parseParameters(filter, args);
	}

}
