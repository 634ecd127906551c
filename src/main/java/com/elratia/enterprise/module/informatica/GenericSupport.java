/*
 * Builds an Axis SOAP header element named Context in the infa namespace, with a SessionId child
 * whose text is the given session ID. A SOAPException from the factory is passed on to the caller.
 */
package com.elratia.enterprise.module.informatica;

import javax.xml.soap.Name;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFactory;

import org.apache.axis.message.SOAPHeaderElement;

public class GenericSupport {

	public static final SOAPHeaderElement createSessionHeader(String sessionId) throws SOAPException {
		Name headerName = SOAPFactory.newInstance().createName("Context", "infa", "http://www.informatica.com/");
		final SOAPHeaderElement sh = new SOAPHeaderElement(headerName);
		sh.addChildElement("SessionId").addTextNode(sessionId);
		return sh;
	}

}
