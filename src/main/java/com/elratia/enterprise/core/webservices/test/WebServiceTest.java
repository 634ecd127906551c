/*
 * Runs a fixed sequence of HTTP requests against a public echo service and a scheduler host,
 * printing each return code. runTests first puts credentials on two of the three WebServiceServer
 * instances and resets the third. Each load method then builds a WebServiceRequest with a method,
 * an Accept-Charset header and, in most cases, parameters, and wraps it with its server in a
 * WebServiceRequestComposite. processRequest saves that composite to an XML file, reads it back,
 * and hands the restored copy to a new WebServiceExecutor_Apache. Authority is set before any
 * request is sent, and the run ends with System.exit.
 */
package com.elratia.enterprise.core.webservices.test;

import com.elratia.enterprise.core.webservices.WebServiceExecutor_Apache;
import com.elratia.enterprise.core.webservices.WebServiceRequest;
import com.elratia.enterprise.core.webservices.WebServiceRequestComposite;
import com.elratia.enterprise.core.webservices.WebServiceRequestParameter;
import com.elratia.enterprise.core.webservices.WebServiceRequestProperty;
import com.elratia.enterprise.core.webservices.WebServiceServer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;

import org.apache.http.client.ClientProtocolException;

/**
 * Inherits setBasicAuthority, which is how wssHttpBinBasic and wssHttpSkybot get their
 * credentials.
 */
public class WebServiceTest extends WebServiceTestHelper {
	private static final String DELIMITER = "=================================================================";
	private static final String SKYADMIN = "admin";
	private static final String SKYADMIN_PWD = "<PASSWORD>";

