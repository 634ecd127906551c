/*
 * Declares a data manager for SAP jobs: a lookup for copying, single and batch save, delete and
 * update, String-keyed maps of terminal and non-terminal jobs per system definition, an existence
 * check, and moving jobs between unconfirmed and confirmed.
 */
package com.elratia.enterprise.core.dm.sap;

import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.NotSavedException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.sap.SAPJobProxy;
import com.elratia.enterprise.core.busobj.sap.SAPJobSimple;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Stack;

public interface SAPJobsDM extends IAbstractManager {

	public static final String NAME = "ENTERPRISE.SAPJobsDM";

	public SAPJobSimple getSAPJobForCopy(long jobID) throws NoDataException, ResourceUnavailableException, BadDataException;

	/**
	 * The batch save returns an ArrayList of SAPJobSimple and signals failure with
	 * NotSavedException rather than DataException.
	 */
	public ArrayList<SAPJobSimple> save(Collection<SAPJobSimple> jobs) throws ResourceUnavailableException, NotSavedException;

	public void save(SAPJobSimple job) throws ResourceUnavailableException, DataException;

	/**
	 * The single delete returns a boolean, while the collection overloads return an int.
	 */
	public boolean delete(SAPJobProxy job) throws ResourceUnavailableException, DataException;

	public int delete(Collection<SAPJobProxy> jobs) throws ResourceUnavailableException, DataException;

	/**
	 * Chosen only for a Stack<Long> argument; a List<Long> of ids matches neither collection
	 * delete, since the other one expects SAPJobProxy elements.
	 */
	public int delete(Stack<Long> sapJobIDs) throws ResourceUnavailableException, DataException;

	public int deleteAll(long systemDefinitionID) throws ResourceUnavailableException, DataException;

	public int update(Collection<SAPJobProxy> jobs) throws ResourceUnavailableException, DataException;

	/**
	 * Unlike the batch update, declares plain Exception, so callers must catch or rethrow
	 * Exception.
	 */
	public void update(SAPJobProxy job) throws Exception;

	public HashMap<String, SAPJobProxy> getNonTerminalForSystemDefinitionID(long systemDefinitionID) throws ResourceUnavailableException,
			DataException;

	public HashMap<String, SAPJobProxy> getTerminalForSystemDefinitionID(long systemDefinitionID) throws ResourceUnavailableException, DataException;

	/**
	 * Returns job ids in a Stack<Long>, the same type that the Stack overload of delete accepts.
	 */
	public Stack<Long> getTerminalSAPJobIDsForSystemDefinitionID(long systemDefinitionID) throws ResourceUnavailableException, DataException;

	public boolean hasJobsForSystem(long systemDefinitionID) throws ResourceUnavailableException, DataException;

	public HashMap<String, SAPJobSimple> getUnconfirmedSAPJobs(long systemDefinitionID, int maxJobCount) throws ResourceUnavailableException,
			DataException;

	public int updateToConfirmed(Collection<SAPJobSimple> jobs) throws ResourceUnavailableException, DataException;

	public int updateToConfirmed(SAPJobSimple job) throws ResourceUnavailableException, DataException;

	/**
	 * Declares no checked exceptions, unlike both updateToConfirmed overloads.
	 */
	public int updateToUnconfirmed(Collection<SAPJobSimple> jobs);
}
