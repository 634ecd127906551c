package com.elratia.enterprise.core.busobj.sap;

/**
 * Holds the login details for one SAP system environment and points at its SAP System Definition
 * record by ID.
 */
public class SAPSystemEnvironment extends SAPProxy {

	private static final long serialVersionUID = -1L;

	private String languageCode; // SAP Language code
	private String clientCode; // SAP Client code
	private String sapUserName; // user name to log into SAP
	private String encryptedPassword; // encrypted SAP password
	private String passwordSalt;
	private long sapSystemDefinitionID; // the ID of the SAP System Definition
										// record used by this SAP System
										// Environment record

	private boolean passwordEncrypted = true;

	/**
	 * Construct the SAP System Environment object with the specified data
	 * 
	 * @param name
	 * @param description
	 * @param languageCode
	 * @param clientCode
	 * @param sapUserName
	 * @param encryptedPassword
	 * @param passwordSalt
	 * @param sapSystemDefinitionID
	 */
	public SAPSystemEnvironment(String name, String description, String languageCode, String clientCode, String sapUserName,
			String encryptedPassword, String passwordSalt, long sapSystemDefinitionID) {

		// Name and description live in the superclass and are set through its setters.
		super.setName(name);
		super.setDescription(description);
		this.languageCode = languageCode;
		this.clientCode = clientCode;
		this.sapUserName = sapUserName;
		this.encryptedPassword = encryptedPassword;
		this.passwordSalt = passwordSalt;
		this.sapSystemDefinitionID = sapSystemDefinitionID;
	}

	/**
	 * Default no-arg constructor
	 */
	public SAPSystemEnvironment() {

	}

	/**
	 * Constructor to be used when the password is not encrypted
	 * 
	 * @param name
	 * @param description
	 * @param languageCode
	 * @param clientCode
	 * @param sapUserName
	 * @param encryptedPassword
	 * @param sapSystemDefinitionID
	 */
	public SAPSystemEnvironment(String name, String description, String languageCode, String clientCode, String sapUserName,
			String encryptedPassword, long sapSystemDefinitionID) {

		// This constructor leaves passwordSalt null, and the stored password value is taken as
		// plain text even though the parameter is named encryptedPassword.
		super.setName(name);
		super.setDescription(description);
		this.languageCode = languageCode;
		this.clientCode = clientCode;
		this.sapUserName = sapUserName;
		this.encryptedPassword = encryptedPassword;
		this.sapSystemDefinitionID = sapSystemDefinitionID;
		// Must follow the field assignments so callers can tell this password still needs
		// encrypting before it is used or stored.
		setPasswordEncrypted(false);

	}

	/**
	 * @return the languageCode
	 */
	public String getLanguageCode() {
		return languageCode;
	}

	/**
	 * @param languageCode
	 *            the languageCode to set
	 */
	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	/**
	 * @return the clientCode
	 */
	public String getClientCode() {
		return clientCode;
	}

	/**
	 * @param clientCode
	 *            the clientCode to set
	 */
	public void setClientCode(String clientCode) {
		this.clientCode = clientCode;
	}

	/**
	 * @return the sapUserName
	 */
	public String getSapUserName() {
		return sapUserName;
	}

	/**
	 * @param sapUserName
	 *            the sapUserName to set
	 */
	public void setSapUserName(String sapUserName) {
		this.sapUserName = sapUserName;
	}

	/**
	 * @return the encryptedPassword
	 */
	public String getEncryptedPassword() {
		return encryptedPassword;
	}

	/**
	 * @param encryptedPassword
	 *            the encryptedPassword to set
	 */
	public void setEncryptedPassword(String encryptedPassword) {
		this.encryptedPassword = encryptedPassword;
	}

	/**
	 * @return the sapSystemDefinitionID
	 */
	public long getSapSystemDefinitionID() {
		return sapSystemDefinitionID;
	}

	/**
	 * @param sapSystemDefinitionID
	 *            the sapSystemDefinitionID to set
	 */
	public void setSapSystemDefinitionID(long sapSystemDefinitionID) {
		this.sapSystemDefinitionID = sapSystemDefinitionID;
	}

	public String getPasswordSalt() {
		return passwordSalt;
	}

	public void setPasswordSalt(String passwordSalt) {
		this.passwordSalt = passwordSalt;
	}

	/**
	 * Returns true if the password field in this object is encrypted
	 */
	public boolean isPasswordEncrypted() {
		return passwordEncrypted;
	}

	public void setPasswordEncrypted(boolean passwordEncrypted) {
		this.passwordEncrypted = passwordEncrypted;
	}

	@Override
	public String toString() {
		// Begins with the superclass text and then appends every field, with the password value
		// and salt masked so the result does not hold them.
		StringBuilder sb = new StringBuilder(super.toString());

		sb.append(" name = " + super.getName());
		sb.append(" description = " + super.getDescription());
		sb.append(" languageCode = " + languageCode);
		sb.append(" clientCode = " + clientCode);
		sb.append(" sapUserName = " + sapUserName);
		sb.append(" encryptedPassword = " + (encryptedPassword == null ? "null" : "****"));
		sb.append(" passwordSalt = " + (passwordSalt == null ? "null" : "****"));
		sb.append(" sapSystemDefinitionID = " + sapSystemDefinitionID);

		return sb.toString();
	}

}
