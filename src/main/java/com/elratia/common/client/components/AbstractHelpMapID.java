package com.elratia.common.client.components;

import com.elratia.common.core.util.HelpInfo;

/**
 * A help topic: its map ID within a help set.
 */
public abstract class AbstractHelpMapID {

    private final String mapID;

    /**
     * The topic's ID within its help set. F1 in a window opens help at this ID.
     */
    protected AbstractHelpMapID(String mapID) {
        this.mapID = mapID;
    }

    public String getMapID() {
        return mapID;
    }

    /** The help set that holds the topic. */
    public abstract HelpInfo getHelpInfo();
}
