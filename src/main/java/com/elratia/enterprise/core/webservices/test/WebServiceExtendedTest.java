/*
 * Sends a series of requests to several servers, each built by its own method into a
 * WebServiceRequestComposite and run through processRequest, which saves the composite to a config
 * XML file, reads it back and executes the restored copy with WebServiceExecutor_Apache. The four
 * server fields are created with the instance, before the constructor body runs; the constructor
 * clears authority on two of them and sets basic authority on the job server. The requests cover
 * GET and POST pairs for the same operations, a PUT with a file body, a delete-add-delete job
 * cycle, and a GET to an HTTPS server with trust-all enabled. The run ends with System.exit(0).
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

public class WebServiceExtendedTest extends WebServiceTestHelper{
	
	private static final String DELIMITER= "=================================================================";
	private static final String SKYADMIN = "admin";
	private static final String SKYADMIN_PWD = "<password>";


	//--------------------------------------------------------------
	public static void main(String[] args) {

		try {
			new WebServiceExtendedTest( ) ;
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

	WebServiceServer wssHttpWebX   =  new WebServiceServer("http://www.webservicex.net/");
	WebServiceServer wssHttpTatoosh =  new WebServiceServer("http://test-server.example:3333/");
	WebServiceServer wssHttpSkybot  =  new WebServiceServer("http://automation-server.example:8008/");
	/**
	 * Used only by getUntrustedSSL, which switches trust-all on for this server object.
	 */
	WebServiceServer untrustedSSL   =  new WebServiceServer("https://www.pcwebshop.co.uk/");
	
	public WebServiceExtendedTest( )throws UnsupportedEncodingException, ClientProtocolException, IOException, URISyntaxException {
	
		// These two servers have their authority cleared, and only the job server gets basic
		// authority from this class.
		wssHttpWebX.resetAuthority();
		wssHttpTatoosh.resetAuthority();
		super.setBasicAuthority(SKYADMIN, "popcorn", SKYADMIN_PWD, wssHttpSkybot);
		
		processRequest(getStockQuote(wssHttpWebX), "get_stock_quote");
		processRequest(postStockQuote(wssHttpWebX), "post_stock_quote");
		// The _FAIL names mark the two weather requests that getWeather's printed note says will
		// fail; they still go through the same save, restore and execute path.
		processRequest(getWeather(wssHttpWebX), "get_weather_FAIL");
		processRequest(postWeather(wssHttpWebX), "post_weather_FAIL");
		processRequest(getIPAddressLocation(wssHttpWebX), "get_ipaddress_location");
		processRequest(postIPAddressLocation(wssHttpWebX), "post_ipaddress_location");
		
		processRequest(getSystemSettings(wssHttpTatoosh), "get_system_settings");
		processRequest(postObjectRule2(wssHttpTatoosh), "put_Object_Rule_File_Entity");

		/* creating a skybot job */
		String jobName = "WSR_TESTJOB";
		
		String testName = "skybot_delete_job_before_add";
		// The delete composite is kept in a variable so the same object can be sent again after
		// the add.
		WebServiceRequestComposite composite = loadDeleteSkybotJobRequest(wssHttpSkybot, jobName);
		processRequest(composite, testName);
		
		testName = "skybot_add_job";
		processRequest(loadAddSkybotJobRequestString(wssHttpSkybot, jobName), testName);
		
		testName = "skybot_delete_job_after_add";
		// Sends the delete built above once more; processRequest saves and restores it under the
		// new test name, so a second config file is written from the same request.
		processRequest(composite, testName);
		
		/* test SSL */
		
		testName = "untrusted_ssl";
		// getUntrustedSSL sets trust-all on the server before processRequest saves the composite.
		processRequest(getUntrustedSSL(untrustedSSL), testName);
		
		System.out.println(DELIMITER);
		System.out.println("Web Service Tests Finished!");
		// Ends the JVM with status 0 whatever return codes the requests produced, so main's catch
		// blocks never run after this.
		System.exit(0);

	}

	//--------------------------------------------------------------

	private static void processRequest(WebServiceRequestComposite composite, String testName) throws UnsupportedEncodingException, ClientProtocolException, IOException, URISyntaxException{
		
		
		System.out.println(DELIMITER);
		System.out.println(" Web Service Request Test Name: " + testName);
		System.out.println(DELIMITER);
		
		// The executor gets the copy read back from disk; if saving or restoring failed,
		// wsrTestSaveRestore returns null and that null is what is passed on.
		composite = wsrTestSaveRestore(composite, testName);
		//now process the full request
		int returnCode = (new WebServiceExecutor_Apache().processRequest(composite));
		System.out.println();
		System.out.println("Web Service Request Return Code: " + returnCode);
		System.out.println();
	
	}
	
	//--------------------------------------------------------------

	private static WebServiceRequestComposite wsrTestSaveRestore(WebServiceRequestComposite composite, String testName){  //could make this a generic in WebServiceRequestComposite;
		
		WebServiceRequestComposite restoreComposite;
		
		// Any exception from saving or restoring is caught, printed and turned into a null return.
		try{
			//save the request to disk
			String configFileName =testName +".config.xml"; 
			
			// For testName get_stock_quote the file written and then read is
			// get_stock_quote.config.xml.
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

	//--------------------------------------------------------------

	private WebServiceRequestComposite getStockQuote(WebServiceServer server) {
		//A test server that provides current
		//stock quotes and related information.
		// http://www.webservicex.net/stockquote.asmx
		WebServiceRequest request = new WebServiceRequest("stockquote.asmx/GetQuote?symbol=GOOG");
		// For GET the symbol goes in the query string of the path, while postStockQuote sends the
		// same symbol as a request parameter.
		request.setRequestMethod(WebServiceRequest.REQUEST_METHOD_GET);
		request.addProperty(new WebServiceRequestProperty("Accept-Charset", server.getCharSet(), 1));
		return new WebServiceRequestComposite(request,server);
	}

	//--------------------------------------------------------------

	private WebServiceRequestComposite postStockQuote(WebServiceServer server) {
		//A test server that provides current
		//stock quotes and related information.
		// http://www.webservicex.net/stockquote.asmx
		WebServiceRequest request = new WebServiceRequest("stockquote.asmx/GetQuote");
		request.setRequestMethod(WebServiceRequest.REQUEST_METHOD_POST);
		request.addProperty(new WebServiceRequestProperty("Accept-Charset", server.getCharSet(), 1));
		// Adds the parameter with name symbol and value GOOG through configRequestParameters
		// instead of the query string.
		request.configRequestParameters(new WebServiceRequestParameter("symbol","GOOG",1));
		return new WebServiceRequestComposite(request,server);
	}

	//--------------------------------------------------------------

	private WebServiceRequestComposite getWeather(WebServiceServer server) {
		//Provides current data conditions and weather forecasts throughout the United States and Canada.
		// http://www.webservicex.net/WeatherForecast.asmx
		//NOTE:: Server for this is currently down
		System.out.println("The following 2 weather requests will fail because the server is down. \n" +
							"These tests are here to show what a fail looks like");
		// The zip code is part of the GET path here; postWeather sends the same value as a ZipCode
		// parameter.
		WebServiceRequest request = new WebServiceRequest("WeatherForecast.asmx/GetWeatherByZipCode?ZipCode=55372");
		request.setRequestMethod(WebServiceRequest.REQUEST_METHOD_GET);
		request.addProperty(new WebServiceRequestProperty("Accept-Charset", server.getCharSet(), 1));
		return new WebServiceRequestComposite(request,server);
	}

	//--------------------------------------------------------------

	private WebServiceRequestComposite postWeather(WebServiceServer server) {
		//Provides current data conditions and weather forecasts throughout the United States and Canada.
		// http://www.webservicex.net/WeatherForecast.asmx
		//NOTE:: Server for this is currently down
		WebServiceRequest request = new WebServiceRequest("WeatherForecast.asmx/GetWeatherByZipCode");
		request.setRequestMethod(WebServiceRequest.REQUEST_METHOD_POST);
		request.addProperty(new WebServiceRequestProperty("Accept-Charset", server.getCharSet(), 1));
		request.configRequestParameters(new WebServiceRequestParameter("ZipCode","55372",1));
		return new WebServiceRequestComposite(request,server);
	}

	//--------------------------------------------------------------

	private WebServiceRequestComposite getIPAddressLocation(WebServiceServer server) {
		//Retrieve information about where your IP address is located from a well known data source
		// http://www.webservicex.net/geoipservice.asmx
		WebServiceRequest request = new WebServiceRequest("geoipservice.asmx/GetGeoIP?IPAddress=203.0.113.34");
		// The address goes in the query string for GET; postIPAddressLocation sends it as the
		// IPAddress parameter.
		request.setRequestMethod(WebServiceRequest.REQUEST_METHOD_GET);
		request.addProperty(new WebServiceRequestProperty("Accept-Charset", server.getCharSet(), 1));
		return new WebServiceRequestComposite(request,server);
	}

	//--------------------------------------------------------------

	private WebServiceRequestComposite postIPAddressLocation(WebServiceServer server) {
		//Retrieve information about where your IP address is located from a well known data source
		// http://www.webservicex.net/geoipservice.asmx
		WebServiceRequest request = new WebServiceRequest("geoipservice.asmx/GetGeoIP");
		request.setRequestMethod(WebServiceRequest.REQUEST_METHOD_POST);
		request.addProperty(new WebServiceRequestProperty("Accept-Charset", server.getCharSet(), 1));
		request.configRequestParameters(new WebServiceRequestParameter("IPAddress","203.0.113.34",1));
		return new WebServiceRequestComposite(request,server);
	}

	//--------------------------------------------------------------

	private WebServiceRequestComposite getSystemSettings(WebServiceServer server) {
		//get system settings // /jsx/rest_v1/systemSettings
		// example: System Settings    [GET]  systemSettings
		WebServiceRequest request = new WebServiceRequest("ptns/jsx/rest_v1/systemSettings");
		request.setRequestMethod(WebServiceRequest.REQUEST_METHOD_GET);
		request.addProperty(new WebServiceRequestProperty("Accept-Charset", server.getCharSet(), 1));
		return new WebServiceRequestComposite(request,server);
	}

	//--------------------------------------------------------------

	private WebServiceRequestComposite postObjectRule(WebServiceServer server) {
		// create a object 	// /jsx/rest_v1/objectLists
		// example: 	System Settings    [POST]  objectLists

		WebServiceRequest request = new WebServiceRequest("ptns/jsx/rest_v1/objectLists");
		request.setRequestMethod(WebServiceRequest.REQUEST_METHOD_POST);
		request.addProperty(new WebServiceRequestProperty("Accept-Charset", server.getCharSet(), 1));
		request.addProperty(new WebServiceRequestProperty("Content-Type", "application/json", 2));

		// The object list name gets a suffix from 0 to 98, because (int)(99 * Math.random())
		// truncates a value in [0, 99); a random value of 0.5 gives 49 and the name TEST549.
		request.configStringBody("{\"OBJECT_LIST_NAME\":\"TEST5"+(int)(99 * Math.random())+"\",\"OBJECT_LIST_TYPE\":\"Q\",\"OBJECT_LIST_TEXT\":\"It's a REST thing.\"}");
		return new WebServiceRequestComposite(request,server);
	}

	//--------------------------------------------------------------

	private WebServiceRequestComposite postObjectRule2(WebServiceServer server) {
		//create object rule using PUT 	// /jsx/rest_v1/userRules/*ALL-*ALL-*PUBLIC
		//example: 	User Objects Rule    [PUT]  userRules/{userName}-{objectListName}-{objectRuleName}
		System.out.println("The following will return a 500 because Sam Example hasn't finished implementing the\n"+
								"server side stuff, but the fact that its is trying to PUT shows it works.");

		// The last path segment fills the user-objectList-rule pattern from the comment above with
		// *ALL, *ALL and *PUBLIC.
		WebServiceRequest request = new WebServiceRequest("ptns/jsx/rest_v1/userRules/*ALL-*ALL-*PUBLIC");
		request.setRequestMethod(WebServiceRequest.REQUEST_METHOD_PUT);
		request.addProperty(new WebServiceRequestProperty("Accept-Charset", server.getCharSet(), 1));
		request.addProperty(new WebServiceRequestProperty("Content-Type", "application/json", 2));

		// The body comes from the file TestJSONFile.txt by name, not from an inline string.
		request.configFileBody("TestJSONFile.txt");

		return new WebServiceRequestComposite(request,server);
	}

	//--------------------------------------------------------------

	private WebServiceRequestComposite loadDeleteSkybotJobRequest(WebServiceServer server, String jobName ){
		// create a request to delete the job
		WebServiceRequest request = new WebServiceRequest("automate-schedule/ws/jobs/"+jobName);
		request.setRequestMethod(WebServiceRequest.REQUEST_METHOD_DELETE);
		request.addProperty(new WebServiceRequestProperty("Accept-Charset", server.getCharSet(), 1));
		return new WebServiceRequestComposite(request,server);
	}

	//--------------------------------------------------------------

	private WebServiceRequestComposite loadAddSkybotJobRequestString(WebServiceServer server, String jobName ){
		// create a request to add the job
		WebServiceRequest request = new WebServiceRequest("automate-schedule/ws/jobs");
		request.setRequestMethod(WebServiceRequest.REQUEST_METHOD_POST);
		request.addProperty(new WebServiceRequestProperty("Accept-Charset", server.getCharSet(), 1));
		request.addProperty(new WebServiceRequestProperty("Content-Type", "application/xml", 2));
		// jobName is concatenated directly into the name element with no escaping, so it must not
		// contain XML markup characters.
		request.configStringBody("<?xml version=\"1.0\" encoding=\"UTF-8\"?> <request><job> <name>" + jobName + "</name> <description>created by ws client</description> <target-type>Agent</target-type> <target> <name>CLEVELAND_DEFAULT</name> </target> <agent-environment-name>DEMO_ENV</agent-environment-name> <calendar-name>STANDARD</calendar-name> </job> </request>");
		return new WebServiceRequestComposite(request,server);
	}

	//--------------------------------------------------------------

	private WebServiceRequestComposite getUntrustedSSL(WebServiceServer server) {
		//**  WARNING **
		//   THIS FORCES TRUST TO ALL certificates for this server.
		WebServiceRequest request = new WebServiceRequest("")  ; 
		request.setRequestMethod(WebServiceRequest.REQUEST_METHOD_GET);
		request.addProperty(new WebServiceRequestProperty("Accept-Charset", server.getCharSet(), 1));	
		// setTrustAll changes the shared server object itself, so any later composite built on
		// untrustedSSL would carry the same setting.
		server.setTrustAll(true);
		return new WebServiceRequestComposite(request,server);
	}
	
}
