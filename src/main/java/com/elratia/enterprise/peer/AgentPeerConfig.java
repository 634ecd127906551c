package com.elratia.enterprise.peer;

import com.elratia.common.core.service.ServiceDescriptor;
import com.elratia.common.core.xml.ObjectPair;
import com.elratia.common.core.xml.XMLSerializable;
import com.elratia.common.tl.HeavyweightPeerConfig;
import com.elratia.common.tl.PeerDescriptor;

import java.util.ArrayList;
import java.util.Properties;
import java.util.TreeSet;

/**
 * Configuration of an agent, server, standby server or service peer, as written to agent.xml or
 * entServer.xml.
 */
public class AgentPeerConfig extends HeavyweightPeerConfig implements XMLSerializable {

    private static final long serialVersionUID = 4071748813519623412L;

    /** The role a peer plays; it decides the peer type (CLIENT 4, SERVER 6, SERVICE 8, STANDBY 9). */
    public enum AgentMode {
        /**
         * setModeAsString matches these names, so renaming a constant changes which strings are
         * accepted.
         */
        CLIENT, SERVER, SERVICE, STANDBY
    }

    /** The kind of service a SERVICE peer runs. */
    public enum ServiceType {
        NONE, REPORTRUNNER
    }

    /** Port an agent listens on unless its file says otherwise. */
    public static final int DEFAULT_AGENT_PORT = 7471;

    /** Port the server listens on unless its file says otherwise. */
    public static final int DEFAULT_SERVER_PORT = 7472;

    /** No group is set by default: without one the agents of a machine do not find each other (discovery is off). */
    public static final String DEFAULT_MULTICAST_ADDRESS = null;

    public static final int DEFAULT_MULTICAST_PORT = 7471;

    /** Number of jobs an agent work manager lets run at the same time. */
    public static final int DEFAULT_SEMAPHORE_PERMITS = 35;

    private AgentMode mode = AgentMode.CLIENT;
    private ServiceType serviceType = ServiceType.NONE;
    private PeerDescriptor master;
    private PeerDescriptor standby;
    private boolean holdAgents = false;
    private boolean holdScheduler = false;
    private String multicastAddress = DEFAULT_MULTICAST_ADDRESS;
    private int multicastPort = DEFAULT_MULTICAST_PORT;
    private String multicastIdentifier;
    /** 0 discards the events kept while the server could not be reached; 1 sends them later. */
    private int offlineEventHandling = 1;
    private String specifiedAgentName;
    private int semaphorePermits = DEFAULT_SEMAPHORE_PERMITS;
    private int windowsProcessPort = 0;
    private boolean allowDiagnosticRequests = true;
    /** The services added, kept so that they can be written to the file. */
    private final ArrayList<ServiceDescriptor> serviceDescriptors = new ArrayList<ServiceDescriptor>();
    /**
     * Transient, so it is not serialized and a deserialized config starts with false.
     */
    private transient boolean modified = false;

    public AgentPeerConfig() {
        super();
    }

    /** An agent on port 7471 whose server is on this machine at port 7472. */
    public static AgentPeerConfig getDefaultAgentPeer() {
        AgentPeerConfig config = new AgentPeerConfig();
        config.setMode(AgentMode.CLIENT);
        config.setListenPort(DEFAULT_AGENT_PORT);
        PeerDescriptor server = new PeerDescriptor();
        server.addAddress("localhost");
        server.setPort(DEFAULT_SERVER_PORT);
        // Type 6 marks the master as a server, the same number the SERVER mode stands for.
        server.setType(6);
        config.setMaster(server);
        // The setter calls above set the flag; clearing it makes a fresh default report isModified
        // false.
        config.modified = false;
        return config;
    }

    /** A server on port 7472 with no master. */
    public static AgentPeerConfig getDefaultServerPeer() {
        AgentPeerConfig config = new AgentPeerConfig();
        config.setMode(AgentMode.SERVER);
        config.setListenPort(DEFAULT_SERVER_PORT);
        config.modified = false;
        return config;
    }

    @Override
    public void setListenPort(int listenPort) {
        // The flag is set only when the port really changes. Because of |= it is never cleared by
        // a later call that restores the old value.
        modified |= getListenPort() != listenPort;
        super.setListenPort(listenPort);
    }

    public AgentMode getMode() {
        return mode;
    }

    public void setMode(AgentMode mode) {
        modified |= this.mode != mode;
        this.mode = mode;
    }

