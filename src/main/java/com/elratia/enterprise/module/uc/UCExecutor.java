package com.elratia.enterprise.module.uc;

import com.google.gson.Gson;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.busobj.InvalidStateException;
import com.elratia.enterprise.module.exec.LogFileWrapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.codec.binary.Base64;

/**
 * This class is responsible for opening an HTTP connection with a Universal Connector server and attempting to 
 * run an interface template there, monitoring the run until it ends.
 */
public final class UCExecutor
{
	private static Gson GSON = new Gson();
	/**
	 * SimpleDateFormat is not thread-safe, and this single static instance is shared by every call
	 * to execute, including calls on concurrent threads.
	 */
	private static SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd.HHmmss.SSS");
	
	private UCExecutor()
	{
		// No objects of this class needed
	}
	
	/**
	 * Runs an interface template on a Universal Connector server and waits until the run ends
	 * or termination is requested.
	 * 
	 * @return 0 if the run completed, 1 otherwise.
	 */
	public static int execute(String serverUrl, long interfaceId, String interfaceName, String templateUuid, String templateName, Map ucParms, Map requestorInfo,
			LogFileWrapper wrapper, String separator, AtomicBoolean terminateFlag, Object waitLock, String userName, String password, boolean fetchLog) {

		
		// exitCode is 0 only if the run reaches COMPLETED and no exception escapes; every other
		// path sets it to 1.
		int exitCode = 0;
		// Set only after the run request is accepted and the parameters have been logged, so the
		// catch block logs the parameters just once.
		boolean runAccepted = false;
		String runLocation = "";
		String connectorUrl = "";
		try {
			ValidationHelper.checkForNull("Server url", serverUrl);
			ValidationHelper.checkForNull("Template UUID", templateUuid);
			ValidationHelper.checkForNull("UC parms map", ucParms);
			ValidationHelper.checkForNull("Requestor Info map", requestorInfo);
			ValidationHelper.checkForNull("Log File Wrapper", wrapper);
			ValidationHelper.checkForNull("isTerminateCommand", terminateFlag);
			ValidationHelper.checkForNull("Wait lock", waitLock);
			ValidationHelper.checkForNull("User name", userName);
			ValidationHelper.checkForNull("Password", password);

			wrapper.write(separator);
			logActivityWithTimeStamp(wrapper, "Starting process to run Interface: '" + interfaceName +"' and Template: '" + templateName + "'");

			String basicAuthHeaderValue = basicAuthHeaderValue(userName, password);
			// Proxy configuration; currently has no effect
			configureProxy(ucParms);

			connectorUrl = MessageUtil.formatMsg("{0}/universal-connector/api/v1", serverUrl);
			// Make the request to run the interface
			runLocation = requestConnectorRun(connectorUrl, interfaceId, templateUuid, ucParms, requestorInfo, basicAuthHeaderValue, wrapper);
			// Parameters are logged only after the run is accepted; on failure the catch block
			// logs them instead.
			logParms(ucParms, wrapper);
			runAccepted = true;

			// Interval between status checks.
			long monitoringTimeInterval = TimeUnit.SECONDS.toMillis(10);

			String status = "";
			String lastReportedStatus = "";
			//this should never be true on first execution. It may be true in the case of a terminate command. 
			while( !terminateFlag.get() ) {
				// Check batch run status;
				// May throw a CommandFailedException
				status = getConnectorRunStatus(runLocation, basicAuthHeaderValue);
				// A status is logged only when it changes, so ten-second polls of an unchanged
				// RUNNING status add no lines to the log.
				if (!status.equals(lastReportedStatus)) {
					logActivityWithTimeStamp(wrapper, "Status = " + status);
					// Saving last reported status so we can avoid duplicate statuses in the activity log.
					lastReportedStatus = status;
				}
				
				// These four statuses end polling; any other value, including "unknown" or an
				// empty string, keeps the loop running.
				if (status.equalsIgnoreCase("COMPLETED") ||
						status.equalsIgnoreCase("FAILED") ||
						status.equalsIgnoreCase("ERROR") ||
						status.equalsIgnoreCase("CANCELED")) {
					break;
				}

				// Sleep
				// Sleeping on the wait lock instead allows it to be notified when it is time to wake up.
				synchronized (waitLock) {
					try {
						// A timed wait rather than sleep, so a thread that sets terminateFlag and
						// notifies waitLock wakes this loop at once instead of after up to 10
						// seconds.
						waitLock.wait(monitoringTimeInterval);
					} 
					catch (InterruptedException ignore) {
						// sleeping thread has merely been interrupted; continue to check status.
					}
				}
			}
			
			//getting this far means that we were either signalled to terminate or the job is completed, so we exit the loop.
			//if we are terminating, then we should cancel the running connector job
			if (terminateFlag.get()) {
				// Cancellation replaces the polled status; cancelBatchRun can return "CANCELED" or
				// a terminal status from a 409 response, so a terminated job can still exit with 0
				// if that status is COMPLETED.
				logActivityWithTimeStamp(wrapper, "Requesting that the Universal Connector cancel the interface template run.");
				//Opens 1 http connection
				status = cancelBatchRun(runLocation, basicAuthHeaderValue, wrapper);
			}
			
			//set the exit code for the job based on the status
			exitCode = 0;
			// Comparison ignores case, matching the terminal check in the loop.
			if (!status.equalsIgnoreCase("COMPLETED")) {
				exitCode = 1;
			}

			if (fetchLog) {
				//Opens one http connection
				try {
					logActivityWithTimeStamp(wrapper, "UC log retrieval requested.");
					String log = getConnectorRunLog(runLocation, basicAuthHeaderValue);
					wrapper.write(separator);
					wrapper.write("==== Start of the UC Log ====\n");
					// May contain new lines, in which case it needs to be split in order to be properly formatted.
					// Important to split before writing the individual lines.
					wrapper.write(log.split("\n"));
					wrapper.write(separator);
					wrapper.write("\n==== End of the UC Log ====\n");
				}
				catch (CommandFailedException e) {
					// Failure to display the log is regarded as a non-fatal error.
					e.printStackTrace();
					logActivityWithTimeStamp(wrapper, "UC log retrieval failed. " + e.getMessage());
				}				
			}
		}
		catch(Exception e)
		{
			// Any failure yields a non-zero exit code
			exitCode = 1;
			
			// If the connector's message was already logged, this summary of the run request is
			// not repeated.
			if (e instanceof CommandFailedException && !((CommandFailedException)e).isLoggedConnectorMessage()) {
				logActivityWithTimeStamp(wrapper, MessageUtil.formatMsg(
					"Request that interface {0} (ID:{1}) on the Universal Connector server located at {2} be run.",
						interfaceName, interfaceId, connectorUrl));
			}
			if (!runAccepted) {
				// Display job parameters
				logParms(ucParms, wrapper);
			}
			// Messages from the whole cause chain are joined, so the underlying network error
			// appears in the log.
			logActivityWithTimeStamp(wrapper, MessageUtil.formatMsg("Command failure: {0}", nestedMsgText(e)));
		}

		return exitCode;
	}

	
	
