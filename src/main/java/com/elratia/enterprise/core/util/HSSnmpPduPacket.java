package com.elratia.enterprise.core.util;

import java.net.InetAddress;

import org.opennms.protocols.snmp.SnmpOctetString;
import org.opennms.protocols.snmp.SnmpPduPacket;
import org.opennms.protocols.snmp.SnmpSyntax;

/**
 * Top level class to encapsulate the OpenNMS SnmpPduPacket and include a means by which to identify where it was received
 *
 */
public class HSSnmpPduPacket extends SnmpPduPacket {

	/**
	 * Holds the address the packet was received from, which may differ from the peer copied from
	 * the source packet.
	 */
	private InetAddress sendingAddress;
	private SnmpOctetString community; // Community is not part of an SnmpPduPacket, nor is port.
	private int port; 
	
	/**
	 * Copies the command, peer, request id and var binds from the source packet, then records the
	 * receive details. The var binds are added by reference.
	 */
	public HSSnmpPduPacket(SnmpPduPacket pkt, InetAddress peer, SnmpOctetString community, int port) {
		super();
		this.setCommand(pkt.getCommand());
		this.setPeer(pkt.getPeer());
		this.setRequestId(pkt.getRequestId());
		if(pkt.getLength() > 0) {
			for(int i=0; i<pkt.getLength(); i++) {
				this.addVarBind(pkt.getVarBindAt(i));
			}
		}
		sendingAddress = peer;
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
		// InetAddress.toString gives "hostname/address", with an empty host name part when it has
		// not been resolved.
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
	
	/* (non-Javadoc)
	 * Cloning is disabled for this class.
	 * @see org.opennms.protocols.snmp.SnmpPduPacket#clone()
	 */
	@Override
	public Object clone() {
		// Always returns null, so callers must not rely on clone for this type.
		return null;
	}

	/* (non-Javadoc)
	 * Duplicating is disabled for this class.
	 * @see org.opennms.protocols.snmp.SnmpPduPacket#duplicate()
	 */
	public SnmpSyntax duplicate() {
		return null;
	}
}
