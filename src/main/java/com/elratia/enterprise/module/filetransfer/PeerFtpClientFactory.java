/*
 * Builds plain FTP sessions. connect asks FTPWorker for a logged-in FTPClient, treats a null
 * result as a failed login and wraps the client in PeerFtpClient. close takes the FTPClient back
 * through getFTPClient and passes it with the reason to the worker's closeFTP. Both methods print
 * progress to stdout and rethrow failures unchanged.
 */
package com.elratia.enterprise.module.filetransfer;

import com.elratia.enterprise.module.exec.FTPWorker;
import com.elratia.enterprise.module.exec.Utils;

import org.apache.commons.net.ftp.FTPClient;

public class PeerFtpClientFactory implements IPeerFileTransferClientFactory<PeerFtpClient> {

	protected FTPWorker ftpWorker = new FTPWorker();

	@Override
	public PeerFtpClient connect(String hostname, Integer port, String username, String password) throws Exception {
		String msg = Utils.concatToStrings("Connecting to system", hostname,
				"port:", port, "user:", username);
		System.out.println(msg);

		FTPClient ftpClient;
		try {
			ftpClient = ftpWorker.connect(hostname, port, username,
					password);
			// This throw is caught by the generic catch below, so a null result prints the
			// connection-failed line before the credentials message propagates.
			if(ftpClient==null) {
				throw new Exception("Username or password is/are incorrect");
			}

			msg = Utils.concatToStrings("Connected to FTP server.");
			System.out.println(msg);
		}
		catch(Exception e) {
			msg = Utils.concatToStrings("Connection to FTP server failed.");
			System.out.println(msg);
			throw e;
		}

		return new PeerFtpClient(ftpClient);
	}

	@Override
	public void close(PeerFtpClient pool, String reason) {
		try {
			String msg = Utils.concatToStrings("Closing FTP connection...");
			System.out.println(msg);
			FTPClient ftpClient = pool.getFTPClient();
			ftpWorker.closeFTP(ftpClient, reason);
			msg = Utils.concatToStrings("FTP connection closed");
			System.out.println(msg);
		} catch (RuntimeException e) {
			String msg = Utils.concatToStrings("Closing FTP connection failed. Exception:", e.getMessage());
			System.out.println(msg);
    		throw e;
		}
	}
}
