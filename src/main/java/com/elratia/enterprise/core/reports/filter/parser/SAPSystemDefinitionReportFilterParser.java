/*
 * Fills an SAP system definition report filter by passing the same filter and the full argument
 * array first to the system definition parser and then to the AndOr parser. The class holds no
 * state besides these two delegates.
 */
package com.elratia.enterprise.core.reports.filter.parser;

import com.elratia.enterprise.core.reports.filter.SAPSystemDefinitionReportFilter;
import com.elratia.enterprise.core.reports.filter.declarationparser.ObjectsAndOrFilterParser;
import com.elratia.enterprise.core.reports.filter.declarationparser.SAPSystemDefinitionFilterParser;

public class SAPSystemDefinitionReportFilterParser implements ReportFilterParser<SAPSystemDefinitionReportFilter> {

	private SAPSystemDefinitionFilterParser defFilterParser = new SAPSystemDefinitionFilterParser();
	private ObjectsAndOrFilterParser objectsAndOrFilterParser = new ObjectsAndOrFilterParser();

	@Override
	public void parseParameters(SAPSystemDefinitionReportFilter filter, final Object... args) {
		// SAP Definition Filter
		defFilterParser.parseParameters(filter, args);
		// parse AndOr
		objectsAndOrFilterParser.parseParameters(filter, args);
	}

}
