package com.elratia.enterprise.core.infocloud.busobj;

/**
 * An entry of the Informatica Cloud activity monitor (a task run in progress), read from its JSON.
 */
public class ICActivityMonitorEntry extends ICActivityEntry {

    private String type;
    private String taskName;
    private String startTime;
    private String executionState;

    public String getType() {
        return type;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getExecutionState() {
        return executionState;
    }

    @Override
    public String[] toStringArray() {
        // Uses taskName and executionState where the log entry uses objectName and state. Null
        // fields print as "null".
        return new String[] { "type=" + type, "taskName=" + taskName, "startTime=" + startTime, "executionState=" + executionState };
    }
}
