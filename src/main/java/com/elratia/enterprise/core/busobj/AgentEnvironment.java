package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.util.Equal;
import com.elratia.common.core.util.MessageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Holds how a job's agent runs: a Private or Shared type, a run type, credentials, a working path
 * and the active variables. A Private environment may point at a Shared one through refSharedOID
 * for overrides.
 */
public class AgentEnvironment extends EnterpriseProxy
{
	private static final long						serialVersionUID		= 2766771632747558156L;

	// Type Options
	public static final int							TYPE_PRIVATE		= 0x01;
	public static final int							TYPE_SHARED			= 0x02;

	// Run Type Options
	public static final int							RUN_TYPE_SHARED_ENV	= 0x01;
	public static final int							RUN_TYPE_USER		= 0x02;
	public static final int							RUN_TYPE_AGENT		= 0x03;
	public static final int							RUN_TYPE_SETUID		= 0x04;

	/**
	 * Filled once in the static block below; setRunType accepts only values in this set, so a new
	 * RUN_TYPE constant must be added here too.
	 */
	private static final Set<Integer>				VALID_RUN_TYPES		= new HashSet<Integer>();

	public static final String						USE_VALUE_FROM_SHARED_ENVIRONMENT	= "*SHARED";

	static
	{
		VALID_RUN_TYPES.add(RUN_TYPE_SHARED_ENV);
		VALID_RUN_TYPES.add(RUN_TYPE_USER);
		VALID_RUN_TYPES.add(RUN_TYPE_AGENT);
		VALID_RUN_TYPES.add(RUN_TYPE_SETUID);
	}

	private long									oid;

	private int										type				= TYPE_PRIVATE;
	private int										runType				= RUN_TYPE_USER;
	private long									refSharedOID		= 0;
	private String									sharedAgentEnvName	= "";
	private String									userProfile			= "";
	private String									password			= "";
	private String									encryptedPassword	= "";
	private String									workingPath			= "";
	private ArrayList<AgentEnvironmentVariable>		activeVariables		= new ArrayList<AgentEnvironmentVariable>();

	/**
	 * These getters stay callable within this class but are blocked for clients through
	 * addDoNotInvoke; the password getters and getMap are among them.
	 */
	public AgentEnvironment()
	{
		// Add a few methods that clients can't invoke.
		this.addDoNotInvoke("setVariableList");
		this.addDoNotInvoke("getMap");
		this.addDoNotInvoke("getPassword");
		this.addDoNotInvoke("getEncryptedPassword");
	}

    /**
     * @return the oid
     */
    public long getOid() {
        return oid;
    }

    /**
     * @param oid the oid to set
     */
    public void setOid(long oid) {
        this.oid = oid;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        super.setName(name);
    }

    /**
     * @return the type
     */
    public int getType() {
        return type;
    }

    /**
     * @param type the type to set
     */
    public void setType(int type) {

		// Only 0x01 and 0x02 are accepted; any other value throws and leaves the current type as
		// it was.
		if((type == TYPE_PRIVATE) || (type == TYPE_SHARED))
		{
			// A shared environment does not reference another shared environment.
			if(type == TYPE_SHARED)
			{
				// This must run before the type is set, because setRefSharedOID rejects a positive
				// OID once the type is already Shared.
				this.setRefSharedOID(0);
			}

			this.type = type;
		}
		else
		{
			throw new IllegalArgumentException(MessageUtil.formatMsg("{0} is an invalid Type.", new Object[]{type}));
		}
    }

    /**
     * @return the runType
     */
    public int getRunType() {
        return runType;
    }

    /**
     * @param runType the runType to set
     */
    public void setRunType(int runType)
    {
		if(VALID_RUN_TYPES.contains(runType))
		{
            this.runType = runType;
		}
		else
		{
			throw new IllegalArgumentException("Invalid run-type: " + runType);
		}
    }

    /**
     * @return the refSharedOID
     */
    public long getRefSharedOID() {
        return refSharedOID;
    }

    /**
     * @param refSharedOID the refSharedOID to set
     */
    public void setRefSharedOID(long refSharedOID) {

		// A positive OID is refused only while the type is Shared; zero or a negative value is
		// always accepted, so a Shared environment can still be cleared.
		if((this.getType() != TYPE_SHARED) || (refSharedOID <= 0))
		{
            this.refSharedOID = refSharedOID;
		}
		else
		{
			throw new IllegalArgumentException("Unable to set Shared OID while environment type is Shared.");
		}
    }

    /**
     * @return the sharedAgentEnvName
     */
    public String getSharedAgentEnvName() {
        return sharedAgentEnvName;
    }

    /**
     * @param sharedAgentEnvName the sharedAgentEnvName to set
     */
    public void setSharedAgentEnvName(String sharedAgentEnvName) {

		// Null becomes "" and other values are trimmed, so the getter never returns null or padded
		// text.
		if(sharedAgentEnvName == null)
		{
			this.sharedAgentEnvName = "";
		}
		else
		{
			this.sharedAgentEnvName = sharedAgentEnvName.trim();
		}
    }

    /**
     * @return the userProfile
     */
    public String getUserProfile() {
        return userProfile;
    }