	/**
	 * Attempt to connect to the URL. ConnectException upon failure.
	 * 
	 * @param runLocation
	 * @param basicAuthHeaderValue
	 * @return A String representing the value of the log element of the response.
	 * @throws CommandFailedException
	 */
	private static String getConnectorRunLog(String runLocation, String basicAuthHeaderValue) throws CommandFailedException {

		String log = "";
		int responseCode;

		String urlString = runLocation + "/log";
		URL url;
		try {
			url = new URL(urlString);
		} catch (MalformedURLException e1) {
			throw new CommandFailedException("Invalid (malformed) URL.",	e1);
		}

		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) url.openConnection();
		} catch (IOException e) {
			throw new CommandFailedException("Unable to create a HttpURLConnection object.", e);
		}
		con.setConnectTimeout((int) TimeUnit.SECONDS.toMillis(20));
		// Connect timeout of 20000 ms, read timeout of 60000 ms; the same limits are used by every
		// request in this class.
		con.setReadTimeout((int) TimeUnit.MINUTES.toMillis(1));
		con.setRequestProperty("Authorization",basicAuthHeaderValue);
		con.setRequestProperty("Accept",
				"application/json");

		try {
			responseCode = con.getResponseCode();
		}
		catch (ConnectException conEx) {
			throw new CommandFailedException(MessageUtil.formatMsg("Cannot connect to {0}.", url), conEx);
		} 
		catch (SocketTimeoutException ste) {
			int timeOut = con.getReadTimeout();
			String message = "Socket time out";
			if (timeOut > 0) {
				message = MessageUtil.formatMsg("Socket time out. A response from the server was not received within {0} milliseconds.", timeOut);
			}
			throw new CommandFailedException(message, ste);
		} 
		catch (IOException e) {
			// An I/O error other than connect or timeout returns an empty log instead of throwing.
			e.printStackTrace();
			return log;
		}


		switch (responseCode) {
		case 200:
			Map<String, Object> bodyMap;
			bodyMap = UCExecutor.extractDataFromHttpMessageBody(con);
			// Throws ClassCastException if "log" is not a JSON string, and NullPointerException if
			// the body could not be parsed into a map.
			String value = (String) bodyMap.get("log");
			if (value != null) {
				log = value;
			}
			else {
				throw new CommandFailedException("No log found in response data.");
			}
			break;

		default: {
			String message = processUnexpectedStatus(con);
			throw new CommandFailedException(message);
		}
		}

		return log;
	}

	/**
	 * Whether unread data remains in the response; currently always false.
	 * 
	 * @return
	 */
	private static boolean anythingLeft() {
		return false;
	}

	/**
	 * Setting up authentication credentials
	 * 
	 * @return The authentication credential Base 64 encoded to be included as the
	 *         value of the Authorization header.
	 */
	private static String basicAuthHeaderValue(String username, String password) {
		String basicAuthHeaderValue = "";
		byte[] encodedCred;
		String encodedCred1Str;
		Charset charset = Charset.forName("US-ASCII");
		StringBuffer credStr = new StringBuffer();
		credStr.append(username);
		credStr.append(":");
		credStr.append(password);
		// Encodes "user:pass" to Base64 using US-ASCII, so characters outside ASCII are not kept.
		// Example: "a:b" becomes "Basic YTpi".
		encodedCred = Base64.encodeBase64(credStr.toString().getBytes(charset));
		encodedCred1Str = new String(encodedCred, charset);
		basicAuthHeaderValue = "Basic " + encodedCred1Str;
		return basicAuthHeaderValue;
	}

	/**
	 * @param url
	 * @param basicAuthHeaderValue
	 * @param wrapper 
	 * @return status - the value of the interface task run status after the
	 *         request is made.
	 * @throws CommandFailedException
	 */
	private static String cancelBatchRun(String url, String basicAuthHeaderValue, LogFileWrapper wrapper) throws CommandFailedException {

		String status = "";
		int responseCode;

		URL urlObj;
		try {
			urlObj = new URL(url);
		} catch (MalformedURLException e1) {
			throw new CommandFailedException("Invalid (malformed) URL.", e1);
		}

		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) urlObj.openConnection();
		} catch (IOException e) {
			throw new CommandFailedException("Unable to create a HttpURLConnection object.", e);
		}
		con.setConnectTimeout((int) TimeUnit.SECONDS.toMillis(20));
		con.setReadTimeout((int) TimeUnit.MINUTES.toMillis(1));
		con.setDoOutput(true);
		try {
			con.setRequestMethod("PUT");
		}
		catch (ProtocolException pe) {
			throw new CommandFailedException("HTTP error.", pe);
		}

		con.setRequestProperty("Authorization", basicAuthHeaderValue);
		con.setRequestProperty("Content-Type", "application/json");
		con.setRequestProperty("Accept", "application/json");

		String input = "{\"cancelBatchRun\":true}";
		
		OutputStream os = null;
		OutputStreamWriter osw = null;

		try {
			os = con.getOutputStream();
			osw = new OutputStreamWriter(os, "UTF-8");
			osw.write(input);
			osw.flush();
			// The writer is closed here and again in finally; the second close has no effect.
			osw.close();
		}
		catch (ConnectException ce) {
			throw new CommandFailedException(MessageUtil.formatMsg("Cannot connect to {0}.", urlObj), ce);
		}
		catch (IOException e) {
			throw new CommandFailedException("I/O Error.", e);
		}
		finally {
			// Close resources
			try {
				if (osw != null) {
					// Closing the writer also closes the underlying stream, so the stream is
					// closed directly only when the writer was never created.
					osw.close();
				} else if (os != null) {
					os.close();
				}
			}
			catch (Exception ignore) {
			}
		}
		
		try {
			responseCode = con.getResponseCode();
		}
		catch (ConnectException conEx) {
			throw new CommandFailedException(MessageUtil.formatMsg("Cannot connect to {0}.", urlObj), conEx);
		}
		catch (SocketTimeoutException ste) {
			int timeOut = con.getReadTimeout();
			String message = "Socket time out";
			if (timeOut > 0) {
				message = MessageUtil.formatMsg("Socket time out. A response from the server was not received within {0} milliseconds.", timeOut);
			}
			throw new CommandFailedException(message, ste);
		}
		catch (IOException e) {
			throw new CommandFailedException("I/O Error.", e);
		}

		switch (responseCode) {
		case 202:
			logActivityWithTimeStamp(wrapper, "The request to cancel the interface template run was accepted by the Universal Connector.");
			status = "CANCELED";
			break;
			
		// A run the server cannot find is treated as canceled.
		case 404:
			logActivityWithTimeStamp(wrapper, "The Universal Connector reports that it was unable to find the interface template run.");
			status = "CANCELED";
			break;
			
		case 409:
			//get the task run status, since the run is already in a terminal status
			try {
				// A 409 means the run is already in a terminal state, so its real status is read
				// back and may be COMPLETED.
				status = getConnectorRunStatus(url, basicAuthHeaderValue);
				logActivityWithTimeStamp(wrapper, MessageUtil.formatMsg("The interface template run was already in a terminal status - ''{0}''.", status));
			}
			catch (Exception e) {
				//rare case where something just went wrong...
				//assume the status is terminal since we can't get a better status
				status = "CANCELED";
				logActivityWithTimeStamp(wrapper, "The interface template run was already in a terminal status.");
			}
			break;

		default:
			// Other HTTP response statuses are possible and may indicate that the job has completed successfully, or otherwise. 
			logActivityWithTimeStamp(wrapper, MessageUtil.formatMsg("Unanticipated HTTP response status ({0}) received on request to cancel the interface template run.", responseCode));
			// Any other response still ends monitoring as CANCELED.
			status = "CANCELED";
			break;
		}

		return status;
	}

	/**
	 * Configure the proxy server properties.
	 * 
	 * @param parms        Input parameters to the script.
	 * @return proxy       The proxy server wrapper to pass to HttpURLConnection;
	 *                     currently always null.
	 */
	private static Proxy configureProxy(Map<String, Object> parms) {
		return null;
	}

	/**
	 * Placeholder for consuming remaining response data; does nothing.
	 */
	private static void consumeIt() {
	}

	/**
	 * Workhorse for reporting HTTP error responses.
	 * 
	 * @param responseCode
	 * @param con
	 * @return A formatted message suitable for adding to the activity log.
	 * @throws IOException
	 */
	private static String errorMessage(int responseCode, HttpURLConnection con) throws IOException {
		String errorMsg;
		// A 401 response is reported without reading the error body.
		if (responseCode == 401) {
			errorMsg = "Invalid username and/or password.";
		}
		else {
			Map<String, Object> bodyMap = extractMessageFromErrorStream(con);
			String value = null;
			if (bodyMap != null) {
				value = (String) bodyMap.get("message");
			}
			if (value != null) {
				errorMsg = value;
			}
			else {
				errorMsg = "none";
			}
		}

		return MessageUtil.formatMsg(
			"An error response status ({0}) has been received from the Universal Connector server. Response message: {1}. Details: {2}",
						responseCode,
						con.getResponseMessage(),
						errorMsg);
	}

	
	/**
	 * Extract the JSON POJO from the HTTP response.
	 * 
	 * @param con the HTTP Connection object that contains the HTTP response.
	 * @return the JSON POJO created from the data in the HTTP response, or null.
	 */
	private static Map<String, Object> extractDataFromHttpMessageBody(
			HttpURLConnection con) {

		Map<String, Object> bodyMap = null;
		InputStream inputStream = null;

		// Read the response
		try {
			// Retrieve the content of the response.
			inputStream = con.getInputStream();

			if (inputStream != null) {
				//there is a message body

				//check if the content type is JSON
				String contentType = con.getHeaderField("content-type")
						.toLowerCase();	//normalize the context-type string
				// getHeaderField may return null, and toLowerCase is called before this null
				// check, so a missing header throws NullPointerException; the catch below turns
				// that into a null result.
				if (contentType == null || !contentType.contains("application/json")) {
					//if content type is not JSON then throw exception to report
					throw new InvalidStateException("Error.");
				}

				// The message body contains a JSON value.
				bodyMap = parseJsonObject(inputStream);

				if (anythingLeft()) {
					consumeIt();
				}

				inputStream.close();
				inputStream = null;

			} // if(inputStream != null)
		}

		catch (Exception exception) {
			// Errors are printed and swallowed; the caller receives null.
			exception.printStackTrace();
			return null;

		}
		finally
		{
			if (inputStream != null) {
				try {
					inputStream.close();
				}
				catch (Exception e) {
				}
			}
		}

		return bodyMap;

	}
	
	/**
	 * @param url
	 * @param basicAuthHeaderValue
	 * @return status - the value of the interface task run status, "unknown" if
	 *         the response has none, or an empty string on an I/O error.
	 * @throws CommandFailedException
	 */
	private static String getConnectorRunStatus(String url, String basicAuthHeaderValue) throws CommandFailedException {
		int responseCode;
		String status = "";

		URL urlObj;
		try {
			urlObj = new URL(url);
		} catch (MalformedURLException e1) {
			throw new CommandFailedException("Invalid (malformed) URL.", e1);
		}

		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) urlObj.openConnection();
		} catch (IOException e) {
			throw new CommandFailedException("Unable to create a HttpURLConnection object.", e);
		}
		con.setConnectTimeout((int) TimeUnit.SECONDS.toMillis(20));
		con.setReadTimeout((int) TimeUnit.MINUTES.toMillis(1));
		con.setRequestProperty("Authorization", basicAuthHeaderValue);
		con.setRequestProperty("Accept", "application/json");


		try {
			responseCode = con.getResponseCode();
		}
		catch (ConnectException conEx) {
			throw new CommandFailedException(MessageUtil.formatMsg("Cannot connect to {0}.", urlObj), conEx);
		}
		catch (SocketTimeoutException ste) {
			int timeOut = con.getReadTimeout();
			String message = "Socket time out";
			if (timeOut > 0) {
				message = MessageUtil.formatMsg("Socket time out. A response from the server was not received within {0} milliseconds.", timeOut);
			}
			throw new CommandFailedException(message, ste);
		}
		catch (IOException e) {
			e.printStackTrace();
			return status;
		}

		switch (responseCode) {
		case 200:
			Map<String, Object> bodyMap;
			bodyMap = UCExecutor.extractDataFromHttpMessageBody(con);
			// If the body could not be parsed, bodyMap is null and this throws
			// NullPointerException, which execute treats as a failure.
			status = (String) bodyMap.get("status");
			if (status == null) {
				status = "unknown";
			}
			break;

		default: {
			String message = processUnexpectedStatus(con);
			throw new CommandFailedException(message);
		}
		}

		return status;
	}

	/**
	 * Print input parameters.
	 * <p>
	 * Wraps {@link #logMap(Map, String, LogFileWrapper)}
	 * 
	 * @param parms the map of parameters
	 * 
	 * @param wrapper the target file in which to write the log entries.
	 */
	private static void logParms(Map<String, Object> parms, LogFileWrapper wrapper) {

		logMap(parms, "Parameters:", wrapper);
	}
	
	/**
	 * Print input parameters.
	 * 
	 * @param parms the map of parameters
	 * 
	 * @param wrapper the target file in which to write the log entries.
	 * @param header a line in the log
	 * that introduces the output.
	 */
	private static void logMap(Map<String, Object> parms, String header, LogFileWrapper wrapper) {

		String indent = "    ";
		List<String> paramList = new ArrayList<>();
		paramList.add(header);
		// Entries appear in the map's iteration order, each on its own line, e.g. "    name =
		// value".
		for (Map.Entry<String, Object> pair : parms.entrySet()) {
			paramList.add(MessageUtil.formatMsg("{0}{1} = {2}", indent, pair.getKey(), pair.getValue()));
		}

		String[] parmArray = new String[paramList.size()];
		paramList.toArray(parmArray);
		logActivityWithTimeStamp(wrapper, parmArray);
	}
	
	/**
	 * Returns the message text from a hierarchy of Exceptions
	 * 
	 * @param exception
	 * @return A chained string from nested exceptions.
	 */
	private static String nestedMsgText(Exception exception) {

		String msg = exception.getMessage();

		Throwable cause = exception.getCause();
		while (cause != null) {
			// Example: "I/O Error." with cause "Connection reset" gives "I/O Error. Connection
			// reset"; a cause with no message adds "null".
			msg = msg + " " + cause.getMessage();
			cause = cause.getCause();
		}

		return msg;
	}
	
	private static Map parseJsonObject(InputStream is) {
		InputStreamReader isr;
		try {
			isr = new InputStreamReader(is, "UTF-8");
		} catch (UnsupportedEncodingException uee) {
			uee.printStackTrace();
			return null;
		}
		
		// Gson parses JSON numbers as Double, which is why runID is checked as Double.
		Map response = GSON.fromJson(isr, Map.class);
		
		return response;
	}
	
	/**
	 * Handle unanticipated HTTP responses.
	 * <p>
	 * Error statuses (400 and above) are reported with the error details;
	 * other statuses are described by their code and message.
	 * 
	 * @param con
	 * @return a possibly lengthy diagnostic message, suitable for activity log or exception reporting.
	 */
	private static String processUnexpectedStatus(HttpURLConnection con) {
		// A response status was received from the server but it was not expected.
		String statusMsg;
		try {
			int responseCode = con.getResponseCode();
			// Statuses of 400 and above try to read details from the error stream.
			if (responseCode >= 400) {
				return errorMessage(responseCode, con);
			}
			else
			{
				String responseMsg = con.getResponseMessage();
				statusMsg = MessageUtil.formatMsg("Status: {0} {1}.", responseCode, responseMsg);
			}
		}
		catch (IOException e1) {
			statusMsg = "Note: Could not parse the response status and message, to provide further details.";
		}
		return MessageUtil.formatMsg("An unexpected response status has been received from the Universal Connector server. {0}", statusMsg);
	}
	
	/**
	 * Attempt to connect to the URL. ConnectionException will be thrown if the
	 * connection fails.
	 * 
	 * @param interfaceId
	 * @param templateUuid
	 * @param requestorInfo
	 * @param ucParms
	 * @param basicAuthHeaderValue  Basic Auth username:password value for authentication.
	 * @param wrapper 
	 * @return the location of the run resource returned by the server.
	 * @throws CommandFailedException
	 */
	private static String requestConnectorRun(String serverBaseUrl, long interfaceId, String templateUuid, 
			Map<String, Object> ucParms, Map requestorInfo, String basicAuthHeaderValue, LogFileWrapper wrapper) throws CommandFailedException {
		
		String location = "";
		
		URL url;
		try {
			url = new URL(MessageUtil.formatMsg("{0}/interfaces/{1}/runs", serverBaseUrl, Long.valueOf(interfaceId)));
		} catch (MalformedURLException e1) {
			throw new CommandFailedException("Invalid (malformed) URL.", e1);
		}

		logActivityWithTimeStamp(wrapper, "Posting to URL: " + url);

		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) url.openConnection();
		} catch (IOException e) {
			throw new CommandFailedException("Unable to create a HttpURLConnection object.", e);
		}
		con.setConnectTimeout((int) TimeUnit.SECONDS.toMillis(20));
		con.setReadTimeout((int) TimeUnit.MINUTES.toMillis(1));
		con.setDoOutput(true);
		con.setRequestProperty("Authorization", basicAuthHeaderValue);
		con.setRequestProperty("Content-Type", "application/json");
		con.setRequestProperty("Accept", "application/json");

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("template-uuid", templateUuid);
		map.put("input-parameters", ucParms);
		map.put("requestor", requestorInfo);

		String jsonString = GSON.toJson(map);
		OutputStream os;
		OutputStreamWriter osw = null;

		try {
			os = con.getOutputStream();
		}
		catch (ConnectException ce) {
			throw new CommandFailedException(MessageUtil.formatMsg("Cannot connect to {0}.", serverBaseUrl), ce);
		}
		catch (IOException e) {
			// A failed write, other than a connect failure, returns an empty location; execute
			// then polls the URL "" and fails as a malformed URL.
			return location;
		}

		try {
			osw = new OutputStreamWriter(os, "UTF-8");
			osw.write(jsonString);
			osw.flush();
			osw.close();
		}
		catch (IOException e) {
			e.printStackTrace();
			return location;
		}
		finally {
			// Close resources
			try {
				if (osw != null) {
					osw.close();
				} else if (os != null) {
					os.close();
				}
			}
			catch (Exception ignore) {
			}
		}

		int responseCode = 0;

		try {
			responseCode = con.getResponseCode();
		}
		catch (SocketTimeoutException ste) {
			int timeOut = con.getReadTimeout();
			String message = "Socket time out";
			if (timeOut > 0) {
				message = MessageUtil.formatMsg("Socket time out. A response from the server was not received within {0} milliseconds.", timeOut);
			}
			throw new CommandFailedException(message, ste);
		}
		catch (IOException e1) {
			e1.printStackTrace();
			return location;
		}
		// The body is read before checking the status, so the connector's message is available on
		// both the success and failure paths.
		Map<String, Object> bodyMap = UCExecutor.extractDataFromHttpMessageBody(con);
		if (responseCode != 202) {
			String statusMsg = processUnexpectedStatus(con);
			String message = (String)getFromResponseData(bodyMap, "message");
			if (message != null) {
				logActivityWithTimeStamp(wrapper, message);
			}

			// The response status appears to be such that the request has failed, so throw an exception:
			throw new CommandFailedException(statusMsg, true);
		}
		
		// At this point the request has been accepted but it has yet to
		// complete.
		
		// Get a URL from the header.  This resource will be queried for status for
		// the duration of the processing of this interface.
		location = con.getHeaderField("location");

		// A null location passes this check, and an unparseable one is rejected later when it is
		// used. A Location on a different scheme, host or port throws, so the credentials are
		// never sent to another server.
		validateUcRunResourceURLstr(location, url);

		String msg = (String)getFromResponseData(bodyMap, "message");
		if (msg == null) {
			msg = "No interface run description was returned from the Universal Connector server.";
		}
		logActivityWithTimeStamp(wrapper, msg);

		Object runID = getFromResponseData(bodyMap, "runID");
		// JSON numbers arrive as Double; intValue drops any fraction and clamps values beyond the
		// int range.
		if (runID instanceof Double) {
			int runIDint = ((Double) runID).intValue();
			logActivityWithTimeStamp(wrapper, MessageUtil.formatMsg("Run ID {0} has been assigned.", runIDint));
		}
		return location;
	}
	
	/**
	 * @param msgMap
	 * @param key
	 * @return The object from the supplied map or a suitable error message.
	 */
	private static Object getFromResponseData(Map<String, Object> msgMap, String key) {
		Object value = null;
		if (msgMap != null) {
			value = msgMap.get(key);
			// A missing key gives a placeholder text instead of null, so callers get null only
			// when the map itself is null.
			if (value == null) {
				value = MessageUtil.formatMsg("No {0} was returned from the Universal Connector server.", key);
			}
		}
		return value;
	}

	/**
	 * 
	 * @param message the text to log.  If a String array is provided, each array entry is logged as a separate line.
	 */
	private static void logActivityWithTimeStamp(LogFileWrapper wrapper, Object message) {
		String timeStamp;
		synchronized (formatter) {
			timeStamp = formatter.format(new Date(System.currentTimeMillis()));
		}
		
		if (message instanceof String[]) {
			// For an array, the timestamp goes on the first line only; the following lines have
			// none.
			wrapper.writeNoEOL(timeStamp + ": ");
			wrapper.write((String[])message);
		}
		else {
			wrapper.write(timeStamp + ": " + message);
		}
	}

	/**
	 * Validation of the run resource location: it must be on the same server (scheme, host and port)
	 * as the URL the run request was posted to.
	 * 
	 * @param location
	 * @param url
	 */
	private static void validateUcRunResourceURLstr(String location, URL url) {
		if (location == null) {
			return;
		}
		URL locationUrl;
		try {
			locationUrl = new URL(location);
		} catch (MalformedURLException e) {
			// Reported when the location is used.
			return;
		}
		int locationPort = locationUrl.getPort() == -1 ? locationUrl.getDefaultPort() : locationUrl.getPort();
		int requestPort = url.getPort() == -1 ? url.getDefaultPort() : url.getPort();
		boolean sameServer = locationUrl.getProtocol().equalsIgnoreCase(url.getProtocol())
				&& locationUrl.getHost().equalsIgnoreCase(url.getHost())
				&& locationPort == requestPort;
		if (!sameServer) {
			throw new IllegalStateException(MessageUtil.formatMsg(
					"The run resource location {0} is not on the Universal Connector server {1}.", location, url));
		}
	}

	/**
	 * Workhorse for reporting HTTP Connector error messages.
	 * 
	 * @param con the Connection object that represents the connection to the server, providing access to description the HTTP response message.
	 * @return POJO representation of the JSON error response, or null.
	 */
	private static Map<String, Object> extractMessageFromErrorStream(HttpURLConnection con) {
		Map<String, Object> map = null;
		InputStream is = null;
		try {
			is = con.getErrorStream();

			if (is != null) {
				//check if the content type is JSON
				String contentType = con.getHeaderField("content-type").toLowerCase();
				if (contentType == null || !contentType.contains("application/json")) {
					throw new InvalidStateException("Error.");
				}

				// The message body contains a JSON value.
				map = parseJsonObject(is);

				if (anythingLeft()) {
					consumeIt();
				}

				is.close();
				is = null;
			}
		}

		catch (Exception exception) {
			// Errors are printed and swallowed; the caller receives null.
			exception.printStackTrace();
			return null;

		}
		finally
		{
			if (is != null) {
				try {
					is.close();
				}
				catch (Exception e) {
				}
			}
		}

		return map;

	}
	
}
