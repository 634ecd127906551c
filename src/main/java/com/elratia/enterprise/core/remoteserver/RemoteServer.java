package com.elratia.enterprise.core.remoteserver;

import java.io.Serializable;

/**
 * A server this server exchanges events with: another scheduling server of this product, or a
 * remote (IBM i) schedule server.
 */
public class RemoteServer implements Serializable {

    /**
     * Part of the serialized form. Changing it makes instances serialized earlier fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -1372054619683318452L;

    private long id;
    private String name;
    private String description;
    /**
     * Has no default and stays null until setType is called.
     */
    private RemoteServerType type;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public RemoteServerType getType() {
        return type;
    }

    public void setType(RemoteServerType type) {
        this.type = type;
    }
}
