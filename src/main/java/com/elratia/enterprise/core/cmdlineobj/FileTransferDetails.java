/*
 * Holds the settings of one file transfer command and fills them from command-line options.
 * parseParameters reads "option:value" tokens into the fields. It then replaces the password and
 * salt with values from the AGT_ENV_PWD and AGT_ENV_SALT environment variables, passing the
 * password through decode. decode relies on getCommandHash, which is built from isReplace and
 * systemTransferType, so those options must be parsed before decoding. getCommandInfo renders the
 * fields as one log line with the secrets masked; the remaining methods are plain accessors.
 */
package com.elratia.enterprise.core.cmdlineobj;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.enterprise.core.scheduler.AbstractBusinessObject;
import com.elratia.enterprise.core.util.UnacodeMash;

public class FileTransferDetails extends AbstractBusinessObject {
	private static final long serialVersionUID = 6040627285491616004L;

	/**
	 * FileTransferProtocolCommandTest expects FileTransferCommand.getCommandName() to return this
	 * value.
	 */
	public static final String COMMAND_NAME = "FTP";

	/**
	 * Names of the environment variables read at the end of parseParameters; their values replace
	 * whatever the -w option supplied.
	 */
	public static final String AGT_ENV_PWD = "AGT_ENV_PWD";
	public static final String AGT_ENV_SALT = "AGT_ENV_SALT";

	/**
	 * Accepted values of -d. Matching is case-sensitive, and any other value leaves direction
	 * unchanged without an error.
	 */
	public static final String COMMAND_PUT			= "put";
	public static final String COMMAND_GET			= "get";

	/**
	 * Values of -c. As with -e, -t, -m and -i, an unrecognised value silently keeps the current
	 * setting.
	 */
	public static final String UNKNOWN_HOST_CHALLENGE_YES	= "yes";
	public static final String UNKNOWN_HOST_CHALLENGE_NO	= "no";

	public static final String REPLACE_YES			= "yes";
	public static final String REPLACE_NO			= "no";

	public static final String USE_IMPLICIT_FTPS_YES = "yes";
	public static final String USE_IMPLICIT_FTPS_NO = "no";

	public static final String TRANSFER_TYPE_BINARY	= "binary";
	public static final String TRANSFER_TYPE_TEXT	= "text";

	public static final String MODE_FTP				= "ftp";
	public static final String MODE_FTPS			= "ftps";
	public static final String MODE_SFTP			= "sftp";

	// Common Stuff
	private int direction;
	private String hostFile = null;
	private String agentFile = null;
	/**
	 * Defaults to true, so an existing file is replaced unless -e:no is given.
	 */
	private boolean isReplace = true;

	// Server Details
	private String user = null;
	private String host = null;
	/**
	 * Stays 0 when -p is absent; parseParameters does no range check on a supplied port.
	 */
	private int port = 0;
	private String passwordSalt = null;
	private String password = null;

	// Client Details
	private int systemTransferType = 0;
	/**
	 * Defaults to false, so transfers are text unless -t:binary is given.
	 */
	private boolean isBinary = false;
	/**
	 * Defaults to true; only -c:no turns the challenge off.
	 */
	private boolean unknownHostChallenge = true;

	private String siteCommand = null;
	
	private boolean useImplicitFtps = false;

	private boolean deleteAfterTransfer = false;
	private String   privateKeyPath;

	/**
	 * Stays 0 unless -b:key sets it to 2.
	 */
	private int authenticationType;