	/**
	 * Any checked exception from runTests is printed and main then returns, so the remaining
	 * requests are skipped and System.exit in runTests is not reached.
	 */
	public static void main(final String args[]) {
		final WebServiceTest test = new WebServiceTest();
		try {
			test.runTests();
		} catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (final ClientProtocolException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		} catch (final URISyntaxException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The first two servers share a host but are separate objects, so the plain requests and the
	 * basic-auth request can be given different authority settings.
	 */
	WebServiceServer wssHttpBin = new WebServiceServer("http://httpbin.org/");
	WebServiceServer wssHttpBinBasic = new WebServiceServer("http://httpbin.org/");
	/**
	 * Receives the admin credentials in runTests and is used only by the last two requests.
	 */
	WebServiceServer wssHttpSkybot = new WebServiceServer("http://scheduler-host.example:8008/");

	private void runTests() throws UnsupportedEncodingException, ClientProtocolException, IOException,
			URISyntaxException {

		final String user = "testuser";
		final String password = "testpwd";

		// Resets the plain server before its four requests; only the other two servers receive
		// credentials below.
		wssHttpBin.resetAuthority();
		// The same literal salt is used for both servers, and the helper combines it with the
		// password before storing it, so the stored password is derived from testpwd rather than
		// testpwd itself.
		super.setBasicAuthority(user, "popcorn", password, wssHttpBinBasic);
		super.setBasicAuthority(SKYADMIN, "popcorn", SKYADMIN_PWD, wssHttpSkybot);

		processRequest(loadPutRequest(wssHttpBin), "simple_put");
		processRequest(loadPostRequest(wssHttpBin), "simple_post");

		final String outputName = "simple_get_file_output";
		// The name doubles as the test name, so this run writes simple_get_file_output.config.xml
		// and asks for the response in simple_get_file_output.response.xml.
		processRequest(loadGetRequestWithFileOutput(wssHttpBin, outputName), outputName);

		processRequest(loadDeleteRequest(wssHttpBin), "simple_delete");

		// Uses the same user and password given to wssHttpBinBasic above, and also embeds them in
		// the request path.
		processRequest(loadBasicAuthRequest(wssHttpBinBasic, user, password), "basic_authority");

		// Both scheduler requests go to the server holding the admin credentials; the second names
		// the job path DOES_NOT_EXIST.
		processRequest(loadSkybotHoldJobRequest(wssHttpSkybot), "skybot_hold_job");
		processRequest(loadDeleteSkybotJobRequest(wssHttpSkybot), "skybot_delete_job");

		System.out.println(DELIMITER);
		System.out.println("Web Service Tests Finished!");

		// Exits with status 0, reached only when every request returned without throwing.
		System.exit(0);
	}

	private void processRequest(final WebServiceRequestComposite wsrComposite, final String testName)
			throws UnsupportedEncodingException, ClientProtocolException, IOException, URISyntaxException {
		System.out.println(DELIMITER);
		System.out.println(" Web Service Request Test Name: " + testName);
		System.out.println(DELIMITER);

		// The executor gets the copy read back from disk, not wsrComposite, so each run also
		// exercises saving and restoring; if either step fails, the null result is passed on as
		// is.
		final WebServiceRequestComposite composite = wsrTestSaveRestore(wsrComposite, testName);

		// A new executor is created for each request rather than shared across tests.
		final WebServiceExecutor_Apache executor = new WebServiceExecutor_Apache();
		final int returnCode = executor.processRequest(composite);

		System.out.println();
		System.out.println("Web Service Request Return Code: " + returnCode);
		System.out.println();
	}

	/**
	 * Saves the request to an XML file and reads it back; returns null if
	 * either step fails.
	 */
	private static WebServiceRequestComposite wsrTestSaveRestore(final WebServiceRequestComposite request,
			final String name) {
		WebServiceRequestComposite wsrFromDisk = null;
		try {
			// The test name is the file stem; for example, simple_put gives simple_put.config.xml.
			final String fileName = name + ".config.xml";
			WebServiceRequestComposite.saveToDisk(request, fileName);
			wsrFromDisk = WebServiceRequestComposite.restoreFromDisk(fileName);
		} catch (final Exception e) {
			System.out.println("Error saving/restoring web service request.");
			e.printStackTrace();
		}
		return wsrFromDisk;

	}

	private WebServiceRequestComposite loadGetRequestWithFileOutput(final WebServiceServer wss, final String outputName) {

		final WebServiceRequest request = new WebServiceRequest("get");
		request.setRequestMethod(WebServiceRequest.REQUEST_METHOD_GET);
		// This is the only load method here that sets an output file name; it also turns console
		// output on.
		request.setOutputType(WebServiceRequest.OUTPUT_TO_CONSOLE_YES);
		request.setOutputFileName(outputName + ".response.xml");

		// Accept-Charset takes its value from the server's own charset, as in every load method in
		// this class.
		request.addProperty(new WebServiceRequestProperty("Accept-Charset", wss.getCharSet(), 1));

		// Three parameters follow, with trailing numbers running 1 to 3, the same pattern used by
		// the PUT, POST, DELETE and basic-auth requests.
		request.addParameter(new WebServiceRequestParameter("message", "my put message!", 1));
		request.addParameter(new WebServiceRequestParameter("parm1", "value1", 2));
		request.addParameter(new WebServiceRequestParameter("parm2", "value2", 3));

		return new WebServiceRequestComposite(request, wss);
	}

	private WebServiceRequestComposite loadPutRequest(final WebServiceServer wss) {

		final WebServiceRequest request = new WebServiceRequest("put");
		request.setRequestMethod(WebServiceRequest.REQUEST_METHOD_PUT);

		request.addProperty(new WebServiceRequestProperty("Accept-Charset", wss.getCharSet(), 1));

		request.addParameter(new WebServiceRequestParameter("message", "my put message!", 1));
		request.addParameter(new WebServiceRequestParameter("parm1", "value1", 2));
		request.addParameter(new WebServiceRequestParameter("parm2", "value2", 3));

		return new WebServiceRequestComposite(request, wss);
	}

	private WebServiceRequestComposite loadPostRequest(final WebServiceServer wss) {

		final WebServiceRequest request = new WebServiceRequest("post");
		request.setRequestMethod(WebServiceRequest.REQUEST_METHOD_POST);

		request.addProperty(new WebServiceRequestProperty("Accept-Charset", wss.getCharSet(), 1));

		request.addParameter(new WebServiceRequestParameter("message", "my posted message!", 1));
		request.addParameter(new WebServiceRequestParameter("parm1", "value1", 2));
		request.addParameter(new WebServiceRequestParameter("parm2", "value2", 3));

		return new WebServiceRequestComposite(request, wss);
	}

	private WebServiceRequestComposite loadDeleteRequest(final WebServiceServer wss) {

		final WebServiceRequest request = new WebServiceRequest("delete");
		request.setRequestMethod(WebServiceRequest.REQUEST_METHOD_DELETE);

		request.addProperty(new WebServiceRequestProperty("Accept-Charset", wss.getCharSet(), 1));

		request.addParameter(new WebServiceRequestParameter("message", "my delete message!", 1));
		request.addParameter(new WebServiceRequestParameter("parm1", "value1", 2));
		request.addParameter(new WebServiceRequestParameter("parm2", "value2", 3));

		return new WebServiceRequestComposite(request, wss);
	}

	private WebServiceRequestComposite loadBasicAuthRequest(final WebServiceServer wss, final String user,
			final String password) {
		// With user testuser and password testpwd the path becomes basic-auth/testuser/testpwd.
		final WebServiceRequest request = new WebServiceRequest("basic-auth/" + user + "/" + password);
		request.setRequestMethod(WebServiceRequest.REQUEST_METHOD_GET);

		request.addProperty(new WebServiceRequestProperty("Accept-Charset", wss.getCharSet(), 1));

		request.addParameter(new WebServiceRequestParameter("message", "my authenticated message!", 1));
		request.addParameter(new WebServiceRequestParameter("parm1", "value1", 2));
		request.addParameter(new WebServiceRequestParameter("parm2", "value2", 3));

		return new WebServiceRequestComposite(request, wss);
	}

	private WebServiceRequestComposite loadSkybotHoldJobRequest(final WebServiceServer wss) {
		// The job name DEMO_RUNS_DAILY is fixed in the path; this GET carries two parameters
		// numbered 1 and 2.
		final WebServiceRequest request = new WebServiceRequest("automate-schedule/ws/jobs/DEMO_RUNS_DAILY/hold");
		request.setRequestMethod(WebServiceRequest.REQUEST_METHOD_GET);
		request.addProperty(new WebServiceRequestProperty("Accept-Charset", wss.getCharSet(), 1));

		request.addParameter(new WebServiceRequestParameter("parm1", "value1", 1));
		request.addParameter(new WebServiceRequestParameter("parm2", "value2", 2));

		return new WebServiceRequestComposite(request, wss);
	}

	private WebServiceRequestComposite loadDeleteSkybotJobRequest(final WebServiceServer wss) {
		// Unlike the other load methods, no parameters are added, only the Accept-Charset header.
		final WebServiceRequest request = new WebServiceRequest("automate-schedule/ws/jobs/DOES_NOT_EXIST");
		request.setRequestMethod(WebServiceRequest.REQUEST_METHOD_DELETE);
		request.addProperty(new WebServiceRequestProperty("Accept-Charset", wss.getCharSet(), 1));

		return new WebServiceRequestComposite(request, wss);
	}
}
