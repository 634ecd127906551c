/*
 * Cursor over prerequisite entries: call next(), read getEntry() while it returns true, then
 * close().
 */
package com.elratia.enterprise.core.scheduler;

import com.elratia.common.core.access.ResourceUnavailableException;

public interface PrerequisiteEntryList {

    boolean next() throws ResourceUnavailableException;

    PrerequisiteEntry getEntry() throws ResourceUnavailableException;

    void close();

}
