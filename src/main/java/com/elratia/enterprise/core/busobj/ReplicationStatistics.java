/*
 * A serializable holder for one row of pg_stat_replication: each setter stores one column, and
 * since there are no getters, toString is the only way the values are read back.
 */
package com.elratia.enterprise.core.busobj;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * One row of PostgreSQL's pg_stat_replication: the state of the standby server's replication.
 */
public class ReplicationStatistics implements Serializable {

    private static final long serialVersionUID = 1833419012561220394L;

    /**
     * Printed under the label pid.
     */
    private int procpid;
    private long usesysid;
    private String usename;
    private String applicationName;
    private String clientAddr;
    private String clientHostName;
    private int clientPort;
    /**
     * Null until set, and toString then prints null.
     */
    private Timestamp backendStart;
    private String state;
    /**
     * The sent, write, flush and replay positions are kept as the text the server reports, so they
     * are printed but never compared here.
     */
    private String sentLocation;
    private String writeLocation;
    private String flushLocation;
    private String replayLocation;
    /**
     * syncPriority and syncState together describe the standby's part in synchronous replication.
     */
    private int syncPriority;
    private String syncState;

    public void setProcpid(int procpid) {
        this.procpid = procpid;
    }

    public void setUsesysid(long usesysid) {
        this.usesysid = usesysid;
    }

    public void setUsename(String usename) {
        this.usename = usename;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public void setClientAddr(String clientAddr) {
        this.clientAddr = clientAddr;
    }

    public void setClientHostName(String clientHostName) {
        this.clientHostName = clientHostName;
    }

    public void setClientPort(int clientPort) {
        this.clientPort = clientPort;
    }

    public void setBackendStart(Timestamp backendStart) {
        this.backendStart = backendStart;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setSentLocation(String sentLocation) {
        this.sentLocation = sentLocation;
    }

    public void setWriteLocation(String writeLocation) {
        this.writeLocation = writeLocation;
    }

    public void setFlushLocation(String flushLocation) {
        this.flushLocation = flushLocation;
    }

    public void setReplayLocation(String replayLocation) {
        this.replayLocation = replayLocation;
    }

    public void setSyncPriority(int syncPriority) {
        this.syncPriority = syncPriority;
    }

    public void setSyncState(String syncState) {
        this.syncState = syncState;
    }

    /**
     * The labels repeat the view's column names, apart from the four location fields, which are
     * shortened to sent, write, flush and replay, so a logged line can be matched to a query of
     * the view.
     */
    @Override
    public String toString() {
        return "pid=" + procpid + ", usesysid=" + usesysid + ", usename=" + usename + ", application_name=" + applicationName
                + ", client_addr=" + clientAddr + ", client_hostname=" + clientHostName + ", client_port=" + clientPort
                + ", backend_start=" + backendStart + ", state=" + state + ", sent=" + sentLocation + ", write=" + writeLocation
                + ", flush=" + flushLocation + ", replay=" + replayLocation + ", sync_priority=" + syncPriority + ", sync_state="
                + syncState;
    }
}
