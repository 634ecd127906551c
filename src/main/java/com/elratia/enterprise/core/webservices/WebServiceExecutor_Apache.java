package com.elratia.enterprise.core.webservices;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.apache.axis.encoding.Base64;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.AbstractHttpMessage;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Can be used to programmatically execute a Skybot Web Service Request or the
 * main method of this class can be used as a command-line utility to execute
 * Web Service Request Definition XML files.
 * It uses Apache HttpComponents Client (common method).
 */
public class WebServiceExecutor_Apache implements WebServiceExecutor {

    private final static String TILDE = "~"; //$NON-NLS-1$

    /**
     * Main method used for the command-line Web Service Request execution
     * utility that accepts a Web Service Request Definition XML to be
     * loaded from file and processed.
     * @param args command-line options: -xml:&lt;path to a Web Service Request Definition XML file&gt;
     *             and optionally -is_unix:&lt;true|false&gt;
     */
    public static void main(String[] args) {

        // exit ends the JVM, so nothing after this call runs when there are no arguments.
        if (args.length < 1) {
            exit(1, "Command failed: File name containing a web service request definition is required.");//$NON-NLS-1$
        }

        // trim the args
        for (int i = 0, size = args.length; i < size; i++) {
            args[i] = args[i].trim();
        }

        String parmName = null;
        String parmValue = null;
        String xmlFile = null;
        boolean isUnix = false;

        // read args
        for (int i = 0, size = args.length; i < size; i++) {

            // Only the part before the first colon is the option name. A value containing colons
            // is rebuilt from the raw argument. For example, "-xml:C:\d\r.xml" splits into three
            // parts and the value becomes "C:\d\r.xml".
            String[] nameParts = args[i].split(":");
            parmValue = null;

            int size2 = nameParts.length;
            if (size2 > 0) {
                parmName = nameParts[0].trim().toLowerCase();
            }

            if (size2 == 2) {
                parmValue = nameParts[1];
            } else if (size2 > 2) {
                parmValue = args[i].substring(nameParts[0].length() + 1);
            }

            try {
                if (parmName.equals("-xml")) {//$NON-NLS-1$
                    xmlFile = parmValue;
                } else if (parmName.equals("-is_unix")) {//$NON-NLS-1$
                    // parseBoolean gives true only for "true" in any case. Anything else,
                    // including a missing value, gives false.
                    isUnix = Boolean.parseBoolean(parmValue);
                } else {
                    exit(1, "Command failed: Invalid option parameter: " + parmName + " full parm: " + args[i]);
                }
            } catch (IllegalArgumentException e) {
                exit(1, "Command failed:" + e.getMessage());
            }
        }

        // load the definition from disk
        File contentFile = new File(xmlFile);
        System.out.println("Loading Web Service Request Definition from: " + contentFile.getAbsolutePath());

        WebServiceRequestComposite webService = null;

        try {
            webService = WebServiceRequestComposite.restoreFromDisk(contentFile.getAbsolutePath());
        } catch (Exception e) {
            System.out.println();
            e.printStackTrace();
            System.out.println();
            exit(1, "Command failed: Error loading web service request definition.");//$NON-NLS-1$
        }

        // process the web service request definition
        try {
            if (webService != null) {

                WebServiceExecutor_Apache executor = new WebServiceExecutor_Apache();
                int exitCode = executor.processRequest(webService);
                System.out.println();
                // The exit code is the HTTP status, or 0 for 200 and 201, mapped for UNIX shells
                // when -is_unix:true is given.
                exit(getExitCode(isUnix, exitCode),"Web Service Command completed with status code: " + exitCode);

            } else {
                exit(1,"Command failed: A web service request definition was not loaded.");//$NON-NLS-1$
            }
        } catch (ClientProtocolException e) {
            System.out.println();
            e.printStackTrace();
            System.out.println();
            exit(1,"Command failed: Client Protocol Exception");//$NON-NLS-1$
        } catch (UnsupportedEncodingException e) {
            System.out.println();
            e.printStackTrace();
            System.out.println();
            exit(1,"Command failed: Unsupported Encoding Exception");//$NON-NLS-1$
        } catch (FileNotFoundException e) {
            System.out.println();
            e.printStackTrace();
            System.out.println();
            exit(1,"Command failed: File Not Found Exception");//$NON-NLS-1$
        } catch (Exception e) {
            System.out.println("Failed. Cause: " + e.getMessage());
            if (e.getCause() != null) {
                System.out.println(e.getCause().getMessage());
            }
            exit(1,"Command failed: " + e.getLocalizedMessage(), e);
        }

    } // end main()


