/*
 * Runs a fixed sequence of HTTP requests against one server, with the port, path, job name, body
 * and parameters written as brace placeholders such as {sky_port} that match names in ENV_VARS.
 * The constructor does all the work: it sets basic authority on the shared server, builds each
 * request with one of the load methods and hands it to processRequest. processRequest prints a
 * banner, round-trips the composite through a config XML file named after the test via
 * wsrTestSaveRestore, then sends the restored copy with WebServiceExecutor_Apache and prints its
 * return code. The calls are ordered so that each add follows a delete of the same job name.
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

public class WebServiceEnviromentVariableTest  extends WebServiceTestHelper{
	
	/**
	 * Passed to every request through setEnvVars; each braced placeholder used in this file
	 * ({sky_port}, {sky_app_path_more}, {sky_job_name}, {sky_file}, {sky_full}) is one of these
	 * names, while sky_empty appears in no placeholder here.
	 */
	private static final String[] ENV_VARS = {"sky_port", "sky_job_name", "sky_app_path_more", "sky_empty", "sky_full", "sky_file"};
	private static final String DELIMITER= "=================================================================";
	private static final String SKYADMIN = "admin";
	private static final String SKYADMIN_PWD = "<password>";
	
	/**
	 * Shared by every request in the run; its URL holds the {sky_port} placeholder instead of a
	 * fixed port.
	 */
	WebServiceServer wssHttpSkybot  =  new WebServiceServer("http://automation-server.example:{sky_port}/");

    //--------------------------------------------------------------
	public static void main(String[] args) {
		try {
			// The constructor runs the whole sequence and ends with System.exit(0), so these
			// handlers only see an exception thrown before that point.
			new WebServiceEnviromentVariableTest( );
		} catch ( UnsupportedEncodingException e ) {
			e.printStackTrace();
		} catch ( ClientProtocolException e ) {
			e.printStackTrace();
		} catch ( IOException e ) {
			e.printStackTrace();
		} catch ( URISyntaxException e ){
			e.printStackTrace();
		}
	
	}

	//--------------------------------------------------------------
	
	public WebServiceEnviromentVariableTest() throws UnsupportedEncodingException, ClientProtocolException, IOException, URISyntaxException{
		
		// Credentials must be set before the first processRequest, because every composite below
		// wraps this same server object.
		super.setBasicAuthority(SKYADMIN, "popcorn", SKYADMIN_PWD, wssHttpSkybot);

        String jobName = "WSR_TESTJOB";
        // Does it exist already - if so delete it
        String testName = "skybot_delete_job_before_add";
        // Removes any job left by an earlier run so the add below starts fresh; the return code is
        // only printed, never checked, so a not-found answer does not stop the run.
        processRequest(loadDeleteSkybotJobRequest(wssHttpSkybot, jobName), testName);

        // add it
        testName = "skybot_add_job_String";
        WebServiceRequestComposite composite = loadAddSkybotJobRequestString(wssHttpSkybot, jobName);
        processRequest(composite, testName);

        // delete it
        testName = "skybot_delete_job_after_add";
        // Deleting again lets the file-body add below create the same job name.
        processRequest(loadDeleteSkybotJobRequest(wssHttpSkybot, jobName), testName);

        testName = "skybot_add_job_File";
        processRequest(loadAddSkybotJobRequestFile(wssHttpSkybot, jobName), testName);

       /* test bad param dialog */

        testName = "skybot_add_job_BAD_Param";
        // Both BAD_Param cases send a parameter with an empty name, the first with {sky_full} as
        // its value and the second with an empty value.
        processRequest(loadAddSkybotJobBADParameter(wssHttpSkybot, jobName), testName);
        testName = "skybot_add_job_BAD_Param2";
        processRequest(loadAddSkybotJobBADParameter2(wssHttpSkybot, jobName), testName);

        testName = "skybot_add_job_Param";
        processRequest(loadAddSkybotJobParameter(wssHttpSkybot, jobName), testName);
        // Reuses the previous test name, so wsrTestSaveRestore writes over the same
        // skybot_add_job_Param.config.xml file before restoring it.
        testName = "skybot_add_job_Param";
        processRequest(loadAddSkybotJobParameter2(wssHttpSkybot, jobName), testName);

		System.out.println(DELIMITER);
		System.out.println("Web Service Tests Finished!");
		// Ends the JVM with status 0 whatever return codes the requests produced.
		System.exit(0);
	}
	//--------------------------------------------------------------
	private static void processRequest(WebServiceRequestComposite composite, String testName) throws UnsupportedEncodingException, ClientProtocolException, IOException, URISyntaxException{
		System.out.println(DELIMITER);
		System.out.println(" Web Service Request Test Name: " + testName);
		System.out.println(DELIMITER);
		
		// The executor receives the copy read back from disk, not the composite built in memory,
		// so every request also goes through save and restore.
		composite = wsrTestSaveRestore(composite, testName);
		//now process the full request
		int returnCode = (new WebServiceExecutor_Apache().processRequest(composite));
		System.out.println();
		System.out.println("Web Service Request Return Code: " + returnCode);
		System.out.println();
	
	}
	//--------------------------------------------------------------
	private static WebServiceRequestComposite wsrTestSaveRestore(WebServiceRequestComposite composite, String testName){
		
		WebServiceRequestComposite restoreComposite;
		
		// Any exception from saving or restoring is caught here, printed, and turned into a null
		// return instead of being propagated to the caller.
		try{
			//save the request to disk
			String configFileName =testName +".config.xml"; 
			
			// For testName skybot_add_job_File the file written and then read is
			// skybot_add_job_File.config.xml.
			WebServiceRequestComposite.saveToDisk(composite, configFileName);
			
			// Restore the web service request from disk using the config.xml file
			restoreComposite = WebServiceRequestComposite.restoreFromDisk(configFileName);
		}
		 catch( Exception e){
			System.out.println("Error saving/restoring web service request.");
			e.printStackTrace();
			restoreComposite = null;
		}

		return restoreComposite;
	}

	/* Delete the SkyBot Job */
    private WebServiceRequestComposite loadDeleteSkybotJobRequest(
            WebServiceServer server, String jobName) {
        // The job name is appended as the last path segment after the placeholder; jobName
        // WSR_TESTJOB gives automate-schedule/{sky_app_path_more}/WSR_TESTJOB.
        WebServiceRequest request = new WebServiceRequest("automate-schedule/{sky_app_path_more}/" + jobName);
        request.setEnvVars(ENV_VARS);
        request.setRequestMethod(WebServiceRequest.REQUEST_METHOD_DELETE);
        request.addProperty(new WebServiceRequestProperty("Accept-Charset", server.getCharSet(), 1));
        return new WebServiceRequestComposite(request, server);
    }

    /* Creates a SkyBot Job          */
    private WebServiceRequestComposite loadAddSkybotJobRequestString(
            WebServiceServer server, String jobName) {
        WebServiceRequest request = new WebServiceRequest("automate-schedule/{sky_app_path_more}/");
        request.setEnvVars(ENV_VARS);
        request.setRequestMethod(WebServiceRequest.REQUEST_METHOD_POST);
        request.addProperty(new WebServiceRequestProperty("Accept-Charset", server.getCharSet(), 1));
        request.addProperty(new WebServiceRequestProperty("Content-Type", "application/xml", 1));
        // The XML body names the job through the {sky_job_name} placeholder, so the jobName
        // argument is not used in this request.
        request.configStringBody("<?xml version=\"1.0\" encoding=\"UTF-8\"?> <request><job> <name>{sky_job_name}</name> <description>created by ws client</description> <target-type>Agent</target-type><target> <name>CLEVELAND_DEFAULT</name> </target> <agent-environment-name>DEMO_ENV</agent-environment-name> <calendar-name>STANDARD</calendar-name> </job> </request>");
        return new WebServiceRequestComposite(request, server);
    }

    /* Creates a SkyBot Job          */
    private WebServiceRequestComposite loadAddSkybotJobRequestFile(
            WebServiceServer server, String jobName) {
        WebServiceRequest request = new WebServiceRequest("automate-schedule/{sky_app_path_more}/");
        request.setEnvVars(ENV_VARS);
        request.setRequestMethod(WebServiceRequest.REQUEST_METHOD_POST);
        request.addProperty(new WebServiceRequestProperty("Accept-Charset", server.getCharSet(), 1));
        request.addProperty(new WebServiceRequestProperty("Content-Type", "application/json", 1));
        // The whole body is the single placeholder {sky_file}, sent as application/json, where the
        // string-body add sends application/xml.
        request.configStringBody("{sky_file}");
        return new WebServiceRequestComposite(request, server);
    }

    /* Bad Parameter Test */
    private WebServiceRequestComposite loadAddSkybotJobBADParameter(
            WebServiceServer server, String jobName) {
        WebServiceRequest request = new WebServiceRequest("automate-schedule/{sky_app_path_more}/");
        request.setEnvVars(ENV_VARS);
        request.setRequestMethod(WebServiceRequest.REQUEST_METHOD_POST);
        request.addProperty(new WebServiceRequestProperty("Accept-Charset", server.getCharSet(), 1));
        // Only the parameter value carries a placeholder; the parameter name is empty.
        request.addParameter(new WebServiceRequestParameter("", "{sky_full}", 1));
        return new WebServiceRequestComposite(request, server);
    }

    /* Bad Parameter Test */
    private WebServiceRequestComposite loadAddSkybotJobBADParameter2(
            WebServiceServer server, String jobName) {
        WebServiceRequest request = new WebServiceRequest("automate-schedule/{sky_app_path_more}/");
        request.setEnvVars(ENV_VARS);
        request.setRequestMethod(WebServiceRequest.REQUEST_METHOD_POST);
        request.addProperty(new WebServiceRequestProperty("Accept-Charset", server.getCharSet(), 1));
        request.addParameter(new WebServiceRequestParameter("", "", 1));
        return new WebServiceRequestComposite(request, server);
    }

    /* Valid Parameter Test */
    private WebServiceRequestComposite loadAddSkybotJobParameter(
            WebServiceServer server, String jobName) {
        WebServiceRequest request = new WebServiceRequest("automate-schedule/{sky_app_path_more}/");
        request.setEnvVars(ENV_VARS);
        request.setRequestMethod(WebServiceRequest.REQUEST_METHOD_POST);
        request.addProperty(new WebServiceRequestProperty("Accept-Charset", server.getCharSet(), 1));
        // Here the placeholder is the parameter name and the value is empty, the reverse of the
        // first bad-parameter case; the next method also sets {sky_port} as the value.
        request.addParameter(new WebServiceRequestParameter("{sky_full}", "", 1));
        return new WebServiceRequestComposite(request, server);
    }

    /* Valid Parameter Test */
    private WebServiceRequestComposite loadAddSkybotJobParameter2(
            WebServiceServer server, String jobName) {
        WebServiceRequest request = new WebServiceRequest("automate-schedule/{sky_app_path_more}/");
        request.setEnvVars(ENV_VARS);
        request.setRequestMethod(WebServiceRequest.REQUEST_METHOD_POST);
        request.addProperty(new WebServiceRequestProperty("Accept-Charset", server.getCharSet(), 1));
        request.addParameter(new WebServiceRequestParameter("{sky_full}", "{sky_port}", 1));
        return new WebServiceRequestComposite(request, server);
    }

    
}
