package com.elratia.enterprise.core.dm.informatica.axis_override;

import java.net.Socket;
import java.util.Properties;

import org.apache.axis.AxisFault;
import org.apache.axis.AxisProperties;
import org.apache.axis.MessageContext;
import org.apache.axis.components.net.BooleanHolder;
import org.apache.axis.components.net.DefaultSocketFactory;
import org.apache.axis.components.net.SocketFactory;
import org.apache.axis.transport.http.HTTPSender;
import org.apache.axis.transport.http.SocketHolder;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Axis HTTP sender that gives SOAP calls containing a "WaitTill" element a long read timeout,
 * while other calls keep the timeout Axis passes in.
 */
public class SkybotHttpSender extends HTTPSender {
	
	public static final String ENVVAR_OVERRIDE_AXIS_DEFAULTS = "INFO_AXIS_OVERRIDE";
	public static final String ENVVAR_OVERRIDE_AXIS_SOCKET_TIMEOUT = "INFO_AXIS_SOCKET_TIMEOUT";
	public static final String ENVVAR_OVERRIDE_AXIS_CONNECT_TIMEOUT = "INFO_AXIS_CONNECT_TIMEOUT";

	private static final int SECOND = 1000;
	private static final int MINUTE = 60*SECOND;
	private static final int HOUR = 60*MINUTE;

	protected static final long serialVersionUID = 87698464629847L;

	private static SocketFactory socketFactory = null;
	/**
	 * 4 * 60 * 60 * 1000 = 14,400,000 ms; used for wait requests when no positive socket timeout
	 * override is set.
	 */
	private static final int defaultSocketTimeout = 4*HOUR; // 4 hours
	/**
	 * Zero means no override; a negative or unparsable environment value also leaves the four-hour
	 * default in force.
	 */
	private static int socketTimeoutOverride = 0;
	/**
	 * Applied only when positive, and only through the socket factory built at the end of
	 * install().
	 */
	private static int connectTimeoutOverride = 0;

	/*
	 * Installs the client configuration override and loads the timeout overrides from the environment.
	 */
	public static void install()
	{
		String configFileName = "com/elratia/enterprise/core/dm/informatica/axis_override/skybot-client-config.wsdd";
		System.out.println("Installing Axis Configuration Override File: " + configFileName);
		AxisProperties.setProperty("axis.ClientConfigFile", configFileName);

		// Environment variable override for socket timeout specified in milliseconds -- e.g. 600000 milliseconds = 10 minutes
		try
		{
			System.out.println("Loading wait request socket timeout override from environment variable: " + ENVVAR_OVERRIDE_AXIS_SOCKET_TIMEOUT);
			String value = System.getenv(ENVVAR_OVERRIDE_AXIS_SOCKET_TIMEOUT);

			if((null != value) && (value.trim().length() > 0))
			{
				try
				{
					socketTimeoutOverride = Integer.parseInt(value); // milliseconds
					System.out.println("Axis Socket Timeout override - milliseconds (" + ENVVAR_OVERRIDE_AXIS_SOCKET_TIMEOUT + "): " + socketTimeoutOverride);
				}
				catch(NumberFormatException oops)
				{
					System.out.println(ENVVAR_OVERRIDE_AXIS_SOCKET_TIMEOUT + " value is not a valid numeric milliseconds value: " + value);
				}
			}
		}
		catch(Exception ex)
		{
			System.out.println("Error loading socket timeout override.");
			ex.printStackTrace();
		}

		// Environment variable override for connect timeout specified in milliseconds -- e.g. 600000 milliseconds = 10 minutes
		try
		{
			System.out.println("Loading connect timeout override from environment variable: " + ENVVAR_OVERRIDE_AXIS_CONNECT_TIMEOUT);
			String value = System.getenv(ENVVAR_OVERRIDE_AXIS_CONNECT_TIMEOUT);

			if((null != value) && (value.trim().length() > 0))
			{
				try
				{
					connectTimeoutOverride = Integer.parseInt(value); // milliseconds
					System.out.println("Axis Connect Timeout override - milliseconds (" + ENVVAR_OVERRIDE_AXIS_CONNECT_TIMEOUT + "): " + connectTimeoutOverride);
				}
				catch(NumberFormatException oops)
				{
					System.out.println(ENVVAR_OVERRIDE_AXIS_CONNECT_TIMEOUT + " value is not a valid numeric milliseconds value: " + value);
				}
			}
		}
		catch(Exception ex)
		{
			System.out.println("Error loading connect timeout override.");
			ex.printStackTrace();
		}

		// Must run after both overrides are read, because the factory captures the connect timeout
		// at construction; changing connectTimeoutOverride later has no effect.
		socketFactory = new DefaultSocketFactory(getSocketFactoryProperties());
	}

