/*
 * Holds the stored settings of one SAP system: connection data (application host, system number,
 * router, message server, group or server), SNC and security options, license and polling
 * settings, readback options, the SLD host and credentials, and the time zone. It is a plain bean
 * of getters and setters with a few derived values: minute versions of the two polling intervals,
 * the decrypted SLD password and an SLD URL built from host and port. SAPSystem reads it alongside
 * an SAPSystemEnvironment to present one connection.
 */
package com.elratia.enterprise.core.busobj.sap;

import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.EnterpriseProxy;
import com.elratia.enterprise.core.util.UnacodeMash;

public class SAPSystemDefinition extends EnterpriseProxy {

	private static final long serialVersionUID = -1L;

	/**
	 * Sentinel for readbackType; a new object starts with it until setReadBackType replaces it.
	 */
	public static final int USE_DEFAULT = -1;
	
	/**
	 * Returned by SAPSystem.getSystemDefinitionID; 0 until setOID is called.
	 */
	private long OID;
	private String ashost;
	private String systemNumber;
	private String r3name;
	private String router;

	private boolean useSNC;
	private String sncName;
	
	private SAPSecuritySetting securitySetting;
	
	private long registeredWithSLDMS;
	
	private int licensePoints;
	private boolean allocateLicense;
	
	private boolean pollInterceptedJobs;
	/**
	 * Stored in seconds; getPollInterceptIntervalInMinutes derives whole minutes from it.
	 */
	private int pollInterceptIntervalSeconds;
	private long defaultEnvironmentID;
	/**
	 * Starts at CHANGE_0, so getXMIAuditLevel and SAPSystem.getXMIAuditLevel return a value even
	 * if the setter is never called.
	 */
	private SAPXMIAuditLevel xMIAuditLevel = SAPXMIAuditLevel.CHANGE_0;
	
	private boolean pollJobs;
	/**
	 * Stored in seconds; getPollJobIntervalInMinutes derives whole minutes from it.
	 */
	private int pollJobIntervalSeconds;
	
	/**
	 * Starts at XBP_20, which SAPSystem.getXBPVersion reports unless setXbpVersion changes it.
	 */
	private SAPXBPVersion xbpVersion = SAPXBPVersion.XBP_20;
	
	
	/**
	 * Starts at 1, the value of SAPSystem.CUSTOM_APPLICATION_SERVER;
	 * SAPSystem.GROUP_SERVER_SELECTION is 2.
	 */
	private int connectionType = 1;
	private String messageServer;
	private String groupOrServer;
	
	/**
	 * Read and written through isUseStartupDefaults and setUseStartupDefaults, not through
	 * accessors named after this field.
	 */
	private boolean useSystemSettingDefaults = false;
	/**
	 * The readback fields are set independently: setReadBackType writes this type, setStartupValue
	 * writes readbackValue, and readbackUnitOfMeasure stays 0 until its setter runs.
	 */
	private int readbackType = USE_DEFAULT;
	private int readbackValue = 0;
	private int readbackUnitOfMeasure;
		
	/**
	 * The SLD group is local system name, computer name, host, port, user, password, salt and an
	 * enabled flag, each with its own plain accessor; sLDEnabled is not consulted by
	 * getSLDURLString or getDecryptedSLDPassword.
	 */
	private String sLDLocalSystemName;
	private String sLDComputerName;
	private String sLDHost;
	/**
	 * 0 until setSLDPort is called, and used as is in getSLDURLString.
	 */
	private int sLDPort;
	private String sLDUser;
	/**
	 * Paired with sLDPasswordSalt: getDecryptedSLDPassword unmashes this value and strips the salt
	 * from it.
	 */
	private String sLDEncryptedPassword;
	private String sLDPasswordSalt;
	private boolean sLDEnabled;
	
	private String timeZoneString;

	public void setOID(long OID) {
		this.OID = OID;
	}

	public long getOID() {
		return OID;
	}

	public void setAshost(String ashost) {
		this.ashost = ashost;
	}

	public String getAshost() {
		return ashost;
	}

	public void setSystemNumber(String systemNumber) {
		this.systemNumber = systemNumber;
	}

	public String getSystemNumber() {
		return systemNumber;
	}

