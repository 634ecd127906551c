package com.elratia.common.server.busobj;

import java.io.Serializable;

/**
 * The hardware and operating system of a server.
 */
public class Server implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String osVersion;
    private String model;
    private String hardwareSerialNumber;
    private String physicalMemory;
    /**
     * 0 until setNumberOfProcessors is called.
     */
    private int numberOfProcessors;
    private String[] processorType;

    public Server() {
    }

    /** The name of the operating system. */
    public void setName(String name) {
        this.name = name;
    }

    public void setOSVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setHardwareSerialNumber(String hardwareSerialNumber) {
        this.hardwareSerialNumber = hardwareSerialNumber;
    }

    /** The memory (or storage) size as display text, e.g. "10,240 MB". */
    public void setPhysicalMemory(String physicalMemory) {
        // Kept as display text; no unit is parsed or converted.
        this.physicalMemory = physicalMemory;
    }

    public void setNumberOfProcessors(int numberOfProcessors) {
        this.numberOfProcessors = numberOfProcessors;
    }

    /** One entry for each processor. */
    public void setProcessorType(String[] processorType) {
        // Stored as given, not copied; nothing checks its length against numberOfProcessors.
        this.processorType = processorType;
    }
}
