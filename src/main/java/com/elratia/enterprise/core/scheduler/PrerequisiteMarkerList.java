/*
 * Describes a batch of prerequisite entries together with a status, a system number, a
 * prerequisite object OID and an event type. PrerequisitesDM builds one from an entry list and
 * passes it to markPrerequisiteStatus. Entries can be set from either an array or a List.
 */
package com.elratia.enterprise.core.scheduler;

import com.elratia.enterprise.core.busobj.PrereqEventType;

import java.util.List;

public interface PrerequisiteMarkerList {

    public abstract PrerequisiteEntry[] getPrerequisiteEntries();

    public abstract String getStatus();

    public abstract int getSystem();

    public abstract int getPrereqObjectOID();

    public abstract PrereqEventType getPrereqEventType();

    public abstract void setPrerequisiteEntries(PrerequisiteEntry[] entries);

    public abstract void setPrerequisiteEntries(List<PrerequisiteEntry> entries);

    public abstract void setStatus(String status);

    public abstract void setSystem(int system);

    public abstract void setPrereqObjectOID(int prereqOID);

    public abstract void setPrereqEventType(PrereqEventType prereqEventType);

    void close();

}