	public void setR3name(String r3name) {
		this.r3name = r3name;
	}

	public String getR3name() {
		return r3name;
	}

	public void setRouter(String router) {
		this.router = router;
	}

	public String getRouter() {
		return router;
	}

	public boolean isUseSNC() {
		return useSNC;
	}

	public void setUseSNC(boolean useSNC) {
		this.useSNC = useSNC;
	}

	public String getSncName() {
		return sncName;
	}

	public void setSncName(String sncName) {
		this.sncName = sncName;
	}

	public SAPSecuritySetting getSecuritySetting() {
		return securitySetting;
	}

	public void setSecuritySetting(SAPSecuritySetting securitySetting) {
		this.securitySetting = securitySetting;
	}

	public long getRegisteredWithSLDMS() {
		return registeredWithSLDMS;
	}

	public void setRegisteredWithSLDMS(long registeredWithSLDMS) {
		this.registeredWithSLDMS = registeredWithSLDMS;
	}

	public int getLicensePoints() {
		return licensePoints;
	}

	public void setLicensePoints(int licensePoints) {
		this.licensePoints = licensePoints;
	}

	public boolean isAllocateLicense() {
		return allocateLicense;
	}

	public void setAllocateLicense(boolean allocateLicense) {
		this.allocateLicense = allocateLicense;
	}

	public boolean isPollInterceptedJobs() {
		return pollInterceptedJobs;
	}

	public void setPollInterceptedJobs(boolean pollInterceptedJobs) {
		this.pollInterceptedJobs = pollInterceptedJobs;
	}

	public int getPollInterceptIntervalSeconds() {
		return pollInterceptIntervalSeconds;
	}

	public void setPollInterceptIntervalSeconds(int pollInterceptIntervalSeconds) {
		this.pollInterceptIntervalSeconds = pollInterceptIntervalSeconds;
	}

	public void setDefaultEnvironmentID(long defaultEnvironmentID) {
		this.defaultEnvironmentID = defaultEnvironmentID;
	}

	public long getDefaultEnvironmentID() {
		return defaultEnvironmentID;
	}

	public SAPXMIAuditLevel getXMIAuditLevel() {
		return xMIAuditLevel;
	}

	public void setXMIAuditLevel(SAPXMIAuditLevel xMIAuditLevel) {
		this.xMIAuditLevel = xMIAuditLevel;
	}

	public boolean isPollJobs() {
		return pollJobs;
	}

	public void setPollJobs(boolean pollJobs) {
		this.pollJobs = pollJobs;
	}

	public SAPXBPVersion getXbpVersion() {
		return xbpVersion;
	}

	public void setXbpVersion(SAPXBPVersion xbpVersion) {
		this.xbpVersion = xbpVersion;
	}

	/**
	 * Covers the fields from OID to xbpVersion only; connection type, message server, group or
	 * server, readback, SLD and time-zone fields do not appear in the text.
	 */
	@Override
	public String toString() {
	    // Calls securitySetting.name(), and prints null when no security
	    // setting has been assigned.
	    return
	      super.toString() + " " +
	      "OID:" + OID + " " +
	      "ashost:" + ashost + " " +
	      "systemNumber:" + systemNumber + " " +
	      "r3name:" + r3name + " " +
	      "router:" + router + " " +
	      "useSNC:" + useSNC + " " +
	      "sncName:" + sncName + " " +
	      "securitySetting:" + (securitySetting == null ? null : securitySetting.name()) + " " +
	      "registeredWithSLDMS:" + registeredWithSLDMS + " " +
	      "licensePoints:" + licensePoints + " " +
	      "allocateLicense:" + allocateLicense + " " +
	      "pollInterceptedJobs:" + pollInterceptedJobs + " " +
	      "pollInterceptIntervalSeconds:" + pollInterceptIntervalSeconds + " " +
	      "defaultEnvironmentID:" + defaultEnvironmentID + " " +
	      "xMIAuditLevel:" + xMIAuditLevel + " " +
	      "pollJobs:" + pollJobs + " " +
	      "pollJobIntervalSeconds:" + pollJobIntervalSeconds + " " +
	      "xbpVersion:" + xbpVersion;
	      
	  }

	public int getPollJobIntervalSeconds() {
		return pollJobIntervalSeconds;
	}

