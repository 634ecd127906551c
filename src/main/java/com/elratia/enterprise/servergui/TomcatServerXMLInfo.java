package com.elratia.enterprise.servergui;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The ports of the web server's server.xml: the shutdown port of the Server element, and the
 * port of the HTTP connector and of the AJP/1.3 connector (with its redirect port).
 */
public class TomcatServerXMLInfo {

	/**
	 * Compared exactly against the protocol attribute, so a missing or different protocol counts
	 * as a non-AJP connector.
	 */
	private static final String AJP = "AJP/1.3";

	private final File file;
	private final Document document;
	private int shutdownPort;
	private int httpPort;
	private int ajpPort;
	private int ajpRedirectPort;
	private boolean modified = false;

	/** Reads the ports from a server.xml file. */
	public TomcatServerXMLInfo(File serverXml) throws Exception {
		this.file = serverXml;
		// The parsed tree is kept for save, so everything but the ports is written back from this
		// same document.
		this.document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(serverXml);
		shutdownPort = intAttr(document.getDocumentElement(), "port");
		Element http = connector(false);
		Element ajp = connector(true);
		// A missing connector leaves its ports at 0, and save then skips that connector.
		httpPort = http == null ? 0 : intAttr(http, "port");
		ajpPort = ajp == null ? 0 : intAttr(ajp, "port");
		ajpRedirectPort = ajp == null ? 0 : intAttr(ajp, "redirectPort");
	}

	/** A copy of the ports of another instance, written to the same file. */
	public TomcatServerXMLInfo(TomcatServerXMLInfo other) {
		this.file = other.file;
		// The tree is shared with the other instance, so whichever saves last decides the ports in
		// the file; modified starts false here.
		this.document = other.document;
		this.shutdownPort = other.shutdownPort;
		this.httpPort = other.httpPort;
		this.ajpPort = other.ajpPort;
		this.ajpRedirectPort = other.ajpRedirectPort;
	}

	public int getShutdownPort() {
		return shutdownPort;
	}

	public void setShutdownPort(int port) {
		// Setting a port back to its old value after a change keeps modified true; only save
		// clears it.
		modified |= port != shutdownPort;
		shutdownPort = port;
	}

	public int getHTTPPort() {
		return httpPort;
	}

	public void setHTTPPort(int port) {
		modified |= port != httpPort;
		httpPort = port;
	}

	public int getAJP13ConnectorPort() {
		return ajpPort;
	}

	public void setAJPPort(int port) {
		modified |= port != ajpPort;
		ajpPort = port;
	}

	public void setAJPRedirectPort(int port) {
		modified |= port != ajpRedirectPort;
		ajpRedirectPort = port;
	}

	/** True once a port was set to a value other than the one it had. */
	public boolean isModified() {
		return modified;
	}

	/** Writes the ports back into the server.xml file. */
	void save() throws Exception {
		// The shutdown port lives on the root element, the Server element of server.xml.
		document.getDocumentElement().setAttribute("port", String.valueOf(shutdownPort));
		Element http = connector(false);
		if (http != null) {
			http.setAttribute("port", String.valueOf(httpPort));
		}
		Element ajp = connector(true);
		if (ajp != null) {
			ajp.setAttribute("port", String.valueOf(ajpPort));
			ajp.setAttribute("redirectPort", String.valueOf(ajpRedirectPort));
		}
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.INDENT, "no");
		t.transform(new DOMSource(document), new StreamResult(file));
		// Cleared only after the transform succeeded; a failed write leaves the flag set.
		modified = false;
	}

	/** The first AJP/1.3 connector, or the first other connector. */
	private Element connector(boolean ajp) {
		NodeList list = document.getElementsByTagName("Connector");
		for (int i = 0; i < list.getLength(); i++) {
			Element e = (Element) list.item(i);
			// The comparison result is matched against ajp, so one loop serves both lookups: true
			// finds AJP connectors, false any other.
			if (AJP.equals(e.getAttribute("protocol")) == ajp) {
				return e;
			}
		}
		return null;
	}

	private static int intAttr(Element e, String name) throws IOException {
		String value = e.getAttribute(name);
		try {
			// Surrounding whitespace is accepted; an empty or missing attribute becomes an
			// IOException naming the element and attribute.
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException nfe) {
			throw new IOException("The " + e.getTagName() + " element has no valid " + name + " attribute: '" + value + "'");
		}
	}
}
