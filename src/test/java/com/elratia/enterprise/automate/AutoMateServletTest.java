/*
 * Tests AutoMateServlet in two ways. The service method is driven with proxy request and response
 * objects that capture the content type and the page written. The static validateSystemDefinition
 * is pointed at a local HTTP server whose Authenticate reply carries a result code the test can
 * change. The checks show which password is sent and that a code other than OK ends in an
 * exception.
 */
package com.elratia.enterprise.automate;

import com.elratia.enterprise.core.util.UnacodeMash;
import com.sun.net.httpserver.HttpServer;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import junit.framework.TestCase;

/**
 * AutoMateServlet: its status page, and the check of a v10 system definition against a stand-in of
 * the task service on loopback.
 */
public class AutoMateServletTest extends TestCase {

    public void testServiceWritesTheStatusPage() throws Exception {
        StringWriter body = new StringWriter();
        Map<String, Object> set = new HashMap<String, Object>();
        // The response proxy returns, for getWriter, an auto-flushing writer on body. Every other
        // call is recorded in set under its method name, with its first argument or null when
        // there is none, and returns null.
        ServletResponse response = (ServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ServletResponse.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getWriter")) {
                        return new PrintWriter(body, true);
                    }
                    set.put(method.getName(), args == null ? null : args[0]);
                    return null;
                });
        // The request proxy answers null to every call.
        ServletRequest request = (ServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ServletRequest.class}, (proxy, method, args) -> null);
        new AutoMateServlet().service(request, response);
        assertEquals("text/html", set.get("setContentType"));
        assertTrue(body.toString(), body.toString().contains("<H1>Enterprise Server</H1>"));
    }

    public void testValidateSystemDefinitionAuthenticatesWithTheUnsaltedPassword() throws Exception {
        StringBuilder requests = new StringBuilder();
        // A one-element array, so the lambda, which can capture only effectively final variables,
        // sees the result code the test changes later.
        String[] code = {"AuthenticationResultCode_OK"};
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/amts", exchange -> {
            // Keeps each request body so the password that was sent can be checked.
            requests.append(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] reply = ("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>"
                    + "<AuthenticateResponse xmlns=\"http://tempuri.org/\"><AuthenticateResult xmlns:a=\""
                    + "http://schemas.datacontract.org/2004/07/AutoMate.Messages.WCF\"><a:ResponseResult>true"
                    + "</a:ResponseResult><a:ResultCode>" + code[0] + "</a:ResultCode><a:Token>T1</a:Token>"
                    + "</AuthenticateResult></AuthenticateResponse></s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/xml; charset=utf-8");
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/amts";
        try {
            // The encoded password holds "42" and the salt "42" is passed. The call returns 0 and
            // the request must carry "secret", so the salt is removed before authenticating.
            assertEquals(0, AutoMateServlet.validateSystemDefinition(1, url, "tester", UnacodeMash.mash("se42cret"), "42"));
            // (?s) lets the dot match line breaks, so the pattern can span the whole SOAP request
            // and find a Password element whose text is exactly secret.
            assertTrue(requests.toString(), requests.toString().matches("(?s).*Password [^>]*>secret<.*"));

            // Switches the reply to a code other than OK; the next call must throw, with a message
            // that names the URL.
            code[0] = "AuthenticationResultCode_BadVersion";
            try {
                AutoMateServlet.validateSystemDefinition(1, url, "tester", UnacodeMash.mash("secret"), "42");
                fail("a bad version was taken as valid");
            } catch (Exception e) {
                assertEquals("Error connecting to URL '" + url + "'", e.getMessage());
            }
        } finally {
            // Runs even when an assertion fails, so the port is released.
            server.stop(0);
        }
    }
}
