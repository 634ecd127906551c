/*
 * Declares one operation that runs a composed web service request and returns an int, leaving
 * encoding, protocol, I/O and URI errors to the caller.
 */
package com.elratia.enterprise.core.webservices;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;

import org.apache.http.client.ClientProtocolException;

public interface WebServiceExecutor {
	public int processRequest(WebServiceRequestComposite wsrc) throws UnsupportedEncodingException, ClientProtocolException, IOException, URISyntaxException;
}