	/**
	 * @return	the direction
	 */
	public int getDirection() {
		return direction;
	}
	/**
	 * @param direction	the direction to set
	 */
	public void setDirection(int direction) {
		this.direction = direction;
	}
	/**
	 * @return	the hostFile
	 */
	public String getHostFile() {
		return hostFile;
	}
	/**
	 * @param hostFile	the hostFile to set
	 */
	public void setHostFile(String hostFile) {
		this.hostFile = hostFile;
	}
	/**
	 * @return	the agentFile
	 */
	public String getAgentFile() {
		return agentFile;
	}
	/**
	 * @param agentFile	the agentFile to set
	 */
	public void setAgentFile(String agentFile) {
		this.agentFile = agentFile;
	}
	/**
	 * @return	the isReplace
	 */
	public boolean isReplace() {
		return isReplace;
	}
	/**
	 * @param isReplace	the isReplace to set
	 */
	public void setReplace(boolean isReplace) {
		this.isReplace = isReplace;
	}
	/**
	 * @return	the user
	 */
	public String getUser() {
		return user;
	}
	/**
	 * @param user	the user to set
	 */
	public void setUser(String user) {
		this.user = user;
	}
	/**
	 * @return	the host
	 */
	public String getHost() {
		return host;
	}
	/**
	 * @param host	the host to set
	 */
	public void setHost(String host) {
		this.host = host;
	}
	/**
	 * @return	the port
	 */
	public int getPort() {
		return port;
	}
	/**
	 * @param port	the port to set
	 */
	public void setPort(int port) {
		this.port = port;
	}
	/**
	 * @return	the passwordSalt
	 */
	public String getPasswordSalt( ){
		return passwordSalt;
	}
	/**
	 * @param passwordSalt the passwordSalt to set
	 */
	public void setPasswordSalt( String passwordSalt ){
		this.passwordSalt = passwordSalt;
	}
	/**
	 * @return	the password
	 */
	public String getPassword() {
		return password;
	}
	/**
	 * @param password	the password to set
	 */
	public void setPassword(String password) {
		this.password = password;
	}
	/**
	 * @return	the systemTransferType
	 */
	public int getSystemTransferType() {
		return systemTransferType;
	}
	/**
	 * @param systemTransferType	the systemTransferType to set
	 */
	public void setSystemTransferType(int systemTransferType) {
		this.systemTransferType = systemTransferType;
	}
	/**
	 * @return	the isBinary
	 */
	public boolean isBinary() {
		return isBinary;
	}
	/**
	 * @param isBinary	the isBinary to set
	 */
	public void setBinary(boolean isBinary) {
		this.isBinary = isBinary;
	}
	/**
	 * @return	the unknownHostChallenge
	 */
	public boolean isUnknownHostChallenge() {
		return unknownHostChallenge;
	}
	/**
	 * @param unknownHostChallenge	the unknownHostChallenge to set
	 */
	public void setUnknownHostChallenge(boolean unknownHostChallenge) {
		this.unknownHostChallenge = unknownHostChallenge;
	}
	/**
	 * @return		the siteCommand
	 */
	public String getSiteCommand() {
		return siteCommand;
	}
	/**
	 * @param siteCommand	the siteCommand to set
	 */
	public void setSiteCommand(String siteCommand) {
		this.siteCommand = siteCommand;
	}
	/**
	 * Reads the tokens in order, so a later token for the same option overrides an earlier one.
	 * Keys are trimmed and lowercased; values are used exactly as given. An unknown key, a missing
	 * value for an option that compares its value, or a non-numeric port stops parsing with
	 * ActionFailedException, and the fields set so far keep their values.
	 */
	public void parseParameters(String[] params) throws ActionFailedException{
		String[] splitString = null;
		String key = null;
		String value = null;

		int size = params.length;

		for (int count = 0; count < size; count++) {
			// split drops trailing empty strings, so "-r:" yields a single element and therefore a
			// null value.
			splitString = params[count].split(":");
			if (splitString.length > 0) {
				key = splitString[0].trim().toLowerCase();
			}

			// See if there is an option, if so get it. It will be the text
			// after the : in the parameter. We use substring in case there
			// are additional ":" in the parameter
			if (splitString.length == 2) {
				value = splitString[1];
			} else if (splitString.length > 2) {
				// For "-r:C:\data\f.txt" the split gives three parts, and taking the substring
				// after the first colon keeps "C:\data\f.txt" whole.
				value = params[count].substring(splitString[0].length() + 1);
			} else {
				// With no colon the value is null. Options -r, -a, -y, -u, -w, -g and -k then
				// store null, while options that call value.equals throw NullPointerException,
				// which is reported below as a missing value.
				value = null;
			}

			try{
				if (key.equals("-d")) {
					// put = 1, get = 0
					if (value.equals(COMMAND_PUT)) {
						// direction defaults to 0, so omitting -d means a get.
						direction = 1;
					} else if (value.equals(COMMAND_GET)) {
						direction = 0;
					}
				} else if (key.equals("-r")) {
					hostFile = value;
				} else if (key.equals("-a")) {
					agentFile = value;
				} else if (key.equals("-e")) {
					if (value.equals(REPLACE_YES)) {
						isReplace = true;
					} else if (value.equals(REPLACE_NO)) {
						isReplace = false;
					}
				} else if (key.equals("-t")) {
					if (value.equals(TRANSFER_TYPE_BINARY)) {
						isBinary = true;
					} else if (value.equals(TRANSFER_TYPE_TEXT)) {
						isBinary = false;
					}
				} else if (key.equals("-m")) {
					// ftp = 0, sftp = 1, ftps = 2
					if (value.equals(MODE_FTP)) {
						// If -m is omitted, systemTransferType keeps its default of 0, the same as
						// ftp.
						systemTransferType = 0;
					} else if (value.equals(MODE_FTPS)) {
						systemTransferType = 2;
					} else if (value.equals(MODE_SFTP)) {
						systemTransferType = 1;
					}
				} else if (key.equals("-y")) {
					host = value;
				} else if (key.equals("-u")) {
					user = value;
				} else if (key.equals("-w")) {
					password = value ;
				} else if(key.equals("-p")) {
					// A non-numeric or null value throws NumberFormatException, a kind of
					// IllegalArgumentException, and the first catch wraps it with the parser's own
					// message.
					port = Integer.parseInt(value);
				} else if (key.equals("-c")) {
					if (value.equals(UNKNOWN_HOST_CHALLENGE_YES)) {
						unknownHostChallenge = true;
					} else if (value.equals(UNKNOWN_HOST_CHALLENGE_NO)) {
						unknownHostChallenge = false;
					}
				} else if (key.equals("-g")) {
					siteCommand = value;
				} else if (key.equals("-i")) {
					if (value.equals(USE_IMPLICIT_FTPS_YES)) {
						useImplicitFtps = true;
					} else if (value.equals(USE_IMPLICIT_FTPS_NO)) {
						useImplicitFtps = false;
					}
				} else if (key.equals("-l")) {
					// Only yes or true, in any case, turns deletion on. Any other value leaves the
					// flag as it was, so this option never clears it.
					if( value.equalsIgnoreCase( "yes" ) || value.equalsIgnoreCase( "true" ) ){
						deleteAfterTransfer = true ;
					}
				} else if( key.equals( "-b" ) ){
					// 2 = key authentication
					if( value.equalsIgnoreCase( "key" ) ){
						setAuthenticationType( 2 );
					}
				} else if (key.equals("-k")) {
					setPrivateKeyPath(value);
				} else {
					throw new ActionFailedException( "Invalid option parameter: " + key + " full parm: " + params[count] );
				}
			} catch( IllegalArgumentException e ){
				throw new ActionFailedException( e.getMessage(), e );
			} catch( NullPointerException e ){
				throw new ActionFailedException( "Missing value for option parameter: " + key + " full parm: " + params[count], e );
			}
		}

		// This runs after the loop so that getCommandHash, used by decode, sees the parsed -e and
		// -m values. Any password given with -w is overwritten here.
		password = decode( System.getenv( AGT_ENV_PWD ) );
		passwordSalt = System.getenv( AGT_ENV_SALT );

	}

