package com.elratia.enterprise.core.busobj;

import java.io.Serializable;

/**
 * A security role: its permissions are one string of permission names separated by spaces.
 */
public class Role implements Serializable {

    private static final long serialVersionUID = -7311860419470921863L;

    private long id;
    private String name;
    private String description;
    /**
     * Starts empty rather than null, so getPermissions returns "" until setPermissions is called,
     * possibly with null.
     */
    private String permissions = "";
    private boolean adminRole;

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

    public String getPermissions() {
        return permissions;
    }

    /**
     * Stored as given without trimming; a permission name containing a space would read as two
     * names.
     */
    public void setPermissions(String permissions) {
        this.permissions = permissions;
    }

    /** An administrator role holds every permission, whatever its permission string says. */
    public boolean isAdminRole() {
        return adminRole;
    }

    public void setAdminRole(boolean adminRole) {
        this.adminRole = adminRole;
    }
}
