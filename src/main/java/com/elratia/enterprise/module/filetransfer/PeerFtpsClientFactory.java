/*
 * Like PeerFtpClientFactory, but over FTPS. The implicit-mode flag given to the constructor is
 * passed to connectSecure on every connect. The returned FTPSClient is wrapped in the ordinary
 * PeerFtpClient, which it fits because FTPSClient extends FTPClient. close casts the held client
 * back to FTPSClient for closeFTPS, so it expects a PeerFtpClient created by this factory.
 */
package com.elratia.enterprise.module.filetransfer;

import com.elratia.enterprise.module.exec.FTPWorker;
import com.elratia.enterprise.module.exec.Utils;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPSClient;

public class PeerFtpsClientFactory implements IPeerFileTransferClientFactory<PeerFtpClient> {

	protected FTPWorker ftpWorker = new FTPWorker();
	/**
	 * Always replaced by the constructor argument, so the false initializer never takes effect.
	 */
	protected boolean useImplicitFtps = false;

	public PeerFtpsClientFactory (boolean useImplicitFtps) {
		this.useImplicitFtps = useImplicitFtps;
	}

	@Override
	public PeerFtpClient connect(String hostname, Integer port, String username, String password) throws Exception {
		String msg = Utils.concatToStrings("Connecting to system ", hostname,
				"port:", port, "user:", username);
		System.out.println(msg);

		FTPSClient ftpsClient;
		try {
			ftpsClient = ftpWorker.connectSecure(hostname, port, username, password, this.useImplicitFtps);
			// No catch below handles a plain Exception, so this credentials failure propagates
			// without the "Unable to connect" line being printed.
			if(ftpsClient == null) {
				throw new Exception("Username or password is/are incorrect");
			}

			msg = Utils.concatToStrings("Connected to FTPS server.");
			System.out.println(msg);
		} catch (KeyManagementException kme) {
			// Each security exception type prints the same text and is rethrown as itself, so the
			// caller still sees the specific type.
			msg = Utils.concatToStrings("Unable to connect to FTPS server. Exception: ", kme.getMessage());
			System.out.println(msg);
			throw kme;
		} catch (UnrecoverableKeyException uke) {
			msg = Utils.concatToStrings("Unable to connect to FTPS server. Exception: ", uke.getMessage());
			System.out.println(msg);
			throw uke;
		} catch (NoSuchAlgorithmException nsae) {
			msg = Utils.concatToStrings("Unable to connect to FTPS server. Exception: ", nsae.getMessage());
			System.out.println(msg);
			throw nsae;
		} catch (KeyStoreException kse) {
			msg = Utils.concatToStrings("Unable to connect to FTPS server. Exception: ", kse.getMessage());
			System.out.println(msg);
			throw kse;
		} catch (CertificateException ce) {
			msg = Utils.concatToStrings("Unable to connect to FTPS server. Exception: ", ce.getMessage());
			System.out.println(msg);
			throw ce;
		} catch (RuntimeException re) {
			msg = Utils.concatToStrings("Unable to connect to FTPS server. Exception: ", re.getMessage());
			System.out.println(msg);
			throw re;
		}

		return new PeerFtpClient(ftpsClient);
	}

	@Override
	public void close(PeerFtpClient pool, String reason) {
		try {
			String msg = Utils.concatToStrings("Closing FTPS connection...");
			System.out.println(msg);
			FTPClient ftpsClient = pool.getFTPClient();
			// A wrapped plain FTPClient, such as one from PeerFtpClientFactory, makes this cast
			// throw ClassCastException, which the catch below prints and rethrows.
			ftpWorker.closeFTPS((FTPSClient)ftpsClient, reason);
			msg = Utils.concatToStrings("FTPS connection closed");
			System.out.println(msg);
		} catch (RuntimeException e) {
			String msg = Utils.concatToStrings("Unable to close connection" + "to FTPS server. Exception:", e.getMessage());
			System.out.println(msg);
			throw e;
		}
	}
}
