/*
 * Polls the process list from the active process manager and fires events when a watched process
 * starts, runs past a set number of minutes, or ends. lastInfoMap holds one ProcessTracker per
 * process ID seen on the previous poll. The first poll only fills this map, so processes that are
 * already running raise no events. Each later poll compares the new list with a copy of the map:
 * known IDs are checked for a due timed event, new IDs that pass the user and command filters are
 * tracked for start events, and IDs that are left over count as ended. purgeAndFillMap then
 * rebuilds the map from the current list.
 */
package com.elratia.enterprise.module;

import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.dataset.ArrayDataSet;
import com.elratia.common.server.busobj.BasicProcessInfo;
import com.elratia.common.server.dm.ActiveProcessAM;
import com.elratia.enterprise.core.busobj.AgentEventHistoryInfo;
import com.elratia.enterprise.core.busobj.AgentEventMonitor;
import com.elratia.enterprise.core.busobj.AgentEventMonitorProxy;
import com.elratia.enterprise.core.busobj.AgentEventProcess;
import com.elratia.enterprise.core.busobj.ProcessEvent;
import com.elratia.enterprise.core.dm.JobExecDM;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

class ProcessEventMonitorExecutor extends AgentEventMonitorExecutor {

    private static final Logger logger = Logger.getLogger(ProcessEventMonitorExecutor.class);

    /**
     * Keyed by the process ID string. It holds only the IDs present in the most recent poll that
     * completed.
     */
    private HashMap<String, ProcessTracker> lastInfoMap = new HashMap<String, ProcessTracker>();

    ProcessEventMonitorExecutor(AgentEventMonitor aem, AgentEventMonitorAMImpl parent, long peerID, JobExecDM jobExecDM) {
	super(aem, parent, peerID, jobExecDM);
    }

    @Override
    void runPoll() {
	ActiveProcessAM processAM = getProcessAM();

	BasicProcessInfo[] infoArray = null;

	DataSet ds = null;
	// Any failure while reading or converting the list abandons this poll with a debug log and
	// leaves the map unchanged. The finally block closes the data set and ignores errors from
	// closing it.
	try {
	    ds = processAM.getDataSet(null, null, null);
	    if (ds.size() == 0) {
		infoArray = new BasicProcessInfo[0];
	    } else {
		infoArray = (BasicProcessInfo[]) ArrayDataSet.toArray(ds, false);
	    }
	} catch (Exception e) {
	    logger.debug("Unable to evaluate Agent Process Monitor " + aem.getName(), e);
	    return;
	} finally {
	    if (ds != null) {
		try {
		    ds.close();
		} catch (Exception e) {
		}
	    }
	}

	if (firstPoll) {
	    firstPoll = false;

	    purgeAndFillMap(infoArray);

	    return;
	}

	// From here on, the local aem shadows the field and holds the process filter settings.
	ProcessEvent pe = (ProcessEvent) this.aem;
	AgentEventProcess aem = pe.getAgentEventProcess();

	Map<String, ProcessTracker> tmpMap = new HashMap<String, ProcessTracker>();
	// Working on a copy means that, after matched IDs are removed, exactly the processes gone
	// since the last poll remain in tmpMap.
	tmpMap.putAll(lastInfoMap);

	for (BasicProcessInfo info : infoArray) {
	    ProcessTracker tracker = tmpMap.remove(info.getPid());
	    if (tracker != null) {
		// timeToFire returns true at most once per tracker. Trackers built with zero delay never
		// fire here.
		if (tracker.timeToFire()) {
		    String message = "Process Started and has run " + tracker.minutesToDelay + " minutes";
		    if (tracker.minutesToDelay == 1) {
			message = "Process Started and has run one minute";
		    }
		    fireEvent(AgentEventHistoryInfo.encodeEventData(info), message);

		}
	    } else {
		// New Process detected!
		if (pe.getType() == AgentEventMonitorProxy.TYPE_PROCESS_STARTED) {
		    if (matchesUserCriteria(info.getUser(), aem) && matchesCommandCriteria(info.getCommand(), aem)) {
			int minutesToDelay = aem.getProcessTime();
			lastInfoMap.put(info.getPid(), new ProcessTracker(info, minutesToDelay));
			// A zero delay fires at detection. A positive delay fires on a later poll once that
			// delay has passed, so the real delay is rounded up to the next poll.
			if (minutesToDelay == 0) {
			    fireEvent(AgentEventHistoryInfo.encodeEventData(info), "Process Started");
			}
		    }
		}
	    }
	}

	// Ended processes are filtered using the info stored when they were first seen. For other
	// monitor types, the leftover IDs are simply dropped.
	if (pe.getType() == AgentEventMonitorProxy.TYPE_PROCESS_ENDED) {
	    Collection<ProcessTracker> values = tmpMap.values();

	    for (ProcessTracker tracker : values) {
		BasicProcessInfo info = tracker.info;
		if (matchesUserCriteria(info.getUser(), aem) && matchesCommandCriteria(info.getCommand(), aem)) {
		    fireEvent(AgentEventHistoryInfo.encodeEventData(info), "Process Ended");
		}
	    }
	}

	purgeAndFillMap(infoArray);
    }

