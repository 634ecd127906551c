/*
 * Data-manager contract for prerequisites, identified by NAME. A caller creates an empty
 * PrerequisiteEntryList and fills it with retrievePrerequisiteEntriesForEvent for an OID and event
 * type. It then wraps the list with createPrerequisiteMarkerList, records statuses through
 * markPrerequisiteStatus, and releases the list with closeRS.
 */
package com.elratia.enterprise.core.scheduler;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.PrereqEvent;
import com.elratia.enterprise.core.busobj.PrereqEventType;

public interface PrerequisitesDM extends IAbstractManager {

    public static final String NAME = "ENTERPRISE.PrerequisitesDM";

    PrerequisiteEntryList createPrerequisiteEntryList() throws ResourceUnavailableException;

    void retrievePrerequisiteEntriesForEvent(int prereqOID, PrerequisiteEntryList list, PrereqEventType eventType) throws ResourceUnavailableException;

    PrerequisiteMarkerList createPrerequisiteMarkerList(PrerequisiteEntryList listOfNeeded) throws ResourceUnavailableException;

    void markPrerequisiteStatus(PrerequisiteMarkerList markerList, PrereqEvent prereqEvent, Object object) throws ResourceUnavailableException;

    void closeRS(PrerequisiteEntryList list);

}
