/*
 * Runs as a background loop that checks, one minute after each ten-minute clock boundary, how old
 * the replication heartbeat record with id 1 is. When the timestamp is more than 30 minutes behind
 * the local clock, it logs a warning. It also sends a standby email through the AgentPeer, at most
 * once every six hours. A throwable escaping a cycle is logged and the loop resumes after ten
 * minutes. The stop flag is read only between waits, so a stop request takes effect after the
 * current sleep ends.
 */
package com.elratia.enterprise.peer.ha;

import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.enterprise.core.busobj.ReplicationHeartbeat;
import com.elratia.enterprise.core.dm.ReplicationDM;
import com.elratia.enterprise.core.logger.ScheduleLogger;
import com.elratia.enterprise.peer.AgentPeer;

import org.apache.log4j.Logger;

public class ReplicationHeartbeatMonitor implements Runnable {
    private static final Logger logger = Logger.getLogger(ReplicationHeartbeatMonitor.class);
    public static final String HEARTBEAT_THREAD_NAME = "ReplicationHeartbeatMonitor";
    private static final long ONE_MINUTE_MILLIS = 60000L;
    private static final long ONE_HOUR_MILLIS = 3600000L;
    private static final long HEARRTBEAT_INTERVAL = 600000L;
    private static final long MAX_HEARRTBEAT_AGE_MINUTES = 30L;
    private static final long MAX_HEARRTBEAT_AGE_MILLIS = 1800000L;
    private static final long MIN_NOTIFICATION_INTERVAL = 21600000L;
    /**
     * Read by run before each cycle and after each wait; setStop(true) makes run return at the
     * next check.
     */
    private boolean stop = false;
    AgentPeer agentPeer = null;

    public ReplicationHeartbeatMonitor(AgentPeer ap) {
        this.agentPeer = ap;
    }

    @Override
    public void run() {
        ReplicationDM replicationDM = null;
        long lastRun = System.currentTimeMillis();
        long now = lastRun;
        // Starting at zero means the first stale heartbeat always notifies, because now minus zero
        // is far more than six hours.
        long lastStaleHeartBeatNotificationTime = 0L;

        do {
            try {
                long nextHeartbeatTime;
                // Each new target is computed from the time the previous check ran, so the
                // schedule stays on ten-minute boundaries instead of drifting.
                for(; !this.stop; lastRun = now) {
                    // Check one minute after the next heartbeat interval boundary.
                    nextHeartbeatTime = lastRun / 600000L * 600000L + 600000L + 60000L;

                    long waitTime;
                    // Sets the first sleep to the time left plus a 100 ms margin, but never less
                    // than one minute. Example: lastRun 1,000,000 ms floors to 600,000, plus
                    // 600,000 and 60,000 gives 1,260,000; with now equal to lastRun, the wait is
                    // 260,100 ms.
                    for(waitTime = nextHeartbeatTime - now + 100L; waitTime < 60000L; waitTime = 60000L) {
                    }

                    // After the first sleep, it rechecks every three seconds until the clock
                    // passes the target. This covers an early wake-up from an interrupt or a clock
                    // adjustment.
                    do {
                        if (logger.isDebugEnabled()) {
                            logger.debug("Waiting " + waitTime + "ms for next Replication heartbeat interval: " + ScheduleLogger.formatTimeStampSecs(nextHeartbeatTime));
                        }

                        if (waitTime > 0L) {
                            try {
                                Thread.sleep(waitTime);
                            } catch (InterruptedException sleepInterrupted) {
                            }
                        }

                        now = System.currentTimeMillis();

                        waitTime = 3000L;
                    } while(nextHeartbeatTime > now);

                    if (this.stop) {
                        return;
                    }

                    now = System.currentTimeMillis();
                    // The manager is looked up once and reused. If the lookup fails, the outer
                    // catch handles it and the lookup is retried after ten minutes.
                    if (replicationDM == null) {
                        replicationDM = (ReplicationDM)ManagerRegistry.getManagerOrFail("ENTERPRISE.ReplicationDM");
                    }

                    ReplicationHeartbeat replicationHeartbeat = replicationDM.getReplicationHeartbeat(1L);
                    long heartbeatAgeMillis = now - replicationHeartbeat.getHeartbeatTimestampUTC();
                    if (logger.isDebugEnabled()) {
                        logger.debug("Replication Heartbeat: " + ScheduleLogger.formatTimeStampSecs(replicationHeartbeat.getHeartbeatTimestampUTC()));
                    }

                    // Example: a heartbeat written 40 minutes ago gives an age of 2,400,000 ms,
                    // which exceeds 1,800,000, so it is reported.
                    if (heartbeatAgeMillis > 1800000L) {
                        logger.warn("Stale Replication heartbeat detected: " + ScheduleLogger.formatTimeStampSecs(replicationHeartbeat.getHeartbeatTimestampUTC()));
                        // 21,600,000 ms is six hours. Every stale cycle still logs a warning, but
                        // the email is throttled to this interval.
                        if (now - lastStaleHeartBeatNotificationTime > 21600000L) {
                            lastStaleHeartBeatNotificationTime = now;

                            try {
                                String subject = "Automate Schedule standby replication heartbeat is more than 30 minutes old.";
                                String msg = "The replication heartbeat timestamp from the standby server database is: " + ScheduleLogger.formatTimeStampSecs(replicationHeartbeat.getHeartbeatTimestampUTC()) + ". The standy server time is: " + ScheduleLogger.formatTimeStampSecs(now) + ".";
                                this.agentPeer.sendStandbyEmail(subject, msg);
                            } catch (Throwable notificationError) {
                                logger.error("Error sending stale heartbeat notification.", notificationError);
                            }
                        }
                    }
                }

                return;
            } catch (Throwable error) {
                logger.error("An error occurred in the Heartbeat process.", error);

                try {
                    Thread.sleep(600000L);
                } catch (InterruptedException sleepInterrupted) {
                }
            }
        } while(!this.stop);

    }

    public boolean isStop() {
        return this.stop;
    }

    public void setStop(boolean stop) {
        this.stop = stop;
    }
}
