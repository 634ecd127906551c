/*
 * Runs one task on a remote IC server through its REST API and turns the outcome into the process
 * exit code. runJob drives a fixed sequence: validate settings, build an Apache HttpClient with an
 * optional proxy, obtain a session, read the server clock, post the start request, then poll the
 * activity monitor and activity log lists until the run that started after that clock reading
 * reaches an end state. A session is either a shared connection leased from a local agent through
 * a command peer, or a private login. The fields icSharedConnectionInfo and icConnectionInfo hold
 * the current session, and every request method reads the session id and server URL from them. A
 * 403 carrying the code UI_13406 makes any request wait, obtain a new session and retry, and the
 * session is released or logged out before the process exits.
 */
package com.elratia.enterprise.module.infocloud;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.enterprise.core.dm.SkybotCommandDM;
import com.elratia.enterprise.core.infocloud.ICConnectionsExhausted;
import com.elratia.enterprise.core.infocloud.ICJobRunnerCommand;
import com.elratia.enterprise.core.infocloud.ICJobRunnerException;
import com.elratia.enterprise.core.infocloud.ICJobRunnerParms;
import com.elratia.enterprise.core.infocloud.ICJobStatus;
import com.elratia.enterprise.core.infocloud.ICLoginFailedException;
import com.elratia.enterprise.core.infocloud.ICServerInfo;
import com.elratia.enterprise.core.infocloud.busobj.ICActivityEntry;
import com.elratia.enterprise.core.infocloud.busobj.ICActivityLogEntry;
import com.elratia.enterprise.core.infocloud.busobj.ICActivityMonitorEntry;
import com.elratia.enterprise.core.infocloud.busobj.ICConnectionInfo;
import com.elratia.enterprise.core.infocloud.busobj.ICError;
import com.elratia.enterprise.core.infocloud.busobj.ICServerTime;
import com.elratia.enterprise.core.infocloud.busobj.ICSharedConnectionInfo;
import com.elratia.enterprise.peer.SkybotCommandPeer;
import com.elratia.enterprise.peer.SkybotJobPeerException;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Execute an Informatica Cloud Task.
 */
public class ICJobExecutor {
    
    /**
     * Server settings passed to runJob. validateParameters may overwrite its polling intervals and
     * retry count in place when they are out of range, and later code reads the corrected values.
     */
    private ICServerInfo icServerInfo = null;
    /**
     * Task name and type to start. findJobInstance matches activity entries against these two
     * values, ignoring case.
     */
    private ICJobRunnerCommand icJobRunnerCommand = null;
    /**
     * Wrapper for the connection in use, shared or private. It stays null until the first login,
     * is replaced on every login or re-login, and is what runJob hands to
     * releaseValidatedConnection before exiting.
     */
    private ICSharedConnectionInfo icSharedConnectionInfo = null;
    /**
     * Session id and server URL taken from the wrapper above. Every REST request builds its URL
     * from getServerUrl() and sends getIcSessionId() in the icSessionId header, so this field must
     * be refreshed together with the wrapper.
     */
    private ICConnectionInfo icConnectionInfo = null;
    /**
     * Agent port, job name and job event ID, used to build the peer instance ID and the job ID
     * when leasing or returning a shared connection.
     */
    private ICJobRunnerParms icJobRunnerParms = null;
    /**
     * When true, getValidatedConnection skips the agent and always logs in privately; it is set
     * from an environment variable at the start of runJob.
     */
    private boolean privateConnectionOnly = false;
    
    public ICJobExecutor() {
        super();
    }
    
    /**
     * Stores the three inputs in fields for the helper methods, then performs the steps in order.
     * The server time must be read before the start request, because the later search only accepts
     * activity entries starting at or after a time derived from it. The method ends the JVM
     * itself: 0 when the task is started without monitoring, the end code carried by the returned
     * ICJobStatus after monitoring, and 1 when anything is thrown along the way.
     */
    public void runJob(ICServerInfo icServerInfo, ICJobRunnerCommand icJobRunnerCommand, ICJobRunnerParms icJobRunnerParms) {

        this.icServerInfo = icServerInfo;
        this.icJobRunnerCommand = icJobRunnerCommand;
        this.icJobRunnerParms = icJobRunnerParms;
        HttpClient httpClient = null;
        
        try {
            // Check for any custom settings
            String icPrivateConnSetting = System.getenv("SKYBOT_IC_PRIVATE_CONN");
            // Only the value true, ignoring case and surrounding spaces, forces private logins. An
            // unset variable or any other value leaves the agent's shared connections in use; for
            // example " TRUE " enables the setting and "yes" does not.
            if (icPrivateConnSetting != null && icPrivateConnSetting.trim().equalsIgnoreCase("true")) {
                privateConnectionOnly = true;
            }
            
            // Display server info
            System.out.println();
            ICHelper.logWithLocalTime("Informatica Cloud Server Information:");
            icServerInfo.logStringArray("    ");

            // Display command info
            System.out.println();
            ICHelper.logWithLocalTime("Informatica Cloud Task Information:");
            icJobRunnerCommand.logStringArray("    ");
            System.out.println();
            
            // Validate the parameters
            validateParameters();
            
            // Get the HTTP client for the REST API pieces
            httpClient = getHttpClient();
            
            // Connect to the server
            icServerLogin(httpClient, icServerInfo);
            sleeper("After-Connect");
            
            // Get the server Time
            ICServerTime icServerTime = getICServerTime(httpClient, icServerInfo.isVerbose());
            sleeper("After-GetServerTime");            

            // Start the Job
            icStartJob(httpClient, icServerInfo.isVerbose());
            sleeper("After-StartJob");            
                        
            // Monitor the Job
            if (icJobRunnerCommand.isContinueImmediately()) {
                System.out.println("The 'continue immediately' option was specified.  We will not monitor the Informatica Cloud Task.");
                // The session is released here because System.exit does not return. A shared
                // connection goes back to the agent and a private one is logged out, while the
                // task itself keeps running on the server.
                releaseValidatedConnection(httpClient, icServerInfo, icSharedConnectionInfo);
                System.exit(0);
            } else {
                // Blocks until the run reaches an end state. If the search or polling limits are
                // exceeded, the exception lands in the catch below.
                ICJobStatus icJobStatus = icMonitorJob(icServerTime, httpClient);
                sleeper("After-MonitrJob");
                System.out.println("===================================================================");
                ICHelper.logWithLocalTime("Informatica Cloud Job completed with status: " + icJobStatus.getEndStatusText());
                System.out.println();
                icJobStatus.getIcActivityEntry().logStringArray("    ");
                System.out.println("===================================================================");
                releaseValidatedConnection(httpClient, icServerInfo, icSharedConnectionInfo);
                // The exit code comes from the status object, which icMonitorJob built with 1, 2
                // or 3 as its first argument depending on the entry state.
                System.exit(icJobStatus.getJobEndCode());
            }            
            
        } catch (Throwable t) {
            // Any Throwable, including the ICJobRunnerException and RuntimeException wrappers
            // thrown by the request methods, is printed with its stack trace to standard output.
            // The current session is then released and the process exits with 1.
            ICHelper.logWithLocalTime("Error running Informatica Cloud Job.");
            t.printStackTrace(System.out);
            System.out.println();
            releaseValidatedConnection(httpClient, icServerInfo, icSharedConnectionInfo);
            System.exit(1);
        } finally {
            releaseValidatedConnection(httpClient, icServerInfo, icSharedConnectionInfo);
        }
    }
    
    /**
     * Renews a shared connection whose agent lease has expired before a request is sent. Nothing
     * happens before the first login (wrapper still null) or for a private connection, because
     * getPrivateConnection marks those as not shared. An expired shared connection is released,
     * both fields are cleared, and icServerLogin obtains a fresh one; that may be a private login
     * if the agent no longer provides a connection.
     */
    private void validateConnection(HttpClient client, ICServerInfo icServerInfo) {
        
        if (icSharedConnectionInfo == null) {
            // If no connection has been retrieved yet, we have to just allow it to happen...
            return;
        }
                
        // If it is not a shared connection, assume that it is still valid.
        if (!icSharedConnectionInfo.isSharedConnection()) {
            return;            
        }
        
        // Shared connection, check for expiration...
        if (icSharedConnectionInfo.isConnectionExpired()) {
            ICHelper.logWithLocalTime("Expired shared connection detected...");
            releaseValidatedConnection(client, icServerInfo, icSharedConnectionInfo);
            // Both fields are cleared before the new login so that, if the login throws, the
            // already released connection is not left in place for runJob's catch to release
            // again.
            icSharedConnectionInfo = null;
            icConnectionInfo = null;
            icServerLogin(client, icServerInfo);
        }
    }
    
