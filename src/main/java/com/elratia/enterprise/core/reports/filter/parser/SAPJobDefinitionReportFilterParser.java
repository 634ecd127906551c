/*
 * Fills an SAP job definition report filter by passing the same filter and the full argument array
 * to four delegate parsers in turn: job definition fields, tags, the show-all-untagged setting and
 * then AndOr. The class has no state of its own beyond these delegates, which are created once per
 * instance and reused on every call.
 */
package com.elratia.enterprise.core.reports.filter.parser;

import com.elratia.enterprise.core.reports.filter.SAPJobDefinitionReportFilter;
import com.elratia.enterprise.core.reports.filter.declarationparser.AllUntaggedSJDFilterParser;
import com.elratia.enterprise.core.reports.filter.declarationparser.ObjectsAndOrFilterParser;
import com.elratia.enterprise.core.reports.filter.declarationparser.SAPJobDefinitionFilterParser;
import com.elratia.enterprise.core.reports.filter.declarationparser.TagFilterParser;

public class SAPJobDefinitionReportFilterParser implements ReportFilterParser<SAPJobDefinitionReportFilter> {

	private SAPJobDefinitionFilterParser jobDefFilterParser = new SAPJobDefinitionFilterParser();
	private TagFilterParser tagFilterParser = new TagFilterParser();
	private AllUntaggedSJDFilterParser allUntaggedSJDFilterParser = new AllUntaggedSJDFilterParser();
	private ObjectsAndOrFilterParser objectsAndOrFilterParser = new ObjectsAndOrFilterParser();

	@Override
	public void parseParameters(SAPJobDefinitionReportFilter filter, final Object... args) {
		// SAP Job Def Filter
		jobDefFilterParser.parseParameters(filter, args);
		// tag filter
		tagFilterParser.parseParameters(filter, args);
		// show all untagged
		allUntaggedSJDFilterParser.parseParameters(filter, args);
		// parse AndOr
		objectsAndOrFilterParser.parseParameters(filter, args);
	}

}