    /**
     * On UNIX, an exit code higher than 255 is reduced modulo 256. When running
     * on UNIX, status codes in the ranges 256-299, 300-399, 400-499 and 500-600
     * are therefore mapped to 2, 3, 4 and 5. Any other code is returned
     * unmodified.
     */
    private static int getExitCode(boolean isUnix, int exitCode) {

        // For example, 404 gives 4 on UNIX. Codes below 256, such as 100, and codes above 600 are
        // returned as they are. A shell then sees 601 as 89 (601 mod 256).
        if (isUnix) {

            if (exitCode >= 256 && exitCode < 300) {
                return 2;
            } else
            if (exitCode >= 300 && exitCode < 400) {
                return 3;
            } else
            if (exitCode >= 400 && exitCode < 500) {
                return 4;
            } else
            if (exitCode >= 500 && exitCode <= 600) {
                return 5;
            }
        }

        return exitCode;

    } // end getExitCode()

    /**
     * Executes the corresponding web service request (based on the request method) and the response.
     */
    @Override
    public int processRequest(WebServiceRequestComposite webService)
            throws ClientProtocolException, IOException, URISyntaxException, FileNotFoundException {

        System.out.println("Starting command : " + webService.getWebServiceRequest().getDescription());
        System.out.println();

        int responseStatusCode = 0;

        // Load environment variable Map for use throughout this class
        HashMap<String, String> envVars = webService.getWebServiceRequest().importEnvVars();

        // construct the url to use and perform environment variable substitution
        String url = webService.buildUrlString();
        // Variables are substituted before the URI is parsed. A substituted value containing a
        // character that is illegal in a URI, such as a space, makes new URI throw
        // URISyntaxException.
        url = WebServiceExecutorHelper.replaceEnvVars(url, envVars);

        // Encode the URL
        URI uri = new URI(url);
        // toASCIIString only escapes non-ASCII characters; characters that are illegal in a URI
        // have already been rejected above.
        url = uri.toASCIIString(); // Make sure the URI is escaped...
        System.out.println("URL (encoded): " + url);
        System.out.println();

        // setup the request based on the request method type
        switch (webService.getWebServiceRequest().getRequestMethod()) {
        // Only GET and DELETE put form parameters into a query string. POST and PUT send them in
        // the body through getEntity.
        case WebServiceRequest.REQUEST_METHOD_GET:
        {
            // get the query string
            String queryString = webService.buildQueryString(envVars);

            // finish building the url
            if (queryString.length() > 0) {
                // The query string is appended after the URI check and reaches HttpGet as built.
                // An empty query string leaves the URL without a "?".
                url = url + "?" + queryString; //$NON-NLS-1$
                System.out.println("URL (with query string): " + url); //$NON-NLS-1$
                System.out.println();
            }

            // process the request
            HttpGet getter = new HttpGet(url);
            responseStatusCode = get(getter, webService, envVars);

            break;
        }
        case WebServiceRequest.REQUEST_METHOD_POST:
        {
            // process the request
            HttpPost poster = new HttpPost(url);
            responseStatusCode = post(poster, webService, envVars);

            break;
        }
        case WebServiceRequest.REQUEST_METHOD_PUT:
        {
            // process the request
            HttpPut putter = new HttpPut(url);
            responseStatusCode = put(putter, webService, envVars);

            break;
        }
        case WebServiceRequest.REQUEST_METHOD_DELETE:
        {
            // get the query string
            String queryString = webService.buildQueryString(envVars);

            // finish building the url
            if (queryString.length() > 0) {
                url = url + "?" + queryString; //$NON-NLS-1$
                System.out.println("URL (with query string): " + url); //$NON-NLS-1$
                System.out.println();
            }

            // process the request
            HttpDelete deleter = new HttpDelete(url);
            responseStatusCode = delete(deleter, webService, envVars);

            break;
        }
        // Any other method value ends the run with exit code 1 through main.
        default:
            throw new IllegalArgumentException("Unsupported request method: " + webService.getWebServiceRequest().getRequestMethod());//$NON-NLS-1$
        }

        return responseStatusCode;

    } // end processRequest()