    /** Sets the mode from its name (CLIENT, SERVER, SERVICE or STANDBY); other names are refused. */
    public void setModeAsString(String modeName) {
        // Trimming and upper-casing let " server " match SERVER. An unknown name makes valueOf
        // throw IllegalArgumentException, and a null name throws NullPointerException at trim.
        setMode(AgentMode.valueOf(modeName.trim().toUpperCase()));
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    /**
     * Does not touch the modified flag.
     */
    public void setServiceType(ServiceType serviceType) {
        this.serviceType = serviceType;
    }

    public PeerDescriptor getMaster() {
        return master;
    }

    public void setMaster(PeerDescriptor master) {
        // Compared by reference, so a new descriptor with the same content still counts as a
        // change.
        modified |= this.master != master;
        this.master = master;
    }

    public PeerDescriptor getStandby() {
        return standby;
    }

    public void setStandby(PeerDescriptor standby) {
        modified |= this.standby != standby;
        this.standby = standby;
    }

    public boolean getHoldAgents() {
        return holdAgents;
    }

    public void setHoldAgents(boolean holdAgents) {
        modified |= this.holdAgents != holdAgents;
        this.holdAgents = holdAgents;
    }

    public boolean getHoldScheduler() {
        return holdScheduler;
    }

    public void setHoldScheduler(boolean holdScheduler) {
        modified |= this.holdScheduler != holdScheduler;
        this.holdScheduler = holdScheduler;
    }

    public String getMulticastAddress() {
        return multicastAddress;
    }

    public void setMulticastAddress(String multicastAddress) {
        this.multicastAddress = multicastAddress;
    }

    public int getMulticastPort() {
        return multicastPort;
    }

    public void setMulticastPort(int multicastPort) {
        this.multicastPort = multicastPort;
    }

    public String getMulticastIdentifier() {
        return multicastIdentifier;
    }

    public void setMulticastIdentifier(String multicastIdentifier) {
        this.multicastIdentifier = multicastIdentifier;
    }

    public int getOfflineEventHandling() {
        return offlineEventHandling;
    }

    public void setOfflineEventHandling(int offlineEventHandling) {
        modified |= this.offlineEventHandling != offlineEventHandling;
        this.offlineEventHandling = offlineEventHandling;
    }

    public String getSpecifiedAgentName() {
        return specifiedAgentName;
    }

    public void setSpecifiedAgentName(String specifiedAgentName) {
        this.specifiedAgentName = specifiedAgentName;
    }

    public int getSemaphorePermits() {
        return semaphorePermits;
    }

    public void setSemaphorePermits(int semaphorePermits) {
        this.semaphorePermits = semaphorePermits;
    }

    public int getWindowsProcessPort() {
        return windowsProcessPort;
    }

    public void setWindowsProcessPort(int windowsProcessPort) {
        this.windowsProcessPort = windowsProcessPort;
    }

    public boolean getAllowDiagnosticRequests() {
        return allowDiagnosticRequests;
    }

    public void setAllowDiagnosticRequests(boolean allowDiagnosticRequests) {
        this.allowDiagnosticRequests = allowDiagnosticRequests;
    }

    /** The log4j settings as key and value pairs, sorted by key; written to the file. */
    public ObjectPair[] getLog4jSettings() {
        Properties props = getLog4jProperties();
        // The TreeSet sorts the keys so the written order is stable. stringPropertyNames includes
        // only entries whose key and value are both strings.
        TreeSet<String> keys = new TreeSet<String>(props.stringPropertyNames());
        ObjectPair[] pairs = new ObjectPair[keys.size()];
        int i = 0;
        for (String key : keys) {
            pairs[i++] = new ObjectPair(key, props.getProperty(key));
        }
        return pairs;
    }

    /** Adds a log4j property; a setting with the same key is replaced. */
    @Override
    public void addLog4jSetting(ObjectPair setting) {
        super.addLog4jSetting(setting);
        modified = true;
    }

    public void removeLog4jSetting(String key) {
        // Properties.remove returns the old value, so the flag is set only when the key was
        // present.
        if (getLog4jProperties().remove(key) != null) {
            modified = true;
        }
    }

    /** The level of the root logger setting ("DEBUG,R" gives DEBUG), or null when none is set. */
    public String findLoggingLevel() {
        String root = getLog4jProperties().getProperty("log4j.rootLogger");
        if (root == null) {
            return null;
        }
        // Only the text before the first comma is used, trimmed and upper-cased: " info , R "
        // gives INFO.
        return root.split(",")[0].trim().toUpperCase();
    }

    /** The services added (JDBC pools and the like); written to the file. */
    public ServiceDescriptor[] getServiceDescriptors() {
        // Each call returns a new array, so changing it does not change the stored list.
        return serviceDescriptors.toArray(new ServiceDescriptor[serviceDescriptors.size()]);
    }

    /** Adds a service descriptor; one with the same name is replaced. */
    @Override
    public void addServiceDescriptor(ServiceDescriptor descriptor) {
        // The old entry is taken out of the local list first, so the written list keeps one entry
        // per name and the replacement moves to the end.
        ServiceDescriptor old = getServiceDescriptor(descriptor.getName());
        if (old != null) {
            serviceDescriptors.remove(old);
        }
        super.addServiceDescriptor(descriptor);
        serviceDescriptors.add(descriptor);
        modified = true;
    }

    /** True when a setter changed a value since this object was made or loaded as a default. */
    public boolean isModified() {
        return modified;
    }

    /**
     * These strings must match method names exactly, so keep them in step when a listed method is
     * renamed.
     */
    public String[] doNotInvoke() {
        return new String[] { "getDefaultAgentPeer", "getDefaultServerPeer", "getLog4jProperties", "findLoggingLevel",
                "isModified", "getModuleDescriptorsForProduct" };
    }
}
