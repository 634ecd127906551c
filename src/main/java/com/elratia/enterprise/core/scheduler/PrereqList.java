/*
 * Cursor-like prereq source: next advances, getPrereq reads, close ends; both reads may throw
 * ResourceUnavailableException.
 */
package com.elratia.enterprise.core.scheduler;

import com.elratia.common.core.access.ResourceUnavailableException;

public interface PrereqList {

	public abstract boolean next() throws ResourceUnavailableException;

	public abstract Prereq getPrereq() throws ResourceUnavailableException;

	public abstract void close();

}