    /**
     * Obtains a session through getValidatedConnection and stores both the wrapper and its inner
     * connection info. These hold the same session id and server URL whether the agent or a
     * private login supplied them.
     */
    private void icServerLogin(HttpClient client, ICServerInfo icServerInfo) {

        // Get a shared connection or own private connection
        icSharedConnectionInfo = getValidatedConnection(client, icServerInfo);
        
        
        // Extract just the connection info, as this is equivalent in either case
        icConnectionInfo = icSharedConnectionInfo.getIcConnectionInfo();
        
        
        if (icServerInfo.isVerbose()) {
            System.out.println("Connection Properties:");
            icSharedConnectionInfo.logStringArray("    ");
            System.out.println();
            System.out.println("Connection Info Properties:");
            icConnectionInfo.logStringArray("    ");
        }
    }
    
    /**
     * The body is empty, so each call returns at once; the argument only labels the step in runJob
     * that the call follows.
     */
    private void sleeper(String name) {
    }
    

    
    
    /**
     * Checks the fields set by runJob before any network call. A missing user ID, password, base
     * URL, task name or task type is reported and recorded in errorFlag, so every problem is
     * printed before the single System.exit(1). Numeric settings that are out of range are not
     * errors; they are reset to a default on icServerInfo.
     */
    private void validateParameters() {

        int errorFlag = 0;
        
        // Check the ICServerInfo Object
        if (icServerInfo == null) {
            System.out.println("Server Information Object is null.");
            errorFlag = 1;
        } 
        else {
            if (nullOrBlank(icServerInfo.getUserID())) {
                System.out.println("A user name was not specified.");
                errorFlag = 1;
            }
            if (nullOrBlank(icServerInfo.getPassword())) {
                System.out.println("A password was not specified.");
                errorFlag = 1;
            }
            if (nullOrBlank(icServerInfo.getBaseURL())) {
                System.out.println("A base url was not specified.");
                errorFlag = 1;
            }
            
            // Example: a find interval of 100 or 60000 milliseconds is reported and replaced by
            // 1000. Values of 500 and 30000 are both kept because the bounds are inclusive.
            int FIND_JOB_INTERVAL_MIN = 500;
            int FIND_JOB_INTERVAL_MAX = 30000;
            int FIND_JOB_INTERVAL_DEFAULT = 1000;
            if (icServerInfo.getFindJobInterval() < FIND_JOB_INTERVAL_MIN || icServerInfo.getFindJobInterval() > FIND_JOB_INTERVAL_MAX) {
                System.out.println("Interval for finding the job is not valid (" + FIND_JOB_INTERVAL_MIN + "-" + FIND_JOB_INTERVAL_MAX + ").  Using default (" + FIND_JOB_INTERVAL_DEFAULT + ").");
                icServerInfo.setFindJobInterval(FIND_JOB_INTERVAL_DEFAULT);
            }

            // Example: 3 tries is below the minimum of 5, so the count becomes 60. icMonitorJob
            // gives up after this many searches that find nothing.
            int FIND_JOB_MAX_TRIES_MIN = 5;
            int FIND_JOB_MAX_TRIES_MAX = 1000;
            int FIND_JOB_MAX_TRIES_DEFAULT = 60;
            if (icServerInfo.getFindJobMaxTries() < FIND_JOB_MAX_TRIES_MIN || icServerInfo.getFindJobMaxTries() > FIND_JOB_MAX_TRIES_MAX) {
                System.out.println("Max attempts for finding the job is not valid (" + FIND_JOB_MAX_TRIES_MIN + "-" + FIND_JOB_MAX_TRIES_MAX + ").  Using default (" + FIND_JOB_MAX_TRIES_DEFAULT + ").");
                icServerInfo.setFindJobMaxTries(FIND_JOB_MAX_TRIES_DEFAULT);
            }        
            
            int STATUS_INTERVAL_MIN = 500;
            int STATUS_INTERVAL_MAX = 1200000;
            int STATUS_INTERVAL_DEFAULT = 0;
            // A status interval of 0 is the default and is never range-checked; icMonitorJob
            // treats any value below 1 as a request for smart polling. An out-of-range value such
            // as 100 or -5 is therefore reset to 0, which switches to smart polling rather than to
            // a fixed interval.
            if ( icServerInfo.getStatusInterval() != STATUS_INTERVAL_DEFAULT ) {
                if (icServerInfo.getStatusInterval() < STATUS_INTERVAL_MIN || icServerInfo.getStatusInterval() > STATUS_INTERVAL_MAX) {
                    System.out.println("Status polling interval is not valid (" + STATUS_INTERVAL_MIN + "-" + STATUS_INTERVAL_MAX + ").  Using default (" + STATUS_INTERVAL_DEFAULT + ").");
                    icServerInfo.setStatusInterval(STATUS_INTERVAL_DEFAULT);
                }        
            }
            
        }
        
        // Check the ICJobRunnerCommand Object
        if (icJobRunnerCommand == null) {
            System.out.println("Command Information Object is null.");
            errorFlag = 1;
        } 
        else {
            if (nullOrBlank(icJobRunnerCommand.getTaskName())) {
                System.out.println("A Task Name was not specified.");
                errorFlag = 1;
            }            
            if (nullOrBlank(icJobRunnerCommand.getTaskType())) {
                System.out.println("A Task Type was not specified.");
                errorFlag = 1;
            }            
        }
        
        // Exits here rather than throwing, so the catch in runJob is not reached; no session
        // exists yet that would need releasing.
        if (errorFlag != 0) {
            System.out.println("One or more validation errors were found.  See previous errors...");
            System.exit(1);
        }
    }
    
    /**
     * Returns true for null, an empty string, or a string of only whitespace such as "  ". Every
     * required text setting is checked with it.
     */
    private boolean nullOrBlank(String value) {
        if (value == null || value.trim().length() == 0) {
            return true;
        } else {
            return false;
        }
        
    }
    
    // Shows only the last characters of a session id so it can be told apart in the log.
    private static String maskSessionId(String sessionId) {
        // A value of four characters or fewer is fully hidden, so "ab12" prints "****". A longer
        // value keeps its last four characters, so "session9876" prints "****9876".
        if (sessionId == null || sessionId.length() <= 4) {
            return "****";
        }
        return "****" + sessionId.substring(sessionId.length() - 4);
    }
    
    /**
     * Handles a 403 with code UI_13406 from any request. It sleeps for ICHelper.getRandomWait()
     * milliseconds, then asks getValidatedConnection for a new connection and replaces both
     * fields, so the caller's next loop iteration sends the new session id. An interrupt during
     * the wait ends the retry with an ICJobRunnerException.
     */
    private void randomWaitAndLoginAgain(HttpClient client, boolean isVerbose) {
        
        long randomWaitTime = ICHelper.getRandomWait();
        System.out.println("Reconnecting after random wait time (milliseconds): " + randomWaitTime);
        try {
            Thread.sleep(randomWaitTime);
        } 
        catch (InterruptedException ie) {
            throw new ICJobRunnerException("Interupted during reconnect interval.", ie);
        }
        icSharedConnectionInfo = getValidatedConnection(client, icServerInfo);
        icConnectionInfo = icSharedConnectionInfo.getIcConnectionInfo();
        
        if (isVerbose) {
            System.out.println("Shared Connection Properties:");
            icSharedConnectionInfo.logStringArray("    ");
            System.out.println();
            System.out.println("Connection User Properties:");
            icConnectionInfo.logStringArray("    ");
        } 
    }
    
    /**
     * Creates one client that is passed to every request and to the logout, so the proxy set here
     * applies to all of them.
     */
    private HttpClient getHttpClient() {
        HttpClient httpClient = new DefaultHttpClient();
        configureProxyServer(httpClient);
        return httpClient;
    }
    