	/**
	 * Joins the hash code of the isReplace text with systemTransferType. With replace on and mode
	 * ftp this is "3569038" + "0" = "35690380"; with replace off and mode sftp it is "97196323" +
	 * "1" = "971963231". decode uses the result as a prefix marker.
	 */
	public String getCommandHash(){
		StringBuffer keyBegin = new StringBuffer( direction );
		keyBegin.append( Boolean.toString( isReplace ).hashCode() );
		keyBegin.append( systemTransferType );

		return keyBegin.toString();
	}

	/**
	 * Unmashes the value, and if the plain text starts with the command hash, strips the hash and
	 * mashes the remainder again, so the result is still in mashed form. If the prefix is absent,
	 * or if anything throws, the input is returned unchanged.
	 */
	private String decode( String mashedPassword ){
		String decodedPassword = mashedPassword;
		try{
			decodedPassword = UnacodeMash.unMash( mashedPassword );
			if( decodedPassword != null && decodedPassword.startsWith( getCommandHash() ) ){
				// The hash contains only digits and possibly a minus sign, so replaceAll treats it
				// literally. It removes every occurrence of the hash, not just the leading one.
				String detokenizedPassword = decodedPassword.replaceAll( getCommandHash(), "" );
				decodedPassword = UnacodeMash.mash( detokenizedPassword );
			} else {
				return mashedPassword;
			}

		}	catch ( Exception ue ){

			decodedPassword = mashedPassword;

		}
		return decodedPassword;
	}

