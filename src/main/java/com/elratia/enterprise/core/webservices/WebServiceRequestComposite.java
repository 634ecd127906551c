/*
 * Pairs a request with the server definition it targets and builds the request's full URL and
 * encoded query string from the two. The URL is the server's URL followed by the request's
 * application path. The query string comes from the sorted parameters, with substitution from a
 * variable map and URL encoding in the server's charset. The static methods write and read the
 * pair as XML through XMLUtil. Both parts must be set before the URL, query or toString methods
 * are used, or a NullPointerException follows.
 */
package com.elratia.enterprise.core.webservices;

import com.elratia.common.core.xml.XMLSerializable;
import com.elratia.common.core.xml.XMLUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;

public class WebServiceRequestComposite implements XMLSerializable, Serializable
{
	private static final long	serialVersionUID	= 6097325497314078491L;

	/**
	 * Package-private fields. The no-argument constructor leaves both null until the setters are
	 * called.
	 */
	WebServiceRequest			webServiceRequest	= null;
	WebServiceServer			webServiceServer	= null;

	public WebServiceRequestComposite()
	{

	}

	public WebServiceRequestComposite(WebServiceRequest webServiceRequest, WebServiceServer webServiceServer)
	{
		this.webServiceRequest = webServiceRequest;
		this.webServiceServer = webServiceServer;
	}

	public WebServiceRequest getWebServiceRequest()
	{
		return webServiceRequest;
	}

	public void setWebServiceRequest(WebServiceRequest webServiceRequest)
	{
		this.webServiceRequest = webServiceRequest;
	}

	public WebServiceServer getWebServiceServer()
	{
		return webServiceServer;
	}

	public void setWebServiceServer(WebServiceServer webServiceServer)
	{
		this.webServiceServer = webServiceServer;
	}

	/**
	 * Plain concatenation with no separator added, so any slash between the parts must come from
	 * one of the two values. For example, "base" and "/items" give "base/items".
	 */
	public String buildUrlString()
	{
		String url = this.webServiceServer.getUrl() + this.webServiceRequest.getAppUrl();
		System.out.println("Application URL: " + url);
		System.out.println();
		return url;
	}

	public String buildQueryString(java.util.HashMap<String, String> sysVars) throws java.io.UnsupportedEncodingException
	{
		WebServiceRequestParameter[] nvPairs = webServiceRequest.getParameters();
		// Sorts the copy returned by getParameters, ordering by line number and then by name.
		// Arrays.sort on objects is stable, so parameters that compare equal keep their list
		// order.
		Arrays.sort(nvPairs);
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < nvPairs.length; i++)
		{
			if (i > 0)
			{
				buf.append(WebServiceRequest.PARM_SEP);
			}
			// Substitution runs before encoding, so inserted values get encoded too.
			String name = WebServiceExecutorHelper.replaceEnvVars(nvPairs[i].getName(), sysVars);
			String value = WebServiceExecutorHelper.replaceEnvVars(nvPairs[i].getValue(), sysVars);
			// An unknown charset name throws UnsupportedEncodingException. URLEncoder turns spaces
			// into "+", so q="a b" and n="1" give "q=a+b&n=1", with no leading "?".
			buf.append(java.net.URLEncoder.encode(name, webServiceServer.getCharSet()));
			buf.append(WebServiceRequest.PARM_EQUAL);
			buf.append(java.net.URLEncoder.encode(value, webServiceServer.getCharSet()));
		}
		return buf.toString();
	}

	/**
	 * restoreFromDisk casts whatever XMLUtil loads, so a file holding another type fails with
	 * ClassCastException.
	 */
	public static void saveToDisk(WebServiceRequestComposite wsrc, String fileName) throws IOException
	{
		XMLUtil.writeObjectToFile(wsrc, fileName);
	}

	public static WebServiceRequestComposite restoreFromDisk(String fileName) throws IOException
	{
		return (WebServiceRequestComposite) XMLUtil.loadObjectFromFile(fileName);
	}

	@Override
	public String[] doNotInvoke()
	{
		return null;
	}

	/**
	 * The upload file appears only for MESSAGE_BODY_FILE. The body and header file names appear
	 * only when their flags are true, and otherwise the parentheses stay empty.
	 */
	@Override
	public String toString() {
		String s = "";
		s += "WebServerDefinition(" + this.webServiceServer.getName() + ") ";
		s += "Description(" + this.webServiceRequest.getDescription() + ") ";
		s += "RuntimeEnvironmentVariables(" + this.webServiceRequest.getRuntimeEnvironmentVariables() + ") ";
		s += "BaseURL(" + this.webServiceServer.getUrl() + ") ";
		s += "ApplicationURL(" + this.webServiceRequest.getAppUrl() + ") ";
		s += "RequestMethod(" + this.webServiceRequest.getRequestMethodValue() + ")";
		s += " HeaderProperties(" + this.webServiceRequest.getRequestProperties() + ") ";
		s += "RequestParameters(" + this.webServiceRequest.getRequestParameters() + ") ";
		s += "MessageBodyOverride(" + this.webServiceRequest.getMessageBodyValue() + ")";
		if (this.webServiceRequest.getMessageBody() == WebServiceRequest.MESSAGE_BODY_FILE) {
			s += " UploadFile(" + this.webServiceRequest.getFileBody() + ")";
		}
		s += " URLEncode(" + (this.webServiceRequest.getUrlEncode() ? "Y" : "N") + ") ";
		s += "LogBodytoConsole(" + this.webServiceRequest.getOutputTypeValue() + ") ";
		s += "SendBodytoFile(" + (this.webServiceRequest.getOutputToFile() ? this.webServiceRequest.getOutputFileName() : "") + ") ";
		s += "SendHeaderstoFile(" + (this.webServiceRequest.getOutputHeadersToFile() ? this.webServiceRequest.getOutputHeadersFilename() : "") + ")";
		return s;
	}

}
