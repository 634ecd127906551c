/*
 * Fills the SAP ABAP step set report filter by handing it and the full token array first to the
 * step set parser and then to the objects and/or parser.
 */
package com.elratia.enterprise.core.reports.filter.parser;

import com.elratia.enterprise.core.reports.filter.SAPAbapStepSetReportFilter;
import com.elratia.enterprise.core.reports.filter.declarationparser.ObjectsAndOrFilterParser;
import com.elratia.enterprise.core.reports.filter.declarationparser.SAPAbapStepSetFilterParser;

/**
 * Sap ABAP step set report filter parser.
 *
 */
public class SAPAbapStepSetReportFilterParser implements ReportFilterParser<SAPAbapStepSetReportFilter> {

    /**
     * Unlike the field below it, this one is final, so the parser reference cannot be reassigned
     * after construction.
     */
    private final SAPAbapStepSetFilterParser abapStepSetFilterParser = new SAPAbapStepSetFilterParser();

    private ObjectsAndOrFilterParser objectsAndOrFilterParser = new ObjectsAndOrFilterParser();
    
    @Override
    public void parseParameters(SAPAbapStepSetReportFilter sapAbapStepSetReportFilter, Object... params) {
        this.abapStepSetFilterParser.parseParameters(sapAbapStepSetReportFilter, params);
        this.objectsAndOrFilterParser.parseParameters(sapAbapStepSetReportFilter, params);
    }
    
}