    /**
     * @param userProfile the userProfile to set
     */
    public void setUserProfile(String userProfile) {
        // Unlike the password and shared-name setters, this one neither trims nor turns null into
        // "".
        this.userProfile = userProfile;
    }

    /**
     * @return the password
     */
    public String getPassword() {
        return password;
    }

    /**
     * @param password the password to set
     */
    public void setPassword(final String password) {

		if(password == null)
		{
			this.password = "";
		}
		else
		{
			this.password = password.trim();
		}
    }

    /**
     * @return the encryptedPassword
     */
    public String getEncryptedPassword() {
        return encryptedPassword;
    }

    /**
     * @param encryptedPassword the encryptedPassword to set
     */
    public void setEncryptedPassword(final String encryptedPassword) {

		if(encryptedPassword == null)
		{
            this.encryptedPassword = "";
		}
		else
		{
            this.encryptedPassword = encryptedPassword.trim();
		}
    }

    /**
     * @return the workingPath
     */
    public String getWorkingPath() {
        return workingPath;
    }

    /**
     * @param workingPath the workingPath to set
     */
    public void setWorkingPath(String workingPath) {
        this.workingPath = workingPath;
    }

    public boolean equals(Object obj)
    {
    	if(!(obj instanceof AgentEnvironment))
    	{
    		return(false);
    	}

		AgentEnvironment	other	= (AgentEnvironment)obj;

    	// Equality needs the parent's equality and the same oid. hashCode uses only the name, so
    	// equal objects still share a hash as long as the parent's equals covers the name.
    	return((super.equals(obj)) && (Equal.isEqual(getOid(), other.getOid())));
    }

    public int hashCode()
    {
    	// Throws if the name is null.
    	return(getName().hashCode());
    }

    /**
     * @return an array of Agent Environment Variables.
     */
	public AgentEnvironmentVariable[] getVariables()
	{
		AgentEnvironmentVariable[]	variables	= new AgentEnvironmentVariable[this.activeVariables.size()];
		return (this.activeVariables.toArray(variables));
	}

	/**
	 * This method allows batch creation of Agent Environment Variables.
	 *
	 * @param variables Copies variables from this list into activeVariables
	 */
	public void setVariableList(final AgentEnvironmentVariable[] variables)
	{
		// Replaces the current list rather than appending to it. A null array throws here, after
		// the list has already been cleared.
		this.activeVariables.clear();

		for(int x = 0; x < variables.length; x++)
		{
			this.activeVariables.add(variables[x]);
		}
	}

	/**
	 * This method is used to determine if the Agent Environment contains any Variables. It only
	 * counts Active Variables. If the Environment refers to a Shared Environment for overrides,
	 * it does not consult the Shared Environment.
	 *
	 * @return boolean - True if at least one active Variable exists for this Environment.
	 */
	public boolean hasVariables()
	{
		return (!this.activeVariables.isEmpty());
	}

	public boolean isEmpty()
	{
		return (this.activeVariables.isEmpty());
	}

	public boolean isPrivate()
    {
		return (this.getType() == TYPE_PRIVATE);
    }

	public boolean isShared()
	{
		return (this.getType() == TYPE_SHARED);
	}

	/**
     * @return boolean - True if the given environment is a private environment but still
     *                   refers to a Shared Environment.
	 */
	public boolean isSharedWithOverrides()
	{
		// True only for Private with a positive refSharedOID; a Shared environment never counts,
		// whatever OID was stored before its type changed.
		return((this.getType() == TYPE_PRIVATE) && (this.getRefSharedOID() > 0));
	}

	/**
	 * Returns a HashMap filled with the variable name/resolved value pairs. The variables
	 * must have been resolved beforehand.
	 *
	 * @return HashMap<String,String>
	 */
	public Map<String,String>	getMap()
	{
		HashMap<String,String> map = new HashMap<String,String>();

		for(AgentEnvironmentVariable var : this.activeVariables)
 		{
			// getResolvedValue throws IllegalStateException if a variable was never resolved. If
			// two variables share a name, the later one wins.
			map.put(var.getName(), var.getResolvedValue());
		}

		return (map);
	}

	/**
	 * This method takes in an AgentEnvironmentVariable object and returns a boolean as to whether or
	 * not an equal variable (same oid) is contained in this environment.
	 *
	 * @param var AgentEnvironmentVariable
	 * @return boolean - True if exists. False otherwise
	 */
	public boolean containsVariable(final AgentEnvironmentVariable var)
	{
		// Uses AgentEnvironmentVariable.equals, so a match depends only on oid, not on name or
		// value.
		if(this.activeVariables.contains(var))
		{
			return (true);
		}

		return (false);
	}

	public String getRunTypeName(final int runType)
	{
		String	name;

		switch(runType)
		{
			case(RUN_TYPE_SHARED_ENV):
				name = "Shared Agent Environment";

				break;

			case(RUN_TYPE_USER):
				name = "User Name and Password";

				break;

			case(RUN_TYPE_AGENT):
				name = "Run as Agent's User";

				break;

			case(RUN_TYPE_SETUID):
				name = "'setuid' (UNIX Agents Only)";

				break;

			default:
				name = "";
				// The assignment above is never returned; an unknown run type always throws.
				throw new IllegalStateException("Invalid Run Type Option: " + runType);
		}

		return (name);
	}
}