    /**
     * Processes the initialized GET request and the response.
     */
    private int get(HttpGet getter, WebServiceRequestComposite webService, HashMap<String, String> envVars)
            throws ClientProtocolException, IOException {

        System.out.println("Request Method: " + getter.toString());//$NON-NLS-1$
        System.out.println();

        // set request properties
        WebServiceRequest request = webService.getWebServiceRequest();
        WebServiceServer server = webService.getWebServiceServer();

        // configure the http client (connection)
        HttpClient httpClient = new DefaultHttpClient();
        // Each request builds its own client, so nothing is shared between requests. The wrapper
        // replaces the client when the server definition asks for it.
        if (server.getTrustAll()) {
            System.out.println("Accepting all SSL Certificates");
            httpClient = WebServiceClientWrapper.wrapClient(httpClient);
        }

        // configure the request
        loadHeaderProperties(getter, request, envVars);
        // Authentication runs after the headers are loaded. This lets an Authorization header from
        // the request properties suppress the Basic header.
        loadAuthentication(getter, server);
        // The proxy is set on the client as finally wrapped, which is the one that executes the
        // request.
        configureProxyServer(httpClient);

        // process the response
        try {
            HttpResponse httpResponse = httpClient.execute(getter);
            return processResponse(request, httpResponse, envVars);
        } finally {
            // Runs after processResponse has read the entity. Errors here are ignored, so they
            // never replace an exception raised by the request itself.
            releaseConnection(getter);
        }
    } // end get()

    /**
     * Processes the initialized POST request and the response.
     */
    private int post(HttpPost poster, WebServiceRequestComposite webService, HashMap<String, String> envVars)
            throws ClientProtocolException, IOException, FileNotFoundException {

        System.out.println("Request Method: " + poster.toString());//$NON-NLS-1$
        System.out.println();

        // set request properties
        WebServiceRequest request = webService.getWebServiceRequest();
        WebServiceServer server = webService.getWebServiceServer();

        // configure the http client (connection)
        HttpClient httpClient = new DefaultHttpClient();
        if (server.getTrustAll()) {
            System.out.println("Accepting all SSL Certificates");
            httpClient = WebServiceClientWrapper.wrapClient(httpClient);
        }

        // configure the request
        loadHeaderProperties(poster, request, envVars);
        loadAuthentication(poster, server);
        configureProxyServer(httpClient);

        // set the entity (content) based on a file, a string body or form parameters
        HttpEntity entity = getEntity(request, server, envVars);
        // getEntity returns null when there is no file, string body or parameter. The request is
        // then sent without a body.
        poster.setEntity(entity);

        // process the response
        try {
            HttpResponse httpResponse = httpClient.execute(poster);
            return processResponse(request, httpResponse, envVars);
        } finally {
            releaseConnection(poster);
        }
    } // end post()

    /**
     * Processes the initialized PUT request and the response.
     */
    private int put(HttpPut putter, WebServiceRequestComposite webService, HashMap<String, String> envVars)
            throws ClientProtocolException, IOException, FileNotFoundException {

        System.out.println("Request Method: " + putter.toString());//$NON-NLS-1$
        System.out.println();

        // set request properties
        WebServiceRequest request = webService.getWebServiceRequest();
        WebServiceServer server = webService.getWebServiceServer();

        // configure the http client (connection)
        HttpClient httpClient = new DefaultHttpClient();
        if (server.getTrustAll()) {
            System.out.println("Accepting all SSL Certificates");
            httpClient = WebServiceClientWrapper.wrapClient(httpClient);
        }

        // configure the request
        loadHeaderProperties(putter, request, envVars);
        loadAuthentication(putter, server);

        // set the entity (content) based on a file, a string body or form parameters
        HttpEntity entity = getEntity(request, server, envVars);
        putter.setEntity(entity);

        configureProxyServer(httpClient);

        // process the response
        try {
            HttpResponse httpResponse = httpClient.execute(putter);
            return processResponse(request, httpResponse, envVars);
        } finally {
            releaseConnection(putter);
        }
    } // end put()

    /**
     * Processes the initialized DELETE request and the response.
     */
    private int delete(HttpDelete deleter, WebServiceRequestComposite webService, HashMap<String, String> envVars)
            throws ClientProtocolException, IOException {

        System.out.println("Request Method: " + deleter.toString());//$NON-NLS-1$
        System.out.println();

        // set request properties
        WebServiceRequest request = webService.getWebServiceRequest();
        WebServiceServer server = webService.getWebServiceServer();

        // configure the http client (connection)
        HttpClient httpClient = new DefaultHttpClient();
        if (server.getTrustAll()) {
            System.out.println("Accepting all SSL Certificates");
            httpClient = WebServiceClientWrapper.wrapClient(httpClient);
        }

        // configure the request
        loadHeaderProperties(deleter, request, envVars);
        loadAuthentication(deleter, server);
        configureProxyServer(httpClient);

        // process the response
        try {
            HttpResponse httpResponse = httpClient.execute(deleter);
            return processResponse(request, httpResponse, envVars);
        } finally {
            releaseConnection(deleter);
        }
    } // end delete()

