/*
 * Runs each BPA command runner's main in a separate process through MainProcess, against a local
 * HTTP server that answers every SOAP call, and checks the exit code, the printed output and the
 * order of operations. setUp starts the server. run sets the fields the handler reads, writes a
 * workflow request file that points at the server, and starts the runner. The test compares the
 * recorded operations with one expected sequence. The fields constructs, resultCode and calls are
 * shared by the test and the server's handler, so run sets them before the runner starts.
 */
package com.elratia.enterprise.automate;

import com.elratia.enterprise.core.busobj.automate.AutoMateBPACommand;
import com.elratia.enterprise.core.busobj.automate.AutoMateBPACommandType;
import com.elratia.enterprise.core.busobj.automate.AutoMateBPARequestComposite;
import com.elratia.enterprise.core.busobj.automate.AutoMateSystemDefinition;
import com.elratia.enterprise.core.busobj.automate.AutoMateSystemType;
import com.elratia.enterprise.core.util.MainProcess;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import junit.framework.TestCase;

/**
 * The BPA command runners (AutoMateBPACommandRunner for BPA server v10, AutomateEnterpriseCommandRunner
 * for Enterprise v11) run a workflow from their request file against a stand-in of the management
 * server on loopback that answers each SOAP call.
 */
public class AutoMateBPACommandRunnerTest extends TestCase {

    /**
     * Declares the prefix "a" on every Result element the handler writes, so each a: element in
     * the reply resolves to one namespace.
     */
    private static final String WCF = "xmlns:a=\"http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF\"";

    /**
     * Bound in setUp to a free loopback port; run reads the port back from getAddress to build the
     * endpoint URL.
     */
    private HttpServer server;
    /**
     * Operation names in the order the handler received them; run clears the list so each run's
     * sequence is checked on its own.
     */
    private final List<String> calls = new ArrayList<String>();
    /**
     * Namespace of the execution event constructs; run ends it with the version it is given ("v10"
     * or "v11"), so each runner gets constructs in its own version's namespace.
     */
    private String constructs;
    /**
     * Result code put into the execution event: 1 for the v10 run, which reports Success and exits
     * 0, and 3 for the v11 run, which fails and exits 1.
     */
    private int resultCode;

    protected void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/bpa", exchange -> {
            // Drains the request before replying; only the SOAPAction header is used to choose the
            // answer.
            exchange.getRequestBody().readAllBytes();
            // The operation is the part of the SOAPAction header after its last slash, with quotes
            // removed first, so a quoted header and a bare one give the same name.
            String action = exchange.getRequestHeaders().getFirst("SOAPAction").replace("\"", "");
            String op = action.substring(action.lastIndexOf('/') + 1);
            calls.add(op);
            // Every reply carries ResponseResult true. An operation not named below, such as
            // CloseSessionRequest, gets only that.
            String result = "<a:ResponseResult>true</a:ResponseResult>";
            if (op.equals("OpenSessionRequest")) {
                // The session and message IDs the runner must carry through the later calls.
                result += "<a:ConnectionID>S-1</a:ConnectionID><a:MessageID>M-1</a:MessageID>";
            } else if (op.equals("RunWorkflowRequest")) {
                // The single started instance, W-1, is the one the event queries report on.
                result += "<a:InstanceIDs xmlns:b=\"http://schemas.microsoft.com/2003/10/Serialization/Arrays\">"
                        + "<b:string>W-1</b:string></a:InstanceIDs>";
            } else if (op.equals("GetExecutedConstructsEventsRequest")) {
                // One event for W-1 whose result code is resultCode, in the namespace set by run.
                result += "<a:ExecutionEvents xmlns:c=\"" + constructs + "\"><c:ExecutionEventConstruct>"
                        + "<c:InstanceID>W-1</c:InstanceID><c:ResultCode>" + resultCode + "</c:ResultCode>"
                        + "</c:ExecutionEventConstruct></a:ExecutionEvents>";
            } else if (op.equals("GetAllRunningWorkflowsRequest")) {
                // No running workflows, so the runner treats W-1 as finished.
                result += "<a:RunningWorkflows/>";
            }
            // Wraps the result as <op>Response holding <op>Result. For example, OpenSessionRequest
            // is answered with OpenSessionRequestResponse holding OpenSessionRequestResult.
            byte[] body = ("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><" + op
                    + "Response xmlns=\"http://tempuri.org/\"><" + op + "Result " + WCF + ">" + result + "</" + op
                    + "Result></" + op + "Response></s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/xml; charset=utf-8");
            // The length is the encoded byte count, so the reply is sent with a fixed length that
            // matches the UTF-8 body.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    protected void tearDown() {
        // Stops at once with no delay, freeing the port for the next test.
        server.stop(0);
    }

    /** Writes the request file as the job does and runs the runner's main on it. */
    private MainProcess run(Class<?> runner, AutoMateSystemType type, String version, int code) throws Exception {
        constructs = "http://schemas.datacontract.org/2004/07/AutoMate.Constructs." + version;
        resultCode = code;
        calls.clear();
        AutoMateSystemDefinition definition = new AutoMateSystemDefinition();
        definition.setName("stand-in");
        definition.setAutoMateSystemType(type);
        definition.setEndPointURL("http://127.0.0.1:" + server.getAddress().getPort() + "/bpa");
        definition.setUsername("tester");
        definition.setEncryptedPassword("secret");
        // Status is polled at an interval of 1, so the wait for completion ends quickly.
        definition.setStatusPollingInterval(1);
        AutoMateBPACommand command = new AutoMateBPACommand();
        command.setCommandType(AutoMateBPACommandType.WORKFLOW);
        command.setRunByID(true);
        command.setBpaCommandID("{WF-9}");
        command.setWaitForCompletion(true);
        AutoMateBPARequestComposite composite = new AutoMateBPARequestComposite(command);
        composite.setAutoMateSystemDefinition(definition);
        composite.setSkybotJobName("job");
        File xml = File.createTempFile("bpa", ".xml");
        xml.deleteOnExit();
        // The runner reads this file through the -xml: argument, as it would for a real job.
        AutoMateBPARequestComposite.saveToDisk(composite, xml.getAbsolutePath());
        return MainProcess.run(null, null, runner, "-xml:" + xml.getAbsolutePath());
    }

    public void testRunnerExitsZeroOnlyWhenEveryStartedInstanceEndedInSuccess() throws Exception {
        // The same sequence for both versions: open, run, read events, check running workflows,
        // read events again, close.
        List<String> expected = Arrays.asList("OpenSessionRequest", "RunWorkflowRequest",
                "GetExecutedConstructsEventsRequest", "GetAllRunningWorkflowsRequest",
                "GetExecutedConstructsEventsRequest", "CloseSessionRequest");

        MainProcess v10 = run(AutoMateBPACommandRunner.class, AutoMateSystemType.AUTOMATE_BPA_SERVER_V10, "v10", 1);
        assertEquals(v10.output, 0, v10.exitCode);
        assertTrue(v10.output, v10.output.contains("Workflow status for instance ID W-1: Success"));
        assertEquals(expected, calls);

        MainProcess v11 = run(AutomateEnterpriseCommandRunner.class, AutoMateSystemType.AUTOMATE_ENTERPRISE_V11, "v11", 3);
        assertEquals(v11.output, 1, v11.exitCode);
        assertTrue(v11.output, v11.output.contains("Automate Enterprise Command failed."));
        assertEquals(expected, calls);
    }
}
