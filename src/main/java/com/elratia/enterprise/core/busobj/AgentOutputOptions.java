package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.util.Convert;
import com.elratia.common.core.util.Equal;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.common.core.xml.XMLSerializable;
import com.elratia.enterprise.core.scheduler.AbstractBusinessObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Output options of an agent job: copying system logs and agent files to the host,
 * along with the job's copy file definitions.
 */
public class AgentOutputOptions extends AbstractBusinessObject implements XMLSerializable {

    private static final long serialVersionUID = -1L;

    /**
     * Limit checked after leading spaces are trimmed from the directory.
     */
    public static final int MAX_LENGTH_HOST_DIRECTORY = 1024;

    private String jobID;
    private boolean copySysLogsToHost;
    private String hostDirectory;
    private boolean copyAgentFilesToHost;
    private ArrayList<AgentCopyFileDefinition> activeCopyDefs;
    private ArrayList<AgentCopyFileDefinition> removedCopyDefs;

    // Field names.
    private final String fldnameJobIdentifier = "Job ID";
    private final String fldnameDirectory = "directory";
    private final String fldnameCopyDefinition = "copy_definitions";

    public AgentOutputOptions() {
        // Empty strings rather than null, so the getters never return null for a new object.
        jobID                           = "";
        copySysLogsToHost               = false;   // Default to false.
        hostDirectory                   = "";
        copyAgentFilesToHost            = false;   // Default to false.
        activeCopyDefs					= new ArrayList<AgentCopyFileDefinition>();
        removedCopyDefs					= new ArrayList<AgentCopyFileDefinition>();

        // Keep these getters from being invoked automatically.
        addDoNotInvoke("getRemovedCopyDefs");
        addDoNotInvoke("getCopyDefList");
    }

    public AgentOutputOptions(String jobID) {
        // Set empty first and then through setJobID, so the null check and trim still apply.
        this.jobID                      = "";
        copySysLogsToHost               = false;   // Default to false.
        hostDirectory                   = "";
        copyAgentFilesToHost            = false;   // Default to false.
        activeCopyDefs					= new ArrayList<AgentCopyFileDefinition>();
        removedCopyDefs					= new ArrayList<AgentCopyFileDefinition>();

        // Keep these getters from being invoked automatically.
        addDoNotInvoke("getRemovedCopyDefs");
        addDoNotInvoke("getCopyDefList");

        setJobID(jobID);
    }

    public String getJobID() {
        return jobID;
    }

    public void setJobID(String jobID) {
        // Make sure the specified value isn't null.
        ValidationHelper.checkForNull(fldnameJobIdentifier, jobID);

        // Make sure the specified value satisfies its constraints and needs.
        this.jobID = jobID.trim();
    }

    public boolean getCopySysLogsToHost() {
        return copySysLogsToHost;
    }

    public void setCopySysLogsToHost(boolean newVal) {
        copySysLogsToHost = newVal;
    }

    public String getHostDirectory() {
        return hostDirectory;
    }

    public void setHostDirectory(String newVal) {
        // Make sure the specified value isn't null.
        ValidationHelper.checkForNull(fldnameDirectory, newVal);

        // Make sure the specified value satisfies its constraints and needs.
        String trimmedDir = Convert.trimL(newVal);
        ValidationHelper.validateLength(fldnameDirectory, MAX_LENGTH_HOST_DIRECTORY, trimmedDir);
        hostDirectory = AgentServerPath.validateDirectoryPath(trimmedDir);
    }

    public boolean getCopyAgentFilesToHost() {
        return copyAgentFilesToHost;
    }

    public void setCopyAgentFilesToHost(boolean copyAgentFilesToHost) {
        this.copyAgentFilesToHost = copyAgentFilesToHost;
    }

    // Return the array of active CopyDefs (non-deleted).
    public AgentCopyFileDefinition[] getCopyDefs() {
        AgentCopyFileDefinition[] result = new AgentCopyFileDefinition[activeCopyDefs.size()];
        result = activeCopyDefs.toArray(result);

        return(result);
    }

    // Return the list of active CopyDefs (non-deleted).
    public List<AgentCopyFileDefinition> getCopyDefList() {
        // Returns the live list, so changes made by the caller change this object.
        return (activeCopyDefs);
    }

    // Return the array of deleted CopyDefs.
    public AgentCopyFileDefinition[] getRemovedCopyDefs() {
        AgentCopyFileDefinition[] result = new AgentCopyFileDefinition[removedCopyDefs.size()];
        result = removedCopyDefs.toArray(result);

        return(result);
    }

