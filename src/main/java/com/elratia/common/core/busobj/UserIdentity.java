/*
 * A plain, serializable bean for one user's sign-on data on a system. It also keeps a list of the
 * identities the user holds on other systems and a string-keyed attribute map. Setters store
 * values as given, with no checks.
 */
package com.elratia.common.core.busobj;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A user (name and encrypted password) on a system, with the identities it holds on other systems
 * and named attributes (e.g. its library list).
 */
public class UserIdentity implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Passed where no user is given: the manager then works under its own identity. */
    public static final UserIdentity NO_USER_SPECIFIED = new UserIdentity();

    /**
     * Like every int and long field here, this is zero until set. A new object, NO_USER_SPECIFIED
     * included, starts with all of them zero and its strings null.
     */
    private int oid;
    /**
     * Set only from outside; nothing in this class ties it to the identities list.
     */
    private int parentOID;
    private String system;
    private String name;
    private String encryptedPassword;
    private int flags;
    private long whenSaved;
    /** -1 invalid, 0 not checked, 1 valid. */
    private int passwordState;
    /**
     * Final and created with the object, so getIdentities never returns null; with no identities
     * it returns an empty array.
     */
    private final List<UserIdentity> identities = new ArrayList<UserIdentity>();
    /**
     * A HashMap: setAttribute with an existing key replaces its value, and getAttribute returns
     * null both for a missing key and for a stored null.
     */
    private final Map<String, Object> attributes = new HashMap<String, Object>();

    public UserIdentity() {
    }

    public int getOID() {
        return oid;
    }

    public void setOID(int oid) {
        this.oid = oid;
    }

    public int getParentOID() {
        return parentOID;
    }

    public void setParentOID(int parentOID) {
        this.parentOID = parentOID;
    }

    public String getSystem() {
        return system;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEncryptedPassword() {
        return encryptedPassword;
    }

    public void setEncryptedPassword(String encryptedPassword) {
        this.encryptedPassword = encryptedPassword;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public long getWhenSaved() {
        return whenSaved;
    }

    public void setWhenSaved(long whenSaved) {
        this.whenSaved = whenSaved;
    }

    public int getPasswordState() {
        return passwordState;
    }

    /**
     * Stores any int; the -1/0/1 meaning is not enforced here.
     */
    public void setPasswordState(int passwordState) {
        this.passwordState = passwordState;
    }

    /**
     * Copies the list into a new array of exact size on each call, so changing the array leaves
     * the list as it is; the identities themselves are shared.
     */
    public UserIdentity[] getIdentities() {
        return identities.toArray(new UserIdentity[identities.size()]);
    }

    /**
     * Appends without checking for null or for an identity already present.
     */
    public void addIdentity(UserIdentity identity) {
        identities.add(identity);
    }

    public Object getAttribute(String key) {
        return attributes.get(key);
    }

    public void setAttribute(String key, Object value) {
        attributes.put(key, value);
    }
}
