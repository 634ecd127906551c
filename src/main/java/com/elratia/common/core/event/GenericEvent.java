package com.elratia.common.core.event;

import java.io.Serializable;

/**
 * An event handed to SimpleEventListeners (through an EventQueue); it records whether it has been serviced.
 */
public class GenericEvent implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Transient, so a deserialized event starts as not serviced; volatile so a flag set on one
     * thread is seen on others.
     */
    private transient volatile boolean serviced = false;

    public GenericEvent() {
    }

    public boolean hasBeenServiced() {
        return serviced;
    }

    public void setServiced(boolean serviced) {
        this.serviced = serviced;
    }
}