    public void setCopyDefList(AgentCopyFileDefinition[] newVal) {
        // Make sure the specified value isn't null.
        ValidationHelper.checkForNull(fldnameCopyDefinition, newVal);

        // Clear out the old list of definitions.
        activeCopyDefs.clear();

        // Initialize our CopyDef list.
        for (int i = 0; i < newVal.length; i++) {
            // Now add the newly specified copy definition.
            addCopyDef(newVal[i]);
        }
    }

    public void addCopyDef(AgentCopyFileDefinition newCf) {
        // Make sure the specified copy definition isn't null.
        ValidationHelper.checkForNull(fldnameCopyDefinition, newCf);

        // Add the new definition to our list.
        activeCopyDefs.add(newCf);
    }

    // Clears the list of removed copy definitions.
    public void clearRemovedCopyDefs() {
        removedCopyDefs.clear();
    }

    public boolean hasCopyDefs() {
        // Check if there's at least one copy definition defined.
        return (!activeCopyDefs.isEmpty());
    }

    public boolean isEmpty() {
        // True when there are neither active nor removed copy definitions.
        return(activeCopyDefs.isEmpty() && removedCopyDefs.isEmpty());
    }

    /**
     * Returns the index the entry had, or -1 when it was not in the list.
     */
    public int removeCopyDef(AgentCopyFileDefinition acfdToRemove) {
        int index = -1;
        synchronized (activeCopyDefs) {
            if (activeCopyDefs.contains(acfdToRemove)) {
                index = activeCopyDefs.indexOf(acfdToRemove);
                activeCopyDefs.remove(acfdToRemove);
                // Only persistent definitions are kept in the removed list.
                if (acfdToRemove.isPersistent()) {
                    synchronized (removedCopyDefs) {
                        removedCopyDefs.add(acfdToRemove);
                    }
                }
            }
        }
        return(index);
    }

    public void removeCopyDef(int index) {
        AgentCopyFileDefinition acfdRemoved;

        try {
            synchronized (activeCopyDefs) {
                // An out-of-range index becomes a RuntimeException.
                acfdRemoved = activeCopyDefs.remove(index) ;
            }
        }
        catch (IndexOutOfBoundsException e) {
            // The Agent Copy File Definition was not found in the list of active Copy Definitions.
            throw new RuntimeException("Program error: Agent Copy File Definition not found on remove.");
        }

        if (acfdRemoved.isPersistent()) {
            synchronized (removedCopyDefs) {
                removedCopyDefs.add(acfdRemoved);
            }
        }
    }

    /**
     * The replaced entry is dropped without being recorded as removed.
     */
    public void replaceCopyDef(int index, AgentCopyFileDefinition newAcfd) {
        try {
            synchronized (activeCopyDefs) {
                activeCopyDefs.set(index, newAcfd) ;
            }
        }
        catch (IndexOutOfBoundsException e) {
            // The Agent Copy File Definition was not found in the list of active Copy Definitions.
            throw new RuntimeException("Program error: Agent Copy File Definition not found for replacing.");
        }
    }

    public void validate() {

        // A directory is required only when system logs are copied; a null directory passes this
        // check.
        if (copySysLogsToHost) {
            // Make sure a directory is specified when copying system logs to the host.
            ValidationHelper.checkForBlankIgnoreNull(fldnameDirectory, this.hostDirectory);
        }

        // The copy definitions are not validated here.
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof AgentOutputOptions)) {
            return false;
        }

        AgentOutputOptions foo = (AgentOutputOptions)obj;
        // Equality needs superclass equality and an equal product IID.
        return(super.equals(obj)
                && Equal.isEqual(getProductIIDInt(), foo.getProductIIDInt()));
    }

    public int hashCode() {
        // The hash comes from the name only, so equal objects should also share a name.
        return(getName().hashCode());
    }

    /*
     *  Sets this AgentOutputOptions to be associated with a particular scheduled job: jobNumber
     */
    public void updateSkybotJobNumber(String jobNum) {

        // A null job number leaves everything unchanged.
        if(jobNum == null){
    		return;
    	}

    	/* Set a job number for the main job */
    	setJobID(jobNum);

    	/* Set job numbers for all copy definitions */
    	synchronized (activeCopyDefs) {
        	// Every copy definition gets the same job number as the main job.
        	for (AgentCopyFileDefinition fd : activeCopyDefs) {
    			fd.setJobID(jobNum);
    		}
		}
    }

    /**
     * Prepares this object for saving as a new copy: definitions are reset, the job id is cleared
     * and it is marked not persistent.
     */
    public void resetForCopy() {

    	/* Reset the copy definitions */
    	AgentCopyFileDefinition[] defs = getCopyDefs();
    	for(int i = 0; i < defs.length; i++) {
    		defs[i].resetForCopy();
    	}

    	/* Clear the job identification number */
    	jobID = "";

    	/* Clear the persistent flag*/
    	this.setPersistent(false);

    }
}
