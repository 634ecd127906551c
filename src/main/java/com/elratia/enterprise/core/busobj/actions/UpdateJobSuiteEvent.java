/*
 * Carries a request to update a single job suite identified by its ID, plus two flags. The flags
 * mark whether the suite is new and whether the update is meant only for monitors. The user and
 * GUID are kept by the ActionEvent base.
 */
package com.elratia.enterprise.core.busobj.actions;

public class UpdateJobSuiteEvent extends ActionEvent {

    private static final long serialVersionUID = 5242954719108405265L;

    private long suiteID;
    private boolean newSuite;
    private boolean monitorUpdateOnly;

    /**
     * This is the only constructor, so every instance has a suite ID; both flags start false until
     * their setters run.
     */
    public UpdateJobSuiteEvent(String user, String guid, long suiteID) {
        super(user, guid);
        this.suiteID = suiteID;
    }

    public long getSuiteID() {
        return suiteID;
    }

    public boolean isMonitorUpdateOnly() {
        return monitorUpdateOnly;
    }

    public void setMonitorUpdateOnly(boolean monitorUpdateOnly) {
        this.monitorUpdateOnly = monitorUpdateOnly;
    }

    public boolean isNewSuite() {
        return newSuite;
    }

    public void setNewSuite(boolean newSuite) {
        this.newSuite = newSuite;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof UpdateJobSuiteEvent) {
            UpdateJobSuiteEvent e = (UpdateJobSuiteEvent) obj;

            // Events match on GUID and action request; suite ID and flags are not compared.
            return (e.getGUID().equals(getGUID()) && e.getActionRequest() == getActionRequest());
        }
        return false;
    }

    @Override
    public void setActionCode() {
        setActionCode(1001);
    }

    @Override
    public String getActionString() {
        return "UpdateJobSuiteEvent";
    }

}
