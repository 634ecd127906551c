/*
 * Drives a workflow run through the controller's execute against an embedded HTTP server that
 * plays the data integration SOAP service. Then it checks the run status returned and the order of
 * SOAP operations the server saw. The handler tells operations apart by a substring of the request
 * body, records each name in operations, and wraps a canned reply in a SOAP envelope. status is
 * read when the reply is built, so a test sets it before running. setUp and tearDown start and
 * stop the server around each test.
 */
package com.elratia.enterprise.module.informatica;

import com.elratia.enterprise.core.cmdlineobj.InformaticaCommand;
import com.elratia.enterprise.module.exec.InformaticaController;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

/**
 * The workflow run that InformaticaWorker.main does, against a stand-in of the data integration
 * web service on loopback that answers each SOAP operation with a canned response.
 */
public class InformaticaWorkerTest extends TestCase {

    /**
     * Default namespace on each return element; the nested payload elements reset it with xmlns=""
     * so their children are unqualified.
     */
    private static final String WSH = "xmlns=\"http://www.informatica.com/wsh\"";

    private HttpServer server;
    /**
     * Not synchronized; the test reads it only after execute has returned.
     */
    private final List<String> operations = new ArrayList<String>();
    /**
     * Sent back as WorkflowRunStatus in the details reply; a test sets it to choose the status the
     * worker must report.
     */
    private String status = "SUCCEEDED";

    protected void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/wsh/services/BatchServices/DataIntegration", exchange -> {
            String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String reply;
            // A body that matches none of the four names is answered as Login, so the login
            // request needs no pattern of its own.
            if (request.contains("Logout")) {
                operations.add("Logout");
                reply = "<LogoutReturn " + WSH + "/>";
            } else if (request.contains("StartWorkflowEx")) {
                operations.add("StartWorkflowEx");
                // Run id 42 is handed to the worker, and the details reply reports the same id.
                reply = "<StartWorkflowExReturn " + WSH + "><RunId xmlns=\"\">42</RunId></StartWorkflowExReturn>";
            } else if (request.contains("WaitTillWorkflowComplete")) {
                operations.add("WaitTillWorkflowComplete");
                reply = "<WaitTillWorkflowCompleteReturn " + WSH + "/>";
            } else if (request.contains("GetWorkflowDetailsEx")) {
                operations.add("GetWorkflowDetailsEx");
                // Error code 0 with start and end UTC seconds 60 apart; between tests only the
                // status field changes.
                reply = "<GetWorkflowDetailsExReturn " + WSH + "><WorkflowDetails xmlns=\"\"><RunErrorCode>0</RunErrorCode>"
                        + "<StartTime><UTCTime>1700000000</UTCTime></StartTime><EndTime><UTCTime>1700000060</UTCTime></EndTime>"
                        + "<WorkflowName>wf_load</WorkflowName><WorkflowRunId>42</WorkflowRunId>"
                        + "<WorkflowRunStatus>" + status + "</WorkflowRunStatus></WorkflowDetails></GetWorkflowDetailsExReturn>";
            } else {
                operations.add("Login");
                reply = "<LoginReturn " + WSH + ">SESSION-1</LoginReturn>";
            }
            // The reply is wrapped in a SOAP 1.1 envelope and sent with a text/xml content type.
            byte[] body = ("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
                    + reply + "</soapenv:Body></soapenv:Envelope>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/xml; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    protected void tearDown() {
        server.stop(0);
    }

    private RunningResult runWorkflow(String... more) throws Exception {
        List<String> args = new ArrayList<String>(java.util.Arrays.asList("-domain:Dom1",
                "-port:" + server.getAddress().getPort(), "-systemName:127.0.0.1", "-username:admin", "-password:pw",
                "-repoName:Repo1", "-intSvcName:IS1", "-folderName:F1", "-jobNumber:1", "-jobName:J"));
        args.addAll(java.util.Arrays.asList(more));
        InformaticaCommand command = new InformaticaCommand();
        // parseParameters fills the command from "-key:value" arguments, as a command line would.
        command.parseParameters(args.toArray(new String[0]));
        return new InformaticaController().execute(command);
    }

    public void testWorkflowRunReportsTheServersStatus() throws Exception {
        status = "FAILED";
        RunningResult result = runWorkflow("-wfName:wf_load");
        assertEquals("FAILED", result.getRunStatus());
        // The exact list proves that login comes first, then the run is started, waited on and
        // queried, and logout comes last.
        assertEquals(java.util.Arrays.asList("Login", "StartWorkflowEx", "WaitTillWorkflowComplete",
                "GetWorkflowDetailsEx", "Logout"), operations);
    }

    public void testMissingWorkflowNameIsReported() throws Exception {
        try {
            runWorkflow();
            fail("ran without a workflow name");
        } catch (IllegalStateException e) {
            // The workflow name check fails before login, so no request reaches the server.
            assertEquals("Workflow Name is required.", e.getMessage());
        }
        assertTrue(operations.isEmpty());
    }
}
