/*
 * On every two-minute clock boundary, checks whether SystemSetup names a standby server. If it
 * does, it runs the supplied notifier and writes the current time into replication heartbeat
 * record 1, which ReplicationHeartbeatMonitor reads on the standby side. It then logs replication
 * statistics. Finally it compares the first connected standby peer's clock with this server's.
 * Missing statistics and clock skew each raise a system message, throttled to once per hour by
 * their own next-notification time. Each step catches its own errors, so one failure does not stop
 * the others. run's catch adds a two-minute pause only for errors that escape those handlers.
 */
package com.elratia.enterprise.peer.ha;

import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.tl.PeerID;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.busobj.ReplicationStatistics;
import com.elratia.enterprise.core.busobj.SystemSetup;
import com.elratia.enterprise.core.dm.ReplicationDM;
import com.elratia.enterprise.core.dm.SkybotPeerInfoAM;
import com.elratia.enterprise.core.dm.SystemSetupDM;
import com.elratia.enterprise.core.logger.ScheduleLogger;
import com.elratia.enterprise.core.messages.SystemMessage;
import com.elratia.enterprise.core.messages.SystemMessageQueue;
import com.elratia.enterprise.peer.AgentPeer;

import org.apache.log4j.Logger;

public class ReplicationHeartbeatRunner implements Runnable {
    private static final Logger logger = Logger.getLogger(ReplicationHeartbeatRunner.class);
    public static final String HEARTBEAT_THREAD_NAME = "ReplicationHeartbeatRunner";
    private static final long ONE_SECOND = 1000L;
    private static final long ONE_MINUTE = 60000L;
    private static final long HEARRTBEAT_INTERVAL = 120000L;
    private static final long NOTIFICATION_INTERVAL = 3600000L;
    private boolean stop = false;
    private AgentPeer serverPeer = null;
    /**
     * Set by run to two minutes after start, so the first "replication not active" message can go
     * out only once the first interval has passed; after that, it is pushed one hour ahead each
     * time a message is written.
     */
    long nextHeartbeatNotificationTime = 0L;
    /**
     * Left at zero, so the first clock-skew warning produces a message at once.
     */
    long nextStandByClockNotificationTime = 0L;
    /**
     * Runs once per cycle, just before the heartbeat row is written.
     */
    private Runnable heartbeatNotifier = null;

    public ReplicationHeartbeatRunner(AgentPeer agentPeer, Runnable heartbeatDataProvider) {
        this.serverPeer = agentPeer;
        this.heartbeatNotifier = heartbeatDataProvider;
    }

    @Override
    public void run() {
        this.nextHeartbeatNotificationTime = System.currentTimeMillis() + 120000L;

        do {
            try {
                // Each pass validates first and then sleeps to the next boundary, so the first
                // validation happens immediately when the thread starts.
                while(!this.stop) {
                    long now = System.currentTimeMillis();
                    this.processStandbyValidation(now);
                    this.waitForNextInterval(now);
                }

                return;
            } catch (Throwable error) {
                logger.error("An error occurred in the Heartbeat process.", error);

                try {
                    Thread.sleep(120000L);
                } catch (InterruptedException sleepInterrupted) {
                }
            }
        } while(!this.stop);

    }

    private void processStandbyValidation(long now) {
        try {
            if (logger.isDebugEnabled()) {
                logger.debug("Processing standby server validations.");
            }

            // If the manager is not available, getManagerOrFail throws; the catch below logs that
            // as a warning, and the next cycle tries again.
            SystemSetup systemSetup = ((SystemSetupDM)ManagerRegistry.getManagerOrFail("ENTERPRISE.SystemSetupDM")).get();
            if (systemSetup == null) {
                logger.error("The system setup information is null.");
            } else if (systemSetup.getStandbyServer() != null && systemSetup.getStandbyServer().trim().length() > 0) {
                this.updateReplicationHeartbeat(now);
                this.checkStandbyClock(now, systemSetup.getStandbyServer().trim());
            } else {
                logger.debug("The server is not configured with a standby server.");
            }
        } catch (Throwable validationError) {
            logger.warn("Error processing standby server validations.", validationError);
        }

    }

    private void updateReplicationHeartbeat(long now) {
        try {
            if (logger.isDebugEnabled()) {
                logger.debug("Updating replication heartbeat for standby synchronization verification.");
            }

            // The notifier runs before the database write. If it throws, the outer catch skips the
            // heartbeat update for this cycle.
            this.heartbeatNotifier.run();
            ReplicationDM replicationDM = (ReplicationDM)ManagerRegistry.getManagerOrFail("ENTERPRISE.ReplicationDM");
            // The heartbeat stores the same now value that the throttles use, not a fresh clock
            // reading.
            replicationDM.updateReplicationHeartbeat(1L, now);

            try {
                ReplicationStatistics replicationStatistics = replicationDM.getReplicationStatistics();
                if (replicationStatistics != null && logger.isDebugEnabled()) {
                    logger.debug("Replication Statistics: " + replicationStatistics.toString());
                }
            } catch (NoDataException noStatistics) {
                logger.warn("Replication statistics are not available. Replication is probably not active.");
                // Example: if a message is written at now = 10,000,000, the next one is allowed at
                // 13,600,000 or later.
                if (now >= this.nextHeartbeatNotificationTime) {
                    this.nextHeartbeatNotificationTime = now + 3600000L;
                    SystemMessageQueue.write(RosettaMsg.REPLICATION_IS_NOT_ACTIVE_MESSAGE.newSystemMessage(), "AT", RosettaMsg.REPLICATION_IS_NOT_ACTIVE_SUBJECT.newSystemMessage());
                }
            } catch (Throwable statisticsError) {
                logger.warn("Error retrieving replication statistics.", statisticsError);
            }
        } catch (Throwable updateError) {
            logger.warn("Error updating standby DB replication heartbeat.", updateError);
        }

    }

