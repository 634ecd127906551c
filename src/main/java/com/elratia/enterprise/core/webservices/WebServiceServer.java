/*
 * Describes a target server: its URL, display name, the charset used to encode query strings
 * (UTF-8 by default), the authentication type and user, a stored password with its salt, and a
 * trustAll flag. setBasicAuthority and resetAuthority change the auth fields together, while the
 * individual setters change one field at a time. authPwd gets the usable password by passing the
 * stored value through UnacodeMash.unMash and removing the salt from the result. It returns ""
 * when either stored field is null or unMash throws.
 */
package com.elratia.enterprise.core.webservices;

import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.xml.XMLSerializable;
import com.elratia.enterprise.core.util.UnacodeMash;

import java.io.Serializable;

public class WebServiceServer implements XMLSerializable, Serializable
{
	private static final long	serialVersionUID		= 5649422338053396990L;

	public static final int		AUTH_TYPE_NONE			= 0;
	public static final int		AUTH_TYPE_BASIC			= 1;

	private static final String	CHARSET_UTF8			= "UTF-8";

	private String				url						= null;
	/**
	 * Holds an AUTH_TYPE_* code, and setAuthType does not check the value.
	 */
	private int					authType				= AUTH_TYPE_NONE;
	private String				authUser				= null;
	private boolean				trustAll				= false;
	private long				OID;

	// encrypted password and the salt mixed into it
	private String pwd_salt = null;
	private String pwd_encrypted = null;

	private String name = null;

	private String charSet = CHARSET_UTF8;

	public WebServiceServer()
	{
	}

	public WebServiceServer(String url)
	{
		this.url = url;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public int getAuthType()
	{
		return authType;
	}

	public void setAuthType(int authType)
	{
		this.authType = authType;
	}

	public String getAuthUser()
	{
		return authUser;
	}

	public void setAuthUser(String authUser)
	{
		this.authUser = authUser;
	}

	/**
	 * Every occurrence of the salt is removed, wherever it appears. For example, with an unMash
	 * result of "xyzsecret" and a salt of "xyz", the result is "secret". authType is not
	 * consulted.
	 */
	public String authPwd()
	{
		//password is stored encrypted with a salt
		if(getPwd_encrypted() != null && getPwd_salt() != null) {
			try {
				String pass = UnacodeMash.unMash(getPwd_encrypted());
				return pass.replace(getPwd_salt(), "");
			} catch (ResourceUnavailableException e) {
				System.out.println("Unable to decrypt password");
				//we could not decrypt the password
				return "";
			}
		} else {
			//there is no password, so empty
			return "";
		}
	}

	/**
	 * Gets Charset
	 *
	 * @return UTF8 default
	 */
	public String getCharSet()
	{
		return charSet;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * The name is not checked here. An unsupported name only surfaces as
	 * UnsupportedEncodingException in buildQueryString.
	 */
	public void setCharSet(String charSet)
	{
		this.charSet = charSet;
	}

	/**
	 * Switches to basic authentication and stores the password already in its encrypted form,
	 * along with its salt.
	 */
	public void setBasicAuthority(String user, String pwd_encrypted, String pwd_salt)
	{
		authType = AUTH_TYPE_BASIC;
		authUser = user;
		this.pwd_encrypted = pwd_encrypted;
		this.pwd_salt = pwd_salt;
	}

	/**
	 * Returns all four auth fields to their defaults, so authPwd then yields "".
	 */
	public void resetAuthority()
	{
		authType = AUTH_TYPE_NONE;
		authUser = null;
		pwd_salt = null;
		pwd_encrypted = null;
	}

	@Override
	public String[] doNotInvoke()
	{
		return null;
	}

	public boolean getTrustAll()
	{
		return this.trustAll;
	}

	public void setTrustAll(boolean trustAll)
	{
		this.trustAll = trustAll;
	}


	/**
	 * @return the OID
	 */
	public long getOID() {
		return OID;
	}


	/**
	 * @param oID the oID to set
	 */
	public void setOID(long oID) {
		OID = oID;
	}

	public String getPwd_salt() {
		return pwd_salt;
	}

	/**
	 * Setting this alone leaves authType unchanged, and authPwd needs both this and the encrypted
	 * value to be non-null.
	 */
	public void setPwd_salt(String pwd_salt) {
		this.pwd_salt = pwd_salt;
	}

	public String getPwd_encrypted() {
		return pwd_encrypted;
	}

	public void setPwd_encrypted(String pwd_encrypted) {
		this.pwd_encrypted = pwd_encrypted;
	}
}
