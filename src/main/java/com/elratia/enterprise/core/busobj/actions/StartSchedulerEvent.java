package com.elratia.enterprise.core.busobj.actions;

/**
 * Event for starting the Scheduler.
 *
 *
 */
public class StartSchedulerEvent extends ActionEvent {

    private static final long serialVersionUID = -4624546821180148813L;

    /**
     * CMD_NAME is a separate identifier from getActionString's value and from action code 2002;
     * changing one does not change the others.
     */
    public static final String CMD_NAME = "START_SCHEDULER_EVENT";

    /**
     * No-argument constructor.
     */
    public StartSchedulerEvent() {
    }

    public StartSchedulerEvent(String user, String guid) {
        super(user, guid);
    }

    /**
     * Indicates whether some other Object is "equal to" this one.
     */
    public boolean equals(Object o) {
        // Only GUID and action request decide equality. The user is ignored, and a null receiver
        // GUID throws.
        if (o instanceof StartSchedulerEvent) {
            StartSchedulerEvent sche = (StartSchedulerEvent) o;
            return (sche.getGUID().equals(this.getGUID()) && (sche.getActionRequest() == this.getActionRequest()));
        } else {
            return false;
        }
    }

    /**
     * Set the action code for a <code>StartSchedulerEvent</code>.
     */
    public void setActionCode() {
        // 2002 starts the scheduler; StopSchedulerEvent uses 2003.
        setActionCode(2002);
    }

    public String getActionString() {
        return "StartSchedulerEvent";
    }
}
