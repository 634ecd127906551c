/*
 * Joins a multicast group and exchanges text datagrams with the other members. send wraps a
 * destination and message in a MulticastMessage tagged with this handler's identifier, and receive
 * blocks for one datagram and parses it back. Both calls use the socket that the constructor binds
 * and joins. Each send goes to the port this socket is bound to, so it reaches handlers listening
 * on that same port.
 */
package com.elratia.enterprise.peer;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketException;

import org.apache.log4j.Logger;

/**
 * Assists with sending and receiving peer updates.
 */
public class MulticastHandler {

	private static final Logger logger = Logger.getLogger(MulticastHandler.class);

	/**
	 * Stamped as the source of every outgoing message; it is not checked here, so a null or blank
	 * value fails only when send builds the message.
	 */
	private String multicastIdentifier;
	private MulticastSocket multicastSocket;
	private InetAddress multicastGroup;

	MulticastHandler(AgentPeerConfig config) throws IOException {
		this(config.getMulticastAddress(), config.getMulticastPort(), config.getMulticastIdentifier());
	}

	public MulticastHandler(String multicastGroupAddress, int multicastGroupPort, String multicastIdentifer)
	throws IOException {
		this.multicastIdentifier = multicastIdentifer;
		this.multicastGroup = InetAddress.getByName(multicastGroupAddress);
		this.multicastSocket = new MulticastSocket(multicastGroupPort);
		// A time-to-live of 0 keeps sent packets on the local host.
		this.multicastSocket.setTimeToLive(0);
		this.multicastSocket.joinGroup(multicastGroup);

		if (logger.isTraceEnabled()) {

			InetAddress iAddr = null;
			boolean broadcastEnabled = true;

			// A failure here leaves iAddr null and broadcastEnabled true, so the warning below is
			// skipped.
			try {
				iAddr = this.multicastSocket.getInterface();
			} catch(SocketException se) {
				// do nothing
			}

			try {
				broadcastEnabled = multicastSocket.getBroadcast();
			} catch(SocketException se) {
				// do nothing
			}

			logger.trace("Multicast Handler created, Group: " + multicastGroup + " Socket local: " + this.multicastSocket.getLocalPort() + "\n" +
					"  multicast:" + this.multicastSocket.getPort() + " InetAddress: " + iAddr +
					"  broadcast enabled: " + broadcastEnabled);

			if (! broadcastEnabled) {
				logger.trace("Multicast likely will not work until broadcast is enabled.");
			}

		}
	}

	public void send(String destination, String message) throws IOException {

		String dataToSend = new MulticastMessage(multicastIdentifier, destination, message).toString();

		// Encoded with the platform default charset, the same one receive uses to decode.
		byte[] bytesToSend = dataToSend.getBytes();
		DatagramPacket datagramPacket =
			new DatagramPacket(bytesToSend, bytesToSend.length, multicastGroup, multicastSocket.getLocalPort());

		multicastSocket.send(datagramPacket);

		if (logger.isTraceEnabled()) {
			logger.trace("Multicast Handler sending: " + dataToSend + " to port:" + this.multicastSocket.getLocalPort());
		}
	}
	
	public MulticastMessage receive() throws IOException {
		
		if (logger.isTraceEnabled()) {
			logger.trace("Multicast Handler receive() is looking for a DataGramPacket on port: " + this.multicastSocket.getLocalPort());
		}

		if (multicastSocket != null) {
			// Datagrams longer than 1000 bytes are cut to fit the buffer, so parse sees only the
			// first part of a long message.
			byte[] receiveBuffer = new byte[1000];
			DatagramPacket datagramPacket = new DatagramPacket(receiveBuffer, receiveBuffer.length);

			multicastSocket.receive(datagramPacket);

			String receivedData = new String(receiveBuffer, 0, datagramPacket.getLength()).trim();
			
			if (logger.isTraceEnabled()) {
				logger.trace("Multicast Handler recieved: " + receivedData);
			}

			// Throws IllegalArgumentException when the trimmed text has fewer than three
			// separator-delimited segments.
			return MulticastMessage.parse(receivedData);
		} else {
			throw new IOException("Socket not open");
		}
	}
	
	public String getIdentifier() {
		return this.multicastIdentifier;
	}
}
