/*
 * Extends AgentProxy with an agent's connection, scheduling and notification settings. Most
 * setters store values as given; only the hardware key and hash are validated, the hash through
 * the overridden superclass setter. equals compares a narrow identity (superclass equality plus
 * OS, hardware key, version and license points). isTheSameAs adds name, port, time zone, address,
 * user-exec flag and CPU info for a fuller match. Two static helpers build placeholder agent
 * names.
 */
package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.util.Equal;
import com.elratia.common.core.util.ValidationHelper;

public class Agent
  extends AgentProxy
{
  private static final long serialVersionUID = -1083563982239820238L;
  public static final int NAME_LENGTH = 50;
  /**
   * Maximum length checked by setHardwareHash; the key limit below is checked by setHardwareKey.
   */
  public static final int HARDWARE_HASH_LENGTH = 10;
  public static final int HARDWARE_KEY_LENGTH = 1024;
  public static final int DEFAULT_MAX_ACTIVE = 20;

  private String hardwareKey;
  private String version;
  private String ipAddress;
  private int port;
  /**
   * Defaults to empty, so getJobShell returns non-null until a setter passes null.
   */
  private String jobShell = "";
  private boolean limitActiveJobs = false;
  private boolean sendSMTPEmail;
  private boolean sendSNMPTrap;
  private long notificationListID;
  private String timeZone;
  private boolean allowAgentUserExec;
  /**
   * Null and 0 are the defaults until an override is set.
   */
  private String standbyServerOverride = null;
  private int standbyPortOverride = 0;
  private long defaultJobQueueID;
  private boolean queuesLocked;

  private static final String TBD_AGENT_NAME = "TBD";

  public void setTimeZone(String timeZone)
  {
    this.timeZone = timeZone;
  }

  public String getTimeZone()
  {
    return this.timeZone;
  }

  public String getHardwareKey()
  {
    return hardwareKey;
  }

  // validate Hardware Key
  public void setHardwareKey(String hardwareKey)
  {
    // A null key is stored as is and skips the length check; only non-null keys are held to
    // HARDWARE_KEY_LENGTH.
    if (hardwareKey == null)
    {
      this.hardwareKey = hardwareKey;
      return;
    }

    ValidationHelper.validateLength("Hardware Key", HARDWARE_KEY_LENGTH, hardwareKey);

    this.hardwareKey = hardwareKey;
  }

  // Validate hardware hash
  @Override
  public void setHardwareHash(String hardwareHash)
  {
    // Unlike the key, the hash is checked for null and blank first, then for length, before it
    // reaches the superclass setter.
    ValidationHelper.checkForNullAndBlank("Hardware Hash", hardwareHash);
    ValidationHelper.validateLength("Hardware Hash", HARDWARE_HASH_LENGTH, hardwareHash);
    super.setHardwareHash(hardwareHash);
  }

  public String getVersion()
  {
    return version;
  }

  public void setVersion(String version)
  {
    this.version = version;
  }

  public String getIPAddress()
  {
    return ipAddress;
  }

  public void setIPAddress(String ipAddress)
  {
    this.ipAddress = ipAddress;
  }

  public int getPort()
  {
    return port;
  }

  public void setPort(int port)
  {
    this.port = port;
  }

  public String getJobShell()
  {
    return jobShell;
  }

  public void setJobShell(String jobShell)
  {
    this.jobShell = jobShell;
  }

  public boolean isLimitActiveJobs()
  {
    return limitActiveJobs;
  }

  /**
   * Returns the same field as isLimitActiveJobs; the get and is forms also exist side by side for
   * the SMTP, SNMP and queue-lock flags.
   */
  public boolean getLimitActiveJobs()
  {
    return limitActiveJobs;
  }

  public void setLimitActiveJobs(boolean limitActiveJobs)
  {
    this.limitActiveJobs = limitActiveJobs;
  }

  public long getNotificationListID()
  {
    return this.notificationListID;
  }

  public void setNotificationListID(long listID)
  {
    this.notificationListID = listID;
  }

  public boolean isSendSMTPEmail()
  {
    return sendSMTPEmail;
  }

  public boolean getSendSMTPEmail()
  {
    return isSendSMTPEmail();
  }

  public void setSendSMTPEmail(boolean eMail)
  {
    sendSMTPEmail = eMail;
  }

  public boolean getSendSNMPTrap()
  {
    return isSendSNMPTrap();
  }

  public boolean isSendSNMPTrap()
  {
    return sendSNMPTrap;
  }

  public void setSendSNMPTrap(boolean trap)
  {
    sendSNMPTrap = trap;
  }

  @Override
  public boolean equals(Object otherOBJ)
  {
    // Requires the exact same runtime class, so an Agent never equals an instance of a subclass or
    // of AgentProxy itself.
    if (otherOBJ == null || !this.getClass().equals(otherOBJ.getClass()))
    {
      return false;
    }

    Agent otherAgent = (Agent) otherOBJ;
    // Compares opsys and licensePoints, which are inherited fields, besides the key and version.
    // Fields such as port, IP address and time zone do not affect equality.
    return (super.equals(otherOBJ) && Equal.isEqual(opsys, otherAgent.opsys) && Equal.isEqual(hardwareKey, otherAgent.hardwareKey)
        && Equal.isEqual(version, otherAgent.version) && Equal.isEqual(licensePoints, otherAgent.licensePoints));
  }

  public boolean getAllowAgentUserExec()
  {
    return allowAgentUserExec;
  }

  public void setAllowAgentUserExec(boolean allowAgentUserExec)
  {
    this.allowAgentUserExec = allowAgentUserExec;
  }

  public String getStandbyServerOverride()
  {
    return standbyServerOverride;
  }

  public void setStandbyServerOverride(String standbyServerOverride)
  {
    this.standbyServerOverride = standbyServerOverride;
  }

  public int getStandbyPortOverride()
  {
    return standbyPortOverride;
  }

  public void setStandbyPortOverride(int standbyPortOverride)
  {
    this.standbyPortOverride = standbyPortOverride;
  }

  public long getDefaultJobQueueID()
  {
    return defaultJobQueueID;
  }

  public void setDefaultJobQueueID(long defaultJobQueueID)
  {
    this.defaultJobQueueID = defaultJobQueueID;
  }

  public boolean isQueuesLocked()
  {
    return queuesLocked;
  }

  public boolean getQueuesLocked()
  {
    return isQueuesLocked();
  }

  public void setQueuesLocked(boolean queuesLocked)
  {
    this.queuesLocked = queuesLocked;
  }

  public boolean isTheSameAs(Object otherOBJ)
  {
    // Uses the same exact-class guard as equals.
    if (otherOBJ == null || !this.getClass().equals(otherOBJ.getClass()))
    {
      return false;
    }

    Agent otherAgent = (Agent) otherOBJ;
    // Starts from the equals conditions and adds name, port, time zone, IP address, user-exec flag
    // and CPU info, so two agents that are equal under equals may still differ here.
    return (super.equals(otherOBJ) && Equal.isEqual(opsys, otherAgent.opsys) && Equal.isEqual(hardwareKey, otherAgent.hardwareKey)
        && Equal.isEqual(version, otherAgent.version) && Equal.isEqual(licensePoints, otherAgent.licensePoints)
        && Equal.isEqual(super.getName(), otherAgent.getName()) && Equal.isEqual(this.port, otherAgent.port)
        && Equal.isEqual(this.timeZone, otherAgent.timeZone) && Equal.isEqual(this.ipAddress, otherAgent.ipAddress)
        && Equal.isEqual(this.version, otherAgent.version) && Equal.isEqual(this.allowAgentUserExec, otherAgent.allowAgentUserExec)
        && Equal.isEqual(super.getCPUInfo(), otherAgent.getCPUInfo()));
  }

  public static String getTBDAgentName()
  {
    return TBD_AGENT_NAME;
  }

  /**
   * Appends the group after an at sign; for example, group Nightly gives TBD@Nightly.
   */
  public static String getTBDInGroupAgentName(String groupName)
  {
    return TBD_AGENT_NAME + "@" + groupName;
  }
}
