/*
 * Carries the task name, task type and continue-immediately flag for one task run. The second
 * constructor copies them from a command object, and toStringArray renders them as name=value
 * lines for the ICSerializable base.
 */
package com.elratia.enterprise.core.infocloud;

import com.elratia.enterprise.core.busobj.informatica.InformaticaCloudCommand;
import com.elratia.enterprise.core.infocloud.busobj.ICSerializable;

import java.util.ArrayList;

public class ICJobRunnerCommand extends ICSerializable {
    private static final long serialVersionUID = -8846891057467095338L;
    private String taskName;
    private String taskType;
    /**
     * Starts false, so the no-argument constructor leaves the flag false and both strings null.
     */
    private boolean continueImmediately = false;

    public ICJobRunnerCommand() {
    }
    
    /**
     * Copies the three values through the setters; a null command throws NullPointerException on
     * the first call.
     */
    public ICJobRunnerCommand(InformaticaCloudCommand informaticaCloudCommand) {
        setTaskName(informaticaCloudCommand.getTaskName());
        setTaskType(informaticaCloudCommand.getTaskType());
        setContinueImmediately(informaticaCloudCommand.isContinueImmediately());
    }
    
    /**
     * @return the taskName
     */
    public String getTaskName() {
        return taskName;
    }

    /**
     * @param taskName the taskName to set
     */
    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    /**
     * @return the taskType
     */
    public String getTaskType() {
        return taskType;
    }

    /**
     * @param taskType the taskType to set
     */
    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    /**
     * @return the continueImmediately
     */
    public boolean isContinueImmediately() {
        return continueImmediately;
    }
    
    /**
     * Get-style boolean getter.
     * 
     * @return the continueImmediately
     */
    public boolean getContinueImmediately() {
        // Delegates to isContinueImmediately, so both accessor styles always report the same
        // value.
        return isContinueImmediately();
    }

    /**
     * @param continueImmediately the continueImmediately to set
     */
    public void setContinueImmediately(boolean continueImmediately) {
        this.continueImmediately = continueImmediately;
    }

    /* (non-Javadoc)
     * @see com.elratia.enterprise.core.infocloud.busobj.ICSerializable#toStringArray()
     */
    public String[] toStringArray() {
        // Fixed order with nulls printed as text: name T1, unset type and false give taskName=T1,
        // taskType=null, continueImmediately=false.
        ArrayList<String> strings = new ArrayList<String>();
        
        strings.add("taskName="+getTaskName());
        strings.add("taskType="+getTaskType());
        strings.add("continueImmediately="+isContinueImmediately());
        
        // Passing an empty array makes toArray allocate a new array of the list's size.
        return strings.toArray(new String[]{});
    }
}
