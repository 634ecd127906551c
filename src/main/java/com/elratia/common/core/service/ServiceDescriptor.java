package com.elratia.common.core.service;

import java.io.Serializable;

import com.elratia.common.core.xml.XMLSerializable;

/**
 * The settings of a service (a connection pool, for example), kept in the peer configuration file; the
 * subclass names the ServiceStarter that starts it.
 */
public abstract class ServiceDescriptor implements XMLSerializable, Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * On by default, so a descriptor whose setting is never changed starts automatically.
     */
    private boolean autoStartup = true;

    public ServiceDescriptor() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getAutoStartup() {
        return autoStartup;
    }

    public void setAutoStartup(boolean autoStartup) {
        this.autoStartup = autoStartup;
    }

    /**
     * The class name of the ServiceStarter for this kind of service.
     */
    public abstract String getStarterClassname();
}
