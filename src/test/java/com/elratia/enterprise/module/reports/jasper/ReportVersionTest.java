/*
 * Renders the Server History report to a temporary PDF with no server running and checks that the
 * text of page one carries the program version. The heading asks the server manager for the host
 * name. So the test registers a dynamic proxy as that manager only when none is registered, and
 * removes it in finally only in that case. A manager registered elsewhere is left in place.
 */
package com.elratia.enterprise.module.reports.jasper;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.enterprise.access.ServerManagersFixture;
import com.elratia.enterprise.core.dm.EnterpriseServerAM;
import com.elratia.enterprise.core.reports.ReportOutput;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Locale;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import junit.framework.TestCase;

/**
 * A report rendered outside the server's start, as the report runner's service peer renders it, prints the
 * program's version in its heading.
 */
public class ReportVersionTest extends TestCase {

    public void testPdfHeadingShowsTheVersion() throws Exception {
        ServerManagersFixture.start();
        // the heading asks the server manager for the host name; the test runs no server
        final String serverAM = "ENTERPRISE.EnterpriseServerAM";
        // true means this test made the registration and must undo it.
        boolean registered = ManagerRegistry.getManager(serverAM) == null;
        if (registered) {
            ManagerRegistry.registerManager((IAbstractManager) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class[] { EnterpriseServerAM.class }, (proxy, m, args) -> m.getName().equals("getName") ? serverAM
                            : m.getName().equals("getServerHostName") ? "localhost" : null));
        }
        File pdf = File.createTempFile("report", ".pdf");
        try {
            ServerHistoryReport report = new ServerHistoryReport(Locale.US, ReportOutput.OutputType.PDF, "admin",
                    "-dateRange", "20010101", "0000", "20010102", "0000");
            report.setDestinationFile(pdf);
            report.renderReport();
            // PdfTextExtractor reads back the text of the first page so the version line can be
            // searched.
            String text = new PdfTextExtractor(new PdfReader(pdf.getPath())).getTextFromPage(1);
            assertTrue(text, text.contains("Version: " + EnterpriseServerAM.DM_VERSION));
        } finally {
            if (registered) {
                ManagerRegistry.removeManager(serverAM);
            }
            // Runs whether rendering succeeded or not, so temporary PDFs don't accumulate.
            pdf.delete();
        }
    }
}
