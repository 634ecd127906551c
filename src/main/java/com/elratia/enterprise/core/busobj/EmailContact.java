/*
 * A serializable bean with an ID, a display name and an e-mail address for a notification
 * recipient, set and read through plain accessors that check nothing.
 */
package com.elratia.enterprise.core.busobj;

import java.io.Serializable;

/**
 * A person or address that notifications are mailed to.
 */
public class EmailContact implements Serializable {

    /**
     * Fixed so that serialized copies stay readable while the fields are unchanged.
     */
    private static final long serialVersionUID = 5526154130290187561L;

    /**
     * Zero until set; the setter takes any value.
     */
    private long id;
    private String name;
    private String emailAddress;

    public long getID() {
        return id;
    }

    public void setID(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }
}
