/*
 * Wraps an int id that cannot change after construction. Equality and hash code use the id alone,
 * so instances can serve as map keys.
 */
package com.elratia.common.core.network;

import java.io.Serializable;

/**
 * The instance identifier of a system in the network tables.
 */
public class SystemIID implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int id;

    public SystemIID(int id) {
        this.id = id;
    }

    public int getID() {
        return id;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof SystemIID && ((SystemIID) obj).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        return String.valueOf(id);
    }
}
