/*
 * Turns prerequisite events (agent events, job monitor events, job status changes and sent status
 * events) into stored notification entries for every remote server that depends on them. It then
 * delivers those entries from one background thread. Each public notify method looks up the
 * dependents through remoteDependencyDM, stores one entry per dependency that passes the
 * server-type, status and license filters, and wakes the thread. The thread runs mainLoop: it
 * reads every stored entry, sends each through remoteServerAM, and records the result or cancels
 * the entry, then waits for the next arrival. When a send fails, a ReconnectDelayTask on a small
 * pool marks that server as bypassed for three minutes. Entries for that server are skipped until
 * the timer expires and wakes the loop. waitLock guards the wake-up flags, startLock guards thread
 * creation, and serverInfoMap holds the per-server delay flags shared by the notifier and delay
 * threads.
 */
package com.elratia.enterprise.remoteserver;

import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.busobj.AgentEventHistoryInfo;
import com.elratia.enterprise.core.busobj.EnterpriseLicenseInfo;
import com.elratia.enterprise.core.busobj.EnterpriseProductLicense;
import com.elratia.enterprise.core.busobj.JobHistory;
import com.elratia.enterprise.core.busobj.JobMonitorEvent;
import com.elratia.enterprise.core.busobj.JobStatusCode;
import com.elratia.enterprise.core.busobj.PrereqEventType;
import com.elratia.enterprise.core.busobj.SendStatusEvent;
import com.elratia.enterprise.core.busobj.SendStatusEventType;
import com.elratia.enterprise.core.busobj.UnknownEnumException;
import com.elratia.enterprise.core.dm.EnterpriseLicenseInfoAM;
import com.elratia.enterprise.core.remoteserver.RemoteDependencyDM;
import com.elratia.enterprise.core.remoteserver.RemoteDependencyNotification;
import com.elratia.enterprise.core.remoteserver.RemoteDependencyProxy;
import com.elratia.enterprise.core.remoteserver.RemoteServer;
import com.elratia.enterprise.core.remoteserver.RemoteServerAM;
import com.elratia.enterprise.core.remoteserver.RemoteServerType;
import com.elratia.enterprise.core.remoteserver.RemoteServersDM;
import com.elratia.enterprise.core.scheduler.PrereqStatusType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

/**
 * One instance is both the entry point that producer threads call and the Runnable of the notifier
 * thread it starts, so several fields below are read and written from different threads.
 */
public class RemoteServerNotifier implements Runnable {

  private static final Logger logger = Logger.getLogger(RemoteServerNotifier.class);

  /**
   * Monitor for sleeping, newArrival and aReconnectDelayTimerExpired; the notifier thread waits on
   * it, while producers and delay tasks set flags and notify under it.
   */
  private Object waitLock = new Object();
  /**
   * True only while the notifier thread is inside waitLock.wait(), so notifyOfNewArrival calls
   * notify only when a waiter exists.
   */
  private boolean sleeping;
  /**
   * Set by producers and cleared by the loop after each wait, so an event stored while process()
   * is running causes one more pass instead of a sleep.
   */
  private boolean newArrival;
  /**
   * Set when a three-minute delay ends, so the loop makes another pass over the entries it skipped
   * for that server.
   */
  private boolean aReconnectDelayTimerExpired;
  /**
   * Serializes the alive check and the creation of notifierThread, so two producers cannot both
   * start a thread.
   */
  private Object startLock = new Object();
  private Thread notifierThread;
  /**
   * Per-server delay flags keyed by server ID; entries are created lazily by getServerInfo and are
   * not removed by this code.
   */
  private Map<Long, ServerInfo> serverInfoMap = new HashMap<Long, ServerInfo>();
  private ThreadPoolExecutor reconnectDelayExecutor;
  /**
   * Run ID of the most recent job history that had no dependents; a repeat status change for that
   * same run skips the dependency lookup.
   */
  private long lastJobStatusChangeIDThatNoOneCaredAbout;
  /**
   * When true, process() stops between entries and the loop leaves its wait, runs cleanup and
   * exits.
   */
  private boolean shutdown;
  /**
   * Cached license result; once it becomes true it is never rechecked, while false is rechecked on
   * every call to isValidLicense.
   */
  private boolean robotScheduleInterfaceLicensed;