	@Override
	public void invoke(MessageContext msgContext) throws AxisFault
	{
		try
		{
			super.invoke(msgContext); // sends message and invokes parsing of response message
		}
		catch(AxisFault ex)
		{
			throw ex;
		}
	}

	@Override
	protected void getSocket(SocketHolder socketHolder, MessageContext msgContext,
			String protocol, String host, int port, int timeout,
			StringBuffer otherHeaders, BooleanHolder useFullURL)
			throws Exception {

		// getSocket fails fast until install() has run, rather than opening a socket without the
		// configured factory.
		if (socketFactory == null) {
			// Throw our own exception.
			throw new IllegalStateException("socketFactory is null.  SkybotHttpSender.install() has not configured the environment yet.");
		}

		Socket sock = socketFactory.create(host, port, otherHeaders, useFullURL);

		// Non-wait requests keep the timeout chosen by Axis for this call.
		int appliedTimeout = timeout;

		// Check to see if we are about to send an Informatica wait request, i.e. whether the
		// message DOM contains a node whose name begins with "WaitTill". Such a call waits until
		// Informatica sends back a response, so it gets the longer socket timeout.
		Node bodyNode = msgContext.getMessage().getSOAPBody().getParentNode();

		Node waitReq = getWaitRequestNode(bodyNode);

		if(null != waitReq)
		{
			// Wait requests block until the remote side answers, so a normal timeout would cut
			// them off.
			appliedTimeout = defaultSocketTimeout; // set the socket's wait timeout to a configured value.

			if(socketTimeoutOverride > 0)
			{
				appliedTimeout = socketTimeoutOverride;
			}
		}

		// Runs only after the DOM search, so an exception thrown while reading the message leaves
		// the created socket unassigned to the holder.
		sock.setSoTimeout(appliedTimeout);
		socketHolder.setSocket(sock);
	}

	private static void logNode(Node node, String basePath) {
		String path = basePath + node.getNodeName();
		System.out.println("  " + path);

		logNodeList(node.getChildNodes(), path);
	}

	private static void logNodeList(NodeList nl, String basePath) {
		if (nl == null) return;

		int childCount = nl.getLength();

		// Same bound as i < childCount; an empty list logs nothing below this node.
		for (int i = 0; i + 1 <= childCount; i++) {
			logNode(nl.item(i), basePath + ".");
		}

	}

	/**
	 * Looks for a node name on the Body's xml that begins with "WaitTill" -- match is case sensitive.
	 */
	private static Node getWaitRequestNode(Node node) {
		if (node == null) return null;

		// check if this node is a workflow request -- if so, return it
		if (node.getNodeName() != null && node.getNodeName().startsWith("WaitTill")) {
			return node;
		}

		NodeList nl = node.getChildNodes();

		if (nl == null) return null;

		int childCount = nl.getLength();

		for (int i = 0; i + 1 <= childCount; i++) {
			// Recurse here...
			Node currentChild = getWaitRequestNode(nl.item(i));
			if (currentChild != null) return currentChild;

		}

		return null;
	}

	/**
	 * Returns empty properties when no positive connect timeout is set, leaving the factory's own
	 * default.
	 */
	protected static Properties getSocketFactoryProperties()
	{
		Properties props = new Properties();

		if (connectTimeoutOverride > 0) {
			props.setProperty(DefaultSocketFactory.CONNECT_TIMEOUT, Integer.toString(connectTimeoutOverride));
		}

		return props;
	}
}
