package com.elratia.enterprise.core.busobj.rbtschedule;

import com.elratia.enterprise.core.busobj.JobType;

import java.io.Serializable;

/**
 * A job of this server as a remote schedule server sees it: id, name and job type.
 */
public class SkybotJob implements Serializable {

    /**
     * Fixed so that serialized instances stay readable across builds; change it only with an
     * incompatible change to the fields.
     */
    private static final long serialVersionUID = -614497722938251107L;

    private long id;
    private String name;
    private JobType type;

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

    public JobType getType() {
        return type;
    }

    public void setType(JobType type) {
        this.type = type;
    }
}
