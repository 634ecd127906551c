package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.util.Convert;
import com.elratia.common.core.util.Equal;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.common.core.xml.XMLSerializable;
import com.elratia.enterprise.core.scheduler.AbstractBusinessObject;

public class AgentCopyFileDefinition
  extends AbstractBusinessObject
  implements XMLSerializable
{

  private static final long serialVersionUID = -1;
  /**
   * Shared counter that hands out temporary IDs to instances not yet given a real OID.
   */
  private static WorkingOIDHolder WORKING_OID_HOLDER = new WorkingOIDHolder();

  public static final int MAX_LENGTH_AGENT_FILES = 3000;
  public static final int MAX_LENGTH_HOST_DIRECTORY = 3000;
  public static final int MAX_LENGTH_ALRDEV = 10;

  public static final char DISTRIBUTE_TO_HOST = 'H';

  public static final char COPY_FAIL = '1';
  public static final char COPY_REPLACE = '2';
  public static final char COPY_INCREMENT = '3';
  public static final char COPY_TIMESTAMP = '4';

  private long oid;

  private String jobID = ""; // Job identifier
  private String agentFilePath = ""; // Path and filename Relative to Agent
  private boolean requireCopiedFiles = false; // Does Agent path in Job have to exists when Job executes
  private char distributionType = DISTRIBUTE_TO_HOST; // Host filesystem

  private String hostDirectory = ""; // [target] Path to put file at for Host filesystem
  private char hostCopyOption = COPY_FAIL; // What to do on host if there is an existing file

  private boolean modified = false;
  /**
   * Each new instance takes the next working OID at construction; it is carried over by clone.
   */
  private long workingOID = getNextWorkingOID();

  private int lineNumber = 0;

  private final String fldnameJobID = "Job Identifier";
  private final String fldnameAgentFilePath = "agent_file_path";
  private final String fldnameDirectory = "directory";

  private static long getNextWorkingOID()
  {
    // Locking the shared holder keeps concurrent constructors from taking the same working OID.
    synchronized (WORKING_OID_HOLDER)
    {
      return WORKING_OID_HOLDER.getNextWorkingOID();
    }
  }

  public long getOid()
  {
    return this.oid;
  }

  public int getLineNumber()
  {
    return this.lineNumber;
  }

  public void setLineNumber(int value)
  {
    // The modified flag is set only when the value actually changes; setting the same value leaves
    // it as it was.
    if (this.lineNumber != value)
    {
      this.modified = true;
    }
    this.lineNumber = value;
  }

  public void setOid(long oid)
  {
    // once it is set, any additional setting of the OID is not allowed
    if (this.oid > 0)
      throw new IllegalStateException("OID changes are not allowed.");
    this.oid = oid;
  }

  public String getJobID()
  {
    return jobID;
  }

  public void setJobID(String value)
  {
    ValidationHelper.checkForNull(fldnameJobID, value);
    // Stored trimmed on both ends; null is rejected and blank is allowed.
    this.jobID = value.trim();
  }

  public String getAgentFilePath()
  {
    return agentFilePath;
  }

  public void setAgentFilePath(String value)
  {
    ValidationHelper.checkForNull(fldnameAgentFilePath, value);
    ValidationHelper.validateLength(fldnameAgentFilePath, MAX_LENGTH_AGENT_FILES, value);
    // The path must name a file, so a trailing slash or backslash of either style is rejected.
    if (value.endsWith("/") || value.endsWith("\\"))
      throw new IllegalArgumentException("Output distribution path '" + value + "' does not include an output file name.");

    if (!value.equals(this.agentFilePath))
    {
      this.modified = true;
    }
    this.agentFilePath = value;
  }

  public boolean isRequireCopiedFiles()
  {
    return requireCopiedFiles;
  }

  public boolean getRequireCopiedFiles()
  {
    return isRequireCopiedFiles();
  }

  public void setRequireCopiedFiles(boolean value)
  {
    if (this.requireCopiedFiles != value)
    {
      this.modified = true;
    }
    this.requireCopiedFiles = value;
  }

  public char getDistributionType()
  {
    return distributionType;
  }

  public void setDistributionType(char value)
  {
    switch (value)
    {
      // Only the host type is accepted; any other character throws.
      case DISTRIBUTE_TO_HOST:
        if (value != this.distributionType)
          this.modified = true;
        this.distributionType = value;
        break;
      default:
        throw new IllegalArgumentException("Distribution Type is not valid: " + String.valueOf(value));
    }
  }

  public String getHostDirectory()
  {
    return hostDirectory;
  }

  public void setHostDirectory(String value)
  {
    ValidationHelper.checkForNull(fldnameDirectory, value);
    // Leading blanks are trimmed before the length check, so the limit applies to the trimmed
    // value; the path is then normalised by AgentServerPath.
    value = Convert.trimL(value);
    ValidationHelper.validateLength(fldnameDirectory, MAX_LENGTH_HOST_DIRECTORY, value);
    value = AgentServerPath.validateDirectoryPath(value);
    if (!value.equals(hostDirectory))
      this.modified = true;
    this.hostDirectory = value;
  }

  public char getHostCopyOption()
  {
    return hostCopyOption;
  }

  public void setHostCopyOption(char value)
  {
    switch (value)
    {
      case COPY_FAIL:
      case COPY_REPLACE:
      case COPY_INCREMENT:
      case COPY_TIMESTAMP:
        if (value != this.hostCopyOption)
          this.modified = true;
        this.hostCopyOption = value;
        break;
      default:
        throw new IllegalArgumentException("Invalid Copy Options: " + value);
    }
  }

  // Validate the state of the object; if it is invalid, an exception is thrown
  public void validate()
  {
    // Allow blank jobID
    ValidationHelper.checkForBlankIgnoreNull(fldnameAgentFilePath, agentFilePath);
    ValidationHelper.checkForBlankIgnoreNull(fldnameDirectory, hostDirectory);
  }

  @Override
  public boolean equals(Object otherObj)
  {
    // Two definitions with the same positive OID are equal outright; otherwise all the listed
    // fields and the name must match.
    if (!(otherObj instanceof AgentCopyFileDefinition))
      return false;

    AgentCopyFileDefinition adf = (AgentCopyFileDefinition) otherObj;

    if ((adf.oid > 0) && (adf.oid == this.oid))
      return true;

    if (!Equal.isEqual(this.getProductIIDInt(), adf.getProductIIDInt()) || !Equal.isEqual(adf.jobID, this.jobID)
        || !Equal.isEqual(adf.agentFilePath, this.agentFilePath) || !Equal.isEqual(adf.requireCopiedFiles, this.requireCopiedFiles)
        || !Equal.isEqual(adf.distributionType, this.distributionType) || !Equal.isEqual(adf.hostDirectory, this.hostDirectory)
        || !Equal.isEqual(adf.hostCopyOption, this.hostCopyOption) || !Equal.isEqual(adf.getName(), this.getName()))
      return false;

    return true;
  }

  @Override
  public int hashCode()
  {
    // equals matches either on the OID or on the fields, so only what both share (the class)
    // is hashed; equal definitions therefore hash alike and the hash survives setOid.
    return super.hashCode();
  }

  @Override
  public AgentCopyFileDefinition clone()
  {
    AgentCopyFileDefinition adf = new AgentCopyFileDefinition();

    // Fields are copied directly to skip setter validation and modified tracking; the working OID
    // and modified flag are then copied as well.
    adf.oid = this.oid;

    adf.jobID = this.jobID;
    adf.agentFilePath = this.agentFilePath;
    adf.requireCopiedFiles = this.requireCopiedFiles;
    adf.distributionType = this.distributionType;
    adf.hostDirectory = this.hostDirectory;
    adf.hostCopyOption = this.hostCopyOption;

    adf.setName(this.getName());
    adf.setPersistent(this.isPersistent());
    adf.setWorkingOID(this.getWorkingOID());
    adf.modified = this.modified;

    // Self-check that the copy satisfies equals; if it does not, the clone is rejected instead of
    // returned.
    if (!adf.equals(this))
      throw new IllegalStateException("Not a real clone.");

    return adf;
  }

  // Used to determine if this definition has been modified since the
  // last time resetModifiedFlag was called.
  public boolean wasModified()
  {
    return this.modified;
  }

  public void resetModifiedFlag()
  {
    this.modified = false;
  }

  public void resetForCopy()
  {
    // Makes this a new unsaved object: no OID, not persistent, a fresh working OID and not
    // modified.
    this.oid = 0;
    this.setPersistent(false);
    this.workingOID = getNextWorkingOID();
    this.modified = false;
  }

  public long getWorkingOID()
  {
    return workingOID;
  }

  public void setWorkingOID(long workingOID)
  {
    this.workingOID = workingOID;
  }
}
