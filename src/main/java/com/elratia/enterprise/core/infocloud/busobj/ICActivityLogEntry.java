package com.elratia.enterprise.core.infocloud.busobj;

/**
 * An entry of the Informatica Cloud activity log (a finished task run), read from its JSON. State
 * "1" means completed, "2" stopped with errors, "3" failed.
 */
public class ICActivityLogEntry extends ICActivityEntry {

    private String type;
    private String objectName;
    private String startTime;
    private String state;

    public String getType() {
        return type;
    }

    public String getObjectName() {
        return objectName;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getState() {
        return state;
    }

    @Override
    public String[] toStringArray() {
        // Null fields print as, for example, "state=null", since string concatenation turns null
        // into "null".
        return new String[] { "type=" + type, "objectName=" + objectName, "startTime=" + startTime, "state=" + state };
    }
}