  private RemoteDependencyDM remoteDependencyDM;
  private RemoteServerAM remoteServerAM;
  private RemoteServersDM remoteServersDM;

  /**
   * Resolves the three managers from ManagerRegistry, then immediately starts the notifier thread
   * if stored entries remain, so a backlog is delivered without waiting for a new event.
   */
  public RemoteServerNotifier() {
    remoteDependencyDM =
        (RemoteDependencyDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.RemoteDependencyDM");
    remoteServerAM =
        (RemoteServerAM) ManagerRegistry.getManagerOrFail("ENTERPRISE.RemoteServerAM");
    remoteServersDM =
        (RemoteServersDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.RemoteServersDM");
    // Must run after the managers are assigned, because it reads remoteDependencyDM and the thread
    // it starts uses all three.
    startProcessingAnyBackloggedEvents();
  }

  /**
   * Agent events go to every dependent server, with no status or license filtering; failures are
   * logged rather than thrown to the caller.
   */
  public void notifyOfAgentEvent(AgentEventHistoryInfo agentEventHistoryInfo) {
    try {
      ValidationHelper.checkForNull("Agent Event History Info", agentEventHistoryInfo);
      RemoteDependencyProxy[] remoteDependencies =
          remoteDependencyDM.getDependentRemoteServers(agentEventHistoryInfo.getEventOID(),
              PrereqEventType.AGENT_EVENT);
      // An empty result stores nothing and leaves the thread asleep; each stored entry sets the
      // arrival flag again, which is harmless.
      for (RemoteDependencyProxy dependency : remoteDependencies) {
        String remoteServerName = getServerName(dependency.getRemoteServerID());
        remoteDependencyDM.generateNotificationEvent(agentEventHistoryInfo, dependency,
            remoteServerName);
        notifyOfNewArrival();
      }
    } catch (Exception e) {
      logger.error(
          MessageUtil.formatMsg("Error while trying to notify any remote servers of the "
                  + "agent event with history ID {0}.",
              new Object[] {agentEventHistoryInfo.getOID()}),
          e);
    }
  }

  /**
   * The event kind comes from the event itself, and dependents are found by its job ID; as with
   * agent events, no status or license filter is applied.
   */
  public void notifyOfJobMonitorEvent(JobMonitorEvent jobMonitorEvent) {
    try {
      ValidationHelper.checkForNull("Job Monitor Event", jobMonitorEvent);
      PrereqEventType eventType = jobMonitorEvent.determinePrereqEventType();
      RemoteDependencyProxy[] allDependencies =
          remoteDependencyDM.getDependentRemoteServers(jobMonitorEvent.getJobID(), eventType);
      for (RemoteDependencyProxy dependency : allDependencies) {
        String remoteServerName = getServerName(dependency.getRemoteServerID());
        remoteDependencyDM.generateNotificationEvent(jobMonitorEvent, dependency, remoteServerName);
        notifyOfNewArrival();
      }
    } catch (Exception e) {
      logger.error(
          MessageUtil.formatMsg("Error while trying to notify any remote servers of the "
                  + "job monitor event with history ID {0}.",
              new Object[] {jobMonitorEvent.getID()}),
          e);
    }
  }

  /**
   * Chooses the event kind and lookup key from the history record, then filters each dependent
   * server by status and, for the SCHEDULE type, by license.
   */
  public void notifyOfJobStatusChange(JobHistory jobHistory) {
    try {
      ValidationHelper.checkForNull("Job History", jobHistory);
      // This short-cut applies only to the single most recently remembered run, so alternating
      // between two runs without dependents repeats the lookup.
      if (jobHistory.getId() == this.lastJobStatusChangeIDThatNoOneCaredAbout) {
        return; // No remote server depended on this run the last time it was checked.
      }
      PrereqEventType eventType = PrereqEventType.JOB_STATUS_CHANGE;
      long jobID = jobHistory.getJobID();
      // The member check comes first: a suite member is keyed by its member ID under
      // JOB_SUITE_MEMBER_STATUS_CHANGE, a suite keeps its job ID under JOB_SUITE_STATUS_CHANGE,
      // and anything else is a plain job status change.
      if (jobHistory.isJobSuiteMember()) {
        eventType = PrereqEventType.JOB_SUITE_MEMBER_STATUS_CHANGE;
        jobID = jobHistory.getJobSuiteMemberID();
      } else if (jobHistory.isJobSuite()) {
        eventType = PrereqEventType.JOB_SUITE_STATUS_CHANGE;
      }
      RemoteDependencyProxy[] allDependencies =
          remoteDependencyDM.getDependentRemoteServers(jobID, eventType);
      if (allDependencies.length > 0) {
        for (RemoteDependencyProxy dependency : allDependencies) {
          long serverID = dependency.getRemoteServerID();
          RemoteServer server = remoteServersDM.getServer(serverID);
          RemoteServerType serverType = server.getType();
          boolean notifiable = false;
          // For example, a CANCELED status passes for a SKYBOT server but not for a SCHEDULE
          // server, and COMPLETED passes for both, though SCHEDULE still needs the license.
          if (isStatusNotifiable(jobHistory.getStatusCode(), serverType)) {
            switch (serverType) {
              case SKYBOT:
                notifiable = true;
                break;
              case SCHEDULE:
                if (isValidLicense(serverID)) {
                  notifiable = true;
                }
                break;
              // The throw lands in the outer catch, so the dependencies after this one in the
              // array get no notification for this change.
              default:
                throw new IllegalStateException(MessageUtil.formatMsg(
                    "Program error: Remote Server Type {0} is not supported by this method.",
                    new Object[] {serverType}));
            }
          }
          if (notifiable) {
            // The server type is passed along here, unlike in the agent and job monitor paths.
            remoteDependencyDM.generateNotificationEvent(jobHistory, dependency, server.getName(),
                serverType);
            notifyOfNewArrival();
          }
        }
      } else {
        // The job status has changed, but no one cares about it.
        this.lastJobStatusChangeIDThatNoOneCaredAbout = jobHistory.getId();
      }
    } catch (Exception e) {
      logger.error(MessageUtil.formatMsg("Error while trying to notify any remote servers of the "
              + "status change to {0} for {1} (run ID = {2}).",
          new Object[] {jobHistory.getStatusCode(), toString(jobHistory), jobHistory.getId()}), e);
    }
  }

  /**
   * Only SEND_OBJECT_EVENT events are handled; any other send type is ignored without a log entry.
   */
  public void notifyOfStatusChange(SendStatusEvent sendStatusEvent) {
    try {
      ValidationHelper.checkForNull("Send Status Event", sendStatusEvent);
      PrereqStatusType statusType = sendStatusEvent.getPrereqStatusType();
      if (sendStatusEvent.getSendStatusEventType() == SendStatusEventType.SEND_OBJECT_EVENT) {
        RemoteDependencyProxy[] allDependencies = remoteDependencyDM.getDependentRemoteServers(
            sendStatusEvent.getPrereqObjectID(), sendStatusEvent.getPrereqEventType());
        for (RemoteDependencyProxy dependency : allDependencies) {
          long serverID = dependency.getRemoteServerID();
          RemoteServer server = remoteServersDM.getServer(serverID);
          RemoteServerType serverType = server.getType();
          boolean notifiable = false;
          // Uses the PrereqStatusType table, which allows more statuses than the job status table.
          if (isStatusNotifiable(statusType, serverType)) {
            switch (serverType) {
              case SKYBOT:
                notifiable = true;
                break;
              case SCHEDULE:
                PrereqEventType eventType = sendStatusEvent.getPrereqEventType();
                // A SCHEDULE server receives only job, suite and suite member events, and only
                // when licensed; for example, an OCCURRED status on another event type reaches
                // SKYBOT servers only.
                boolean jobRelated = (eventType == PrereqEventType.JOB_STATUS_CHANGE
                    || eventType == PrereqEventType.JOB_SUITE_STATUS_CHANGE
                    || eventType == PrereqEventType.JOB_SUITE_MEMBER_STATUS_CHANGE);
                if (jobRelated && isValidLicense(serverID)) {
                  notifiable = true;
                }
                break;
              default:
                throw new IllegalStateException(MessageUtil.formatMsg(
                    "Program error: Remote Server Type {0} is not supported by this method.",
                    new Object[] {serverType}));
            }
          }
          if (notifiable) {
            remoteDependencyDM.generateNotificationEvent(sendStatusEvent, dependency,
                server.getName(), serverType);
            notifyOfNewArrival();
          }
        }
      }
    } catch (Exception e) {
      logger.error(
          MessageUtil.formatMsg("Error while trying to notify any remote servers of the "
              + "following status event. {0}.", new Object[] {toString(sendStatusEvent)}),
          e);
    }
  }

  /**
   * Body of the thread created by startTheNotifierThread; it returns only when mainLoop ends.
   */
  public void run() {
    logger.info("The Remote Server Notifier has been started.");
    mainLoop();
  }

  /////////////////////////////////////////////////////////////////////////////

  private void mainLoop() {
    try {
      // Each pass first sends all stored entries, then sleeps until a new arrival, an expired
      // delay or shutdown.
      for (;;) {
        if (shutdown == false) {
          process();
        }
        synchronized (waitLock) {
          // The loop re-tests the flags after each wake-up, so spurious wake-ups are ignored, and
          // flags set during process() skip the wait entirely.
          while (newArrival == false && !aReconnectDelayTimerExpired && shutdown == false) {
            sleeping = true;
            try {
              waitLock.wait();
            } catch (InterruptedException e) {
              // Explicit interruption is not implemented.
            }
            sleeping = false;
          }
          // Both flags are cleared under the lock after waking; anything that arrives later sets
          // them again and gets its own pass.
          newArrival = false;
          aReconnectDelayTimerExpired = false;
        }
        if (shutdown) {
          cleanup();
          break;
        }
      }
    } catch (Throwable t) {
      try {
        logger.fatal("The Remote Server Notifier thread is shutting down, due to an error. ", t);
      } catch (Exception e) {
        // There is nothing more that can be done...
      }
    }
  }

  /**
   * Removes the remote dependency event notification from the system, and also marks that the
   * notification was canceled.
   * 
   * @param markedEvent The remote dependency event to be treated as canceled.
   * @throws ResourceUnavailableException If the notification status could not be marked as
   *         canceled.
   */
  private void cancelTheNotification(RemoteDependencyNotification markedEvent)
      throws ResourceUnavailableException {
    // The entry is marked canceled before it is deleted; if marking throws, the entry stays stored
    // and is tried again on a later pass.
    remoteDependencyDM.markNotificationAsCanceled(markedEvent.getNotificationHistoryID());
    remoteDependencyDM.deleteNotificationEvent(markedEvent.getId());
  }

  private void cleanup() {
    // No cleanup is needed.
  }

  /**
   * Failures to start the delay are only logged at info level, because the delay only throttles
   * retries and the entry is still kept.
   */
  private void failTheConnection(long serverID) {
    // Start a 3 minute timer task.
    try {
      startTheReconnectDelayTask(serverID);
    } catch (Exception e) {
      // This is only a slowdown precaution.
      try {
        logger.info(MessageUtil.formatMsg("An error occurred while trying to start a "
            + "timer task whose purpose is to slow down the notifications to remote server with ID "
            + "{0}.", new Object[] {serverID}), e);
      } catch (Exception ee) {
        // There is nothing more that can be done...
      }
    }
  }

  /**
   * Returns the same ServerInfo object for a given ID, creating it on first use; it is called from
   * the notifier thread and from delay task threads.
   */
  private ServerInfo getServerInfo(long serverID) {
    ServerInfo serverInfo = serverInfoMap.get(serverID);
    if (serverInfo == null) {
      serverInfo = new ServerInfo();
      serverInfoMap.put(serverID, serverInfo);
    }
    return serverInfo;
  }

  private String getServerName(long serverID) {
    return remoteServersDM.getServerName(serverID);
  }

  /**
   * The remote server rejected the entry because of an enum value it does not know, so the entry
   * is canceled rather than retried, and the reason is logged.
   */
  private void handleBackLevelServer(RemoteDependencyNotification markedEvent,
      UnknownEnumException enumException) {
    long serverID = markedEvent.getServerID();
    try {
      cancelTheNotification(markedEvent);
    } catch (ResourceUnavailableException e) {
      // If canceling fails, the server gets a reconnect delay, and the still-stored entry is sent
      // again after it.
      failTheConnection(serverID);
      logger.warn(
          MessageUtil.formatMsg("There was a problem while trying to cancel the notification of "
              + "event {0} to remote server {1}.", new Object[] {markedEvent,
                  getServerName(serverID)}),
          e);
    }
    String unknownEnumTypeName = enumException.getEnumTypeName();
    String detailType = null;
    String detailValue = null;
    // Maps the unknown enum type name to the notification field that carries it; any other type
    // name falls back to logging the raw unknown code.
    if (unknownEnumTypeName.equals("PrereqEventType")) {
      detailType = "event type";
      detailValue = markedEvent.getEventType().toString();
    } else if (unknownEnumTypeName.equals("PrereqStatusType")) {
      detailType = "status";
      detailValue = markedEvent.getEventStatus().toString();
    } else if (unknownEnumTypeName.equals("PrereqEventSource")) {
      detailType = "event source";
      detailValue = markedEvent.getEventSourceInfo().toString();
    } else {
      detailType = unknownEnumTypeName;
      detailValue = MessageUtil.formatMsg("code {0}", new Object[] {enumException.getUnknownCode()});
    }
    logger.info(
        MessageUtil.formatMsg("Server {0} has reported that it did not process event {1} "
            + "because it did not recognize {2} {3}. Most likely this is because this server "
            + "is at a higher version level.",
            new Object[] {getServerName(serverID), markedEvent, detailType, detailValue}));
  }

  /**
   * A valid trial license grants access on its own; otherwise the primary license's flag decides,
   * and a missing primary license or any error yields false.
   */
  private boolean isRobotScheduleInterfaceLicensed() {
    EnterpriseLicenseInfoAM enterpriseLicenseInfoAM = null;
    try {
      enterpriseLicenseInfoAM =
          (EnterpriseLicenseInfoAM) ManagerRegistry.getManagerOrFail("ENTERPRISE.EnterpriseLicenseInfoAM");
    } catch (Exception e) {
      logger.error(
          "Unable to validate the Robot SCHEDULE interface license. Error retrieving the Action Manager.",
          e);
      return false;
    }

    try {
      EnterpriseLicenseInfo enterpriseLicenseInfo = enterpriseLicenseInfoAM.getLicenseInfo();
      if (enterpriseLicenseInfo.isValidTrialLicense()) {
        return true;
      }

      EnterpriseProductLicense primaryLicense = enterpriseLicenseInfo.getPrimaryLicense();
      if (primaryLicense == null) {
        return false;
      }
      return primaryLicense.isRobotScheduleInterfaceEnabled();
    } catch (Exception e) {
      logger.error("Unable to validate the Robot SCHEDULE interface license, due to an error.", e);
      return false;
    }
  }

  /**
   * Status filter for job history: SKYBOT accepts seven statuses, SCHEDULE accepts five (it
   * excludes CANCELED and CONDITION_RETRY_WAIT), and all other statuses are dropped.
   */
  private boolean isStatusNotifiable(JobStatusCode statusCode, RemoteServerType serverType) {
    boolean notifiable = false;
    switch (serverType) {
      case SKYBOT:
        switch (statusCode) {
          case SUBMITTED:
          case RUNNING:
          case COMPLETED:
          case FAILED:
          case CANCELED:
          case SKIPPED:
          case CONDITION_RETRY_WAIT:
            notifiable = true;
            break;
          default:
        }
        break;
      case SCHEDULE:
        switch (statusCode) {
          case SUBMITTED:
          case RUNNING:
          case COMPLETED:
          case FAILED:
          case SKIPPED:
            notifiable = true;
            break;
          default:
        }
        break;
      default:
        throw new IllegalStateException(MessageUtil.formatMsg(
            "Program error: Remote Server Type {0} is not supported by this method.",
            new Object[] {serverType}));
    }
    return notifiable;
  }

  /**
   * Status filter for sent status events: besides the job statuses, SKYBOT also accepts BLANK,
   * OCCURRED, LATE_START, OVER_RUN and UNDER_RUN, while SCHEDULE adds only BLANK.
   */
  private boolean isStatusNotifiable(PrereqStatusType statusType, RemoteServerType serverType) {
    boolean notifiable = false;
    switch (serverType) {
      case SKYBOT:
        switch (statusType) {
          case SUBMITTED:
          case RUNNING:
          case COMPLETED:
          case FAILED:
          case CANCELED:
          case SKIPPED:
          case CONDITION_RETRY_WAIT:
          case BLANK:
          case OCCURRED:
          case LATE_START:
          case OVER_RUN:
          case UNDER_RUN:
            notifiable = true;
            break;
          default:
        }
        break;
      case SCHEDULE:
        switch (statusType) {
          case SUBMITTED:
          case RUNNING:
          case COMPLETED:
          case FAILED:
          case SKIPPED:
          case BLANK:
            notifiable = true;
            break;
          default:
        }
        break;
      default:
        throw new IllegalStateException(MessageUtil.formatMsg(
            "Program error: Remote Server Type {0} is not supported by this method.",
            new Object[] {serverType}));
    }
    return notifiable;
  }

  /**
   * The license check is the same for every server; the ID does not affect the result, and the
   * registry is queried only until the first positive answer.
   */
  private boolean isValidLicense(long serverID) {
    if (!robotScheduleInterfaceLicensed) {
      robotScheduleInterfaceLicensed = isRobotScheduleInterfaceLicensed();
    }
    return robotScheduleInterfaceLicensed;
  }

  /**
   * Copies the delay flags into the bypass flags, then walks every stored entry once, stopping
   * early only on shutdown.
   */
  private void process() throws ResourceUnavailableException {
    // Resets the bypass flags to the current delay state. For example, suppose server 7 fails on
    // the first of ten entries: its delay task sets bypass, so the other nine entries are skipped.
    // Three minutes later the delay flag is false, so this call clears bypass and the next pass
    // retries them.
    setBypassConnectionFlags();
    Iterator<RemoteDependencyNotification> iterator =
        remoteDependencyDM.getNotificationEvents().iterator();
    while (iterator.hasNext() && shutdown == false) {
      processEntry(iterator.next());
    }
  }

  private void processEntry(RemoteDependencyNotification markedEvent) {
    if (markedEvent == null) {
      throw new IllegalArgumentException("Trying to process a remote server dependency "
          + "event notification, but the notification information is missing.");
    }
    long serverID = markedEvent.getServerID();
    try {
      // A skipped entry stays stored and is picked up by the pass that follows the end of the
      // delay.
      if (getServerInfo(serverID).bypassConnectionAttempt) {
        /**
         * There is a reconnect delay active. Most likely this particular connection point is
         * offline, so rather than attempt reconnection for each backlog entry one at a time we
         * temporarily force them into a reconnect delay.
         */
        return;
      }
      logger.debug("Processing notification entry: " + markedEvent);
      // A negative ID means the remote side no longer has the dependency, so both the entry and
      // the local dependency are removed; otherwise receipt is recorded with the returned ID and
      // the entry is deleted.
      long dependencyID = remoteServerAM.notifyOfEvent(markedEvent);
      if (dependencyID < 0) {
        // The dependency has been removed from the remote server. Remove it here too.
        cancelTheNotification(markedEvent);
        removeTheDependency(markedEvent.getRemoteDependencyID());
      } else {
        remoteDependencyDM.markNotificationAsReceived(markedEvent.getNotificationHistoryID(),
            dependencyID);
        remoteDependencyDM.deleteNotificationEvent(markedEvent.getId());
      }
    } catch (UnknownEnumException e) {
      handleBackLevelServer(markedEvent, e);
    } catch (Exception e) {
      failTheConnection(serverID);
      try {
        logger.warn(MessageUtil.formatMsg("There was a problem while trying to notify remote "
            + "server {0} of event {1}. Another attempt will be made in a few minutes.", new Object[] {
                getServerName(markedEvent.getServerID()), markedEvent}),
            e);
      } catch (Exception ee) {
        // Reached if building the detailed message fails, for example while looking up the server
        // name; the original send error is still logged.
        logger.error("There was a problem while trying to notify a remote server.", e);
      }
    }
  }

  /**
   * The thread is started first if it was never started or has died, and only after that is the
   * arrival flag set, so the new thread will see the stored entry.
   */
  private void notifyOfNewArrival() {
    // It is possible that the thread has died. If so, start it up.
    synchronized (startLock) {
      // The alive check is repeated under the same lock that startTheNotifierThread uses, so its
      // already-started exception cannot fire from this path.
      if (notifierThread == null || !notifierThread.isAlive()) {
        startTheNotifierThread();
      }
    }
    synchronized (waitLock) {
      newArrival = true;
      // If the thread is busy in a pass, no notify is needed, because newArrival makes the loop
      // skip its next wait.
      if (sleeping) {
        waitLock.notify();
      }
    }
  }

  private void removeTheDependency(long dependencyID) throws ResourceUnavailableException {
    remoteDependencyDM.deleteRemoteDependency(dependencyID);
  }

  /**
   * Runs on the notifier thread at the start of every pass.
   */
  private void setBypassConnectionFlags() {
    Iterator<Map.Entry<Long, ServerInfo>> iterator = serverInfoMap.entrySet().iterator();
    Map.Entry<Long, ServerInfo> nextEntry;
    ServerInfo nextInfo;
    while (iterator.hasNext()) {
      nextEntry = iterator.next();
      nextInfo = nextEntry.getValue();
      nextInfo.bypassConnectionAttempt = nextInfo.reconnectDelayActive;
    }
  }

  /**
   * With no stored entries, the thread is not started here and instead starts on the first new
   * arrival.
   */
  private void startProcessingAnyBackloggedEvents() {
    try {
      int eventCount = remoteDependencyDM.getNotificationEventCount();
      if (eventCount > 0) {
        logger.info("Processing the backlog of notifications to remote servers.");
        startTheNotifierThread();
      }
    } catch (Exception e) {
      logger.error(
          "Unable to start the remote server notifier to process the backlogged events.", e);
    }
  }

  /**
   * Throws if a live thread already exists; otherwise it starts a new thread running this
   * instance's run().
   */
  private void startTheNotifierThread() {
    synchronized (startLock) {
      if (notifierThread != null && notifierThread.isAlive()) {
        throw new IllegalStateException(
            "Program error: Attempting to start the Remote Server Notifier thread, but it has "
                + "already been started.");
      } else {
        notifierThread = new Thread(this, "Remote Server Notifier");
        notifierThread.start();
      }
    }
  }

  /**
   * The pool is created on first use. It has no core threads and at most 20, and idle threads end
   * after 30 seconds. The SynchronousQueue holds no tasks, so a 21st delay running at the same
   * time is rejected.
   */
  private void startTheReconnectDelayTask(long serverID) {
    if (reconnectDelayExecutor == null) {
      reconnectDelayExecutor = new ThreadPoolExecutor(
          // Min threads
          0,
          // Max threads
          20,
          // Timeout - Units
          30L, TimeUnit.SECONDS,
          // Work queue
          new SynchronousQueue<Runnable>(),
          // Thread factory
          new CustomThreadFactory(),
          // Rejection (also called "saturation") policy - If too many tasks are submitted to the
          // Executor, there are not enough threads nor can any be queued
          // - subsequent tasks should be discarded
          new DiscardPolicy());
    }
    // One task is started per failed send; its three-minute sleep occupies a pool thread for the
    // whole delay.
    reconnectDelayExecutor.execute(new ReconnectDelayTask(serverID));
  }

  /**
   * Builds a readable label for log messages, for example "Member A in Suite S" for member A of
   * suite S; returns an empty string on null or on any error.
   */
  private String toString(JobHistory jobHistory) {
    String statusEventString = "";
    try {
      if (jobHistory != null) {
        statusEventString = MessageUtil.formatMsg("Job {0}", new Object[] {jobHistory.getJobName()});
        if (jobHistory.isJobSuiteMember()) {
          statusEventString = MessageUtil.formatMsg("Member {0} in Suite {1}",
              new Object[] {jobHistory.getJobName(), jobHistory.getJobSuiteName()});
        } else if (jobHistory.isJobSuite()) {
          statusEventString =
              MessageUtil.formatMsg("Suite {0}", new Object[] {jobHistory.getJobName()});
        }
      }
    } catch (Exception e) {
      // Convenience method should not error.
    }
    return statusEventString;
  }

  /**
   * Label for log messages built from the status, event type, sender and object ID; returns an
   * empty string on null or on any error.
   */
  private String toString(SendStatusEvent sendStatusEvent) {
    String statusEventString = "";
    try {
      if (sendStatusEvent != null) {
        statusEventString = MessageUtil.formatMsg(
            "Object status {0} for event type {1} was sent by {2} for object ID {3}",
            new Object[] {sendStatusEvent.getPrereqStatusType(),
                sendStatusEvent.getPrereqEventType(), sendStatusEvent.getUser(),
                sendStatusEvent.getPrereqObjectID()});
      }
    } catch (Exception e) {
      // Convenience method should not error.
    }
    return statusEventString;
  }

  //////////////////////////////////

  private class ServerInfo {
    /**
     * Read by the notifier to skip entries in the current pass; volatile because delay task
     * threads write it.
     */
    private volatile boolean bypassConnectionAttempt;
    /**
     * True for the whole three-minute window of a delay task; process() copies it into the bypass
     * flag at the start of each pass.
     */
    private volatile boolean reconnectDelayActive;
  }

  //////////////////////////////////

  private class ReconnectDelayTask implements Runnable {

    private long serverID;

    private ReconnectDelayTask(long serverID) {
      this.serverID = serverID;
    }

    @Override
    public void run() {
      /**
       * Cause all backlogged items for this server to not attempt connection.
       */
      try {
        // The bypass flag is set first so that the pass now running stops sending to this server
        // immediately; the delay flag then keeps later passes bypassing it until the sleep ends.
        setBypassConnectionAttemptFlag();
        setReconnectDelayFlag(true);
        Thread.sleep(180000); // Three minutes.
      } catch (InterruptedException e) {
        // No one is interrupting the thread.
      }
      // The delay flag is cleared even if the sleep is interrupted, so a server is never left
      // bypassed permanently.
      setReconnectDelayFlag(false);
      // Wake the notifier to clean up the backlog.
      synchronized (waitLock) {
        // Notifies without checking the sleeping flag; if the loop is busy, the flag makes its
        // next wait return at once.
        aReconnectDelayTimerExpired = true;
        waitLock.notify();
      }
    }

    //////////////////////////////////

    private void setBypassConnectionAttemptFlag() {
      RemoteServerNotifier.this.getServerInfo(serverID).bypassConnectionAttempt = true;
    }

    private void setReconnectDelayFlag(boolean value) {
      RemoteServerNotifier.this.getServerInfo(serverID).reconnectDelayActive = value;
    }
  }

  //////////////////////////////////

  private class CustomThreadFactory implements ThreadFactory {

    final ThreadGroup group;
    final AtomicInteger threadNumber = new AtomicInteger(1);
    final String namePrefix;

    private CustomThreadFactory() {
      SecurityManager s = System.getSecurityManager();
      // Uses the security manager's thread group when one is installed, otherwise the group of the
      // thread that created the pool.
      group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
      namePrefix = "Remote server reconnect delay - thread ";
    }

    public Thread newThread(Runnable r) {
      // Threads are numbered from 1 in creation order across the life of this pool.
      String name = namePrefix + threadNumber.getAndIncrement();
      Thread t = new Thread(group, r, name, 0);
      // Pool threads are forced to be non-daemon and normal priority, so a sleeping delay task can
      // keep the JVM running until its delay ends.
      if (t.isDaemon()) {
        t.setDaemon(false);
      }
      if (t.getPriority() != Thread.NORM_PRIORITY) {
        t.setPriority(Thread.NORM_PRIORITY);
      }
      return t;
    }
  }

  //////////////////////////////////

  private class DiscardPolicy implements RejectedExecutionHandler {

    /**
     * Records that the task was not run.
     */
    public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
      // The rejected task is dropped after being logged, so that failure starts no delay, and the
      // next entry for the same server is attempted right away.
      try {
        if (r instanceof ReconnectDelayTask) {
          long serverID = ((ReconnectDelayTask) r).serverID;
          logger.warn(
              MessageUtil.formatMsg("An attempt to start a ReconnectDelayTask for the remote server "
                  + "with ID {0} was rejected.", new Object[] {serverID}));
        }
      } catch (Exception ee) {
        // We don't care. Keep moving.
      }
    }
  }
}
