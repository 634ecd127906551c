/*
 * Decides whether a running process matches a name and an optional user filter, negated when the
 * choice flag is false. isProcessRunning fetches the process list from the ActiveProcessAM
 * registered for the agent peer ID and walks it: conditionData holds the name text and
 * conditionVar1 its mode (begins with, contains, ends with), while conditionData1 holds the user
 * name and conditionVar2 its mode (contains, begins with, equal, not equal). Both comparisons are
 * case-insensitive. Only ResourceUnavailableException is turned into false here; an invalid name
 * mode throws IllegalArgumentException to the caller.
 */
package com.elratia.enterprise.peer.preconditions;

import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.access.dataset.ArrayDataSet;
import com.elratia.common.server.busobj.BasicProcessInfo;
import com.elratia.common.server.dm.ActiveProcessAM;
import com.elratia.enterprise.core.busobj.JobCondition;

import org.apache.log4j.Logger;

public class CheckProcess extends AbstractJobConditionValidator {

    private static final Logger logger = Logger.getLogger(CheckProcess.class);

    /**
     * Name modes come from conditionVar1; the user modes below come from conditionVar2 and start
     * at 0, not 1.
     */
    private static final int BEGINS_WITH = 1;
    private static final int CONTAINS = 2;
    private static final int ENDS_WITH = 3;

    private static final int USER_NAME_CONTAINS = 0;
    private static final int USER_NAME_BEGINS_WITH = 1;
    private static final int USER_NAME_IS_EQUAL = 2;
    private static final int USER_NAME_IS_NOT_EQUAL = 3;

    @Override
    public boolean checkCondition(JobCondition jobInfo) {
	try {
	    return jobInfo.isConditionChoice() ? isProcessRunning(jobInfo) : !isProcessRunning(jobInfo);

	} catch (ResourceUnavailableException e) {
	    logger.error("Error occurred while checking a Process.", e);
	}
	return false;
    }

    private boolean isUserNameConditionExists(String userName, JobCondition condition) throws ResourceUnavailableException {

	String cUserName = userName.toLowerCase().trim();
	String uName = "";
	uName = condition.getConditionData1();
	if (uName != null) {
	    uName = uName.trim().toLowerCase();
	} else {
	    uName = "";
	}

	// No user name filter given, so any user matches
	if (uName.equals("")) {
	    return true;
	}

	// An unknown user mode falls through to false. Example: user "Admin" with filter "adm" in mode
	// 1 is "admin".startsWith("adm"), true; in mode 3 every user except exactly "admin" passes.
	switch (condition.getConditionVar2()) {
	case USER_NAME_CONTAINS:
	    if (contains(cUserName, uName)) {
		logger.trace("Found" + userName + "contains" + uName + "");
		return true;
	    }
	    break;
	case USER_NAME_BEGINS_WITH:
	    if (beginsWith(cUserName, uName)) {
		logger.trace("Found " + cUserName + " begins with " + uName + "");
		return true;
	    }
	    break;
	case USER_NAME_IS_EQUAL:
	    if (isEqualToString(cUserName, uName)) {
		logger.trace("Found " + cUserName + "equals " + uName + "");
		return true;
	    }
	    break;
	case USER_NAME_IS_NOT_EQUAL:
	    if (!isEqualToString(cUserName, uName)) {
		logger.trace("Didn Not Found " + cUserName + "" + uName + "");
		return true;
	    }
	    break;
	}
	return false;
    }

