/*
 * Combines an SAPSystemDefinition, which supplies host, system number, router, connection type,
 * audit level, XBP version and time zone, with an SAPSystemEnvironment, which supplies client,
 * user, language and the stored password. Every getter delegates to one of the two parts passed to
 * the constructor, so later changes to those objects show through here. getUniqueIdentifier joins
 * system, environment and login details into one key, and toString lists all values with the
 * password masked.
 */
package com.elratia.enterprise.core.busobj.sap;

import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.util.UnacodeMash;

public class SAPSystem implements SAPObject
{
  private static final long serialVersionUID = -1L;
  
  /**
   * Values for the connection type returned by getSAPConnectionType; SAPSystemDefinition starts
   * its connectionType at 1, the same value as CUSTOM_APPLICATION_SERVER.
   */
  public static final int CUSTOM_APPLICATION_SERVER = 1;
  public static final int GROUP_SERVER_SELECTION = 2;
  
  private SAPSystemDefinition sapSystemDefinition;
  private SAPSystemEnvironment sapSystemEnvironment;
  
  /**
   * Neither argument is checked, and every getter dereferences one of them, so a null part shows
   * up as a NullPointerException on first use rather than here.
   */
  public SAPSystem(SAPSystemDefinition sD, SAPSystemEnvironment sE)
  {
    this.sapSystemDefinition = sD;
    this.sapSystemEnvironment = sE;
  }

  public String getAshost()
  {
    return sapSystemDefinition.getAshost();
  }

  public String getClient()
  {
    return sapSystemEnvironment.getClientCode();
  }

  public String getSystemNumber()
  {
    return sapSystemDefinition.getSystemNumber();
  }

  public String getR3name()
  {
    return sapSystemDefinition.getR3name();
  }

  public String getUser()
  {
    return sapSystemEnvironment.getSapUserName();
  }
  
  public String getEncryptedPassword() {
    return sapSystemEnvironment.getEncryptedPassword();
  }

  public String getPasswordSalt() {
	  return sapSystemEnvironment.getPasswordSalt();
  }
  
  public String getDecryptedPassword() throws ResourceUnavailableException
  {
    // A password not stored encrypted is returned as it is
  	if (sapSystemEnvironment.isPasswordEncrypted()) { 
      // Unmashes the stored text, then removes every match of the salt from the result.
      return UnacodeMash.unMash(getEncryptedPassword()).replaceAll(getPasswordSalt(), "");
    } else {
      // The plain value comes from the same environment getter that holds encrypted values.
      return sapSystemEnvironment.getEncryptedPassword();
    }
  }

  public String getLanguage()
  {
    return sapSystemEnvironment.getLanguageCode();
  }

  public String getRouter()
  {
    return sapSystemDefinition.getRouter();
  }
  
  public int getSAPConnectionType() {
	return sapSystemDefinition.getConnectionType();
  }
  
  public String getMessageServer() {
	  return sapSystemDefinition.getMessageServer();
  }
  
  public String getGroupOrServer() {
	  return sapSystemDefinition.getGroupOrServer();
  }

  /**
   * For system PRD, environment Prod, user BATCH, client 100 and language EN the result is
   * PRD:Prod:BATCH:100:EN; a null part appears as the text null.
   */
  public String getUniqueIdentifier()
  {
    // Sys: Environment: User: Client: Language
    StringBuilder sB = new StringBuilder();
    
    sB.append(getSapSystemName());
    
    sB.append(":");
    sB.append(sapSystemEnvironment.getName());

    sB.append(":");    
    sB.append(sapSystemEnvironment.getSapUserName());
    
    sB.append(":");
    sB.append(sapSystemEnvironment.getClientCode());
    
    sB.append(":");
    sB.append(sapSystemEnvironment.getLanguageCode());
    
    return sB.toString();
  }
  
  @Override
  public String toString()
  {
    StringBuilder sB = new StringBuilder();
    
    sB.append(" system name = '");
    sB.append(this.getSapSystemName());
    
    sB.append("' description = '");
    sB.append(this.getDescription());
    
    sB.append("' ashost = '");
    sB.append(this.getAshost());
    
    sB.append("' systemNumber = '");
    sB.append(this.getSystemNumber());
    
    sB.append("' r3name = '");
    sB.append(this.getR3name());
    
    sB.append("' router = '");
    sB.append(this.getRouter());
    
    sB.append("' connectionType = '");
    sB.append(this.getSAPConnectionType());
    
    sB.append("' messageServer = '");
    sB.append(this.getMessageServer());
    
    sB.append("' groupOrServer = '");
    sB.append(this.getGroupOrServer());
    
    sB.append("' client = '");
    sB.append(this.getClient());
    
    sB.append("' user = '");
    sB.append(this.getUser());
    
    sB.append("' encryptedPassword = '");
    // Only whether a password exists is shown, as null or four asterisks, so the stored value
    // never reaches this text.
    sB.append(this.getEncryptedPassword() == null ? "null" : "****");
    
    sB.append("' language = '");
    sB.append(this.getLanguage());
    
    sB.append("' uniqueIdentifer = '");
    sB.append(this.getUniqueIdentifier());
    
    sB.append("'");
    
    return sB.toString();
  }

  public SAPXMIAuditLevel getXMIAuditLevel() {
    return sapSystemDefinition.getXMIAuditLevel();
  }

  public SAPXBPVersion getXBPVersion() {
    return sapSystemDefinition.getXbpVersion();
  }
  
  public long getSystemDefinitionID()
  {
    return sapSystemDefinition.getOID();
  }

  public long getSystemEnvironmentID()
  {
    return sapSystemEnvironment.getOID();
  }

  public String getSapSystemName()
  {
    return sapSystemDefinition.getName();
  }

  public String getDescription() {
    return sapSystemDefinition.getDescription();
  }
  
  public String getTimeZoneString() {
    return sapSystemDefinition.getTimeZoneString();
  }
}
