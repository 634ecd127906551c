/*
 * Yes/No choice, where each constant carries a description and a wait time in seconds. Both
 * constants start with a wait of 0.
 */
package com.elratia.enterprise.core.busobj.oracle;

public enum WaitOption {

    Y("Yes", 0),
    N("No", 0);

    private String description;

    private int waitSeconds;

    WaitOption(String description, int waitSeconds) {
        setDescription(description);
        setWaitSeconds(waitSeconds);
    }

    public String getDescription() {
        return description;
    }

    private void setDescription(String description) {
        this.description = description;
    }

    public int getWaitSeconds() {
        return waitSeconds;
    }

    /**
     * Enum constants are single shared instances, so calling this changes the wait time for every
     * user of that constant in the JVM.
     */
    public void setWaitSeconds(int waitSeconds) {
        this.waitSeconds = waitSeconds;
    }

}
