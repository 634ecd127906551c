package com.elratia.common.server.busobj;

/**
 * An IBM i server: a Server with its PTF level and processor feature code.
 */
public class OS400Server extends Server {
    private static final long serialVersionUID = 1L;

    private String[] ptfLevel;
    private String processorFeatureCode;

    public OS400Server() {
    }

    /** The IDs of the PTFs installed. */
    public void setPTFLevel(String[] ptfLevel) {
        // The array is stored as given, not copied, so later changes by the caller show here.
        this.ptfLevel = ptfLevel;
    }

    public void setProcessorFeatureCode(String processorFeatureCode) {
        this.processorFeatureCode = processorFeatureCode;
    }
}
