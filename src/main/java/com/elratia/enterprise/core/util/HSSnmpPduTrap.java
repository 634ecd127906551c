package com.elratia.enterprise.core.util;

import java.net.InetAddress;

import org.opennms.protocols.snmp.SnmpOctetString;
import org.opennms.protocols.snmp.SnmpPduTrap;

/**
 * Top level class to encapsulate the OpenNMS SnmpPduTrap and include a means by which to identify where it was received
 *
 */
public class HSSnmpPduTrap extends SnmpPduTrap {

	private InetAddress sendingAddress;
	private SnmpOctetString community; // Community is not part of an SnmpPduTrap, nor is port.
	private int port;

	/**
	 * Copies the trap header fields and var binds from the source trap. The var binds are shared,
	 * not duplicated.
	 */
	public HSSnmpPduTrap(SnmpPduTrap trap, InetAddress peer, SnmpOctetString community, int port) {
		super();
		this.setAgentAddress(trap.getAgentAddress());
		this.setEnterprise(trap.getEnterprise());
		this.setGeneric(trap.getGeneric());
		this.setSpecific(trap.getSpecific());
		this.setTimeStamp(trap.getTimeStamp());
		if(trap.getLength() > 0) {
			for(int i=0; i<trap.getLength(); i++) {
				this.addVarBind(trap.getVarBindAt(i));
			}
		}
		this.sendingAddress = peer;
		this.community = community;
		this.port = port;
	}
	
	public String getCommunity() {
		// Throws NullPointerException if the community is null.
		return community.toString();
	}

	public void setCommunity(SnmpOctetString community) {
		this.community = community;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getHostName() {
		// Uses the "hostname/address" form from InetAddress.toString.
		return sendingAddress.toString();
	}
	
	public InetAddress getSendingAddress() {
		return sendingAddress;
	}
	
	/**
	 * @param sendingAddress
	 */
	public void setSendingAddress(InetAddress sendingAddress) {
		this.sendingAddress = sendingAddress;
	}
}
