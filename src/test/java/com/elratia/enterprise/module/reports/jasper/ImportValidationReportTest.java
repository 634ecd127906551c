/*
 * Builds the Import Validation Report's data for one item with two messages and checks that each
 * message becomes its own row. Parameters arrive as a flat array of section markers followed by
 * values. The expected list shows each "*"-joined message rendered as "name: text".
 */
package com.elratia.enterprise.module.reports.jasper;

import com.elratia.enterprise.access.ServerManagersFixture;
import com.elratia.enterprise.core.reports.ReportOutput;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import junit.framework.TestCase;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;

/**
 * The Import Validation Report of an item with two messages shows both messages.
 */
public class ImportValidationReportTest extends TestCase {

    public void testEachMessageOfAnItemShown() throws Exception {
        // The server managers must be started before the report can read its data.
        ServerManagersFixture.startServerManagers();
        ImportValidationReport report = new ImportValidationReport(Locale.US, ReportOutput.OutputType.PDF, "admin",
                new Object[] { "jobs.xml", "item", "Job*A", "message", "First*x", "Second*y" });
        // as renderReport does before it builds the data
        report.parseParameters(report.getParams());
        List<Object> shown = new ArrayList<Object>();
        // Rows are read straight from the map collection data source, without rendering a
        // document.
        for (Object row : ((JRMapCollectionDataSource) report.buildReportData().getData()).getData()) {
            shown.add(((Map<?, ?>) row).get("VALIDATION_OBJECT_MESSAGE"));
        }
        assertEquals(Arrays.asList("First: x", "Second: y"), shown);
    }
}
