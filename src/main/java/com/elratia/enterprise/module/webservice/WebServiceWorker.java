/*
 * Sends one authenticated HTTP request built from command-line arguments and turns the server's
 * XML reply into a process exit code and a message on stderr. main parses the arguments into a
 * WebServiceDetails, picks a client, then sends a DELETE, a chunked POST of a local file, or a
 * GET, depending on the action. A 200 or 401 reply goes to one of three XML handlers, which each
 * build a WebServiceMessage. Every path through main ends in exit, which calls System.exit. All
 * XML is parsed with external entity and external DTD loading switched off.
 */
package com.elratia.enterprise.module.webservice;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.enterprise.core.util.SkybotURLHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.UnknownHostException;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class WebServiceWorker {

	public static void main(String[] args) {

		// Remove the '^' escape characters from the arguments
		for (int i=0, len = args.length; i < len; i++) {
			// Every caret is removed, including any meant literally; for example "-name=a^&b"
			// becomes "-name=a&b" before parsing.
			args[i] = args[i].replace("^", "");
		}
		
		// Parse the arguments:
		WebServiceDetails wsd = new WebServiceDetails();

		// Declared outside the try so the connection-failure messages further down can quote the
		// server URL.
		String urlString = "";
		try {
			wsd.parseParameters(args);
			urlString = wsd.getServerurl();
		} catch (ActionFailedException e) {
			// exit never returns, so no request is attempted with details that failed to parse.
			exit(1, "Command failed: " + e.getMessage()
					+ "\nThe -h option will show command help.");
		}

		try {
			// choose an HTTPS or a plain HTTP client
			HttpClient client = null;
			// The ssl flag from the arguments is handed to HttpsClientTrustingAllCerts only on the
			// HTTPS path; the plain client ignores it.
			if (wsd.isUseHttps()) {
				HttpsClientTrustingAllCerts httpclient = new HttpsClientTrustingAllCerts(
						wsd.isSsl());
				client = httpclient.httpClientTrustingAllSSLCerts();
			} else {
				client = new DefaultHttpClient();
			}
			
			HttpResponse response = null;
			
			// Basic credentials are the UTF-8 bytes of "username:password" in Base64; for example
			// "user:pw" becomes "dXNlcjpwdw==". The same value is sent with every request type
			// below.
			String encodedCredentials = new String(Base64.encodeBase64((wsd.getUsername() + ":" + wsd.getPassword()).getBytes("UTF-8")));
			
			// send delete request
			if (wsd.getAction().equalsIgnoreCase("delete")){
				// DELETE uses getServerUrl(false) and create uses getServerUrl(true), while the
				// GET branches use getUrl passed through makeURLSafe.
				response = sendDeleteRequest(wsd.getServerUrl(false), client, encodedCredentials);
			// add job request
			} else if (wsd.getAction().equalsIgnoreCase("create")){
				response = addJob(wsd.getServerUrl(true), wsd.getFileName(), client, encodedCredentials);
			// not available operations through a web service	
			} else if (wsd.getAction().equalsIgnoreCase("index") 
					|| wsd.getAction().equalsIgnoreCase("all_jobs")) {
				// exit ends the process here, so response is never left null for the status check
				// below.
				exit(1, "Error: Action '"+ wsd.getAction() +"' of Controller '"+ wsd.getType() +"' is not available through a web service!");
			// otherwise it is normal get HTTP messages	
			} else if (wsd.getAction().equalsIgnoreCase("get")) { // http get request
				String safeUrl = SkybotURLHelper.makeURLSafe(wsd.getUrl());
				HttpGet h = new HttpGet(safeUrl);
				h.addHeader("Authorization", "Basic " + encodedCredentials);
				h.addHeader("Accept", "application/xml");

				response = client.execute(h);
			} else {
				// Any other action, such as find_id_by_name, sends the same kind of GET; only the
				// response handling below tells them apart.
				String safeUrl = SkybotURLHelper.makeURLSafe(wsd.getUrl());
				HttpGet h = new HttpGet(safeUrl);
				h.addHeader("Authorization", "Basic " + encodedCredentials);
				h.addHeader("Accept", "application/xml");
				response = client.execute(h);
			}
			
			
			// two valid status codes we need to check for: 200 OK or 401 UNAUTHORIZED
			if (response.getStatusLine().getStatusCode() == 200 || response.getStatusLine().getStatusCode() == 401) {
				// The handler is chosen by action, not by status, so a 401 body goes through the
				// same path as a 200. get saves the body to a file, find_id_by_name reports an id,
				// and every other action reports the server's message text.
				WebServiceMessage message = null;
				
				if (wsd.getAction().equalsIgnoreCase("get")) {
					message = getSucceedHandle(response, wsd);
				 // If the user wants to know id of the object w/ particular name
				} else if (wsd.getAction().equalsIgnoreCase("find_id_by_name")) {
					message = getSucceedHandleFindId(response);
				}
				else {
					message = getErrorHandle(response);
				}
				// A null message means the body had no response element. The status line is then
				// echoed to stdout before exiting with 1.
				if (message != null) {
					exit(message.getReturnCode(), message.getMessageText());
				} else {
					System.out.println("Response Status Line: " + response.getStatusLine());
					System.out.println("Response Status Code: " + response.getStatusLine().getStatusCode());
					System.out.println("Response Reason Phrase: " + response.getStatusLine().getReasonPhrase());
					exit(1, "Command failed: Unable to parse the response.");
				}
			
			} else {
				// Any status other than 200 or 401 exits with 1 and the status line, for example
				// "HTTP/1.1 404 Not Found".
				exit(1, "Command failed: " + response.getStatusLine().toString());
			}
		} catch (SSLPeerUnverifiedException e) {
			// These narrower catches must stay above the final Exception catch; Java rejects a
			// subclass catch placed after its superclass.
			String reusableErrorMessage = "Command failed: This Automate Schedule server is configured for secure connections but the certificate is Untrusted.\nUse the -ssl=any option parameter to accept the Untrusted Connection.";
			exit(1, reusableErrorMessage);
		} catch (HttpHostConnectException e) {
			exit(1, "Command failed: Connection to " + urlString + " refused.");
		} catch (ClientProtocolException e) {
			exit(1, "Command failed: The server failed to respond with a valid HTTP response.");	
		} catch (UnknownHostException e) {
			exit(1, "Command failed: Could not connect to " + urlString + " the host is unknown.");
		} catch (Exception e) {
			System.out.println("Failed. Cause: " + e.getMessage());

			if (e.getCause() != null) {
				System.out.println(e.getCause().getMessage());
			}

			// Passing the exception makes exit print its stack trace after the message.
			exit(1, "Command failed: " + e.getLocalizedMessage(), e);
		}

	}

	/**
	 * The response is returned unread, so main's handlers consume its entity.
	 */
	private static HttpResponse sendDeleteRequest(String url, HttpClient httpClient, String encodedCredentials) throws ClientProtocolException, IOException {	
		HttpDelete h = new HttpDelete(url);
		h.addHeader("Accept", "application/xml");
		h.addHeader("Authorization", "Basic " + encodedCredentials);
		return httpClient.execute(h);
	}

	/**
	 * Streams the named file as the request body. A missing file raises FileNotFoundException
	 * before anything is sent, and main's general catch handles it.
	 */
	private static HttpResponse addJob(String url, String fileName, HttpClient httpClient, String encodedCredentials) throws ClientProtocolException, IOException {
		HttpPost h = new HttpPost(url);
		h.addHeader("Accept", "application/xml");
		h.addHeader("Authorization", "Basic " + encodedCredentials);
		File file = new File(fileName);
		// Read xml file and send it
		InputStreamEntity reqEntity = new InputStreamEntity(
		        new FileInputStream(file), -1);
		// A length of -1 marks the length as unknown, so the body is sent chunked instead of with
		// a Content-Length header.
		reqEntity.setContentType("application/xml");
		reqEntity.setChunked(true);
		h.setEntity(reqEntity);
		
		return httpClient.execute(h);
	}

	/**
	 * Creates a parser factory that does not resolve external entities or DTDs.
	 */
	private static DocumentBuilderFactory newSecureDocumentBuilderFactory() {
		// If any setFeature call throws, the ones after it are skipped. setExpandEntityReferences
		// below is still applied.
		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
		try {
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (ParserConfigurationException e) {
			// the parser does not support these features
		}
		docBuilderFactory.setExpandEntityReferences(false);
		return docBuilderFactory;
	}
	
	/**
	 * Reads the id from a reply. For example,
	 * <response><result>succeed</result><id>42</id></response> gives code 0 and "The object id is
	 * 42". Any other result text gives code 1 with the message element's text. With several
	 * response elements the last one wins. A missing result or id tag throws, and main's general
	 * catch handles it.
	 */
	private static WebServiceMessage getSucceedHandleFindId(HttpResponse response) throws Exception {
		DocumentBuilderFactory docBuilderFactory = newSecureDocumentBuilderFactory();
		DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
		Document doc = docBuilder.parse(response.getEntity().getContent());
		doc.getDocumentElement().normalize();
		WebServiceMessage wsm = null;
		NodeList nList = doc.getElementsByTagName("response");
		for (int temp = 0; temp < nList.getLength(); temp++) {
			Node nNode = nList.item(temp);
			if (nNode.getNodeType() == Node.ELEMENT_NODE) {
				Element eElement = (Element) nNode;
				int retCode = 1;
				if (getValue("result", eElement).equals("succeed")) {
					retCode = 0;
				}
				if (retCode == 1) {
					wsm = new WebServiceMessage(retCode, getMessage("message", eElement));
				}
				else
				{
					// we are interested in id only
					String obj_id = getValue("id", eElement);
					wsm = new WebServiceMessage(retCode, "The object id is " + obj_id);
				}
			}
		}
		return wsm;
	}
	
	/**
	 * Like getSucceedHandleFindId, but it always returns the message text. The exit code is 0 only
	 * when result reads "succeed".
	 */
	private static WebServiceMessage getErrorHandle(HttpResponse response) throws Exception {
		DocumentBuilderFactory docBuilderFactory = newSecureDocumentBuilderFactory();
		DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
		Document doc = docBuilder.parse(response.getEntity().getContent());
		doc.getDocumentElement().normalize();

		WebServiceMessage wsm = null;
		NodeList nList = doc.getElementsByTagName("response");
		for (int temp = 0; temp < nList.getLength(); temp++) {
			Node nNode = nList.item(temp);
			if (nNode.getNodeType() == Node.ELEMENT_NODE) {
				Element eElement = (Element) nNode;
				int retCode = 1;
				if (getValue("result", eElement).equals("succeed")) {
					retCode = 0;
				}
				wsm = new WebServiceMessage(retCode, getMessage("message", eElement));
			}
		}
		return wsm;
	}
	
	/**
	 * The body is read into a string first so the same text can be both parsed and saved.
	 */
	private static WebServiceMessage getSucceedHandle(HttpResponse response, WebServiceDetails wsd) throws Exception {
		WebServiceMessage retMess = null;
		String content = getResponseMessage(response);
		
		DocumentBuilderFactory docBuilderFactory = newSecureDocumentBuilderFactory();
		DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
		Document doc = docBuilder.parse(new InputSource(new StringReader(content)));
		doc.getDocumentElement().normalize();

		NodeList nList = doc.getElementsByTagName("response");
		for (int temp = 0; temp < nList.getLength(); temp++) {

			Node nNode = nList.item(temp);
			if (nNode.getNodeType() == Node.ELEMENT_NODE) {
				Element eElement = (Element) nNode;
				int retCode = 1;
				if (getValue("result", eElement).equals("succeed")) {
					retCode = 0;
				}
				// The file is written once per response element. A failed save forces code 1
				// whatever the result said.
				String status = writeToFile(content, wsd);
				if(status != null)
					retMess = new WebServiceMessage(retCode, "Your HTTP response has been successfully saved in " + status + " file.");
				else
					retMess = new WebServiceMessage(1, "Command failed: Failed to save HTTP response in file.");
				
			}
		}
		return retMess;
	}

	/**
	 * @param response the response from service
	 * @return the server response as string
	 * @throws IOException
	 */
	private static String getResponseMessage(HttpResponse response)
			throws IOException {
		// The reader uses the platform default charset. Lines are rejoined with the platform line
		// separator, which is also appended after the last line, so LF and CRLF bodies are saved
		// in the local style.
		BufferedReader buffReader = new BufferedReader(new InputStreamReader(
				response.getEntity().getContent()));
		String lineSeparator = System.getProperty("line.separator");
		StringBuilder responseData = new StringBuilder();
		String output = null;
		while ((output = buffReader.readLine()) != null) {
			responseData.append(output).append(lineSeparator);
		}
		return responseData.toString();
	}
	
	/**
	 * get the 'element' value based on its Tag	
	 * @param Tag Tag name
	 * @param eElement Element to look in
	 * @return value as String
	 */
	private static String getValue(String Tag, Element eElement) {
		// Returns the text of the first child of the first descendant with that tag;
		// <result>succeed</result> yields "succeed". A missing tag or an empty element throws
		// NullPointerException.
		return eElement.getElementsByTagName(Tag)
				.item(0).getChildNodes().item(0).getNodeValue();
	}
	
	/**
	 * Builds the text from the grandchildren of each matching element. For example,
	 * <message><type>error</type><text> Job not found </text></message> yields "Error: " followed
	 * by "Job not found" and a line separator. The type text gets its first letter upper-cased and
	 * ": " appended; any other text is trimmed and ends in a line separator. Whitespace directly
	 * under message has no children, so it adds nothing.
	 */
	private static String getMessage(String Tag, Element eElement) {
		NodeList messList = eElement.getElementsByTagName(Tag);
		String mess = "";
        for (int s = 0; s < messList.getLength(); s++) {
			Node item = messList.item(s);
			NodeList firstName = item.getChildNodes();
			for (int j = 0; j < firstName.getLength(); j++) {
				Node node = firstName.item(j);
				for (int k = 0; k < node.getChildNodes().getLength(); k++) {
					String tempMess = node.getChildNodes().item(k).getNodeValue();
					if (node.getNodeName().equals("type")) {
						tempMess = Character.toUpperCase(tempMess.charAt(0)) + tempMess.substring(1);
						mess = mess + tempMess + ": ";
					}
					else
						mess = mess + tempMess.trim() + System.getProperty("line.separator");
				}
			}
        }
        return mess;
	}
	
	private static void exit(int code, String errorMessage) {
		exit(code, errorMessage, null);
	}
	
	/**
	 * Flushes stderr after the message and after the trace so both are written before System.exit
	 * ends the process. This method never returns.
	 */
	private static void exit(int code, String errorMessage, Throwable t) {
		if (errorMessage != null) {
			System.err.println(errorMessage);
			System.err.flush();
		}
		
		if (t != null) {
			t.printStackTrace(System.err);
			System.err.flush();
		}
		
		System.exit(code);
	}
	
	/**
	 * Method that stores dowloaded XML file on HDD. File location is set as filepath paremeter.
	 * If filename paremeter is not defined by user than default name of XML file is set.
	 *  Method returns the full path to the file where XML is saved if dowloading and saving are
	 *  successful or null in case of failure.
	 * @param input pieces of aquired xml document
	 * @param wsd web service details get from  input paremeters
	 * @return path of the resulting svaed file
	 */
	public static String writeToFile(String input, WebServiceDetails wsd) {
		FileWriter writer = null;
		// The path is the filepath, a "/", and then the given file name or the current time in
		// milliseconds plus ".xml". FileWriter replaces any existing file at that path. Any
		// IOException turns into a null return, which getSucceedHandle reports as a failed save.
		String path = wsd.getFilepath() + "/";
		if(wsd.getFileName() != null) path = path + wsd.getFileName();
		else path = path + System.currentTimeMillis() + ".xml";
		try {
			if(writer == null)
			{
				writer = new FileWriter(new File(path));
			}
			if(writer != null)
			{
				writer.write(input);
				writer.flush();
			}
			return path;
		} catch (IOException e) {
			return null;
		}
	}
}
