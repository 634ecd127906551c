package com.elratia.enterprise.module.exec;

import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * ConditionCheckLocker will ensure that only one job is having its conditions checked at a time
 * for a given job user. This class uses a synchronized call to a class level object
 * and uses a HashMap to track which job or jobs are locked so that they may be processed
 * one at a time. Waiting for a lock gives up after MAX_WAIT.
 */
public class ConditionCheckLocker {
    private static final Logger logger = Logger.getLogger(ConditionCheckLocker.class);

    private static Object locker = new Object();
    private static HashMap<String, Long> lockHash = new HashMap<String, Long>(); // user, jobHistoryID

    private static final long MAX_WAIT = 300000; // 5 minutes

    /**
     * Locks condition checking by job user until this job is the next one to check OR until the task times out.
     * @param user The job user name to lock
     * @param evid The event ID of the job being locked
     */
    public static void startConditionCheckForJob(final String user, final long evid) {
        logger.debug("ConditionCheckLocker is locking user: " + user + " with job history id: " + evid);

        // Each waiter polls lockHash on its own, so callers for a different user are not blocked.
        {
            long startTime = System.currentTimeMillis();
            boolean isLocked = false;
            while (!isLocked) {
                synchronized(lockHash) {
                    if (!lockHash.containsKey(user)) {
                        lockHash.put(user, evid);
                        isLocked = true;
                        break;
                    }
                }

                // After MAX_WAIT the method returns without a lock; callers are not told, and the
                // later end call will then log an error.
                if (System.currentTimeMillis() - startTime > MAX_WAIT) {
                    logger.warn("Process to lock user: " + user + " with job history ID: " + evid + " timed out and the lock was not added.");
                    logLockHashContents();
                    break;
                }

                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    logger.warn("Process to lock user: " + user + " with job history ID: " + evid + " was interrupted.", ie);
                    logLockHashContents();
                    // The interrupt flag is not restored, and the method returns without holding
                    // the lock.
                    break;
                }
            }
        }
    }

    /**
     * Removes a job from being locked in the lockHash based on user.
     * @param user Job user to remove from locking
     * @param evid The event ID of a job to check how well the locking is working
     */
    public static void endConditionCheckForJob(final String user, final long evid) {
        // This synchronizes only on lockHash, not locker, so a waiter holding locker does not
        // block an unlock.
        synchronized (lockHash) {
            // The entry is removed even when it belongs to a different evid, so a mismatched end
            // call frees another job's lock.
            Long eventID = lockHash.remove(user);

            if (eventID == null) {
                logger.error("ConditionCheckLocker did not find a lock item for job user: " + user);
                logLockHashContents();
                return;
            }
            // The Long is unboxed for the comparison, so this compares values, not object
            // identity.
            if (eventID != evid) {
                logger.error("ConditionCheckLocker unlocked user: " + user + " with job history ID: " + eventID.longValue()
                             + " while processing job history ID: " + evid );
                logLockHashContents();
                return;
            }

            logger.debug("ConditionCheckLocker unlocked user: " + user + " with job history ID: " + eventID.longValue());
        }
    }

    private static void logLockHashContents() {
    	// Callers hold lockHash, except the timeout and interrupt paths, which hold no lock.
    	logger.debug("lockHash contains " + lockHash.size() + " entries." );
        for (String user : lockHash.keySet()) {
            Long evid = lockHash.get(user);
            logger.debug("User(" + user + "); JobHistoryID(" + evid + ")");
        }
    }
}