    private void checkStandbyClock(long now, String standByServerName) {
        try {
            if (logger.isDebugEnabled()) {
                logger.debug("Checking standby clock time for standby synchronization verification.");
            }

            SkybotPeerInfoAM skybotPeerInfoManager = null;
            // Only the first connected standby peer is queried; any others are not checked.
            PeerID[] standbyServers = this.serverPeer.getConnectedStandbyServer();
            if (standbyServers != null && standbyServers.length > 0) {
                skybotPeerInfoManager = (SkybotPeerInfoAM)ManagerRegistry.getManagerStartsWith(standbyServers[0], "ENTERPRISE.SkybotPeerInfoAM");
                // The send and receive times bracket the remote call, so the round trip can be
                // measured and used to bound the comparison below.
                long requestSendTime = System.currentTimeMillis();
                long standbyCurrentTime = skybotPeerInfoManager.getPeerTime();
                long responseReceivedTime = System.currentTimeMillis();
                long ignoreThreshold = 5L;
                long warnThreshold = 10L;
                // A round trip longer than 5,000 ms is ignored, because the remote time could then
                // belong anywhere in a long window.
                if (responseReceivedTime - requestSendTime <= ignoreThreshold * 1000L) {
                    String standbyTimeText;
                    String serverTimeText;
                    // "Behind" is measured against the send time and "ahead" against the receive
                    // time, so network delay is never counted as skew. Example: sent at
                    // 1,000,000,000 and standby reports 999,399,999, which is more than 600,000 ms
                    // earlier, so a warning is raised.
                    if (standbyCurrentTime < requestSendTime - warnThreshold * 60000L) {
                        standbyTimeText = ScheduleLogger.formatTimeStampSecs(standbyCurrentTime);
                        serverTimeText = ScheduleLogger.formatTimeStampSecs(requestSendTime);
                        this.notifyStandbyClockWarning(now, standbyTimeText, serverTimeText, "Standby peer time (" + standbyTimeText + ") was more than " + warnThreshold + " minutes behind the server time (" + serverTimeText + ").");
                    }

                    if (standbyCurrentTime > responseReceivedTime + warnThreshold * 60000L) {
                        standbyTimeText = ScheduleLogger.formatTimeStampSecs(standbyCurrentTime);
                        serverTimeText = ScheduleLogger.formatTimeStampSecs(responseReceivedTime);
                        this.notifyStandbyClockWarning(now, standbyTimeText, serverTimeText, "Standby peer time (" + standbyTimeText + ") was more than " + warnThreshold + " minutes ahead of the server time (" + serverTimeText + ").");
                    }
                } else {
                    logger.warn("Standby peer response for current time request took longer than " + ignoreThreshold + " seconds.  Ignoring clock synch validation.");
                }
            } else {
                logger.debug("There are no connected standby peers for clock validation.");
            }
        } catch (Throwable clockError) {
            logger.warn("Error checking standby clock synchronization.", clockError);
        }

    }

    /**
     * Always logs the text. Behind and ahead warnings share one hourly throttle, so at most one
     * message per hour goes out for either direction.
     */
    private void notifyStandbyClockWarning(long now, String standByServerClockTimeText, String serverClockTimeText, String text) {
        logger.warn(text);
        if (now >= this.nextStandByClockNotificationTime) {
            this.nextStandByClockNotificationTime = now + 3600000L;
            String[] args = new String[]{standByServerClockTimeText, serverClockTimeText};
            SystemMessage systemMessage = RosettaMsg.STANDBY_CLOCK_IS_NOT_IN_SYNC_SUBJECT.newSystemMessage();
            SystemMessageQueue.write(RosettaMsg.STANDBY_CLOCK_IS_NOT_IN_SYNC_MESSAGE.newSystemMessage(args), "AT", systemMessage);
        }

    }

    private void waitForNextInterval(long now) {
        // Example: now = 250,000 gives 240,000 + 120,000 = 360,000 as the next boundary, and the
        // first sleep lasts 110,250 ms with the 250 ms margin.
        long nextInterval = now / 120000L * 120000L + 120000L;

        long waitTime = nextInterval - now + 250L;

        // After the first sleep, it rechecks every three seconds until the boundary has passed, in
        // case the sleep ended early.
        do {
            if (logger.isDebugEnabled()) {
                logger.debug("Waiting " + waitTime + "ms for next Replication Heartbeat interval: " + ScheduleLogger.formatTimeStampSecs(nextInterval));
            }

            if (waitTime > 0L) {
                try {
                    Thread.sleep(waitTime);
                } catch (InterruptedException sleepInterrupted) {
                }
            }

            now = System.currentTimeMillis();

            waitTime = 3000L;
        } while(nextInterval > now);

    }

    public boolean isStop() {
        return this.stop;
    }

    public void setStop(boolean stop) {
        this.stop = stop;
    }
}
