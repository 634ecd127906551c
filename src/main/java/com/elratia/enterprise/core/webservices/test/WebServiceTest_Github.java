/*
 * Sends a series of GET requests to the public GitHub REST API and prints each return code. The
 * first request goes out before any credentials are set; setBasicAuthority from the helper then
 * configures the single shared server, and the next four requests follow in order. Each request is
 * built by a load method, wrapped with the server in a WebServiceRequestComposite, saved to and
 * restored from an XML file, and executed by a new WebServiceExecutor_Apache. Checked exceptions
 * from any request propagate out of main.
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
 * One WebServiceServer field serves all five requests, so authority set partway through runTests
 * applies to every later request.
 */
public class WebServiceTest_Github extends WebServiceTestHelper {
	private static final String DELIMITER = "=================================================================";
	private static final String github_user = "sample-user";
	private static final String github_pwd = "***********";
	private static final String github_org = "ExampleOrg";

	/**
	 * Unlike WebServiceTest, checked exceptions are declared rather than caught, so a failed
	 * request ends the run with an uncaught exception and stack trace.
	 */
	public static void main(final String args[]) throws UnsupportedEncodingException, ClientProtocolException, IOException,
			URISyntaxException {

		final WebServiceTest_Github test_Github = new WebServiceTest_Github();
		test_Github.runTests();
	}

	/**
	 * The base URL has no trailing slash, and each request path below starts with one, for example
	 * /orgs/ExampleOrg/teams.
	 */
	WebServiceServer wss = new WebServiceServer("https://api.github.com");

	private void runTests() throws UnsupportedEncodingException, ClientProtocolException, IOException,
			URISyntaxException {

		// runs before any authority is set on the server
		processRequest(loadGetUserRequest(wss, github_user), "get_user_info");

		// Uses the same salt and call as WebServiceTest; credentials are set once here on wss and
		// stay there for the remaining requests.
		super.setBasicAuthority(github_user, "popcorn", github_pwd, wss);

		processRequest(loadGetUserRepoListPage(wss), "get_user_repo_list_page");
		processRequest(loadGetOrganization(wss, github_org), "get_organization");
		processRequest(loadGetOrgMembers(wss, github_org), "get_org_members");
		processRequest(loadGetOrgTeams(wss, github_org), "get_org_teams");

		System.out.println(DELIMITER);
		System.out.println("Web Service Tests Finished!");

		// Reached only if every request returns without throwing; exits with status 0.
		System.exit(0);
	}

	private void processRequest(final WebServiceRequestComposite wsrComposite, final String testName)
			throws UnsupportedEncodingException, ClientProtocolException, IOException, URISyntaxException {
		System.out.println(DELIMITER);
		System.out.println(" Web Service Request Test Name: " + testName);
		System.out.println(DELIMITER);

		// The executor runs the copy read back from disk, so a save or restore failure hands it
		// null instead of wsrComposite.
		final WebServiceRequestComposite composite = wsrTestSaveRestore(wsrComposite, testName);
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
			final String fileName = name + ".config.xml";
			// The test name is the file stem, so get_org_teams yields get_org_teams.config.xml.
			WebServiceRequestComposite.saveToDisk(request, fileName);
			wsrFromDisk = WebServiceRequestComposite.restoreFromDisk(fileName);
		} catch (final Exception e) {
			System.out.println("Error saving/restoring web service request.");
			e.printStackTrace();
		}
		return wsrFromDisk;

	}

	private WebServiceRequestComposite loadGetUserRequest(final WebServiceServer wss, final String user) {

		final WebServiceRequest request = new WebServiceRequest("/users/" + user);
		request.setRequestMethod(WebServiceRequest.REQUEST_METHOD_GET);
		// Every load method in this class turns console output on and adds one Accept-Charset
		// header from the server's charset.
		request.setOutputType(WebServiceRequest.OUTPUT_TO_CONSOLE_YES);

		request.addProperty(new WebServiceRequestProperty("Accept-Charset", wss.getCharSet(), 1));

		return new WebServiceRequestComposite(request, wss);
	}

	private WebServiceRequestComposite loadGetUserRepoListPage(final WebServiceServer wss) {
		final WebServiceRequest request = new WebServiceRequest("/user/repos");
		request.setRequestMethod(WebServiceRequest.REQUEST_METHOD_GET);
		request.setOutputType(WebServiceRequest.OUTPUT_TO_CONSOLE_YES);

		// Only this request carries parameters, page 1 and per_page 25, numbered 1 and 2.
		request.addParameter(
				new WebServiceRequestParameter("page", String.valueOf(1), 1));
		request.addParameter(
				new WebServiceRequestParameter("per_page", String.valueOf(25), 2));

		request.addProperty(new WebServiceRequestProperty("Accept-Charset", wss.getCharSet(), 1));

		return new WebServiceRequestComposite(request, wss);
	}

	private WebServiceRequestComposite loadGetOrganization(final WebServiceServer wss, final String org) {
		// With org ExampleOrg this path is /orgs/ExampleOrg; the members and teams requests append
		// one more segment to it.
		final WebServiceRequest request = new WebServiceRequest("/orgs/" + org);
		request.setRequestMethod(WebServiceRequest.REQUEST_METHOD_GET);
		request.setOutputType(WebServiceRequest.OUTPUT_TO_CONSOLE_YES);

		request.addProperty(new WebServiceRequestProperty("Accept-Charset", wss.getCharSet(), 1));

		return new WebServiceRequestComposite(request, wss);
	}

	private WebServiceRequestComposite loadGetOrgMembers(final WebServiceServer wss, final String org) {
		final WebServiceRequest request = new WebServiceRequest("/orgs/" + org + "/members");
		request.setRequestMethod(WebServiceRequest.REQUEST_METHOD_GET);
		request.setOutputType(WebServiceRequest.OUTPUT_TO_CONSOLE_YES);

		request.addProperty(new WebServiceRequestProperty("Accept-Charset", wss.getCharSet(), 1));

		return new WebServiceRequestComposite(request, wss);
	}

	private WebServiceRequestComposite loadGetOrgTeams(final WebServiceServer wss, final String org) {
		final WebServiceRequest request = new WebServiceRequest("/orgs/" + org + "/teams");
		request.setRequestMethod(WebServiceRequest.REQUEST_METHOD_GET);
		request.setOutputType(WebServiceRequest.OUTPUT_TO_CONSOLE_YES);

		request.addProperty(new WebServiceRequestProperty("Accept-Charset", wss.getCharSet(), 1));

		return new WebServiceRequestComposite(request, wss);
	}

}
