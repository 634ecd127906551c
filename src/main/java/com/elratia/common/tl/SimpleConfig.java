package com.elratia.common.tl;

/**
 * The settings of a simple peer: the port it listens on (0 or less: it does not listen).
 */
public class SimpleConfig {
    /**
     * openListener writes the bound port back here.
     */
    private int listenPort;

    public int getListenPort() {
        return listenPort;
    }

    public void setListenPort(int listenPort) {
        this.listenPort = listenPort;
    }
}
