/*
 * Holds the settings for one remote file transfer endpoint: protocol, host name, port, login,
 * stored password data and key-based login options. The int constants give the values used for
 * transferType, authenticationType and the default ports. No setter checks its input, and nothing
 * here fills port from the chosen type.
 */
package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.enterprise.core.scheduler.AbstractBusinessObject;

/**
 * Object to describe a file transfer system entity.
 *
 */
public class FileTransferSystem extends AbstractBusinessObject implements BasicIdentifier {

	private static final long serialVersionUID = -9135050317252548180L;

	/**
	 * Values for transferType; a field that was never set is 0, which reads as TRANSFER_TYPE_FTP.
	 */
	public static final int TRANSFER_TYPE_FTP = 0;
	public static final int TRANSFER_TYPE_SFTP = 1;
	public static final int TRANSFER_TYPE_FTPS = 2;

	/**
	 * Default ports for the three transfer types; port itself stays 0 until setPort is called.
	 */
	public static final int PORT_DEFAULT_FTP = 21;
	public static final int PORT_DEFAULT_SFTP = 22;
	public static final int PORT_DEFAULT_FTPS = 990;

	/**
	 * Values for authenticationType, which starts at USERNAME_PASSWORD; neither value is 0.
	 */
	public static final int USERNAME_PASSWORD = 1;
	public static final int PRIVATE_PUBLIC_KEY = 2;

	/**
	 * String forms of the two login modes; nothing in this class converts between these strings
	 * and the int values.
	 */
	public static final String AUTHENTICATION_USERNAME = "username";
	public static final String AUTHENTICATION_KEY = "key";

	private long oid;
	private int transferType;
	private String systemName;
	private String user;
	/**
	 * Held exactly as given, since this class does no encryption or decryption; passwordSalt is
	 * stored beside it.
	 */
	private String encryptedPassword;
	private String passwordSalt;
	private int port;
	private boolean unknownHostChallenge;
	/**
	 * Starts false and is not tied to transferType in this class.
	 */
	private boolean useImplicitFtps = false;
	private int authenticationType = USERNAME_PASSWORD;
	private String privateKeyPath;

	public long getOid() {
		return oid;
	}

	public void setOid(long oid) {
		this.oid = oid;
	}

	public int getTransferType() {
		return transferType;
	}

	public void setTransferType(int transferType) {
		this.transferType = transferType;
	}

	public String getSystemName() {
		return systemName;
	}

	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getEncryptedPassword() {
		return encryptedPassword;
	}

	public void setEncryptedPassword(String encryptedPassword) {
		this.encryptedPassword = encryptedPassword;
	}

	public String getPasswordSalt() {
		return passwordSalt;
	}

	public void setPasswordSalt(String passwordSalt) {
		this.passwordSalt = passwordSalt;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public boolean isUnknownHostChallenge() {
		return unknownHostChallenge;
	}

	public void setUnknownHostChallenge(boolean unknownHostChallenge) {
		this.unknownHostChallenge = unknownHostChallenge;
	}

	public boolean isUseImplicitFtps() {
		return useImplicitFtps;
	}

	public void setUseImplicitFtps(boolean value) {
		useImplicitFtps = value;
	}

	public int getAuthenticationType() {
		return authenticationType;
	}

	public void setAuthenticationType(int authenticationType) {
		this.authenticationType = authenticationType;
	}

	public String getPrivateKeyPath() {
		return privateKeyPath;
	}

	public void setPrivateKeyPath(String privateKeyPath) {
		this.privateKeyPath = privateKeyPath;
	}
}
