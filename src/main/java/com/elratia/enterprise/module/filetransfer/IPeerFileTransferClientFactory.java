package com.elratia.enterprise.module.filetransfer;

/**
 * Interface representing a factory to facilitate the creation of file transfer clients
 */
public interface IPeerFileTransferClientFactory<C extends IPeerFileTransferClient> {

	/**
	 * Creates a connected client based on the given parameters
	 * @param hostname the host name of the server
	 * @param port the port of the server
	 * @param username the username to authenticate with
	 * @param password the clear text password of the user
	 * @return the connected client.
	 * @throws Exception 
	 */
	C connect(String hostname, Integer port,
			String username, String password) throws Exception;

	/**
	 * Closes the connection of the given client.
	 * @param pool the client to close
	 * @param reason the reason for the closing
	 */
	void close(C pool, String reason);

}
