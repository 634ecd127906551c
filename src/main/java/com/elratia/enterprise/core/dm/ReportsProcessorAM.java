/*
 * Generates a Report from a numeric report ID in the requested output type and file name on behalf
 * of an owner, with extra varargs attributes, and writes a log report from a StringWriter.
 */
package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.enterprise.core.reports.Report;
import com.elratia.enterprise.core.reports.ReportException;
import com.elratia.enterprise.core.reports.ReportOutput;

import java.io.StringWriter;

public interface ReportsProcessorAM extends IAbstractManager {

    public static final String NAME = "ENTERPRISE.ReportsProcessorAM";

    /**
     * attribs may be empty, and any generation failure is surfaced as a ReportException.
     */
    public abstract Report generateReport(int reportId, ReportOutput.OutputType outputType, String fileName, long reportOwnerId, Object... attribs)
            throws ReportException;

    public void createLogReportFile(String string, StringWriter writer);
}