    /**
     * Both sides are trimmed and lower-cased. A null or blank filter matches everything.
     * compareValue 0 tests for a prefix, 1 for a substring, 2 for equality and 3 for inequality; a
     * blank user or any other value returns false. Example: filter " Admin", user "administrator"
     * and compare value 0 gives true.
     */
    private boolean matchesUserCriteria(String currentProcessUser, AgentEventProcess aep) {
	String filterUserName = aep.getUserName();
	if (filterUserName == null) {
	    return true;
	}

	filterUserName = filterUserName.trim().toLowerCase();

	if (filterUserName.length() == 0) {
	    return true;
	}

	if (currentProcessUser == null) {
	    return false;
	}

	currentProcessUser = currentProcessUser.trim().toLowerCase();

	if (currentProcessUser.length() == 0) {
	    return false;
	}

	int compareValue = aep.getUserCompareValue();
	if (compareValue == 0) {
	    return currentProcessUser.startsWith(filterUserName);
	} else if (compareValue == 1) {
	    return currentProcessUser.contains(filterUserName);
	} else if (compareValue == 2) {
	    return currentProcessUser.equals(filterUserName);
	} else if (compareValue == 3) {
	    return !(currentProcessUser.equals(filterUserName));
	}

	return false;
    }

    /**
     * Follows the same rules as matchesUserCriteria but without an inequality test: 2 tests for a
     * suffix here. The currentProcessUser parameter receives the process command.
     */
    private boolean matchesCommandCriteria(String currentProcessUser, AgentEventProcess aep) {
	String filterProcessName = aep.getProcessName();
	if (filterProcessName == null) {
	    return true;
	}

	filterProcessName = filterProcessName.trim().toLowerCase();

	if (filterProcessName.length() == 0) {
	    return true;
	}

	if (currentProcessUser == null) {
	    return false;
	}

	currentProcessUser = currentProcessUser.trim().toLowerCase();

	if (currentProcessUser.length() == 0) {
	    return false;
	}

	int compareValue = aep.getProcessCompareValue();
	if (compareValue == 0) {
	    return currentProcessUser.startsWith(filterProcessName);
	} else if (compareValue == 1) {
	    return currentProcessUser.contains(filterProcessName);
	} else if (compareValue == 2) {
	    return currentProcessUser.endsWith(filterProcessName);
	}

	return false;
    }

    /**
     * Drops trackers for IDs that have vanished and keeps existing ones. New IDs get a zero-delay
     * tracker, so they never raise a timed event.
     */
    private void purgeAndFillMap(BasicProcessInfo[] infoArray) {
	Map<String, ProcessTracker> tmpMap = new HashMap<String, ProcessTracker>();
	tmpMap.putAll(lastInfoMap);

	lastInfoMap.clear();

	for (BasicProcessInfo info : infoArray) {
	    ProcessTracker tracker = tmpMap.get(info.getPid());
	    if (tracker != null) {
		lastInfoMap.put(info.getPid(), tracker);
	    } else {
		lastInfoMap.put(info.getPid(), new ProcessTracker(info, 0));
	    }
	}
    }

    class ProcessTracker {
	BasicProcessInfo info;
	long whenToFire;
	int minutesToDelay;

	ProcessTracker(BasicProcessInfo info, int minutesToDelay) {
	    this.info = info;
	    this.minutesToDelay = minutesToDelay;
	    if (minutesToDelay > 0) {
		// Example: 5 minutes gives a fire time 300000 ms after the tracker is built. With zero
		// delay, whenToFire stays 0.
		whenToFire = System.currentTimeMillis() + (minutesToDelay * 60 * 1000);
	    }
	}

	boolean timeToFire() {
	    // A zero value means nothing is pending, or the event has already fired.
	    if (whenToFire == 0) {
		return false;
	    } else {
		if (System.currentTimeMillis() >= whenToFire) {
		    whenToFire = 0;
		    return true;
		} else {
		    return false;
		}
	    }
	}

    }

}
