/*
 * Builds PeerSftpClient instances by asking FTPWorker to open an SFTP channel with the host-key
 * and authentication settings fixed at construction, and tears them down again through the same
 * worker. connect logs the attempt, expands a leading "~" in the key path on non-Windows systems,
 * and wraps the returned channel in a new client. close hands the client's channel to
 * FTPWorker.closeSFTP. Runtime and FileTransferException failures are printed to standard output
 * and rethrown unchanged.
 */
package com.elratia.enterprise.module.filetransfer;

import com.elratia.enterprise.core.busobj.FileTransferSystem;
import com.elratia.enterprise.core.busobj.FileTransferException;
import com.elratia.enterprise.module.exec.FTPWorker;
import com.elratia.enterprise.module.exec.Utils;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSchException;

import java.net.ConnectException;

public class PeerSftpClientFactory implements IPeerFileTransferClientFactory<PeerSftpClient> {
	/**
	 * Passed as-is to connectSecureSftp on every connect.
	 */
	protected boolean unknownHostChallenge;
	private FTPWorker ftpWorker;
	/**
	 * Stays at username/password unless the constructor receives PRIVATE_PUBLIC_KEY; any other
	 * value also falls back to it.
	 */
	private int authenticationType = FileTransferSystem.USERNAME_PASSWORD;
	/**
	 * Stays empty unless key authentication is chosen; connect may rewrite it in place.
	 */
	private String privateKeyPathString = "";
	
	public PeerSftpClientFactory(boolean unknownHostChallenge,int authenticationtype, String privateKeyPath) {
		this.unknownHostChallenge = unknownHostChallenge;
		ftpWorker = new FTPWorker();

		// 2 selects private key authentication
		if (authenticationtype == FileTransferSystem.PRIVATE_PUBLIC_KEY) {
			this.authenticationType = authenticationtype;
			this.privateKeyPathString = privateKeyPath;
		}
	}
	
	@Override
	public PeerSftpClient connect(String hostname, Integer port, String username,String password) throws ConnectException, JSchException, FileTransferException {
		String message = Utils.concatToStrings("Connecting to system:", hostname, "port:", port, "user:", username);
		System.out.println(message);
		
		PeerSftpClient peerSftp = null;
		ChannelSftp channelSftp = null;
		
		try {
			// The path is null only if the constructor got PRIVATE_PUBLIC_KEY with a null path;
			// then no connection is tried, channelSftp stays null and the ConnectException below
			// is thrown.
			if(privateKeyPathString != null) {
				final boolean isWindows = System.getProperty("os.name").toLowerCase().startsWith("windows");
				if (!isWindows) {
					if (privateKeyPathString.startsWith("~")) {
						// Example: "~/.ssh/key" with user.home "/home/app" becomes
						// "/home/app/.ssh/key". The field itself is updated, so later connects no
						// longer start with "~" and skip this step.
						privateKeyPathString = privateKeyPathString.replaceFirst("~", System.getProperty("user.home"));
					}
				}
				channelSftp = ftpWorker.connectSecureSftp(hostname, port, username, password, this.unknownHostChallenge,authenticationType, privateKeyPathString);
			}

			// ConnectException and JSchException are checked exceptions not caught below, so they
			// reach the caller without the "Unable to connect" line.
			if (channelSftp == null)
				throw new ConnectException("Username or password is/are incorrect");

			peerSftp = new PeerSftpClient(channelSftp);

			String message2 = Utils.concatToStrings("Connected to SFTP server.");
			System.out.println(message2);
		} catch (FileTransferException e) {
			String errorString = Utils.concatToStrings("Unable to connect to FTP server. File Transfer Exception: ", e.getMessage());
			System.out.println(errorString);
           	throw e;
		} catch (RuntimeException e) {
			String errorString = Utils.concatToStrings("Unable to connect to FTP server. Exception: ", e.getMessage());
			System.out.println(errorString);
			throw e;
		}
		
		return peerSftp;
	}

	@Override
	public void close(PeerSftpClient peerSftpClient, String msg) {
		String request = "Closing SFTP connection...";
		try {
			String message = Utils.concatToStrings(request);
			System.out.println(message);

			ChannelSftp channelSftp = peerSftpClient.getChannelSftp();
			ftpWorker.closeSFTP(channelSftp,msg);

			String message2 = Utils.concatToStrings("SFTP connection closed");
			System.out.println(message2);
		} catch (RuntimeException e) {
			String errorString = Utils.concatToStrings("Unable to close connection to SFTP server. Exception: ", e.getMessage());
			System.out.println(errorString);
			throw e;
		}
	}
}
