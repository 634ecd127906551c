/*
 * Runs one event monitor as a periodic task. Each run first checks that the manager still maps
 * this executor, skips the run when shutting down with no active jobs or when the monitor is
 * disabled, and refuses to overlap with a run already in progress. It then calls runPoll, whose
 * subclass versions report events through fireEvent into historyCache. After the poll it passes
 * the cached records to the manager's enqueueAll, but only if this executor is still current.
 */
package com.elratia.enterprise.module;

import com.elratia.common.core.util.DateTranslator;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.common.server.dm.ActiveProcessAM;
import com.elratia.common.server.file.RemoteFileAM;
import com.elratia.enterprise.core.busobj.AgentEventHistory;
import com.elratia.enterprise.core.busobj.AgentEventMonitor;
import com.elratia.enterprise.core.dm.JobExecDM;

import java.util.ArrayList;
import java.util.concurrent.FutureTask;

import org.apache.log4j.Logger;

class AgentEventMonitorExecutor implements Runnable {
   private static final Logger logger = Logger.getLogger(AgentEventMonitorExecutor.class);

   protected AgentEventMonitor aem;
   private long agentOID;

   private AgentEventMonitorAMImpl mgr;
   /**
    * Set true at construction and again whenever a run finds the monitor disabled.
    */
   boolean firstPoll;
   /**
    * Handle to the scheduled task, used by the manager to take it off the pool; it stays null for
    * manual or disabled monitors.
    */
   FutureTask placeholder;
   private boolean isPolling;
   private Object pollLock;
   /**
    * Filled by fireEvent during runPoll and always cleared in the finally block, so records never
    * carry over between runs.
    */
   private ArrayList<AgentEventHistory> historyCache;
   private JobExecDM jobExecDM;

   AgentEventMonitorExecutor(AgentEventMonitor aem, AgentEventMonitorAMImpl aemMgr, long agentOID, JobExecDM jobExecDM) {
      super();
      ValidationHelper.checkForNull("AgentEventMonitor", aem);
      this.aem = aem;
      ValidationHelper.checkForNull("AgentEventMonitorAMImpl", aemMgr);
      this.mgr = aemMgr;
      this.agentOID = agentOID;
      this.jobExecDM = jobExecDM;
      this.firstPoll = true;
      this.pollLock = new Object();
      historyCache = new ArrayList<AgentEventHistory>();
   }

   void fireEvent(final String eventData, final String eventDetails) {
      // Every record from an executor uses event type '*'.
      historyCache.add(mgr.createHistoryRecord(aem, '*', eventData, eventDetails, agentOID));
   }

   /**
    * If there is no work to do, returns without doing anything. If there is work to be done, this method calls the implementation
    * of <i>runPoll</i>.
    */
   public final void run() {
      String initName = Thread.currentThread().getName();
      Thread.currentThread().setName("EventMonitor_" + aem.getName());
      // if this executor is no longer in our list, bail.
      if (!mgr.containsExecutor(this)) {
         removeSelf();
         return;
      } else if (mgr.isShutdownRequested() && jobExecDM.activeJobCount() == 0) {
         return;
      }

      if (aem.getDisabled()) {
         firstPoll = true;
         return;
      }

      // Check and set happen under pollLock, so two pool threads cannot poll together; the finally
      // block below clears the flag.
      synchronized (pollLock) {
         if (isPolling) {
            return;
         } else {
            isPolling = true;
         }
      }

      long start = System.currentTimeMillis();
      try {
         logger.trace("Polling " + aem.getName());
         runPoll();

         if (historyCache.isEmpty()) {
            return;
         }

         // Checks again after the poll, because setMonitors may have replaced this executor
         // meanwhile; a replaced executor's records are then dropped.
         if (mgr.containsExecutor(this)) {
            AgentEventHistory aeh[] = new AgentEventHistory[historyCache.size()];
            historyCache.toArray(aeh);
            mgr.enqueueAll(aeh);
         } else {
            removeSelf();
         }
      } finally {
         logger.trace("Finished Polling " + aem.getName() + ", time = " + DateTranslator.formatElapsedTime(System.currentTimeMillis() - start));
         isPolling = false;
         historyCache.clear();
         Thread.currentThread().setName(initName);
      }
   }

   void runPoll() {
      // See implementing classes
   }

   void removeSelf() {
      mgr.removeExecutor(this);
   }

   RemoteFileAM getLocalFileAM() {
      return mgr.getLocalFileAM();
   }

   ActiveProcessAM getProcessAM() {
      return mgr.getProcessAM();
   }

   public long getAgentOID() {
      return agentOID;
   }

   public int hashcode() {
      return (int) aem.getOID();
   }

   public boolean equals(Object obj) {
      AgentEventMonitorExecutor other = (AgentEventMonitorExecutor) obj;
      return aem.getOID() == other.aem.getOID();
   }

}