    /**
     * Routes the client through a proxy only when all three environment variables are set. With
     * some but not all of them set, their values are printed and no proxy is used. Errors, such as
     * a port that is not a number, are printed and swallowed, so the job continues with a direct
     * connection.
     */
    private void configureProxyServer(HttpClient httpClient) {
        String ENV_PROXY_URL = "SKYBOT_WS_PROXY_URL";
        String ENV_PROXY_PORT = "SKYBOT_WS_PROXY_PORT";
        String ENV_PROXY_PROTOCOL = "SKYBOT_WS_PROXY_PROTOCOL";
        
        try {
            String proxyUrl = System.getenv(ENV_PROXY_URL);
            String proxyPort = System.getenv(ENV_PROXY_PORT);
            String proxyProtocol = System.getenv(ENV_PROXY_PROTOCOL);

            if (proxyUrl != null && proxyPort != null && proxyProtocol != null) {
                System.out.println("Configuring Proxy Server: ");
                System.out.println("\tProxy URL: " + proxyUrl);
                System.out.println("\tProxy Port: " + proxyPort);
                System.out.println("\tProxy Protocol: " + proxyProtocol);
                System.out.println();
                
                // Example: port "8080" and protocol "http" produce an HttpHost on port 8080 with
                // scheme http, stored as the client's default route proxy. A port of "80a" throws
                // NumberFormatException, which ends in the catch below.
                int pPort = Integer.valueOf(proxyPort).intValue();
                HttpHost proxy = new HttpHost(proxyUrl, pPort, proxyProtocol);
                httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);                
            } else {
                if (proxyUrl != null || proxyPort != null || proxyProtocol != null) {
                    System.out.println("Incomplete settings for configuring Proxy Server: ");
                    System.out.println("\t" + ENV_PROXY_URL + ": " + proxyUrl );
                    System.out.println("\t" + ENV_PROXY_PORT + ": " + proxyPort );
                    System.out.println("\t" + ENV_PROXY_PROTOCOL + ": " + proxyProtocol );
                    System.out.println();
                }
            }
        } 
        catch (Exception e) {
            System.out.println("Error setting Proxy Server: " + e.getMessage());
        }
    }
    
    
    /**
     * Reads the server's own clock, so that later matching compares activity start times against
     * server time rather than local time. The request is retried only for a 403 carrying UI_13406,
     * after a new login. Any other non-200 status, parse failure or I/O error is rethrown wrapped
     * in an ICJobRunnerException.
     */
    private ICServerTime getICServerTime(HttpClient httpClient, boolean isVerbose) {
        
        InputStream is = null;
        
        try {
            
            // Make sure we have a valid connection
            validateConnection(httpClient, icServerInfo);

            // The URL is built from the serverUrl returned at login, not from the configured base
            // URL, and it is computed once, before the retry loop.
            String icServerTimeUrl = icConnectionInfo.getServerUrl() + "/api/v2/server/serverTime";
            if (isVerbose) {
                System.out.println("");
                System.out.println("===================================================================");
                ICHelper.logWithLocalTime("Getting Server Time:");
                System.out.println("    Server URL  . : " + icServerTimeUrl);
                System.out.println("    Session ID  . : " + maskSessionId(icConnectionInfo.getIcSessionId()));
                System.out.println();
            } else {
                ICHelper.logWithLocalTime("Getting server time...");
            }
            HttpGet getServerTime = null;
            HttpResponse response = null;
            int httpStatusCode;
            String reasonPhrase = null;
           
            while (true) {           
                getServerTime = new HttpGet(icServerTimeUrl);
                getServerTime.setHeader("Content-Type", "application/json");
                getServerTime.setHeader("Accept", "application/json");
                // The session id travels in this header. Each loop iteration re-reads it from
                // icConnectionInfo, so a retry after re-login sends the new id.
                getServerTime.setHeader("icSessionId", icConnectionInfo.getIcSessionId());

                response = httpClient.execute(getServerTime);
                httpStatusCode = response.getStatusLine().getStatusCode();
                reasonPhrase = response.getStatusLine().getReasonPhrase();

                if (isVerbose) {
                    System.out.println();
                    ICHelper.logWithLocalTime("serverTime Response Code: " + httpStatusCode);
                    ICHelper.logWithLocalTime("serverTime Response Message: " + reasonPhrase);
                    System.out.println();
                }

                is = response.getEntity().getContent();
                // On success the response stream is kept open, because parseServerTimeEntry reads
                // the JSON body after the loop; the finally block closes it.
                if (httpStatusCode == 200) {
                    // Success
                    break;
                } 
                else {
                    // A 403 body is parsed as an error object, and only its code decides between
                    // retrying and failing. Other statuses are printed to the console and end the
                    // call.
                    if (httpStatusCode == 403) {
                        // On error code UI_13406, log in again and retry; any other error is fatal.
                        ICError icError = ICHelper.parseError(is);
                        String errorSource = "serverTime";
                        
                        if ("UI_13406".equalsIgnoreCase(icError.getCode()) == true) {
                            randomWaitAndLoginAgain(httpClient, isVerbose);
                        } else {
                            ICHelper.logICError(icError, errorSource);
                            throw new RuntimeException(icError.getSkybotErrorMsg(errorSource));
                        }
                    } 
                    else {
                        ICHelper.processResponseToConsole(is, response);
                        throw new ICJobRunnerException("Informatica Cloud web service response code: " + httpStatusCode + " (" + reasonPhrase + ")");
                    }
                }                
            }
            
            // This line is reached only after a 200, so the stream holds the server time JSON.
            ICServerTime icServerTime = parseServerTimeEntry(is);
            System.out.println("    Informatica Cloud Server Time=" + icServerTime.getTime());
            
            if (isVerbose) {
                // Display server time info
                System.out.println("Server Time Properties: ");
                icServerTime.logStringArray("    ");
            }
            
            return icServerTime;
        } 
        catch (Exception e) {
            // Every failure, including the RuntimeException from a 403 that cannot be retried, is
            // wrapped here, so callers see a single exception type with this message.
            throw new ICJobRunnerException("Error getting the server time from the Informatica Cloud server.", e);
        } 
        finally {
            ICHelper.closeSomething(is);
        }
    }
    
    /**
     * Deserializes the whole stream with Gson into one ICServerTime, with the TypeToken supplying
     * the target type. The caller closes the stream.
     */
    private ICServerTime parseServerTimeEntry(InputStream is) {
        
        // Deserialize the Server Time Entry
        Gson gson = new Gson();
        Type serverTimeEntryType = new TypeToken<ICServerTime>(){}.getType();
        return (ICServerTime) gson.fromJson(new InputStreamReader(is), serverTimeEntryType);
    }

    /**
     * Posts a JSON request naming the task to start. The loop re-validates the connection and
     * rebuilds the URL, headers and body on every pass, so a retry after a UI_13406 re-login goes
     * to the new connection's server URL with its session id. A 200 ends the method without
     * reading the response body.
     */
    private void icStartJob(HttpClient httpClient, boolean isVerbose) {
        
        InputStream is = null;
        
        try {
            
            while (true) {           
                
                // Make sure we have a valid connection
                validateConnection(httpClient, icServerInfo);
                
                String icStartJobUrl = icConnectionInfo.getServerUrl() + "/api/v2/job";
                if (isVerbose) {
                    System.out.println("");
                    System.out.println("===================================================================");
                    ICHelper.logWithLocalTime("Starting Job:");
                    System.out.println("    Server URL  . : " + icStartJobUrl);
                    System.out.println("    Session ID  . : " + maskSessionId(icConnectionInfo.getIcSessionId()));
                    System.out.println("    Task Name . . : " + icJobRunnerCommand.getTaskName());
                    System.out.println("    Task Type . . : " + icJobRunnerCommand.getTaskType());
                    System.out.println();
                } 
                else {
                    ICHelper.logWithLocalTime("Starting job: " + icJobRunnerCommand.getTaskName() + "/" + icJobRunnerCommand.getTaskType() + "...");
                }
                HttpPost startTaskPost = new HttpPost(icStartJobUrl);
                startTaskPost.setHeader("Content-Type", "application/json");
                startTaskPost.setHeader("Accept", "application/json");
                startTaskPost.setHeader("icSessionId", icConnectionInfo.getIcSessionId());

                String postText;
                HttpResponse response;
                int httpStatusCode;
                String reasonPhrase;
                
                // Add post data - with JSON body
                postText = "{\n"
                         + ICHelper.getJSONLine("@type", "job") + "," + "\n" 
                         + ICHelper.getJSONLine("taskName", icJobRunnerCommand.getTaskName()) + "," + "\n"
                         + ICHelper.getJSONLine("taskType", icJobRunnerCommand.getTaskType())  + "\n"
                         + "}"
                         ;

                // The body has three fields: @type fixed to job, plus taskName and taskType copied
                // from the command. ICHelper.getJSONLine formats each pair.
                StringEntity startJobEntity = new StringEntity(postText);
                startTaskPost.setEntity(startJobEntity);

                response = httpClient.execute(startTaskPost);
                httpStatusCode = response.getStatusLine().getStatusCode();
                reasonPhrase = response.getStatusLine().getReasonPhrase();
                
                if (isVerbose) {
                    System.out.println();
                    ICHelper.logWithLocalTime("startJob Response Code: " + httpStatusCode);
                    ICHelper.logWithLocalTime("startJob Response Message: " + reasonPhrase);
                    System.out.println();
                }

                is = response.getEntity().getContent();
                
                if (httpStatusCode == 200) {
                    break;
                }
                else {
                    if (httpStatusCode == 403) {
                        // On error code UI_13406, log in again and retry; any other error is fatal.
                        ICError icError = ICHelper.parseError(is);
                        String errorSource = "job";
                        
                        if ("UI_13406".equalsIgnoreCase(icError.getCode()) == true) {
                            randomWaitAndLoginAgain(httpClient, isVerbose);
                        } else {
                            ICHelper.logICError(icError, errorSource);
                            throw new RuntimeException(icError.getSkybotErrorMsg(errorSource));
                        }
                    } 
                    else {
                        ICHelper.processResponseToConsole(is, response);
                        throw new ICJobRunnerException("Informatica Cloud web service response code: " + httpStatusCode + " (" + reasonPhrase + ")");
                    }
                }                
            }
            
        } catch (Exception e) {
            // Wraps every failure, as getICServerTime does, so runJob's catch reports it and exits
            // with 1.
            throw new ICJobRunnerException("Error starting the job on the Informatica Cloud server.", e);
        } 
        finally {
            ICHelper.closeSomething(is);
        }
        
    }    
    
    /**
     * Tracks the started run in two phases. First it searches both activity lists for the earliest
     * matching entry that started at or after the adjusted server time, retrying up to the
     * configured find-job limit. Then it records that entry's start time and polls by exact start
     * time until the entry shows an end state, returning an ICJobStatus with end code 1, 2 or 3.
     */
    private ICJobStatus icMonitorJob(ICServerTime serverTime, HttpClient httpClient) {
        
        // Local start time of monitoring. getSmartPollingTime lengthens the polling interval as
        // the time since this moment grows.
        long monitorStartTime = System.currentTimeMillis();
        
        if (icServerInfo.isVerbose()) {
            System.out.println("");
            System.out.println("===================================================================");
            ICHelper.logWithLocalTime("Monitoring Job Instance: ");
            System.out.println("    Task Name . . . . . . : " + icJobRunnerCommand.getTaskName());
            System.out.println("    Task Type . . . . . . : " + icJobRunnerCommand.getTaskType());
            System.out.println("    From Server Time  . . : " + serverTime.getTime());
            System.out.println("    Find Job Interval . . : " + icServerInfo.getFindJobInterval());
            System.out.println("    Find Job Max Retries. : " + icServerInfo.getFindJobMaxTries());
            System.out.println("    Find Status Interval. : " + icServerInfo.getStatusInterval());
            System.out.println();
        } 
        else {
            ICHelper.logWithLocalTime("Monitoring job instance...");
        }
        
        ICActivityEntry activityEntry = null;
        
        int matchTries = 0;
        while (true) {
            
            ICHelper.logWithLocalTime("Searching for job instance...");
            
            
            // Pause before getting the first entry
            try {
                // Each search pass first waits 1.5 seconds, giving the server time to list the run
                // just started. On every miss this pause is added to the find-job interval.
                Thread.sleep(1500);
            } 
            catch (InterruptedException ie) {
                throw new ICJobRunnerException("Interrupted before finding the job instance.", ie);
            }            
            activityEntry = findJobInstance(serverTime, httpClient, null, icServerInfo.isVerbose());
            
            if (activityEntry instanceof ICActivityMonitorEntry) {
                ICActivityMonitorEntry monEntry = (ICActivityMonitorEntry) activityEntry;
                // A monitor entry still in the INITIALIZED state is treated as not found yet. This
                // path does not count toward matchTries, so the search keeps going for as long as
                // the run stays initialized.
                if ("INITIALIZED".equals(monEntry.getExecutionState())) {
                    activityEntry = null;
                    // This is waiting on Informatica Cloud before it changes status...
                    try {
                        Thread.sleep(icServerInfo.getFindJobInterval());
                    } 
                    catch (InterruptedException ie) {
                        throw new ICJobRunnerException("Interrupted while searching for the job instance.", ie);
                    }
                    continue;
                }
            }
            
            if (activityEntry != null) {
                // Matching job instance found
                break;
            } 
            else {
                // Matching job instance NOT found, wait for the service to find the instance
                matchTries++;
                
                // Example with the defaults of 60 tries and a 1000 ms interval: each miss costs
                // 1500 ms plus 1000 ms, and the 60th miss throws before its interval sleep. The
                // search therefore gives up after about 60 × 1.5 s + 59 × 1 s = 149 s, plus
                // request time.
                if (matchTries >= icServerInfo.getFindJobMaxTries())  {
                    throw new ICJobRunnerException ("A matching job instance was not found within " 
                                                        + icServerInfo.getFindJobMaxTries() + " intervals of " + icServerInfo.getFindJobInterval() + " milliseconds. Verify 'Task Name' and 'Task ID'.");
                }
                
                try {
                    Thread.sleep(icServerInfo.getFindJobInterval());
                } 
                catch (InterruptedException ie) {
                    throw new ICJobRunnerException("Interrupted while finding the job instance.", ie);
                }
            }
        }
        
        System.out.println();
        ICHelper.logWithLocalTime("Found Matching Informatica Cloud Job Instance:");
        activityEntry.logStringArray("    ");
        System.out.println();
        ICHelper.logWithLocalTime("Polling for job status updates...");
        
        // At this point we have the activity entry for the running job, monitor for status.
        String activityStartTime = null;
        
        // Know the starttime that we will poll for...
        if (activityEntry instanceof ICActivityLogEntry) {
            // The start time string serves as the run's identity. Later lookups in findJobInstance
            // compare it for exact equality in both lists, so the run is still found after it
            // moves from the activity monitor to the activity log.
            ICActivityLogEntry logEntry = (ICActivityLogEntry) activityEntry;
            activityStartTime = logEntry.getStartTime();
        }
        if (activityEntry instanceof ICActivityMonitorEntry) {
            ICActivityMonitorEntry monEntry = (ICActivityMonitorEntry) activityEntry;
            activityStartTime = monEntry.getStartTime();
        }
        
        // activityEntry is never null at the top of this loop. The first pass follows a successful
        // search, and the inner retry loop below only exits with an entry or by throwing.
        while (activityEntry != null) {
                        
            // Check for the logEntry (end codes: 1 = complete, 2 = stopped, 3 = failed)
            if (activityEntry instanceof ICActivityLogEntry) {
                ICActivityLogEntry logEntry = (ICActivityLogEntry) activityEntry;
                // The state is compared as a string. Any other value, or an entry of neither type,
                // falls through to another poll.
                if ("1".equals(logEntry.getState())) {
                    return new ICJobStatus(1, logEntry);
                } 
                else if ("2".equals(logEntry.getState())) {
                    return new ICJobStatus(2, logEntry);
                } 
                else if ("3".equals(logEntry.getState())) {
                    return new ICJobStatus(3, logEntry);
                }                
            }
            
            // Check the monitorEntry
            if (activityEntry instanceof ICActivityMonitorEntry) {
                ICActivityMonitorEntry monEntry = (ICActivityMonitorEntry) activityEntry;
                // A monitor entry maps only COMPLETED to 1 and FAILED to 3; other execution states
                // mean the run is still active.
                if ("COMPLETED".equals(monEntry.getExecutionState())) {
                    return new ICJobStatus(1, monEntry);
                } 
                else if ("FAILED".equals(monEntry.getExecutionState())) {
                    return new ICJobStatus(3, monEntry);
                }
            }

            // No status yet, so wait for x seconds and try again...
            
            // Use the configuration time, or use smart polling:
            long pollingInterval = icServerInfo.getStatusInterval();
            // With the default status interval of 0, or any value below 1, the wait comes from
            // getSmartPollingTime. A configured value such as 5000 is used unchanged for every
            // poll.
            if (pollingInterval < 1) {
                pollingInterval = getSmartPollingTime(monitorStartTime);
            }
            try {
                Thread.sleep(pollingInterval);
            }
            catch (InterruptedException ie) {
                throw new ICJobRunnerException("Interrupted while polling the job status.", ie);
            }

            // Retry with a short sleep while the job information is not available
            int attempts = 0;
            // Each lookup that returns nothing waits 1 second. The 21st consecutive miss throws,
            // because attempts must exceed 20. attempts is declared anew for each poll, so misses
            // from earlier polls do not count.
            int maxAttempts = 20;
            while (true) {
                // Get the status of the job
                activityEntry = findJobInstance(serverTime, httpClient, activityStartTime, icServerInfo.isVerbose());
                if (activityEntry == null) {
                    attempts++;
                    System.out.println("Information for the current job is not available... (Attempt: " + attempts + ")");
                    if (attempts > maxAttempts) {
                        throw new ICJobRunnerException ("The job information is not longer available, therefore the current status cannot be determined. Start Time: " + activityStartTime);
                    }
                    try {
                        Thread.sleep(1000);
                    } 
                    catch (InterruptedException ie) {
                        throw new ICJobRunnerException("Interrupted while polling the job status.", ie);
                    }
                } 
                else {
                    // Go and check to see if it is completed now.
                    break;
                }
            }            
        }
        
        // Shouldn't get here... Thrown exception above when no activity entry found...
        throw new ICJobRunnerException ("Unable to find a status for the job.");
    }
    
    /**
     * Fetches the activity monitor list and then the activity log list on every call, and looks
     * for entries whose task name and type equal the command's, ignoring case. With a known
     * activityStartTime it returns the first entry whose start time string is identical, checking
     * the monitor list first. With null it keeps, for each list, the earliest match starting at or
     * after fromDate, then chooses between the two; it returns null when nothing matches.
     */
    private ICActivityEntry findJobInstance(ICServerTime icServerTime, HttpClient httpClient, String activityStartTime, boolean isVerbose) {
                
        ICActivityMonitorEntry matchingMonitorEntry = null;
        ICActivityLogEntry matchingLogEntry = null;
        
        if (isVerbose) {
            ICHelper.logWithLocalTime("Finding a job instance:");
            System.out.println("    Task Name . . . . . . . . . . : " + icJobRunnerCommand.getTaskName());
            System.out.println("    Task Type . . . . . . . . . . : " + icJobRunnerCommand.getTaskType());
            System.out.println("    IC Server Time  . . . . . . . : " + icServerTime.getTime());
            System.out.println("    Matching Server Start Time  . : " + activityStartTime);
            System.out.println();
        }

        String serverTime = icServerTime.getTime();
        // fromDate is the server time passed through ICServerTime.getAdjustedTime and converted to
        // a Date. On the first search, entries that started before it are ignored.
        Date fromDate = ICServerTime.convertICTimeToTimestamp(ICServerTime.getAdjustedTime(serverTime));

        // Check the activity monitor entries first...
        ICActivityMonitorEntry[] amEntries = getActivityMonitorEntries(httpClient, isVerbose);
        if (isVerbose) {
            System.out.println("Scanning " + amEntries.length + " Activity Monitor Entries...");
        }
        for (int i = 0; i < amEntries.length; i++) {
            // The command's values are the receivers of equalsIgnoreCase, so an entry with a null
            // task name or type simply does not match.
            if (icJobRunnerCommand.getTaskName().equalsIgnoreCase(amEntries[i].getTaskName()) 
                    && icJobRunnerCommand.getTaskType().equalsIgnoreCase(amEntries[i].getType()) ) {
                        
                if (activityStartTime != null) {
                    // Already started, know the start time
                    if (activityStartTime.equals(amEntries[i].getStartTime())) {
                        return amEntries[i];
                    }
                } 
                else {
                    // Check for the task name and task type - first timer juggling servertime time...
                    String indexedStartTimeString = amEntries[i].getStartTime();
                    Date indexedStartTime = ICServerTime.convertICTimeToTimestamp(indexedStartTimeString);
                    // Equal times count as a match, so an entry starting exactly at fromDate is
                    // accepted.
                    if (!indexedStartTime.before(fromDate)) {
                        // indexed start time is equal to or after the serverTime the job was started
                        if (matchingMonitorEntry == null) {
                            matchingMonitorEntry = amEntries[i];
                        } 
                        else {
                            // if the current indexed start time is before the one that is been found, replace it with this one...
                            Date currentMatchStartTime = ICServerTime.convertICTimeToTimestamp(matchingMonitorEntry.getStartTime());
                            // Keeping the earliest qualifying entry favours the run closest to the
                            // start request when several runs of the same task began after
                            // fromDate. For example, entries at 10:00:05 and 10:00:02 with
                            // fromDate 10:00:00 leave the 10:00:02 entry.
                            if (indexedStartTime.before(currentMatchStartTime)) {
                                matchingMonitorEntry = amEntries[i];
                            }
                        }
                    } 
                }
            } 
        }

        ICActivityLogEntry[] alEntries = getActivityLogEntries(httpClient, isVerbose);
        if (isVerbose) {
            System.out.println("Scanning " + alEntries.length + " Activity Log Entries...");
        }
        for (int i = 0; i < alEntries.length; i++) {
            
            // Log entries carry the task name in objectName rather than taskName; otherwise
            // matching works the same as for monitor entries.
            if (icJobRunnerCommand.getTaskName().equalsIgnoreCase(alEntries[i].getObjectName()) 
                    && icJobRunnerCommand.getTaskType().equalsIgnoreCase(alEntries[i].getType()) ) {

                if (activityStartTime != null) {
                    // Already started, know the start time
                    if (activityStartTime.equals(alEntries[i].getStartTime())) {
                        return alEntries[i];
                    }
                } 
                else {
                    // Check for the task name and task type - first timer juggling servertime time...                   
                    String indexedStartTimeString = alEntries[i].getStartTime();
                    Date indexedStartTime = ICServerTime.convertICTimeToTimestamp(indexedStartTimeString);

                    if (!indexedStartTime.before(fromDate)) {
                        // indexed start time is equal to or after the serverTime the job was started
                        if (matchingLogEntry == null) {
                            matchingLogEntry = alEntries[i];
                        } 
                        else {
                            // if the current indexed start time is before the one that is been found, replace it with this one...
                            Date currentMatchStartTime = ICServerTime.convertICTimeToTimestamp(matchingLogEntry.getStartTime());
                            if (indexedStartTime.before(currentMatchStartTime)) {
                                matchingLogEntry = alEntries[i];
                            }
                        }
                    } 
                }
            } 
        }       
        
        // All entries have been processed
        
        // If both are found, then pick the one with the earlier start time...
        if (matchingMonitorEntry != null && matchingLogEntry == null) {
            return matchingMonitorEntry;
        }
        if (matchingMonitorEntry == null && matchingLogEntry != null) {
            return matchingLogEntry;
        }
        // With a match in both lists, the monitor entry wins only when the log entry started
        // strictly later; equal start times return the log entry. Example: a monitor entry at
        // 10:00:02 and a log entry at 10:00:02 return the log entry, while a log entry at 10:00:07
        // returns the monitor entry.
        if (matchingMonitorEntry != null && matchingLogEntry != null) {
            Date mmDate = ICServerTime.convertICTimeToTimestamp(matchingMonitorEntry.getStartTime());
            Date mlDate = ICServerTime.convertICTimeToTimestamp(matchingLogEntry.getStartTime());            
            if (mlDate.after(mmDate)) {
                return matchingMonitorEntry;
            } else {
                return matchingLogEntry;
            }
        }
                
        // Matching entries have not been determined, try again
        return null;
    }
    
    /**
     * Sends a GET for the activity monitor list, using the same retry rule as the other requests.
     * A 200 returns the parsed array, a 403 with UI_13406 leads to a new login and another
     * attempt, and anything else throws. An empty JSON list yields an empty array, so
     * findJobInstance's scan then finds nothing.
     */
    private ICActivityMonitorEntry[] getActivityMonitorEntries(HttpClient httpClient, boolean isVerbose) {
        
        InputStream is = null;
        
        try {
            
            // Make sure we have a valid connection
            validateConnection(httpClient, icServerInfo);
            
            // The URL is built once from the server URL current at entry; validateConnection,
            // called just before, may already have swapped in a renewed connection.
            String icActivityMonitorUrl = icConnectionInfo.getServerUrl() + "/api/v2/activity/activityMonitor";
            if (isVerbose) {
                System.out.println("");
                System.out.println("===================================================================");
                ICHelper.logWithLocalTime("Retrieving Activity Monitor Entries:");
                System.out.println("    Server URL  . : " + icActivityMonitorUrl);
                System.out.println("    Session ID  . : " + maskSessionId(icConnectionInfo.getIcSessionId()));
                System.out.println("    Task Name . . : " + icJobRunnerCommand.getTaskName());
                System.out.println("    Task Type . . : " + icJobRunnerCommand.getTaskType());
                System.out.println("");
            }
            HttpGet getActivityMonitor = null;
            HttpResponse response = null;
            int httpStatusCode;
            String reasonPhrase = null;
           
            while (true) {           
                getActivityMonitor = new HttpGet(icActivityMonitorUrl);
                getActivityMonitor.setHeader("Content-Type", "application/json");
                getActivityMonitor.setHeader("Accept", "application/json");
                getActivityMonitor.setHeader("icSessionId", icConnectionInfo.getIcSessionId());

                response = httpClient.execute(getActivityMonitor);
                httpStatusCode = response.getStatusLine().getStatusCode();
                reasonPhrase = response.getStatusLine().getReasonPhrase();

                if (isVerbose) {
                    System.out.println();
                    ICHelper.logWithLocalTime("activityMonitor Response Code: " + httpStatusCode);
                    ICHelper.logWithLocalTime("activityMonitor Response Message: " + reasonPhrase);
                    System.out.println();
                }

                is = response.getEntity().getContent();
                if (httpStatusCode == 200) {
                    // Success
                    break;
                } 
                else {
                    if (httpStatusCode == 403) {
                        // On error code UI_13406, log in again and retry; any other error is fatal.
                        ICError icError = ICHelper.parseError(is);
                        String errorSource = "activityMonitor";
                        
                        if ("UI_13406".equalsIgnoreCase(icError.getCode()) == true) {
                            randomWaitAndLoginAgain(httpClient, isVerbose);
                        } else {
                            ICHelper.logICError(icError, errorSource);
                            throw new RuntimeException(icError.getSkybotErrorMsg(errorSource));
                        }
                    } 
                    else {
                        ICHelper.processResponseToConsole(is, response);
                        throw new ICJobRunnerException("Informatica Cloud activityMonitor response code: " + httpStatusCode + " (" + reasonPhrase + ")");
                    }
                }                
            }
            
            // Parsing happens inside the try, so a malformed body is wrapped like any other
            // failure, and the finally block closes the stream afterwards.
            return parseActivityMonitorEntries(is);
        } 
        catch (Exception e) {
            throw new ICJobRunnerException("Error getting activityMonitor list from the Informatica Cloud server.", e);
        } 
        finally {
            ICHelper.closeSomething(is);
        }
    }
    
    
    /**
     * Chooses a wait that grows with elapsed monitoring time: 2 seconds for the first 30 seconds,
     * 10 seconds up to 5 minutes, then 20 seconds. A startTime below 1 also gives 2 seconds.
     * Example: 2 minutes after monitoring began, runTime is 120000 ms, which is not below 30000
     * but is below 300000, so the wait is 10000 ms.
     */
    private long getSmartPollingTime(long startTime) {
                
        if (startTime < 1) {
            return 2000;
        }
        
        long currentTime = System.currentTimeMillis();
        long runTime = currentTime - startTime;
        
        if (runTime < (1000 * 30)) {                // Less than 30 seconds
            return 2000;
        } 
        else if (runTime < (1000 * 60 * 5)) {       // Less than 5 minutes
            return 10000;
        } 
        else {
            return 20000;
        }
    }

    /**
     * Gson reads the body as a JSON array of monitor entries into a List, which is then copied
     * into an array for indexed scanning.
     */
    private ICActivityMonitorEntry[] parseActivityMonitorEntries(InputStream is) {
        
        // Deserialize the activity monitor entries
        Gson gson = new Gson();
        Type amEntriesType = new TypeToken<List<ICActivityMonitorEntry>>(){}.getType();
        List<ICActivityMonitorEntry> activityMonitorEntries = (List<ICActivityMonitorEntry>) gson.fromJson(new InputStreamReader(is), amEntriesType);
        ICActivityMonitorEntry[] amEntryArray = activityMonitorEntries.toArray(new ICActivityMonitorEntry[0]);
        
        return amEntryArray;
    }
    
    /**
     * Uses the same request and retry pattern as getActivityMonitorEntries, against the activity
     * log list. findJobInstance scans the result after the monitor entries.
     */
    private ICActivityLogEntry[] getActivityLogEntries(HttpClient httpClient, boolean isVerbose) {
        
        InputStream is = null;
        
        try {
            
            // Make sure we have a valid connection
            validateConnection(httpClient, icServerInfo);
            
            String icActivityLogUrl = icConnectionInfo.getServerUrl() + "/api/v2/activity/activityLog";
            if (isVerbose) {
                System.out.println("");
                System.out.println("===================================================================");
                ICHelper.logWithLocalTime("Retrieving Activity Log Entries:");
                System.out.println("    Server URL  . : " + icActivityLogUrl);
                System.out.println("    Session ID  . : " + maskSessionId(icConnectionInfo.getIcSessionId()));
                System.out.println("    Task Name . . : " + icJobRunnerCommand.getTaskName());
                System.out.println("    Task Type . . : " + icJobRunnerCommand.getTaskType());
                System.out.println("");
            }

            HttpGet getActivityLog = null;
            HttpResponse response = null;
            int httpStatusCode;
            String reasonPhrase = null;
           
            while (true) {           
                getActivityLog = new HttpGet(icActivityLogUrl);
                getActivityLog.setHeader("Content-Type", "application/json");
                getActivityLog.setHeader("Accept", "application/json");
                getActivityLog.setHeader("icSessionId", icConnectionInfo.getIcSessionId());

                response = httpClient.execute(getActivityLog);
                httpStatusCode = response.getStatusLine().getStatusCode();
                reasonPhrase = response.getStatusLine().getReasonPhrase();

                if (isVerbose) {
                    System.out.println();
                    ICHelper.logWithLocalTime("activityLog Response Code: " + httpStatusCode);
                    ICHelper.logWithLocalTime("activityLog Response Message: " + reasonPhrase);
                    System.out.println();
                }

                is = response.getEntity().getContent();
                if (httpStatusCode == 200) {
                    // Success
                    break;
                } 
                else {
                    if (httpStatusCode == 403) {
                        // On error code UI_13406, log in again and retry; any other error is fatal.
                        ICError icError = ICHelper.parseError(is);
                        String errorSource = "activityLog";
                        
                        if ("UI_13406".equalsIgnoreCase(icError.getCode()) == true) {
                            randomWaitAndLoginAgain(httpClient, isVerbose);
                        } else {
                            ICHelper.logICError(icError, errorSource);
                            throw new RuntimeException(icError.getSkybotErrorMsg(errorSource));
                        }
                    } 
                    else {
                        ICHelper.processResponseToConsole(is, response);
                        throw new ICJobRunnerException("Informatica Cloud activityLog response code: " + httpStatusCode + " (" + reasonPhrase + ")");
                    }
                }                
            }
            
            return parseActivityLogEntries(is);
        } 
        catch (Exception e) {
            throw new ICJobRunnerException("Error getting activityLog list from the Informatica Cloud server.", e);
        } 
        finally {
            ICHelper.closeSomething(is);
        }
    }

    /**
     * Works like parseActivityMonitorEntries, but for activity log entries.
     */
    private ICActivityLogEntry[] parseActivityLogEntries(InputStream is) {
        
        // Deserialize the activity log entries
        Gson gson = new Gson();
        Type alEntriesType = new TypeToken<List<ICActivityLogEntry>>(){}.getType();
        List<ICActivityLogEntry> activityLogEntries = (List<ICActivityLogEntry>) gson.fromJson(new InputStreamReader(is), alEntriesType);
        ICActivityLogEntry[] alEntryArray = activityLogEntries.toArray(new ICActivityLogEntry[0]);
        
        return alEntryArray;
    }    
    
    /**
     * Returns the connection to use: a shared one leased from the agent when allowed and
     * available, otherwise a private login. A login failure reported by the agent stops the job
     * with a RuntimeException. Any other agent problem, such as an unreachable peer or a bad port
     * setting, is printed and falls back to a private login.
     */
    private ICSharedConnectionInfo getValidatedConnection(HttpClient httpClient, ICServerInfo icServerInfo) {
        
        // If we are to just use a private connection, let's not get the shared connection just to ignore it.
        if (privateConnectionOnly == false) {
        
            // Get the validated connection from the agent
            try {
                ICSharedConnectionInfo sharedConnection = getSharedConnectionFromAgent(icServerInfo);
    
                // A null result means the agent has no command manager or handed out no
                // connection; both cases fall through to the private login.
                if (sharedConnection != null) {
                    return sharedConnection;
                }
                
            } 
            catch (ICLoginFailedException lfe) {
                throw new RuntimeException("Login error getting shared connection from agent.", lfe);
            } 
            catch (Throwable t) {
                ICHelper.logWithLocalTime("Error getting shared connection from agent.");
                t.printStackTrace(System.out);
                System.out.println();
            }
        
        }
        
        // We didn't get a shared connection, get our own...
        return getPrivateConnection(httpClient, icServerInfo);
    }
    
    /**
     * Connects a short-lived command peer to the local agent on the port from the job parameters,
     * finds the agent's SkybotCommandDM manager and asks it for a connection for this job ID. The
     * finally block shuts the peer down whatever happens, and shutdown errors are only printed.
     */
    private ICSharedConnectionInfo getSharedConnectionFromAgent(ICServerInfo icServerInfo) throws ICLoginFailedException {
        
        // The instance ID ends with the current time in milliseconds, so each peer connection gets
        // a new ID, for example SKYJOB.42.<millis> for job event 42.
        String peerInstanceId = makeAgentInstanceID(icJobRunnerParms);
        ICHelper.logWithLocalTime("Requesting shared IC Connection from the Agent process with Peer Instance ID: " + peerInstanceId);
        SkybotCommandPeer cmdPeer = null;
        ICSharedConnectionInfo sharedConnection = null;
        
        try {
            String jobID = makeJobID(icJobRunnerParms);
            // The port is stored as text. A non-numeric value throws NumberFormatException, which
            // is not caught here and makes getValidatedConnection fall back to a private login.
            cmdPeer = SkybotCommandPeer.connectToAgentPeer(Integer.parseInt(icJobRunnerParms.getLocalAgentport()), peerInstanceId);
            // The manager is looked up by the agent peer ID and a name prefix. No match returns
            // null, which forces the private fallback below.
            SkybotCommandDM cmdDM = (SkybotCommandDM) ManagerRegistry.getManagerStartsWith(cmdPeer.getAgentPeerID(), "ENTERPRISE.SkybotCommandDM");
            
            if (cmdDM == null) {
                // In this scenario, we will force a fallback to a private connection
                return null;
            }
            else {
                
                boolean tryAgain = false;
                // When the agent reports that all connections are in use, the request is repeated
                // after a random wait, with no upper limit on attempts. An interrupt during that
                // wait is ignored and the loop continues.
                do {
                    tryAgain = false;
                    try {
                        // Get a shared connection object
                        sharedConnection = cmdDM.getICSharedConnectionInfo(icServerInfo, jobID);                        
                        
                    } 
                    catch (ICConnectionsExhausted ce) {
                        tryAgain = true;
                        long randomTime = ICHelper.getRandomWait();
                        ICHelper.logWithLocalTime("Maximum Informatica Cloud connections are currently in use. Retrying for shared connection after waiting " 
                                                    + randomTime + " milliseconds.");
                        try {
                            Thread.sleep(randomTime);
                        } catch (InterruptedException ie) {}
                    }
                    
                } while (tryAgain == true);
                
                if (sharedConnection == null) {
                    // In this scenario, we will force a fallback to a private connection
                    return null;
                } 
                // Logs the lease expiry as a formatted time. validateConnection later relies on
                // isConnectionExpired to renew the lease.
                ICHelper.logWithLocalTime("New shared connection expiration: " + ICHelper.formatMillisecondTimestamp(sharedConnection.getAgentExpirationTime()));
                return sharedConnection;
                
            }
        } 
        catch (ICLoginFailedException lfe) {
            // Rethrown unchanged, so that getValidatedConnection can turn a login failure into a
            // fatal error instead of falling back.
            throw lfe;
        } 
        catch (SkybotJobPeerException se) {
            // Peer errors become unchecked exceptions, which getValidatedConnection catches as
            // Throwable before falling back to a private login.
            throw new RuntimeException("Error getting shared Informatica Cloud web server connection.", se);
        } 
        finally {
            try {
                if (icServerInfo.isVerbose()) {
                    ICHelper.logWithLocalTime("Shutting down the Automate Schedule Command Peer...");
                }
                if (cmdPeer != null) {
                    cmdPeer.shutdown();
                }
                if (icServerInfo.isVerbose()) {
                    ICHelper.logWithLocalTime("Automate Schedule Command Peer shut down complete...");
                }
            }
            catch (Throwable t) {
                ICHelper.logWithLocalTime("Error disconnecting Automate Schedule Command Peer from agent.");
                t.printStackTrace(System.out);
                System.out.println();
            }
        }
    }
    
    /**
     * Logs in directly and wraps the result so that callers treat both kinds of connection alike.
     * The expiration time of 0 and the shared flag set to false mean validateConnection never
     * renews the connection, and releaseValidatedConnection logs it out instead of returning it to
     * the agent.
     */
    private ICSharedConnectionInfo getPrivateConnection(HttpClient httpClient, ICServerInfo icServerInfo) {
        
        if (icServerInfo.isVerbose()) {
            ICHelper.logWithLocalTime("Getting private connection...");
        }
        ICSharedConnectionInfo icSharedConnection = new ICSharedConnectionInfo();
        icSharedConnection.setIcConnectionInfo(icServerPrivateLogin(httpClient, icServerInfo));
        icSharedConnection.setAgentExpirationTime(0);
        icSharedConnection.setSharedConnection(false);
        return icSharedConnection;
    }

    /**
     * Hands a connection back to where it came from: shared ones to the agent, private ones
     * through a logout request. A null wrapper, as before the first login, does nothing.
     */
    private void releaseValidatedConnection(HttpClient httpClient, ICServerInfo icServerInfo, ICSharedConnectionInfo icSharedConnectionInfo) {
        if (icSharedConnectionInfo == null) {
            return;
        }
        
        if (icServerInfo.isVerbose()) {
            ICHelper.logWithLocalTime("Releasing validated connection...");
        }

        if (icSharedConnectionInfo.isSharedConnection()) {
            releaseSharedConnection(icSharedConnectionInfo, icServerInfo);
        }
        else {
            icServerLogout(httpClient, icServerInfo, icSharedConnectionInfo.getIcConnectionInfo());
        }
    }
    

    /**
     * Builds the key under which the agent leases and takes back connections: the job name, a dot
     * and the event ID. For example, job NIGHTLY with event 42 gives NIGHTLY.42. The same value is
     * computed when requesting and when returning a connection.
     */
    private String makeJobID(ICJobRunnerParms icJobRunnerParms) {
        
        if (icJobRunnerParms == null) {
            throw new NullPointerException("Job Runner Parms is null.");
        }
        return icJobRunnerParms.getSkybotJobName() + "." + icJobRunnerParms.getJobEventID();
    }
    
    /**
     * Unlike makeJobID, this value changes with every call because of the millisecond suffix.
     * Requesting and releasing therefore use different peer instance IDs while sharing the same
     * job ID.
     */
    private String makeAgentInstanceID(ICJobRunnerParms icJobRunnerParms) {
        return "SKYJOB." + icJobRunnerParms.getJobEventID() + "." + String.valueOf(System.currentTimeMillis());
    }
    
    /**
     * Returns a leased connection to the agent over a new command peer. An expired lease is
     * skipped without contacting the agent. Every error inside the try, including failures to
     * connect the peer or look up the manager, is printed rather than thrown, and the peer is shut
     * down in the finally block.
     */
    private void releaseSharedConnection(ICSharedConnectionInfo icSharedConnectionInfo, ICServerInfo icServerInfo) {
        
        if (icSharedConnectionInfo == null) {
            return;
        }
        String peerInstanceId = makeAgentInstanceID(icJobRunnerParms);
        
        if (icServerInfo.isVerbose()) {
            ICHelper.logWithLocalTime("Releasing shared IC Connection with Peer Instance ID: " + peerInstanceId);
        }
        SkybotCommandPeer cmdPeer = null;
        SkybotCommandDM cmdDM = null;
        
        if (icSharedConnectionInfo.isConnectionExpired()) {
            if (icServerInfo.isVerbose()) {
                ICHelper.logWithLocalTime("The shared connection has expired, releasing is not required.");
            }
            return;
        }       
        
        try {
            String jobID = makeJobID(icJobRunnerParms);
            cmdPeer = SkybotCommandPeer.connectToAgentPeer(Integer.parseInt(icJobRunnerParms.getLocalAgentport()), peerInstanceId);
            cmdDM = (SkybotCommandDM) ManagerRegistry.getManagerStartsWith(cmdPeer.getAgentPeerID(), "ENTERPRISE.SkybotCommandDM");
            if (cmdDM != null) {
                // If no manager is found, the connection is simply not returned, and nothing is
                // logged for that case.
                cmdDM.returnICSharedConnectionInfo(jobID, icServerInfo, icSharedConnectionInfo);
            } 
        } 
        catch (Throwable t) {
            ICHelper.logWithLocalTime("Error releasing shared connection.");
            t.printStackTrace(System.out);
        } 
        finally {
            try {
                if (icServerInfo.isVerbose()) {
                    ICHelper.logWithLocalTime("Shutting down the Automate Schedule Command Peer...");
                }
                if (cmdPeer != null) {
                    cmdPeer.shutdown();
                }
                if (icServerInfo.isVerbose()) {
                    ICHelper.logWithLocalTime("Automate Schedule Command Peer shut down complete...");
                }
            }
            catch (Throwable t) {
                ICHelper.logWithLocalTime("Error disconnecting Automate Schedule Command Peer from agent.");
                t.printStackTrace(System.out);
                System.out.println();
            }
        }
    }
    
    /**
     * Logs in with the configured user ID and password at the base URL and returns the session id
     * and server URL from the response. It loops only while the server answers 403 with code
     * APP_13408, waiting a random time between attempts with no limit on their number. Every other
     * outcome either returns or throws an ICJobRunnerException.
     */
    private ICConnectionInfo icServerPrivateLogin(HttpClient httpClient, ICServerInfo icServerInfo) {
        
        InputStream is = null;
        
        // Login goes to the configured base URL; all later requests use the serverUrl from the
        // login response instead.
        String icLoginUrl = icServerInfo.getBaseURL() + "/ma/api/v2/user/login";
        
        if (icServerInfo.isVerbose()) {
            System.out.println("===================================================================");
            ICHelper.logWithLocalTime("Logging in: ");
            System.out.println("    User ID . . . : " + icServerInfo.getUserID());
            System.out.println("    Login URL . . : " + icLoginUrl);
            System.out.println();
        } else {
            ICHelper.logWithLocalTime("Logging in...");
        }
        
        while (true) {
            
            try {
                HttpPost loginPost = new HttpPost(icLoginUrl);
    
                loginPost.setHeader("Content-Type", "application/json");
                loginPost.setHeader("Accept", "application/json");
    
    
                String postText;
                HttpResponse response;
                int httpStatusCode;
                String reasonPhrase;
                
                // Add post data - with JSON body
                postText = "{\n"
                         + ICHelper.getJSONLine("@type", "login") + "," + "\n" 
                         + ICHelper.getJSONLine("username", icServerInfo.getUserID()) + "," + "\n" 
                         + ICHelper.getJSONLine("password", icServerInfo.getPassword()) + "\n" 
                         + "}";
    
                StringEntity loginEntity = new StringEntity(postText);
                loginPost.setEntity(loginEntity);
    
                
                response = httpClient.execute(loginPost);
                httpStatusCode = response.getStatusLine().getStatusCode();
                reasonPhrase = response.getStatusLine().getReasonPhrase();
                
                if (icServerInfo.isVerbose()) {
                    System.out.println();
                    ICHelper.logWithLocalTime("login Response Code . . . : " + httpStatusCode);
                    ICHelper.logWithLocalTime("login Response Message  . : " + reasonPhrase);
                    System.out.println();
                }
                
                is = response.getEntity().getContent();
                if (httpStatusCode == 200) {
                    ICConnectionInfo icConnectionInfo = parseConnectionEntry(is);
                    if (icServerInfo.isVerbose()) {
                        ICHelper.logWithLocalTime("Connection User Properties: ");
                        icConnectionInfo.logStringArray("    ");
                    }
                    // Both values are required because every later request needs them. A 200
                    // without a non-blank session id or server URL is treated as a failure, and
                    // the catch below wraps that exception again.
                    if (icConnectionInfo.getIcSessionId() != null && icConnectionInfo.getIcSessionId().trim().length() != 0) {
                        if (icConnectionInfo.getServerUrl() != null && icConnectionInfo.getServerUrl().trim().length() != 0) {
                            return icConnectionInfo;
                        } 
                        else {
                            throw new ICJobRunnerException("A 'serverUrl' was not returned by the login request.");
                        }
                    } 
                    else {
                        throw new ICJobRunnerException("An 'icSessionId' was not returned by the login request.");
                    }
                } 
                else {
                    if (httpStatusCode == 403) {
                        // On error code APP_13408 wait and retry; any other error is fatal.
                        ICError icError = ICHelper.parseError(is);
                        String errorSource = "login";
                        
                        // The code check trims the code and ignores case. A null code is treated
                        // as fatal rather than retryable.
                        if (icError.getCode() != null && icError.getCode().trim().equalsIgnoreCase("APP_13408")) {
                            // Maximum number of REST API sessions already in use. 
                            // Wait and try again after a random interval
                            long randomTime =  ICHelper.getRandomWait();
                            ICHelper.logWithLocalTime("Maximum number of REST API sessions are already in use.  Connect retry random wait time (milliseconds): " + randomTime);
                            // An interrupt during the wait is ignored, and the next login attempt
                            // follows immediately.
                            try {
                                Thread.sleep(randomTime);
                            } 
                            catch (InterruptedException ie) {
                            }
                        } 
                        else {
                            ICHelper.logICError(icError, errorSource);
                            throw new RuntimeException(icError.getSkybotErrorMsg(errorSource));
                        }
                    } 
                    else {
                        ICHelper.processResponseToConsole(is, response);
                        throw new ICJobRunnerException("Informatica Cloud web service response code: " + httpStatusCode + " (" + reasonPhrase + ")");
                    }
                }
                
            } 
            catch (Exception e) {
                throw new ICJobRunnerException("Error logging into the Informatica Cloud server.", e);
            } finally {
                ICHelper.closeSomething(is);
            }
        }
    }
    
    /**
     * Deserializes the login response into an ICConnectionInfo with Gson; the caller then checks
     * the session id and server URL.
     */
    private ICConnectionInfo parseConnectionEntry(InputStream is) {
        
        // Deserialize the connection info
        Gson gson = new Gson();
        Type connType = new TypeToken<ICConnectionInfo>(){}.getType();
        return (ICConnectionInfo) gson.fromJson(new InputStreamReader(is), connType);
    }
    
    /**
     * Ends a private session by posting an empty JSON object, with the session id header, to the
     * server's logout URL. A missing client or connection info is logged and the logout is
     * skipped. A non-200 status is printed and thrown inside the try, where it is caught and
     * printed like any other exception, so the call returns normally to the exit path.
     */
    private static void icServerLogout(HttpClient client, ICServerInfo connInfo, ICConnectionInfo icConnectionInfo) {
        
        InputStream is = null;
        
        // Code in this method cannot allow exceptions - since we will continue to trap.
        
        try {
            
            System.out.println("===================================================================");
            ICHelper.logWithLocalTime("Logging out Informatica Cloud Session...");
            if (client == null) {
                ICHelper.logWithLocalTime("Unable to logout.  An HTTP Client is not available.");
                return;
            }
            
            if (icConnectionInfo == null) {
                ICHelper.logWithLocalTime("Unable to logout.  The connection info is not available.");
                return;
            }
            
            // The logout URL uses the serverUrl from login, like every other request made after
            // login.
            String icLogoutUrl = icConnectionInfo.getServerUrl() + "/api/v2/user/logout";
            
            if (connInfo.isVerbose()) {
                System.out.println("===================================================================");
                ICHelper.logWithLocalTime("Logging out: ");
                System.out.println("    Session ID  . : " + maskSessionId(icConnectionInfo.getIcSessionId()));
                System.out.println("    Logout URL  . : " + icLogoutUrl);
                System.out.println();
            }

            HttpPost logoutPost = new HttpPost(icLogoutUrl);

            logoutPost.setHeader("Content-Type", "application/json");
            logoutPost.setHeader("Accept", "application/json");
            logoutPost.setHeader("icSessionId", icConnectionInfo.getIcSessionId());

            String postText;
            HttpResponse response;
            int httpStatusCode;
            String reasonPhrase;
            
            // Add post data
            postText = "{\n" + "}";

            StringEntity logoutEntity = new StringEntity(postText);
            logoutPost.setEntity(logoutEntity);

            response = client.execute(logoutPost);
            httpStatusCode = response.getStatusLine().getStatusCode();
            reasonPhrase = response.getStatusLine().getReasonPhrase();
            
            if (connInfo.isVerbose()) {
                System.out.println();
                ICHelper.logWithLocalTime("Logout Response Code . . . : " + httpStatusCode);
                ICHelper.logWithLocalTime("Logout Response Message  . : " + reasonPhrase);
                System.out.println();
            }
            
            is = response.getEntity().getContent();
            if (httpStatusCode == 200) {
                if (connInfo.isVerbose()) {
                    System.out.println("Logout successful.");
                }
            } else {
                ICHelper.processResponseToConsole(is, response);
                throw new ICJobRunnerException("Informatica Cloud logout web service response code: " + httpStatusCode + " (" + reasonPhrase + ")");
            }
            
        } catch (Exception e) {
            try {
                e.printStackTrace(System.out);
            } 
            catch (Exception e2) {
            }
        } finally {
            ICHelper.closeSomething(is);
        }        
    }
    
    /**
     * Prints the message prefixed with the current local time, formatted by
     * ICHelper.formatterSecs, and a dash.
     */
    private void logWithAgentTime(String message) {
        System.out.println(getLocalAgentTime() + " - " + message);
    }    
    private String getLocalAgentTime() {
        Date agentDate = new Date(System.currentTimeMillis());
        return ICHelper.formatterSecs.format(agentDate);
    }    
}
