/*
 * Runs each task runner's main in a separate process through MainProcess, against a local HTTP
 * server that answers the task service's SOAP calls, and checks the exit code, the output and the
 * operations called. setUp starts the server. Its handler picks a reply by SOAPAction and reads
 * constructs and executionResult, which run sets together with clearing calls before it writes the
 * request file and starts the runner. One test covers a v10 run found by path that succeeds and a
 * v11 run by ID that fails.
 */
package com.elratia.enterprise.automate;

import com.elratia.enterprise.core.busobj.automate.AutoMateSystemDefinition;
import com.elratia.enterprise.core.busobj.automate.AutoMateSystemType;
import com.elratia.enterprise.core.busobj.automate.AutoMateTaskCommand;
import com.elratia.enterprise.core.busobj.automate.AutoMateTaskRequestComposite;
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
 * The task runners (AutoMateTaskRunner for v10, AutomateV11TaskRunner for v11) run from their
 * request file against a stand-in of the task service on loopback that answers each SOAP call.
 */
public class AutoMateTaskRunnerTest extends TestCase {

    /**
     * Declares "a" and the XML Schema instance prefix "i", which the i:type attributes of the
     * typed entries need.
     */
    private static final String WCF = "xmlns:a=\"http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF\""
            + " xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\"";
    /**
     * Namespace of the b:anyType entries in the Names and Events arrays.
     */
    private static final String ARR = "xmlns:b=\"http://schemas.microsoft.com/2003/10/Serialization/Arrays\"";

    private HttpServer server;
    private final List<String> calls = new ArrayList<String>();
    private String constructs;
    /**
     * ExecutionResult text for the history event: "Okay" gives exit 0 and "Failed" gives exit 1.
     */
    private String executionResult;

    protected void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/amts", exchange -> {
            exchange.getRequestBody().readAllBytes();
            String action = exchange.getRequestHeaders().getFirst("SOAPAction").replace("\"", "");
            String op = action.substring(action.lastIndexOf('/') + 1);
            calls.add(op);
            // The prefix c is declared on each typed entry so that i:type="c:..." resolves in the
            // version's construct namespace.
            String c = "xmlns:c=\"" + constructs + "\"";
            String result;
            if (op.equals("Authenticate")) {
                // Successful authentication with session token T1; the v10 output is later checked
                // not to contain it.
                result = "<a:ResponseResult>true</a:ResponseResult><a:ResultCode>AuthenticationResultCode_OK</a:ResultCode>"
                        + "<a:Token>T1</a:Token>";
            } else if (op.equals("GetTaskAndFolderNames")) {
                // A single task with ID {T-7} named Reports/Daily. The v10 run searches for
                // "reports/daily" and is expected to find it, so the match ignores case.
                result = "<a:ResponseResult>true</a:ResponseResult><a:Names " + ARR + "><b:anyType i:type=\"c:"
                        + "TaskServiceObjectInformationBriefConstruct\" " + c + "><c:ID>{T-7}</c:ID>"
                        + "<c:Name>Reports/Daily</c:Name></b:anyType></a:Names>";
            } else if (op.equals("RunTask")) {
                // The run is accepted with instance I-1, which the history event below reports on.
                result = "<a:ResponseResult>true</a:ResponseResult><a:Timestamp>2024-01-02T03:04:05Z</a:Timestamp>"
                        + "<a:InstanceID>I-1</a:InstanceID><a:Result>TaskRunRequestResult_OK</a:Result>";
            } else if (op.equals("GetTaskProcessingStatistics")) {
                // No running tasks, so the runner goes on to read the history.
                result = "<a:ResponseResult>true</a:ResponseResult><a:RunningTasks " + ARR + "/>";
            } else {
                // Any other operation gets one history event for I-1 whose result is
                // executionResult. In the expected sequences that operation is only
                // GetTaskHistoryEvents.
                result = "<a:ResponseResult>true</a:ResponseResult><a:Events " + ARR + "><b:anyType i:type=\"c:"
                        + "TaskServiceTaskHistoryEventConstruct\" " + c + "><c:EndDateTime>2024-01-02T03:04:09Z"
                        + "</c:EndDateTime><c:ExecutionResult>" + executionResult
                        + "</c:ExecutionResult><c:InstanceID>I-1</c:InstanceID>"
                        + "<c:StartDateTime>2024-01-02T03:04:05Z</c:StartDateTime></b:anyType></a:Events>";
            }
            byte[] body = ("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><" + op
                    + "Response xmlns=\"http://tempuri.org/\"><" + op + "Result " + WCF + ">" + result + "</" + op
                    + "Result></" + op + "Response></s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8);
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

    /** Writes the request file as the job does and runs the runner's main; gives its exit code. */
    private MainProcess run(Class<?> runner, AutoMateSystemType type, String version, String taskID, String taskPath,
            String result) throws Exception {
        constructs = "http://schemas.datacontract.org/2004/07/AutoMate.Constructs." + version;
        executionResult = result;
        calls.clear();
        AutoMateSystemDefinition definition = new AutoMateSystemDefinition();
        definition.setName("stand-in");
        definition.setAutoMateSystemType(type);
        definition.setEndPointURL("http://127.0.0.1:" + server.getAddress().getPort() + "/amts");
        definition.setEncryptedPassword("secret");
        AutoMateTaskCommand command = new AutoMateTaskCommand();
        // Runs by ID only when an ID is given. Otherwise the runner finds the task by path, which
        // adds the GetTaskAndFolderNames call.
        command.setRunByID(taskID != null);
        command.setTaskID(taskID);
        command.setTaskPath(taskPath);
        AutoMateTaskRequestComposite composite = new AutoMateTaskRequestComposite(command);
        composite.setAutoMateSystemDefinition(definition);
        File xml = File.createTempFile("amts", ".xml");
        xml.deleteOnExit();
        AutoMateTaskRequestComposite.saveToDisk(composite, xml.getAbsolutePath());
        return MainProcess.run(null, null, runner, "-xml:" + xml.getAbsolutePath());
    }

    public void testRunnerExitsZeroOnlyWhenTheTaskRanAndItsHistoryShowsSuccess() throws Exception {
        MainProcess v10 = run(AutoMateTaskRunner.class, AutoMateSystemType.AUTOMATE_V10, "v10", null, "reports/daily", "Okay");
        assertEquals(v10.output, 0, v10.exitCode);
        assertTrue(v10.output, v10.output.contains("Found matching Task ID: {T-7}"));
        assertFalse("the session token is printed at INFO", v10.output.contains("T1"));
        assertEquals(Arrays.asList("Authenticate", "GetTaskAndFolderNames", "RunTask", "GetTaskProcessingStatistics",
                "GetTaskHistoryEvents"), calls);

        // By ID, so the v11 call list has no name lookup.
        MainProcess v11 = run(AutomateV11TaskRunner.class, AutoMateSystemType.AUTOMATE_V11, "v11", "{T-7}", null, "Failed");
        assertEquals(v11.output, 1, v11.exitCode);
        assertTrue(v11.output, v11.output.contains("Task failed with Run Result: Failed"));
        assertEquals(Arrays.asList("Authenticate", "RunTask", "GetTaskProcessingStatistics", "GetTaskHistoryEvents"), calls);
    }
}