    /**
     * Checks whether a process is running or not ...
     * 
     * @param condition
     * @return
     * @throws ResourceUnavailableException
     */
    private boolean isProcessRunning(JobCondition condition) throws ResourceUnavailableException {

	// The manager is found by name prefix under this validator's agent peer ID, so setAgentPeerID
	// must be called before checking.
	ActiveProcessAM activeProcessAM = (ActiveProcessAM) ManagerRegistry.getManagerStartsWith(getAgentPeerID(), "COMMON.ActiveProcessAM");
	DataSet ds = null;
	BasicProcessInfo[] infos = null;
	String command = "";
	String userName = "";

	try {

	    ds = activeProcessAM.getDataSet(null, null, null);

	    // An empty dataset becomes an empty array instead of going through ArrayDataSet.toArray.
	    if (ds.size() == 0) {
		infos = new BasicProcessInfo[0];
	    } else {
		infos = (BasicProcessInfo[]) ArrayDataSet.toArray(ds, false);
	    }

	    String tempPName = null;
	    command = condition.getConditionData();
	    String pName = "";
	    if (command != null) {
		pName = command.trim().toLowerCase();

	    } else {
		pName = "";
	    }

	    // With no process name the name mode is never read, and the result is true as soon as any
	    // process's user passes the user filter; with no processes at all it is false.
	    if (pName.equals("")) {
		boolean uNameCond = false;
		for (BasicProcessInfo info : infos) {
		    uNameCond = isUserNameConditionExists(info.getUser(), condition);
		    if (uNameCond) {
			break;
		    }
		}
		return uNameCond;
	    }

	    for (BasicProcessInfo info : infos) {
		tempPName = info.getCommand().trim().toLowerCase();
		userName = info.getUser();
		// Double quotes are stripped so a quoted executable path can still match. Example:
		// "/usr/bin/java" -jar app.jar becomes /usr/bin/java -jar app.jar, which with name java
		// passes contains but neither begins with nor ends with.
		tempPName = tempPName.replace("\"", "");

		// A process whose command matches but whose user fails is skipped and the scan goes on, so
		// true needs one process that passes both tests.
		switch (condition.getConditionVar1()) {
		case BEGINS_WITH:
		    // Checking command field
		    if (beginsWith(tempPName, pName)) {
			logger.trace("Found " + tempPName + " begins with " + pName + "");
			System.out.println("PROCESS NAME + + + + " + pName);

			if (isUserNameConditionExists(userName, condition)) { return true; }
		    }
		    break;

		case CONTAINS:
		    if (contains(tempPName, pName)) {
			logger.trace("Found " + tempPName + " contains " + pName + "");
			if (isUserNameConditionExists(userName, condition)) { return true; }
		    }
		    break;

		case ENDS_WITH:
		    if (endsWith(tempPName, pName)) {
			logger.trace("Found " + tempPName + " ends with " + pName + "");
			if (isUserNameConditionExists(userName, condition)) { return true; }
		    }
		    break;
		default:
		    // Thrown while examining the first process, so with an empty list an invalid mode
		    // returns false instead.
		    throw new IllegalArgumentException("job Condition Var type is not valid: " + condition.getConditionVar1());

		}
	    }
	    String msg = getTypeToFindMessage("Failed to find a process that ", condition.getConditionVar1(), pName);
	    logger.trace(msg);
	    return false;
	} catch (DataSetException e) {
	    logger.error("Error getting Process list. ", e);
	    return false;
	} catch (BadDataException bde) {
	    logger.error("Error getting Process list. ", bde);
	    return false;
	} finally {
	    // Runs on every path, including the early returns, so the dataset is always released once
	    // obtained.
	    if (ds != null) {
		try {
		    ds.close();
		} catch (DataSetException e) {
		    logger.error("Error closing dataset. ", e);
		}
	    }
	}
    }

    private String getTypeToFindMessage(String prefix, int type, String pName) {
	StringBuffer sb = new StringBuffer(prefix);
	// An unknown mode adds no phrase, leaving the prefix followed directly by the name.
	switch (type) {
	case BEGINS_WITH:
	    sb.append("begins with");
	    break;
	case CONTAINS:
	    sb.append("contains");
	    break;
	case ENDS_WITH:
	    sb.append("ends with");
	    break;
	}

	sb.append(" ");
	sb.append(pName);
	sb.append(".");

	return sb.toString();
    }

    private boolean beginsWith(String fileName, String pattern) {

	logger.trace("Checking if " + fileName + " begins with " + pattern);
	if (fileName.startsWith(pattern)) {
	    return true;
	}
	return false;
    }

    private boolean contains(String fileName, String pattern) {
	if (fileName.contains(pattern)) { return true; }
	return false;
    }

    private boolean endsWith(String fileName, String pattern) {
	if (fileName.endsWith(pattern)) { return true; }
	return false;
    }

    private boolean isEqualToString(String name1, String name2) {
	logger.trace("Checking if" + name1 + "equals to" + name2 + "");
	if (name1.equals(name2)) { return true; }
	return false;
    }

    @Override
    public String toString(JobCondition jobCondition) {
	// Uses the raw condition data, not the trimmed lower-case form used for matching.
	return getTypeToFindMessage("Checking for Process that ", jobCondition.getConditionVar1(), jobCondition.getConditionData());
    }

}