    /**
     * A null request and any exception raised while releasing are ignored.
     */
    private void releaseConnection(HttpRequestBase request) {
        if (request == null) return;
        try { request.releaseConnection(); } catch (Exception ignored) {}
    }

    /**
     * Loads proxy server settings from environment variables.
     *
     * Environment Variables used:
     *
     *    SKYBOT_WS_PROXY_URL
     *    SKYBOT_WS_PROXY_PORT
     *    SKYBOT_WS_PROXY_PROTOCOL
     */
    private void configureProxyServer(HttpClient httpClient) {

        String systemPropKey_URL      = "SKYBOT_WS_PROXY_URL";//$NON-NLS-1$
        String systemPropKey_PORT     = "SKYBOT_WS_PROXY_PORT";//$NON-NLS-1$
        String systemPropKey_PROTOCOL = "SKYBOT_WS_PROXY_PROTOCOL";//$NON-NLS-1$

        try {

            // These are environment variables, not system properties. A proxy is used only when
            // all three are set; a partial set is logged and ignored.
            String host = System.getenv(systemPropKey_URL);
            String sport = System.getenv(systemPropKey_PORT);
            String protocol = System.getenv(systemPropKey_PROTOCOL);

            // All values must have a valid value
            if (host != null && sport != null && protocol != null) {

                System.out.println("Configuring Proxy Server: ");
                System.out.println("\tProxy URL: " + host);
                System.out.println("\tProxy Port: " + sport);
                System.out.println("\tProxy Protocol: " + protocol);
                System.out.println();

                // Validate the port number
                int iPort = Integer.valueOf(sport).intValue();

                // Configure the proxy server
                HttpHost proxy = new HttpHost(host, iPort, protocol);
                // The port must parse as an integer. Otherwise NumberFormatException is caught
                // below, logged, and the request goes without a proxy.
                httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);

            } else

            if (!(host == null && sport == null && protocol == null)) {

                System.out.println("Incomplete settings for configuring Proxy Server: ");
                System.out.println("\t" + systemPropKey_URL + ": " + host);
                System.out.println("\t" + systemPropKey_PORT + ": " + sport);
                System.out.println("\t" + systemPropKey_PROTOCOL + ": " + protocol);
                System.out.println();

            }

        } catch (Exception e) {
            // Proxy errors are only logged; the request still proceeds without a proxy.
            System.out.println("Error setting Proxy Server: " + e.getMessage());
        }
    } // end configureProxyServer()

    /**
     * Loops through the defined list and adds them as headers on the request.
     * Header properties can contain environment variable names that are
     * replaced with their values.
     */
    private void loadHeaderProperties(AbstractHttpMessage httpMessage, WebServiceRequest webServiceRequest, HashMap<String, String> envVars) {

        String responseText = null;

        System.out.println("Properties:");

        // add the headers to the request
        WebServiceRequestProperty[] properties = webServiceRequest.getProperties();
        // Properties are sorted by their natural order before being set. setHeader replaces an
        // earlier header of the same name, so with duplicate names the last one in sort order
        // wins.
        Arrays.sort(properties);

        for (int i = 0; i < properties.length; i++) {

            // get the name & value properties and replace environment variables (if used)
            String name = WebServiceExecutorHelper.replaceEnvVars(properties[i].getName(), envVars);
            String value = WebServiceExecutorHelper.replaceEnvVars(properties[i].getValue(), envVars);

            // HttpClient computes Content-Length from the entity and rejects a request that
            // already carries one, so this header is never set here.
            if (name.equalsIgnoreCase("Content-Length")) {//$NON-NLS-1$
                 responseText = "\t** Ignoring special property: " + name + "=" + value;//$NON-NLS-1$ //$NON-NLS-2$
                 System.out.println(responseText);
            } else {
                responseText = "\t" + name + "=" + value;//$NON-NLS-1$ //$NON-NLS-2$
                 System.out.println(responseText);
                 httpMessage.setHeader(name, value);
            }
        }

        System.out.println();

    } // end loadHeaderProperties()

    /**
     * Adds the Basic Authentication header if the server definition is
     * defined as Basic Authentication.
     */
    private void loadAuthentication(AbstractHttpMessage httpMessage, WebServiceServer server) {

        String propName = "Authorization"; //$NON-NLS-1$

        // add Basic Authentication header if it was specified for the server
        if (server.getAuthType() == WebServiceServer.AUTH_TYPE_BASIC) {
            System.out.println("Basic Authentication:");//$NON-NLS-1$

            // Check to see if there is an Authorization header already.  If there is then
            // do not overwrite it.
            Header[] headers = httpMessage.getHeaders(propName);
            // A header already present is kept, which relies on loadHeaderProperties having run
            // first.
            if (headers != null && headers.length > 0) {
                System.out.println("\tAuthorization is already specified in the headers.  Ignoring Web Service Server Basic Authentication.");
                System.out.println();
                return;
            }

            String authInfo = server.getAuthUser() + ":" + server.authPwd();//$NON-NLS-1$
            // getBytes() uses the platform default charset. For example, user "u" and password "p"
            // give "u:p", then "dTpw", then "Basic dTpw".
            String encodedAuthInfo = new String (Base64.encode(authInfo.getBytes()));
            String propValue = "Basic " + encodedAuthInfo;  //$NON-NLS-1$

            // The property value contains the credentials, so it is not logged
            System.out.println("\t" + propName + "={hidden}");//$NON-NLS-1$
            System.out.println();

            httpMessage.setHeader(propName, propValue);
        }
    } // end loadAuthentication()

    /**
     * Processes the response to the request and returns the status code
     * reported by the response. Zero is returned for status codes 200 and 201.
     */
    private int processResponse(WebServiceRequest request, HttpResponse httpResponse, HashMap<String, String> envVars)
            throws UnsupportedEncodingException, IllegalStateException, IOException {

        String responseText = null;
        StatusLine statusLine = httpResponse.getStatusLine();

        // --------------------------------------------------------------------
        //
        // Log the status of the response
        //
        // --------------------------------------------------------------------
        int statusCode = statusLine.getStatusCode();
        String statusMsg = statusLine.getReasonPhrase();

        System.out.println();
        System.out.println("Response Code: " + statusCode);//$NON-NLS-1$
        System.out.println("Response Message: " + statusMsg);//$NON-NLS-1$
        System.out.println();

        int exitCode = 0;
        // Only 200 and 201 count as success. Every other code, including 204 and 3xx, is returned
        // as it is and becomes the exit code.
        if (statusCode != 200 && statusCode != 201) {
            // other status codes result in a failure
            exitCode = statusCode;
        } //end if

        // --------------------------------------------------------------------
        //
        // Log response headers and write them to file (if appropriate)
        //
        // --------------------------------------------------------------------
        Header[] headers = httpResponse.getAllHeaders();
        System.out.println("Headers: ");//$NON-NLS-1$
        for (Header hdr : headers) {
            responseText = "\t" + hdr.getName() + "=" + hdr.getValue(); //$NON-NLS-1$ //$NON-NLS-2$
            System.out.println(responseText);
        }
        System.out.println();

        // The header file is written before the body is read, whatever the status.
        writeResponseHeaderFile(request, envVars, statusCode, statusMsg, headers);

        // --------------------------------------------------------------------
        //
        // Log the response content
        //
        // --------------------------------------------------------------------
        HttpEntity entity = httpResponse.getEntity();

        // Only read the entity content if it is sent to a file or to the console
        if (entity != null && (request.getOutputToFile() || request.getOutputType() != WebServiceRequest.OUTPUT_TO_CONSOLE_NO)) {

            // The body is read only when it goes to a file or may go to the console. Otherwise
            // consumeQuietly below still drains it so the connection can be released.
            InputStream is = entity.getContent();

            // When writing to a file, the content is written first and then
            // read back from that file for the console output.

            if (request.getOutputToFile()) {
                // The response stream can be read only once. When saving to a file, the console
                // output is therefore read back from the saved file through a new stream.
                File outputFile = processResponseToFile(request, is, envVars);

                // close the stream before doing anything else
                close(is);

                // start a new input stream from the file
                is = new FileInputStream(outputFile);
            }

            // Do not log the output if the setting indicates not to
            if (request.getOutputType() != WebServiceRequest.OUTPUT_TO_CONSOLE_NO) {

                boolean processToConsole = false;

                // Without a Content-Type header the text/html UTF-8 default below is used, so the
                // body can still be printed.
                Header contentHeader = httpResponse.getFirstHeader("Content-Type");
                String contentType;

                if (contentHeader != null) {

                    contentType = contentHeader.getValue();

                    // output type 1 (always) is easy; just do it
                    if (request.getOutputType() == WebServiceRequest.OUTPUT_TO_CONSOLE_YES) {
                        processToConsole = true;
                    }

                } else {

                    // If no content type is provided then default it
                    contentType = "text/html;charset=UTF-8";

                    responseText = "Response Header 'Content-Type' was not provided.  Defaulting: " + contentType;
                    System.out.println(responseText);
                    System.out.println();
                }

                // output type 1 means "Always"
                if (request.getOutputType() == WebServiceRequest.OUTPUT_TO_CONSOLE_YES) {
                    // For example, with the non-always setting a 404 body is printed but a 204
                    // body is not.
                    processToConsole = true;
                } else {

                    // Otherwise, provide the content only if the response status
                    // is outside of the 2xx range
                    if (statusCode < 200 || statusCode > 299) {
                        processToConsole = true;
                    }
                }

                if (processToConsole) {
                    processResponseToConsole(request, "Content-Type", contentType, is);
                }
            }

            // close the stream; call this directly if the file logging wasn't used
            close(is);

        }

        // Finish by consuming quietly; this is safe
        EntityUtils.consumeQuietly(entity);
        // Closing a stream that processResponseToConsole has already closed is harmless, because
        // close ignores IOException.
        return exitCode;

    } // end processResponse()

    /**
     * A null argument and any IOException from closing are ignored.
     */
    private void close(Closeable closeMe) {
        if (closeMe == null) return;
        try { closeMe.close(); } catch (IOException ignored) {}
    }

    /**
     * Writes out a file with the HTTP header contents that is located
     * according to the specifications provided in the request.
     * @param request
     * @param envVars
     * @param statusCode
     * @param statusMsg
     * @param headers
     */
    private void writeResponseHeaderFile(WebServiceRequest request, HashMap<String, String> envVars, int statusCode, String statusMsg, Header[] headers) {

        // Does nothing unless header output is enabled. An empty or null file name is logged and
        // skipped.
        if (request.getOutputHeadersToFile() == false) {
            return;
        }

        // do variable substitution on the output filename
        String outFilename = WebServiceExecutorHelper.replaceEnvVars(request.getOutputHeadersFilename(), envVars);

        // If there is no output filename specified then don't continue
        if (outFilename == null || outFilename.length() == 0) {
            System.out.println("File Path is required for Response Header Output.");//$NON-NLS-1$
            return;
        }

        FileWriter fileWriter = null;
        BufferedWriter bufferedWriter = null;

        // I/O errors are only logged, so the request's exit code never depends on this file.
        try {

            // Read the header name-value pairs, open/create the output file and
            // write them out as text
            outFilename = replaceTildeInPath(outFilename);
            File responseHeaderFile = new File(outFilename);

            String lSeparator = System.getProperty("line.separator");//$NON-NLS-1$

            System.out.println("Sending response headers to file: " + responseHeaderFile.getAbsolutePath());
            System.out.println();

            // FileWriter overwrites any existing file and writes in the platform default charset.
            fileWriter = new FileWriter(responseHeaderFile);
            bufferedWriter = new BufferedWriter(fileWriter);

            bufferedWriter.write("Response Code: " + String.valueOf(statusCode) + lSeparator); //$NON-NLS-1$
            bufferedWriter.write("Response Text: " + statusMsg + lSeparator); //$NON-NLS-1$
            for (Header hdr : headers) {
                bufferedWriter.write(hdr.getName() + ": " + hdr.getValue() + lSeparator); //$NON-NLS-1$
            }

        } catch (IOException ioe) {
            System.out.println("Error writing headers output file."); //$NON-NLS-1$
            ioe.printStackTrace();
        } finally {
            // Closing the BufferedWriter also closes fileWriter. The second close has no further
            // effect, and its errors are ignored.
            if (bufferedWriter != null) {
                try { bufferedWriter.close(); } catch (IOException ignored) {}
            }
            if (fileWriter != null) {
                try {fileWriter.close(); } catch (IOException ignored) {}
            }
        }

    } // end writeResponseHeaderFile()

    /**
     * Reads the response content and writes it to a file defined
     * in the request object.
     *
     * @param request
     * @param inStream
     * @param envVars
     * @return the output file
     * @throws UnsupportedEncodingException
     * @throws IOException
     */
    private File processResponseToFile(WebServiceRequest request, InputStream inStream, HashMap<String, String> envVars)
            throws UnsupportedEncodingException, IOException {

        // do variable substitution on the output filename
        String outFilename = WebServiceExecutorHelper.replaceEnvVars(request.getOutputFileName(), envVars);

        // Process output file and print status to log
        outFilename = replaceTildeInPath(outFilename);
        // The output file name must be set; a null name fails when the File is created.
        File outputFile = new File(outFilename);
        System.out.println("Sending response output to file: " + outputFile.getAbsolutePath());
        System.out.println();

        // For response output, we can take any Content-Type and simply
        // write the raw bytes of the response to file
        FileOutputStream fos = new FileOutputStream(outputFile);

        int nextByte;
        // The body is copied byte for byte, whatever its Content-Type, and any existing file is
        // overwritten.
        byte[] buff = new byte[256];

        // read returns the number of bytes actually read, and only that many are written.
        while ((nextByte = inStream.read(buff)) != -1) {
            fos.write(buff, 0, nextByte);
        }

        fos.close();

        return outputFile;

    } // end processResponseToFile()

    /**
     * Processes the response content to the console.
     *
     * @param request
     * @param headerName
     * @param contentType
     * @param inStream
     * @throws UnsupportedEncodingException
     * @throws IOException
     */
    private void processResponseToConsole(WebServiceRequest request, String headerName, String contentType, InputStream inStream)
            throws UnsupportedEncodingException, IOException {

        // processResponse always passes both values, falling back to a default content type. This
        // check only guards other callers.
        if (headerName == null || contentType == null) {
            // The output will not be sent to the console
            System.out.println("Undefined content type. The output will not be sent to the console.");//$NON-NLS-1$
            return;
        }

        // For content, we'll ONLY write text and only if we know the charset.
        // Look for an explicit charset parameter in the content type first.
        String charSet = null;
        // Spaces are removed and the value is split on ';'. For example, "text/xml;
        // charset=ISO-8859-1" yields ISO-8859-1. The match is case sensitive, and a quoted charset
        // keeps its quotes.
        for (String part : contentType.replace(" ", "").split(";")) {//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            if (part.startsWith("charset=")) {//$NON-NLS-1$
                charSet = part.split("=", 2)[1];//$NON-NLS-1$
                break;
            }
        }

        // Text, JSON and XML content without a charset is read as UTF-8
        if (charSet == null) {
            // For example, "application/json" is read as UTF-8, while "image/png" gets no charset
            // and is not printed.
            String lowerType = contentType.toLowerCase();
            if (lowerType.startsWith("text/")//$NON-NLS-1$
                    || lowerType.startsWith("application/") && (lowerType.contains("json") || lowerType.contains("xml"))) {//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                charSet = "UTF-8";//$NON-NLS-1$
            }
        }

        if (charSet == null) {
            // The content type is not text; nothing can be written
            System.out.println("'" + headerName + "=" + contentType + "' header does not contain a charset.  Binary data cannot be written to the console.");
            return;
        }

        BufferedReader br = null;

        // A charset name that Java does not know makes InputStreamReader throw
        // UnsupportedEncodingException to the caller.
        try {

            // now that we have a charset, we know how to read the content
            br = new BufferedReader(new InputStreamReader(inStream, charSet));
            String line = null;
            while ((line = br.readLine()) != null) {
                System.out.println(line);
            }
            System.out.println();

        } finally {
            // Closing the reader also closes inStream.
            if (br != null) {
                try { br.close(); } catch (IOException ignored) {}
            }
        }

        return;

    } // end processResponseToConsole

    /**
     * Creates the appropriate entity object based on content (file or string
     * body) or form parameters (cgi vars).
     *
     * This method will check if there is either a file or a string body to use
     * as an entity or cgi vars to use as an entity.
     */
    private HttpEntity getEntity(WebServiceRequest webServiceRequest, WebServiceServer webServiceServer, HashMap<String, String> envVars)
            throws FileNotFoundException {

        HttpEntity entity = null;

        // The sources take precedence in this order: file body, string body, form parameters. Only
        // the first non-empty one is used. A null file or string body is caught below and ends up
        // as IllegalStateException.
        try {

            // check if using a body override from file
            if (webServiceRequest.getFileBody().length() > 0) {

                String strFilename = WebServiceExecutorHelper.replaceEnvVars(webServiceRequest.getFileBody(), envVars);
                strFilename = replaceTildeInPath(strFilename);
                System.out.println("Body (File):");//$NON-NLS-1$
                System.out.println("\t" + strFilename);//$NON-NLS-1$

                File file = new File(strFilename);

                // A missing file is reported as FileNotFoundException and rethrown as is, so main
                // can print its specific message.
                if (file.exists() == false) {
                    throw new FileNotFoundException("The file was not found: " + file.getAbsolutePath());//$NON-NLS-1$
                }

                entity = new FileEntity(file);

            } else

            // check if using a message body override
            if (webServiceRequest.getStringBody().length() > 0) {

                // replace any environment variables in the body text
                String bodyString = WebServiceExecutorHelper.replaceEnvVars(webServiceRequest.getStringBody(), envVars);

                // check if we should url encode the value that was defined
                if (webServiceRequest.getUrlEncode()) {
                    // The whole body is URL-encoded. For example, "a=b c" in UTF-8 becomes
                    // "a%3Db+c".
                    bodyString = URLEncoder.encode(bodyString, webServiceServer.getCharSet());
                }

                System.out.println("Body (String):");//$NON-NLS-1$
                System.out.println("\t" + bodyString);//$NON-NLS-1$

                // The server charset both encodes the text and is declared on the entity.
                entity = new StringEntity(bodyString, webServiceServer.getCharSet());
            }

            // if there is no body override defined then look for form (cgi) parameters
            if (entity == null) {

                if (webServiceRequest.getParameters().length > 0) {

                    // Convert the list of parameters to an Array List of name value pairs
                    ArrayList<NameValuePair> args = new ArrayList<NameValuePair>();

                    WebServiceRequestParameter[] parameters = webServiceRequest.getParameters();
                    // Parameters are sent in their natural sort order, not in definition order.
                    // For example, name q and value "a b" are sent as "q=a+b".
                    Arrays.sort(parameters);

                    System.out.println("Body (Parameters):");//$NON-NLS-1$

                    for (int i = 0; i < parameters.length; i++) {

                        // get the name & value properties and replace environment variables (if used)
                        String name = WebServiceExecutorHelper.replaceEnvVars(parameters[i].getName(), envVars);
                        String value = WebServiceExecutorHelper.replaceEnvVars(parameters[i].getValue(), envVars);

                        // log the name/value
                        System.out.println("\t" + name + "=" + value);//$NON-NLS-1$ //$NON-NLS-2$

                        // create a name value pair
                        NameValuePair nameValuePair = new BasicNameValuePair(name, value);

                        // add the parameter to the list
                        args.add(nameValuePair);
                    }

                    // Add the list of parms to the form and use it as the body's
                    // entity with the appropriate encoding
                    entity = new UrlEncodedFormEntity(args, webServiceServer.getCharSet());

                } else {

                    // message to the stdout saying the entity is null (no parms or body)
                    System.out.println("No parameters or message body overrides were provided.");//$NON-NLS-1$
                }
            }

            System.out.println();

        } catch (FileNotFoundException e) {
            throw e;  // rethrow so the main will catch it
        } catch (Exception e) {
            e.printStackTrace();
            // Any other failure, such as an unknown charset name, is wrapped here so main exits
            // with 1.
            throw new IllegalStateException("Error creating the request body: " + e.getMessage(), e);//$NON-NLS-1$
        }

        // Null when no file, body or parameter was provided.
        return entity;

    } // end getEntity()

    /**
     * Exits with the specified status and message sent to std err.
     */
    private static void exit(int status, String message) {
        exit(status, message, null);
    }

    /**
     * Exits with the specified status and message sent to std err. If a throwable
     * is supplied, its stack trace is printed.
     */
    private static void exit(int status, String message, Throwable t) {
        if (message != null) {
            System.err.println(message);
            System.err.flush();
        }
        if (t != null) {
            t.printStackTrace(System.err);
            System.err.flush();
        }

        // Never returns. The message is flushed to stderr before the JVM ends.
        System.exit(status);
    }

    /**
     * Helper to handle tilde usage in file paths on various platforms.
     *
     * On Windows the path is returned unchanged. On other platforms a leading
     * ~ is replaced with the home directory of the user running this process.
     */
    private static String replaceTildeInPath(String targetPath) {
        // No path at all, so there's nothing to do
        if (targetPath == null) {
            return null;
        }

        // The check is case sensitive: any os.name containing "Win" counts as Windows.
        String osName = System.getProperty("os.name");

        // It's Windows; we're done here...
        if (osName.indexOf("Win") > -1) {
            return targetPath;
        }

        // Replace the tilde if the path starts with a tilde
        if (targetPath.startsWith(TILDE)) {
            // Only the first character is swapped for the home directory, whatever follows it. For
            // example, "~/out.txt" becomes "/home/u/out.txt" for a home of /home/u.
            targetPath = System.getProperty("user.home") + targetPath.substring(1);
        } // end if

        return targetPath;

    } // end replaceTildeInPath()


} // end WebServiceExecutor_Apache
