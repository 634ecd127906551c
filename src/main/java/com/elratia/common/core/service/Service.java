/*
 * Pairs a service's descriptor with a status code. A new service counts as stopped until setStatus
 * is called.
 */
package com.elratia.common.core.service;

/**
 * A started service and its state.
 */
public class Service {

    public static final int STATUS_STOPPED = 0;
    public static final int STATUS_STARTED = 1;

    private ServiceDescriptor descriptor;
    private int status = STATUS_STOPPED;

    public Service() {
    }

    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(ServiceDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Turns a status code into text, so codes outside the two constants still print. For example,
     * 1 gives "Started" and 7 gives "Unknown (7)".
     */
    public static String getStatusString(int status) {
        switch (status) {
        case STATUS_STOPPED:
            return "Stopped";
        case STATUS_STARTED:
            return "Started";
        default:
            return "Unknown (" + status + ")";
        }
    }
}