	/**
	 * Null strings print as NULL, and the salt and password print only as <hidden> when set. The
	 * site command, delete flag, key path and authentication type are left out.
	 */
	protected String getCommandInfo() {

		StringBuilder ret = new StringBuilder( );

		ret.append( "Direction: " );
		ret.append( direction );

		ret.append( " Host File: " );
		ret.append( hostFile == null?"NULL":hostFile );

		ret.append( " Agent File: " );
		ret.append( agentFile == null?"NULL":agentFile );
		
		ret.append( " Is Replace: " );
		ret.append( isReplace );
		
		ret.append( " User Name: " );
		ret.append( user == null?"NULL":user );
		
		ret.append( " Host: " );
		ret.append( host == null?"NULL":host );
		
		ret.append( " Port: " );
		ret.append( port );
		
		ret.append( " Password Salt: " );
		ret.append( passwordSalt == null?"NULL":"<hidden>" );

		ret.append( " Password: " );
		ret.append( password == null?"NULL":"<hidden>" );

		ret.append( " System Transfer Type: " );
		ret.append( systemTransferType );

		ret.append( " Is Binary: " );
		ret.append( isBinary );

		ret.append( " Unknown Host Challenge: " );
		ret.append( unknownHostChallenge );

		ret.append( " Use Implicit security mode: " );
		ret.append( useImplicitFtps );

		return ret.toString();
	}
	/**
	 * @return the useImplicitFtps
	 */
	public boolean isUseImplicitFtps() {
		return useImplicitFtps;
	}
	/**
	 * @param useImplicitFtps the useImplicitFtps to set
	 */
	public void setUseImplicitFtps(boolean useImplicitFtps) {
		this.useImplicitFtps = useImplicitFtps;
	}

	/**
	 * @return the deleteAfterTransfer
	 */
	public boolean isDeleteAfterTransfer() {
		return deleteAfterTransfer;
	}
	/**
	 * @param deleteAfterTransfer the deleteAfterTransfer to set
	 */
	public void setDeleteAfterTransfer( boolean deleteAfterTransfer ){
		this.deleteAfterTransfer = deleteAfterTransfer;
	}

	public String getPrivateKeyPath() {
		return privateKeyPath;
	}

	public void setPrivateKeyPath(String privateKeyPath) {
		this.privateKeyPath = privateKeyPath;
	}

	public int getAuthenticationType() {
		return authenticationType;
	}

	public void setAuthenticationType(int authenticationType) {
		this.authenticationType = authenticationType;
	}
}
