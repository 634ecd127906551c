/*
 * Keeps this agent's set of event monitors, each run by an executor on a shared scheduled pool,
 * and stores the history records they produce in a durable on-disk queue so events outlive a lost
 * server connection. setMonitors compares each new list of definitions with eventMap by monitor
 * OID, replacing, starting or cancelling executors as needed. Executors pass records through
 * createHistoryRecord and enqueueAll into the queue. A daemon DecacheRunner drains the queue each
 * second through processBackloggedEvents and sendEventsToServer to the connected server's history
 * manager. The eventMap monitor guards the monitor state, the dq monitor guards the queue, and
 * nothing is sent until setMonitors has finished at least once.
 */
package com.elratia.enterprise.module;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ManagerNotFoundException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.DurableQueue;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.common.server.dm.ActiveProcessAM;
import com.elratia.common.server.file.RemoteFileAM;
import com.elratia.common.tl.PeerID;
import com.elratia.enterprise.core.busobj.AgentEventHistory;
import com.elratia.enterprise.core.busobj.AgentEventMonitor;
import com.elratia.enterprise.core.busobj.AgentEventMonitorProxy;
import com.elratia.enterprise.core.busobj.FileEvent;
import com.elratia.enterprise.core.busobj.ProcessEvent;
import com.elratia.enterprise.core.dm.AgentDM;
import com.elratia.enterprise.core.dm.AgentEventHistoryAM;
import com.elratia.enterprise.core.dm.AgentEventMonitorAM;
import com.elratia.enterprise.core.dm.JobExecDM;
import com.elratia.enterprise.core.ibmi.IBMiAgent;
import com.elratia.enterprise.peer.AgentControl;
import com.elratia.enterprise.peer.AgentPeer;
import com.elratia.enterprise.peer.DefaultConfigPath;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class AgentEventMonitorAMImpl extends AbstractManager implements AgentEventMonitorAM {
   private static final Logger logger = Logger.getLogger(AgentEventMonitorAMImpl.class);

   private AgentPeer peer;
   /**
    * Maps monitor OID to its current executor. Its monitor is also the lock for
    * haveReceivedMonitors and for every add or remove of executors.
    */
   private Map<Long, AgentEventMonitorExecutor> eventMap;
   /**
    * Set at the end of setMonitors; processBackloggedEvents sends nothing while it is false. It is
    * cleared when no server is connected, so a fresh full monitor list must arrive before the
    * backlog is sent again.
    */
   boolean haveReceivedMonitors;
   private ScheduledThreadPoolExecutor executor;
   private RemoteFileAM localFileAM;
   private ActiveProcessAM processAM;
   private DurableQueue dq;
   /**
    * Server for which historyAM was looked up; sendEventsToServer reuses the cached manager only
    * while the connected server still equals this one.
    */
   private PeerID startingServerID;
   private AgentEventHistoryAM historyAM;
   /**
    * Last timestamp given out by createHistoryRecord, read and written only under timestamplock.
    */
   private long lastTimestamp;
   private Object timestamplock;
   /**
    * True while a drain pass is running; DecacheRunner resets it in a finally block after every
    * pass.
    */
   private boolean transferringData;

   AgentEventMonitorAMImpl(AgentPeer peer, RemoteFileAM localFileAM, ActiveProcessAM processAM) throws IOException {
      super();
      ValidationHelper.checkForNull("Peer", peer);
      this.peer = peer;

      ValidationHelper.checkForNull("BasicFileAM", localFileAM);
      this.localFileAM = localFileAM;

      ValidationHelper.checkForNull("ActiveProcessAM", processAM);
      this.processAM = processAM;

      setName("ENTERPRISE.AgentEventMonitorAM");
      eventMap = new HashMap<Long, AgentEventMonitorExecutor>();

      // Five threads shared by all scheduled monitor executors, so a long poll holds one of the
      // five while it runs.
      executor = new ScheduledThreadPoolExecutor(5);
      timestamplock = new Object();

      // The relative name resolves against the working directory, except on Windows, where it goes
      // under the default config path.
      String dir = "joblogtmp";

      if (AgentControl.isWindows()) {
         dir = DefaultConfigPath.getDefaultPath() + File.separator + dir;
      }

      File file = new File(dir);

      if (!file.exists()) {
         file.mkdir();
      }

      // The file name carries the instance identifier, so agent instances sharing the directory
      // keep separate queues.
      String dqPath = dir + "/" + peer.getRemotePeerID().getInstanceIdentifier().toString() + "_eventData.dq";
      dq = new DurableQueue(dqPath);

      // Offline event handling 0 discards any persisted events.
      if (peer.getAgentConfig().getOfflineEventHandling() == 0) {
         clearDataQueue();
      }

      // The only decache thread. It is a daemon, so it does not keep the JVM running at exit.
      Thread thread = new Thread(new DecacheRunner());
      thread.setDaemon(true);
      thread.start();
   }

   /**
    * Builds a snapshot under the eventMap lock; the order follows HashMap iteration, not OID.
    */
   public AgentEventMonitor[] getMonitors() {
      synchronized (eventMap) {
         AgentEventMonitor[] monitors = new AgentEventMonitor[eventMap.size()];

         int i = 0;
         for (Iterator itr = eventMap.values().iterator(); itr.hasNext(); i++) {
            monitors[i] = ((AgentEventMonitorExecutor) itr.next()).aem;
         }

         return monitors;
      }
   }

   boolean isShutdownRequested() {
      return peer.isShutdownRequested();
   }

   public boolean isTransferringData() {
      return transferringData;
   }

   /**
    * Chooses the executor class by the runtime type of the monitor. JobExecDM is looked up on
    * every call and passed on, because executors ask it for the active job count during shutdown.
    */
   private AgentEventMonitorExecutor generateExecutor(AgentEventMonitor aem, long agentOID) {
      JobExecDM jobExecDM = (JobExecDM) ManagerRegistry.getManager("ENTERPRISE.JobExecDM");

      if (aem instanceof FileEvent) {
         return new FileEventMonitorExecutor(aem, this, agentOID, jobExecDM);
      } else if (aem instanceof ProcessEvent) {
         return new ProcessEventMonitorExecutor(aem, this, agentOID, jobExecDM);
      } else {
         return new AgentEventMonitorExecutor(aem, this, agentOID, jobExecDM);
      }
   }

   /**
    * Sets the monitors, looking up this agent's ID on the connected server.
    */
   public void setMonitors(AgentEventMonitor[] aems) {
      try {
         // getAgentID queries the connected server. If that lookup or anything else throws, the
         // error is logged and the current monitors are left as they were.
         this.setMonitors(aems, getAgentID());
      } catch (Exception e) {
         logger.error("Error setting Agent Event Monitors.", e);
      }
   }

   /**
    * Sets the monitors for the given agent.
    */
   public void setMonitors(AgentEventMonitor[] aems, long agentOID) {
      // If shutting down, ignore further AgentEventMonitors..
      if (peer.isShutdownRequested()) {
         return;
      }

      // This local shadows the executor field; the thread pool is reached as this.executor below.
      AgentEventMonitorExecutor executor;
      synchronized (eventMap) {
         // Starts as a copy of every current executor keyed by OID string. Each incoming monitor
         // that matches is taken out, so whatever remains after the loop has vanished from the new
         // list.
         Map<String, AgentEventMonitorExecutor> removedExecutors = new HashMap<String, AgentEventMonitorExecutor>();
         for (AgentEventMonitorExecutor aemExecutor : eventMap.values()) {
            removedExecutors.put(String.valueOf(aemExecutor.aem.getOID()), aemExecutor);
         }

         for (AgentEventMonitor aem : aems) {

            // The IBM i agent ignores Process type monitors.
            if (((aem.getType() == AgentEventMonitorProxy.TYPE_PROCESS_STARTED) || (aem.getType() == AgentEventMonitorProxy.TYPE_PROCESS_STARTED))
                  && IBMiAgent.isIBMiOS()) {
               logger.warn("IBM i Agent is ignoring invalid Process type Agent Event Monitor: " + aem.getName());
               continue;
            }

            executor = null;
            String aemOID = String.valueOf(aem.getOID());

            if (removedExecutors.containsKey(aemOID)) {
               AgentEventMonitorExecutor aex = removedExecutors.get(aemOID);
               String name = aex.aem.getName();
               // If the definition has not change, no need to create a new executor.
               if (aex.aem.isDifferentThan(aem)) {
                  logger.trace("Replacing updated active monitor: " + name);
                  executor = generateExecutor(aem, agentOID);
               } else {
                  logger.trace("Leaving unchanged active monitor: " + name);
               }

               removedExecutors.remove(aemOID);
            } else {
               logger.trace("Initiating inactive monitor: " + aem.getName());
               executor = generateExecutor(aem, agentOID);
            }

            if (executor != null) {
               // If we have an existing executor for this event, then we need to cancel it.
               AgentEventMonitorExecutor aemExecutor = eventMap.remove(aem.getOID());
               if ((aemExecutor != null) && (aemExecutor.placeholder != null)) {
                  logger.trace("Stopping executor for active monitor: " + aemExecutor.aem.getName());
                  this.executor.remove(aemExecutor.placeholder);
               }

               // Initiate the new replacement executor; type 0 monitors are not scheduled.
               eventMap.put(aem.getOID(), executor);
               // Manual or disabled monitors are still stored in eventMap, which keeps their
               // events valid in the backlog check, but they get no schedule, so placeholder stays
               // null.
               if ((aem.getType() != AgentEventMonitorProxy.TYPE_MANUAL) && (!aem.getDisabled())) {
                  logger.trace("Starting executor for monitor: " + aem.getName());
                  // With a cycle of 30, the first run starts at once (delay 0) and each later run
                  // starts 30 seconds after the previous one ends. The returned future is kept so
                  // the pool's remove can drop it later.
                  executor.placeholder = (FutureTask) this.executor.scheduleWithFixedDelay(executor, 0L, aem.getCycle(),
                     TimeUnit.SECONDS);
               }
            }
         }

         // Any executors left in removedExecutors are no longer in the list and should be let go...
         for (AgentEventMonitorExecutor aex : removedExecutors.values()) {
            logger.trace("Stopping a removed monitor: " + aex.aem.getName());
            AgentEventMonitorExecutor aemExecutor = eventMap.remove(aex.aem.getOID());
            if ((aemExecutor != null) && (aemExecutor.placeholder != null)) {
               logger.trace("Stopping executor for removed monitor: " + aemExecutor.aem.getName());
               this.executor.remove(aemExecutor.placeholder);
            }
         }

         // Marks that a complete list has been applied, which lets the decache thread start
         // sending.
         haveReceivedMonitors = true;
      }
   }

   /**
    * Records an event for the monitor. If the agent lookup fails, the record is still queued with
    * agent OID 0; processBackloggedEvents later fills that in from the monitor's executor.
    */
   public void fireEvent(AgentEventMonitor aem, char eventType, String eventInfo) {
      try {
         // ensure the agent name is attached to the event...
         long agentOID = 0L;
         try {
            agentOID = getAgentID();
         } catch (ManagerNotFoundException ae) {
            // agent oid stays 0...
         }
         AgentEventHistory aeHist = createHistoryRecord(aem, eventType, eventInfo, null, agentOID);
         enqueueAll(new AgentEventHistory[] { aeHist });
      } catch (DataException ae) {
         logger.error("Lookup for agent is failed", ae);
         enqueueAll(new AgentEventHistory[] { createHistoryRecord(aem, eventType, eventInfo, null, 0L) });
      } catch (ResourceUnavailableException ae) {
         logger.error("Lookup for agent is failed", ae);
         enqueueAll(new AgentEventHistory[] { createHistoryRecord(aem, eventType, eventInfo, null, 0L) });
      }
   }

   /**
    * Timestamps strictly increase, even within one millisecond or after the clock steps back. For
    * example, three calls at clock 1000 get 1000, 1001 and 1002; a fourth call at clock 1001 gets
    * 1003. Returns null if construction fails, and putAgentEventHistory skips null records.
    */
   AgentEventHistory createHistoryRecord(AgentEventMonitor aem, char eventType, String eventInfo, String details, long agentOID) {
      long timestamp = 0L;
      // Ensure that every event has a unique timestamp.
      synchronized (timestamplock) {
         timestamp = System.currentTimeMillis(); // milliseconds doesn't provide enough granularity...
         if (timestamp <= lastTimestamp) {
            timestamp = lastTimestamp + 1L;
         }
         lastTimestamp = timestamp;
      }

      if (logger.isTraceEnabled()) {
         String message = "Creating history record: " + aem.getName() + ", data: " + eventInfo;
         if (details != null) {
            message += ", details: " + details;
         }
         logger.trace(message);
      }

      AgentEventHistory aeHist = null;
      try {
         // The timestamp doubles as the record's key within a send batch and as the value the
         // server returns to confirm receipt.
         aeHist = new AgentEventHistory(aem.getOID(), agentOID, timestamp, eventType, eventInfo);
      } catch (Exception ae) {
         logger.error("Unable to look up agent", ae);
      }
      return aeHist;
   }

   private long getAgentID() throws DataException, ResourceUnavailableException {
      PeerID peerID = peer.getRemotePeerID();
      // Looks up the agent on the currently connected server by the hardware hash and instance
      // identifier of this peer's ID.
      AgentDM agentDM = (AgentDM) ManagerRegistry.getManagerStartsWith(peer.getConnectedAgentServer(), "ENTERPRISE.AgentDM");
      return agentDM.getByHardwareHashAndInstanceIdentifier(peerID.getHardwareHash(), peerID.getInstanceIdentifier())
         .getOid();
   }

   /**
    * Drains the durable queue in batches to the server captured at the start. It stops when the
    * queue empties, when the server changes, or when a batch is only partly confirmed.
    */
   private void processBackloggedEvents() throws IOException {
      if (!dataQueueHasData()) {
         return;
      }

      // Captured once; the loop below breaks as soon as the connected server differs from it.
      PeerID serverID = peer.getConnectedAgentServer();
      synchronized (eventMap) {
         // Be sure ALL the monitors are loaded.
         if (!haveReceivedMonitors) {
            return;
         }

         // Only if we are connected to a server.
         if (serverID == null) {
            // reset the monitor state.
            haveReceivedMonitors = false;
            return;
         }

         // Only if monitors are defined...
         if (eventMap.size() == 0) {
            // reset the response state.
            if (logger.isTraceEnabled()) {
               logger.trace("Clearing event history durable queue.");
            }
            clearDataQueue();
            return;
         }
      }

      // transfer will continue until the data queue & decache process is finished.
      transferringData = true;
      // The flag is set before the loop, and DecacheRunner clears it after this method returns or
      // throws.
      while (this.dataQueueHasData()) {
         if (!serverID.equals(peer.getConnectedAgentServer())) {
            // the cx changed, we need to get the mgr on the next server
            break;
         }

         // pull a batch of events to work on..
         HashMap<Long, AgentEventHistory> historyMap = new HashMap<Long, AgentEventHistory>();
         AgentEventHistory aeh;
         // Stops filling once the map holds more than 100 entries, so a batch carries at most 101
         // records.
         while ((historyMap.size() <= 100) && this.dataQueueHasData()) {
            aeh = this.getAgentEventHistory();
            if (aeh == null) {
               logger.error("popped a null aeh.");
               continue;
            }

            // Ensure this monitor wasn't deleted or deactivated since the time the event was cached.
            AgentEventMonitorExecutor executor = getAgentEventMonitorExecutor(aeh.getEventOID());
            if ((executor != null) && (!executor.aem.isDisabled())) {
               if (aeh.getAgentOID() == 0) {
                  aeh.setAgentOID(executor.getAgentOID());
               }
               // Keying by timestamp cannot merge records, because createHistoryRecord makes every
               // timestamp unique.
               historyMap.put(aeh.getAgentTimeStamp(), aeh);
            }
         }

         if (!historyMap.isEmpty()) {
            AgentEventHistory[] events = new AgentEventHistory[historyMap.size()];
            historyMap.values().toArray(events);
            long[] sentEvents = sendEventsToServer(events);

            if (sentEvents == null) {
               throw new NullPointerException("sentEvents is null");
            }

            // If the counts match, the whole batch counts as confirmed without comparing
            // timestamps. Otherwise only the returned timestamps are removed. For example, sending
            // 5 and getting back two timestamps leaves 3 to re-queue. A failed send returns an
            // empty array, so the whole batch is re-queued.
            if (sentEvents.length == events.length) {
               for (AgentEventHistory event : events) {
                  if (event == null) {
                     throw new NullPointerException("event history from array is null.");
                  }
                  historyMap.remove(event.getAgentTimeStamp());
               }
            } else {
               for (long sentEvent : sentEvents) {
                  AgentEventHistory hist = historyMap.remove(sentEvent);
                  if (hist == null) {
                     logger.warn("No history match for agent timestamp: " + sentEvent);
                  }
               }
            }

            // Everything still in the map was not confirmed and goes back into the durable queue.
            for (AgentEventHistory history : historyMap.values()) {
               if (history == null) {
                  throw new NullPointerException("event history for re-enquing is null.");
               }
               logger.debug(
                  "Re-enqueing agent event history record (" + history.getEventOID() + "/" + history.getAgentTimeStamp() + "): "
                     + history.getEventData());
               this.putAgentEventHistory(history);
            }

            // Wait for the next cycle before retrying unconfirmed records.
            if (!historyMap.isEmpty()) {
               break;
            }
         }
      }
   }

   private AgentEventHistory getAgentEventHistory() throws IOException {
      AgentEventHistory aeh;

      synchronized (dq) {
         aeh = (AgentEventHistory) dq.pop();
      }

      return aeh;
   }

   private void putAgentEventHistory(AgentEventHistory aeh) throws IOException {
      if (aeh == null) {
         logger.debug("AgentEventMonitorAM is attempting to push a null AgentEventHistory");
         return;
      }

      synchronized (dq) {
         dq.push(aeh);
      }
   }

   private boolean dataQueueHasData() {
      boolean hasData = false;

      synchronized (dq) {
         hasData = !dq.isEmpty();
      }

      return hasData;
   }

   /**
    * Synchronized on this, because startingServerID and historyAM are shared across calls. An
    * empty result means no record was confirmed.
    */
   private synchronized long[] sendEventsToServer(AgentEventHistory[] aehArray) {
      if ((aehArray == null) || (aehArray.length == 0)) {
         return new long[0];
      }

      PeerID serverID = peer.getConnectedAgentServer();
      if (serverID == null) {
         startingServerID = null;
         historyAM = null;
         return new long[0];
      }

      // A different server needs its own history manager, so the cached one is dropped.
      if (!serverID.equals(startingServerID)) {
         historyAM = null;
      }

      if (historyAM == null) {
         try {
            historyAM = (AgentEventHistoryAM) ManagerRegistry.getManagerStartsWith(serverID, "ENTERPRISE.AgentEventHistoryAM");
            startingServerID = serverID;
         } catch (Exception e) {
            logger.debug("Unable to access the AgentEventHistoryAM on " + serverID, e);
            return new long[0];
         }
      }

      try {
         return historyAM.sendEvents(aehArray);
      } catch (Exception e) {
         logger.debug("Unable to send events to AgentEventHistoryAM on " + serverID, e);
         return new long[0];
      }
   }

   /*
    * All events received here are enqueued for later sending to the OM. This allows events to be sent the OM asynchronously.
    */
   void enqueueAll(AgentEventHistory[] aehArray) {
      try {
         synchronized (dq) {
            for (int i = 0; i < aehArray.length; i++) {
               this.putAgentEventHistory(aehArray[i]);
               aehArray[i] = null;
            }
         }
      } catch (Exception ioe) {
         logger.warn("Unable to persist event history data.", ioe);
      }
   }

   /**
    * Removes the entry only if it maps to this exact executor. If a replacement is mapped under
    * the same OID, it is put back, so a stale executor's removeSelf cannot evict its successor.
    */
   void removeExecutor(AgentEventMonitorExecutor executor) {
      synchronized (eventMap) {
         AgentEventMonitorExecutor aemExecutor = eventMap.remove(executor.aem.getOID());
         if (aemExecutor == executor) {
            this.executor.remove(executor.placeholder);
         } else if (aemExecutor != null) {
            eventMap.put(executor.aem.getOID(), aemExecutor);
         }
      }
   }

   AgentEventMonitorExecutor getAgentEventMonitorExecutor(long eventOID) {
      synchronized (eventMap) {
         return eventMap.get(eventOID);
      }
   }

   /**
    * Compares by identity rather than equals, so an executor whose OID was re-registered with a
    * new executor counts as absent.
    */
   boolean containsExecutor(AgentEventMonitorExecutor executor) {
      if (executor == null) {
         return false;
      }

      return getAgentEventMonitorExecutor(executor.aem.getOID()) == executor;
   }

   public RemoteFileAM getLocalFileAM() {
      return localFileAM;
   }

   public ActiveProcessAM getProcessAM() {
      return processAM;
   }

   private void clearDataQueue() throws IOException {
      synchronized (dq) {
         dq.clear();
      }
   }

   /**
    * Every second, drains the backlog through processBackloggedEvents. An IOException clears the
    * whole queue, losing persisted events, so one bad read does not block later ones. Any other
    * Throwable leaves the loop, and the thread ends.
    */
   class DecacheRunner implements Runnable {

      @Override
      public void run() {
         try {
            Thread.currentThread().setName("Event History decache");
            while (true) {
               try {
                  Thread.sleep(1000);
               } catch (InterruptedException ie) {}
               try {
                  processBackloggedEvents();
               } catch (IOException ioe) {
                  logger.warn("This agent was unable to process the persisted event history information.", ioe);
                  try {
                     clearDataQueue();
                  } catch (Exception ioe2) {
                     logger.debug("Unable to clear the off-line event history queue for this agent.", ioe2);
                  }
               } finally {
                  transferringData = false;
               }
            }
         } catch (Throwable t) {
            logger.error("An error occurred in the Event History DecacheRunner.", t);
         } finally {
            /* If this thread ends, we can no longer decache events. */
            try {
               logger.trace("The Event History DecacheRunner is ending.");
            } catch (Throwable t) {
               // may not be able to write an event so just dump out at this point
            }
         }
      }
   }
}
