/*
 * A serializable, cloneable named object whose ID cannot be changed once it is non-zero; the name
 * starts empty and the description starts null.
 */
package com.elratia.enterprise.core.busobj;

import java.io.Serializable;

/**
 * A plain named object with a description and an ID that can be set only once.
 */
public class SimpleProxy implements Serializable, Cloneable {

    private static final long serialVersionUID = -2201862930128764719L;

    private long id;
    private String name = "";
    private String description;

    public SimpleProxy() {
        super();
    }

    public long getID() {
        return id;
    }

    /**
     * @throws IllegalStateException when the ID was set already
     */
    public void setID(long id) {
        // Zero means unset: setID(0) leaves the ID settable, and after setID(5) any later call
        // throws, even setID(5).
        if (this.id != 0) {
            throw new IllegalStateException("The ID is already set to " + this.id + ".");
        }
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

    @Override
    public Object clone() {
        try {
            // Object.clone makes a shallow copy that keeps the ID, so the clone's ID is fixed as
            // well.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot be reached while the class implements Cloneable; the wrap spares callers a
            // checked exception.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return "name=" + name + ", desc=" + description + ", id=" + id;
    }
}
