/*
 * Compiles the Server History report design and its parameter subreport with JasperCompiler into a
 * temporary folder, inserts one log row, and renders the report to a PDF. The compiled designs are
 * found through a URLClassLoader on that folder, set as the thread's context class loader and
 * restored in finally. A proxy server manager is registered only when none exists and removed only
 * then. The inserted row is deleted by its unique message.
 */
package com.elratia.enterprise.module.reports.jasper;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.enterprise.access.ServerManagersFixture;
import com.elratia.enterprise.core.dm.EnterpriseServerAM;
import com.elratia.enterprise.core.reports.ReportOutput;
import com.elratia.enterprise.module.reports.ReportsSrc.JasperCompiler;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Locale;

import junit.framework.TestCase;

/**
 * Compiles the Server History design with JasperCompiler and renders rows put into the database to a PDF.
 */
public class ServerHistoryReportTest extends TestCase {

    /**
     * A relative path, so the test must run with the project root as its working directory.
     */
    private static final String SRC = "src/main/jasper/com/elratia/enterprise/module/reports/ReportsSrc/ServerHistoryReport/";

    public void testRendersRowsToPdf() throws Exception {
        ServerManagersFixture.start();
        // the report heading asks the server manager for the host name; the test runs no server
        final String serverAM = "ENTERPRISE.EnterpriseServerAM";
        boolean registered = ManagerRegistry.getManager(serverAM) == null;
        if (registered) {
            ManagerRegistry.registerManager((IAbstractManager) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class[] { EnterpriseServerAM.class }, new InvocationHandler() {
                        public Object invoke(Object proxy, Method m, Object[] args) {
                            return m.getName().equals("getName") ? serverAM
                                    : m.getName().equals("getServerHostName") ? "localhost" : null;
                        }
                    }));
        }
        String message = ServerManagersFixture.unique("report row");
        // 2001-01-01 12:00 in Chicago, inside the report's date range and far from other rows
        long time = 978372000000L;
        // Deleting the new temporary file keeps only its unique name, so the path can serve as the
        // folder under which the compiled designs are written.
        File dir = File.createTempFile("reports", "");
        dir.delete();
        // Package-shaped path below the temp folder, ending in a slash, as the destination for
        // both compiled designs.
        String dest = new File(dir, "com/elratia/enterprise/module/reports/ServerHistoryReport").getPath() + "/";
        JasperCompiler.compileFile(SRC, "ServerHistoryReport", dest);
        JasperCompiler.compileFile(SRC, "ParameterSubreport", dest);
        ClassLoader old = Thread.currentThread().getContextClassLoader();
        // The new loader delegates to the old one, so only the compiled reports come from the temp
        // folder.
        Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] { dir.toURI().toURL() }, old));
        try {
            // timestamp_utc takes epoch milliseconds; this value lies inside the date range passed
            // to the report below.
            ServerManagersFixture.update("insert into schedule_logs (message, timestamp_utc) values (?, ?)", message, time);
            ServerHistoryReport report = new ServerHistoryReport(Locale.US, ReportOutput.OutputType.PDF, "admin",
                    "-dateRange", "20010101", "0000", "20010102", "0000");
            File pdf = new File(dir, "out.pdf");
            report.setDestinationFile(pdf);
            report.renderReport();
            // Every PDF starts with the four bytes "%PDF". With a size over 1000 bytes, this shows
            // a real document was written rather than an empty file.
            byte[] head = new byte[4];
            FileInputStream in = new FileInputStream(pdf);
            in.read(head);
            in.close();
            assertEquals("%PDF", new String(head, "US-ASCII"));
            assertTrue(pdf.length() > 1000);
        } finally {
            // Restores the thread's loader before the other cleanup steps.
            Thread.currentThread().setContextClassLoader(old);
            if (registered) {
                ManagerRegistry.removeManager(serverAM);
            }
            // Deletes only this test's row, matched by its unique message.
            ServerManagersFixture.update("delete from schedule_logs where message = ?", message);
        }
    }
}
