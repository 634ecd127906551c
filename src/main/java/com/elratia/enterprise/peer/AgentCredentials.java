package com.elratia.enterprise.peer;

import com.elratia.common.core.util.RelMod;
import com.elratia.enterprise.core.busobj.EnterpriseVersionedObject;

import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

/**
 * This object is a collection of everything the agent believes provides useful
 * credentials information.  These may include environment variables, credentials
 * information, etc.  These parameters can be used by the server to qualify
 * an agent for a specific purpose or highlight problems with an agent's 
 * configuration.
 */
public class AgentCredentials extends EnterpriseVersionedObject
{
    private static final long serialVersionUID = -6643906651353085789L;
    public static final String SKYBOT_AGENT_NAME = "SKYBOT_AGENT_NAME";
    
    private Properties env, props;
    private int cpuCount;
    private RelMod schentRelMod;
    private String agentTZ;
    private String agentSpecifiedName;
    
    /** creates a new instance of AgentCredentials and loads the environment. */
    public AgentCredentials()
    {
        // Copies the environment into Properties so that getenv lookups go through the same
        // mechanism as props.
        Map<String, String> newEnv = System.getenv();
        env = new Properties();
        
        for (Map.Entry<String, String> ent : newEnv.entrySet())
        {
            env.setProperty(ent.getKey(), ent.getValue());
        }
        
        // Keeps the JVM's own system properties object, so setProperty changes them.
        props = System.getProperties();
        
        cpuCount = Runtime.getRuntime().availableProcessors();
        
        agentTZ = TimeZone.getDefault().getID();
    }
    
    /**
     * Read the environment item named by name.  Return its value if it exists, null otherwise.
     * 
     * @param name Name of environment item to check.
     * @return Value of the item if it exists; null otherwise.
     */
    public String getenv(String name)
    {
        return env.getProperty(name);
    }
    
    /**
     * Read the property item named by name.  Return its value if it exists, null otherwise.
     * 
     * @param name Name of property item to check.
     * @return Value of the item if it exists; null otherwise.
     */
    public String getProperty(String name)
    {
        return props.getProperty(name);
    }

    /**
     * Returns the number of CPUs available on the system running this agent.
     * 
     * @return The number of available CPUs
     */
    public int getCpuCount()
    {
        return cpuCount;
    }

    /**
     * @return the schentRelMod
     */
    public RelMod getSchentRelMod()
    {
        return schentRelMod;
    }

    /**
     * @param schentRelMod the schentRelMod to set
     */
    public void setSchentRelMod(RelMod schentRelMod)
    {
        this.schentRelMod = schentRelMod;
    }

    public String getAgentTZ()
    {
        return agentTZ;
    }

    public void setAgentTZ(String agentTZ)
    {
        this.agentTZ = agentTZ;
    }

    public String getAgentSpecifiedName() {
        return agentSpecifiedName;
    }

    public void setAgentSpecifiedName(String agentSpecifiedName) {
        this.agentSpecifiedName = agentSpecifiedName;
        
        if (this.agentSpecifiedName != null) {
            // Spaces become underscores before the trim, so leading and trailing spaces survive as
            // underscores. For example, " a b " becomes "_a_b_".
            this.agentSpecifiedName = this.agentSpecifiedName.replaceAll(" ", "_").trim();
        }
    }
    
    public void loadDefaultAgentSpecifiedName() {
        // The SKYBOT_AGENT_NAME environment variable is only applied when it is set; otherwise any
        // existing name is left as it is.
        String defaultName = System.getenv(SKYBOT_AGENT_NAME);
        
        if (defaultName != null) {
            this.setAgentSpecifiedName(defaultName);
        }
    }
    
    /**
     * Sets a property in the properties list.  Unless the object was deserialized,
     * this list is the JVM's system properties.
     */
    void setProperty(String name, String value)
    {
    	props.setProperty(name, value);
    }
}