	public void setPollJobIntervalSeconds(int pollJobIntervalSeconds) {
		this.pollJobIntervalSeconds = pollJobIntervalSeconds;
	}

	public boolean isUseStartupDefaults() {
		return useSystemSettingDefaults;
	}

	public void setUseStartupDefaults(boolean useSystemSettingDefaults) {
		this.useSystemSettingDefaults = useSystemSettingDefaults;
	}

	public int getReadBackValue() {
		return readbackValue;
	}

	/**
	 * Writes readbackValue, the same field getReadBackValue returns.
	 */
	public void setStartupValue(int readbackValue) {
		this.readbackValue = readbackValue;
	}

	public int getReadbackUnitOfMeasure() {
		return readbackUnitOfMeasure;
	}

	public void setReadbackUnitOfMeasure(int readbackUnitOfMeasure) {
		this.readbackUnitOfMeasure = readbackUnitOfMeasure;
	}

	public void setReadBackType(int readbackType) {
		this.readbackType = readbackType;
	}

	public int getReadBackType() {
		return readbackType;
	}

	public String getSLDLocalSystemName()
	{
	  return sLDLocalSystemName;
	}
	
	public void setSLDLocalSystemName(String value)
	{
	  sLDLocalSystemName = value;
	}
	
	public String getSLDComputerName()
	{
	  return sLDComputerName;
	}
	
	public void setSLDComputerName(String value)
	{
	  sLDComputerName = value;
	}
	
	public String getSLDHost()
	{
	  return sLDHost;
	}
	
	public void setSLDHost(String value)
	{
	  sLDHost = value;
	}
	
	public int getSLDPort()
	{
	  return sLDPort;
	}

	public void setSLDPort(int value)
	{
	  sLDPort = value;
	}
	
	public String getSLDUser()
	{
	  return sLDUser;
	}
	
	public void setSLDUser(String value)
	{
	  sLDUser = value;
	}
	
	public String getSLDEncryptedPassword() {
		return this.sLDEncryptedPassword;
	}
	
	public void setSLDEncryptedPassword(String pword) {
		this.sLDEncryptedPassword = pword;
	}
	
	public String getSLDPasswordSalt() {
		return this.sLDPasswordSalt;
	}
	
	public void setSLDPasswordSalt(String salt) {
		this.sLDPasswordSalt = salt;
	}
	
	/**
	 * Unlike SAPSystem.getDecryptedPassword, there is no check for an unencrypted value: the
	 * stored text is always unmashed, then every match of the salt is removed.
	 */
	public String getDecryptedSLDPassword() throws ResourceUnavailableException {
		return UnacodeMash.unMash(getSLDEncryptedPassword()).replaceAll(getSLDPasswordSalt(), "");
	}
	
	public boolean isSLDEnabled()
	{
	  return sLDEnabled;
	}
	
	public void setSLDEnabled(boolean value)
	{
	  sLDEnabled = value;
	}
	
	public String getTimeZoneString() {
    return timeZoneString;
  }

  public void setTimeZoneString(String timeZoneString) {
    this.timeZoneString = timeZoneString;
  }
    
  public String getMessageServer() {
        return messageServer;
    }
    public int getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(int connection) {
        connectionType = connection;
    }

    public void setMessageServer(String messageServer) {
        this.messageServer = messageServer;
    }

    public String getGroupOrServer() {
        return groupOrServer;
    }

    public void setGroupOrServer(String groupOrServer) {
        this.groupOrServer = groupOrServer;
    }
    
    /**
     * Integer division drops the remainder: 90 seconds gives 1 minute and 59 seconds gives 0.
     */
    public int getPollJobIntervalInMinutes() {
        return pollJobIntervalSeconds / 60;
    }
    
    /**
     * Truncates the same way, so any interval under 60 seconds reports 0 minutes.
     */
    public int getPollInterceptIntervalInMinutes() {
        return pollInterceptIntervalSeconds / 60;
    }
    
    /**
     * Builds the URL from sLDHost and sLDPort with a fixed http scheme and /sld/ds path; an unset
     * host appears as null and an unset port as 0.
     */
    public String getSLDURLString() {
        return "http://" + sLDHost + ":" + sLDPort + "/sld/ds";
    }
}
