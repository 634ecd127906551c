/*
 * Starts a JDK HttpServer on a free loopback port. Its handler records the method, URI,
 * Content-Type and body of each request, then answers "<ok/>" with the status held in the test's
 * field. process builds a POST request, saves it with its server to an XML file, restores it, and
 * passes the restored copy to WebServiceExecutor_Apache, so every test also covers the save and
 * load round trip. Tests change status, body or the handler before calling process, then compare
 * the recorded request, the result code or the response file.
 */
package com.elratia.enterprise.core.webservices;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import junit.framework.TestCase;

/**
 * A request definition saved to disk, loaded as WebServiceExecutor_Apache.main loads it and
 * processed against an HTTP server on loopback.
 */
public class WebServiceExecutor_ApacheTest extends TestCase {

    private HttpServer server;
    /**
     * Written on the server's handler thread and read by the test after processRequest has
     * returned.
     */
    private String received;
    /**
     * Defaults to 200. testErrorStatusIsTheResult sets 404 before the request is sent.
     */
    private int status = 200;
    private String body = "<order id=\"7\"/>";

    protected void setUp() throws Exception {
        // Port 0 lets the system choose a free port. process reads it back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The parts are joined into one string, so a single assertEquals checks the method,
            // URI, header and body together.
            received = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + exchange.getRequestHeaders().getFirst("Content-Type") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // This local array shadows the body field, so the reply is "<ok/>" whatever was sent.
            byte[] body = "<ok/>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    protected void tearDown() {
        server.stop(0);
    }

    private int process(File out) throws Exception {
        WebServiceRequest request = new WebServiceRequest();
        request.setDescription("Post an order");
        request.setAppUrl("/orders");
        request.setRequestMethod(WebServiceRequest.REQUEST_METHOD_POST);
        request.setMessageBody(WebServiceRequest.MESSAGE_BODY_STRING);
        request.setStringBody(body);
        request.setProperties(new WebServiceRequestProperty[] { new WebServiceRequestProperty("Content-Type", "text/xml", 1) });
        request.setOutputToFile(true);
        request.setOutputFileName(out.getAbsolutePath());
        // The server URL ends in "/app" and the request's URL is "/orders". The expected
        // "/app/orders" shows the two are joined into one path.
        WebServiceServer webServer = new WebServiceServer("http://127.0.0.1:" + server.getAddress().getPort() + "/app");
        File definition = File.createTempFile("wsrequest", ".xml");
        definition.deleteOnExit();
        WebServiceRequestComposite.saveToDisk(new WebServiceRequestComposite(request, webServer), definition.getAbsolutePath());

        // The executor gets the copy read back from disk, not the object built above.
        WebServiceRequestComposite loaded = WebServiceRequestComposite.restoreFromDisk(definition.getAbsolutePath());
        return new WebServiceExecutor_Apache().processRequest(loaded);
    }

    public void testPostSendsTheBodyAndSavesTheResponse() throws Exception {
        File out = File.createTempFile("wsresponse", ".txt");
        out.deleteOnExit();
        assertEquals(0, process(out));
        // The response body lands in the output file because setOutputToFile was true; trim
        // ignores a trailing line break.
        assertEquals("POST /app/orders text/xml <order id=\"7\"/>", received);
        assertEquals("<ok/>", new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8).trim());
    }

    public void testErrorStatusIsTheResult() throws Exception {
        status = 404;
        File out = File.createTempFile("wsresponse", ".txt");
        out.deleteOnExit();
        // The result of processRequest is the HTTP status itself, here 404 rather than 0.
        assertEquals(404, process(out));
    }

    public void testBodyIsSentInTheServersCharacterSet() throws Exception {
        // The body now has non-ASCII characters. The handler decodes the bytes as UTF-8, so the
        // match holds only if the body was sent encoded that way.
        body = "<order name=\"\u0416\u20ac\"/>";
        File out = File.createTempFile("wsresponse", ".txt");
        out.deleteOnExit();
        assertEquals(0, process(out));
        assertEquals("POST /app/orders text/xml " + body, received);
    }

    public void testResponseWithoutBodyEndsTheRequest() throws Exception {
        // The handler is replaced by one that answers 204 with length -1, which in HttpServer
        // means no response body. The expected result is then the status code.
        server.removeContext("/");
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        File out = File.createTempFile("wsresponse", ".txt");
        out.deleteOnExit();
        assertEquals(204, process(out));
    }
}
