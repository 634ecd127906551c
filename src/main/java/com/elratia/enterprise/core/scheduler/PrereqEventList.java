/*
 * Declares a cursor-style walk over PrereqEvent objects: next() advances and returns a boolean,
 * getPrereqEvent() reads the current event, and reload() and close() manage the source.
 */
package com.elratia.enterprise.core.scheduler;

import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.PrereqEvent;

public interface PrereqEventList {

	public boolean next() throws ResourceUnavailableException;

	public PrereqEvent getPrereqEvent() throws ResourceUnavailableException;

	public void reload() throws ResourceUnavailableException;

	public void close();

}
