/*
 * Holds a list of service peer definitions and persists it as XML in service_peers.xml, resolved
 * against the working directory. getDefaultServicePeers() builds the stock list from ReportRunner
 * and SAPEventMonitorProcess. main() saves that list, loads it back from the file and prints each
 * definition's name as a round-trip check.
 */
package com.elratia.enterprise.peer;

import com.elratia.common.core.busobj.CommonVersionedObject;
import com.elratia.common.core.xml.XMLSerializable;
import com.elratia.common.core.xml.XMLUtil;
import com.elratia.enterprise.core.busobj.ServicePeerDefinition;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * This is a list of serviced peer definitions the Enterprise Server must start.
 */
public class ServicePeers
		extends CommonVersionedObject
		implements XMLSerializable {

	private ArrayList<ServicePeerDefinition> list = new ArrayList<ServicePeerDefinition>();

	private static Logger logger = Logger.getLogger(ServicePeers.class);

	private static final String FILE_NAME = "service_peers.xml";

	public static ServicePeers getDefaultServicePeers() {
		ServicePeers result = new ServicePeers();
		result.addPeerDefinition(ReportRunner.getServicePeerDefinition());
		result.addPeerDefinition(SAPEventMonitorProcess.getServicePeerDefinition());
		return result;
	}

	/**
	 * Creates an empty file first when none exists, then returns the error array that
	 * XMLUtil.writeObjectToFile gives back instead of throwing those errors. A failure to create
	 * the file surfaces as IOException.
	 */
	public Exception[] save() throws IOException {
		File f = new File(FILE_NAME);
		if (!f.exists()) {
			logger.debug("File " + FILE_NAME + " does not exist, creating file...");
			f.createNewFile();
		}
		return XMLUtil.writeObjectToFile(this, FILE_NAME);
	}

	/**
	 * Returns a new object read from the file rather than filling this one. A missing file throws
	 * IOException, and content that is not a ServicePeers yields null.
	 */
	public ServicePeers load() throws IOException {
		File f = new File(FILE_NAME);
		if (!f.exists()) {
			throw new IOException("File " + FILE_NAME + " does not exist.");
		}

		Object o = XMLUtil.loadObjectFromFile(FILE_NAME);
		if (o instanceof ServicePeers) {
			return (ServicePeers) o;
		} else {
			return null;
		}
	}

	public ArrayList<ServicePeerDefinition> getList() {
		return list;
	}

	public void setList(ArrayList<ServicePeerDefinition> list) {
		this.list = list;
	}

	private void addPeerDefinition(ServicePeerDefinition spd) {
		this.list.add(spd);
	}

	public String[] doNotInvoke() {
		return new String[] { "save", "load", "getDefaultServicePeers" };
	}

	public static void main(String[] args) {
		ServicePeers sp = ServicePeers.getDefaultServicePeers();
		Exception[] errors = null;
		try {
			errors = sp.save();
		} catch (IOException e) {
			logger.debug("Unable to save the service peers.", e);
			// The exit codes tell the steps apart: 1 when saving fails, 2 when loading fails and 0
			// on success.
			System.exit(1);
		}

		if (errors != null && errors.length > 0) {
			for (int i = 0; i < errors.length; i++) {
				System.out.println("Error:" + i + ": " + errors[i].getLocalizedMessage());
			}
		}

		try {
			sp = sp.load();
		} catch (IOException e) {
			logger.debug("Unable to load the service peers.", e);
			System.exit(2);
		}

		for (int i = 0; i < sp.getList().size(); i++) {
			ServicePeerDefinition spd = sp.getList().get(i);
			System.out.println("Service (" + i + ") Name: " + spd.getName());
		}
		System.exit(0);
	}
}
