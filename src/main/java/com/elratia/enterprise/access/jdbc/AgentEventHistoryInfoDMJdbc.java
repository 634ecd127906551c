/*
 * Reads, saves and purges agent event history records through the inherited helping database
 * manager. Lookups by job history first fetch cross-reference records, then load each history by
 * its id. A save notifies the reactivity component only when the saved copy reports error status
 * zero. Purging prepares one delete statement on one connection and runs it once per monitor with
 * that monitor's cutoff, then once per monitor id left in the history table with no monitor row,
 * writing schedule log entries before and after. setReactivityAM is the only place the reactivity
 * component is assigned, so it has to be called before save reaches its notify step.
 */
package com.elratia.enterprise.access.jdbc;

import com.elratia.common.access.AbstractDatabaseManager;
import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.DateTranslator;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.busobj.AgentEventHistoryInfo;
import com.elratia.enterprise.core.busobj.AgentEventMonitor;
import com.elratia.enterprise.core.busobj.EventHistoryXRef;
import com.elratia.enterprise.core.busobj.JobHistory;
import com.elratia.enterprise.core.busobj.PrereqEventType;
import com.elratia.enterprise.core.dm.AgentEventHistoryInfoDM;
import com.elratia.enterprise.core.dm.AgentEventMonitorDM;
import com.elratia.enterprise.core.dm.EventHistoryXRefDM;
import com.elratia.enterprise.core.dm.ReactivityAM;
import com.elratia.enterprise.core.logger.ScheduleLogEntry;
import com.elratia.enterprise.core.logger.ScheduleLogger;
import com.elratia.enterprise.core.scheduler.PrereqDM;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class AgentEventHistoryInfoDMJdbc extends AbstractHelpingDatabaseManager implements AgentEventHistoryInfoDM {

  // declarations ==========================================================

  private static final Logger logger = Logger.getLogger(AgentEventHistoryInfoDM.class);
  public final static String TABLE_NAME = "AGENT_EVENT_HISTORIES";

  /**
   * Not set by the constructor; it is assigned only through setReactivityAM.
   */
  private ReactivityAM reactivityAM;
  private AgentEventMonitorDM agentEventMonitorDM;
  private PrereqDM prereqDM;
  private EventHistoryXRefDM eventHistoryXRefDM;

  private String table;

  // methods ===============================================================

  public AgentEventHistoryInfoDMJdbc(String name, String fqTable, SQLManagerHelper helper, AgentEventMonitorDM agentEventMonitorDM,
      PrereqDM prereqDM, EventHistoryXRefDM eventHistoryXRefDM) {
    super(name, fqTable, helper);
    setName("ENTERPRISE.AgentEventHistoryInfoDM");

    this.agentEventMonitorDM = agentEventMonitorDM;
    this.prereqDM = prereqDM;
    this.eventHistoryXRefDM = eventHistoryXRefDM;

    // Schema-qualified table name; a fqTable of "S" gives "S.AGENT_EVENT_HISTORIES".
    table = fqTable + "." + TABLE_NAME;
  }

  public AgentEventHistoryInfo get(long aeHistoryID) throws ResourceUnavailableException, DataException {
    // A key-only object carrying just the OID, which the superclass get uses to find the row; its
    // result is cast back.
    AgentEventHistoryInfo ai = new AgentEventHistoryInfo();
    ai.setOID(aeHistoryID);
    return (AgentEventHistoryInfo)super.get(ai);
  }
  
  public List<AgentEventHistoryInfo> getRelatedAgentEventHistory(JobHistory jobHist) throws ResourceUnavailableException {
    ArrayList<AgentEventHistoryInfo> list = new ArrayList<AgentEventHistoryInfo>(5);
    EventHistoryXRef[] eventHistoryXRefs = null;
    
    long id = jobHist.getId();
    // For a job suite member the cross references are looked up by the suite's history id instead
    // of the job's own id.
    if (jobHist.isJobSuiteMember()) {
      id = jobHist.getJobSuiteHistoryID();
    }
    
    try {
      eventHistoryXRefs = eventHistoryXRefDM.getListForJobHistory(id, PrereqEventType.AGENT_EVENT);
      
      if ((eventHistoryXRefs != null) && (eventHistoryXRefs.length > 0)) {
        for (int i = 0; i < eventHistoryXRefs.length; i++) {
          // Each cross reference costs one get call, so n references mean n separate lookups.
          list.add(get(eventHistoryXRefs[i].getEventHistoryID()));
        }
      }
      
      return list;
      
    } catch (Exception e) {
      // Any failure, including a DataException from get, reaches callers as a
      // ResourceUnavailableException with the same message.
      throw new ResourceUnavailableException(e.getMessage(), e);
    }
  }
    
  public long save(Connection con, AgentEventHistoryInfo ai) throws ResourceUnavailableException, DataException {
    AgentEventHistoryInfo newAi = (AgentEventHistoryInfo) super.save(con, ai);
    // A non-zero error status on the saved copy skips the reactivity notification, but the same
    // value is returned either way.
    if (! (newAi.getErrorStatus() == 0)) {
      return ai.getAgentTimeStamp();
    }

    reactivityAM.notifyAgentEvent(con, newAi);

    // The return value is the agent timestamp of the object passed in, not a generated id.
    return ai.getAgentTimeStamp();
  }

  public void setReactivityAM(ReactivityAM reactivityAM) {
    ValidationHelper.checkForNull("ReactivityAM", reactivityAM);
    this.reactivityAM = reactivityAM;
  }
  
  public int purgeHistory(int days) throws ResourceUnavailableException, SQLException {
    int rval = 0;
    int tmpVal;
    // Default cutoff, used for monitors set to use defaults and for every orphaned monitor id.
    long millis = DateTranslator.getDaysOldAsMilliseconds(days);
    long endDate = 0;
    
    // The start log entry and every delete run on this connection, which the finally block closes
    // together with the statement.
    AbstractDatabaseManager.WrappedConnection con = getConnection();
    Connection logCon = null;
    
    // histories still referenced by agent event prerequisites (prereq_type 1) are kept
    PreparedStatement ps = getDefaultPreparedStmt("DELETE FROM AGENT_EVENT_HISTORIES WHERE event_monitor_id=? AND server_timestamp_utc < ? AND id NOT IN " +
        "(SELECT history_id from prerequisite_statuses where prereq_type = 1 and history_id != 0 and history_id is not null ORDER BY prereq_type)", con);
    
    ScheduleLogEntry entry = RosettaMsg.PURGE_AGENT_EVENT_LOG_NAME.newLogEntry();
    String name = entry.getMessageText();
    
    ScheduleLogEntry histEntry = RosettaMsg.HISTORY_PURGE.newLogEntry(new String[] { name });
    logger.debug(histEntry.getMessageText());
    // The start entry is written on the purge connection before any delete runs.
    ScheduleLogger.write(con, histEntry);
    
    try {
      AgentEventMonitor[] am = null;
      
      try {
        am = agentEventMonitorDM.getList();
      } catch (DataException e2) {
        // A failure to list monitors is only logged, and the orphan purge below still runs.
        logger.debug("Error retrieving list of Agent Event Monitors", e2);
      }
      
      if ((am != null) && (am.length > 0)) {
        try {
          for (int i = 0; i < am.length; i++) {
            
            // The try sits inside the loop, so a failure for one monitor is logged and the
            // remaining monitors are still purged.
            try {
              if (am[i].isUseDefaultsForHistoryPurge()) {
                endDate = millis;
                
                if (logger.isDebugEnabled())
                  logger.debug("Purging Agent Event History older than " + days + " days for Agent Event Monitor " + am[i].getName());

              } else {
                // With getDaysToRetainHistory returning 30, only rows older than 30 days for this
                // monitor are deleted.
                endDate = DateTranslator.getDaysOldAsMilliseconds(am[i].getDaysToRetainHistory());
                
                if (logger.isDebugEnabled())
                  logger.debug("Purging Agent Event History older than " + am[i].getDaysToRetainHistory() + " days for Agent Event Monitor " + am[i].getName());
              }
              
              // The same prepared statement is reused; purgeHistoryForMonitor overwrites both
              // parameters on every call.
              tmpVal = purgeHistoryForMonitor(endDate, ps, am[i].getOID());
              rval += tmpVal;
              
              if (logger.isDebugEnabled())
                logger.debug("Purged " + tmpVal + " Agent Event History records for " + am[i].getName());

            } catch (Exception e2) {
              logger.debug("Error purging Agent Event History for Agent Event Monitor " + am[i].getName(), e2);
            }
          }
        } catch (Exception e2) {
          logger.debug("Error purging Agent Event Histories", e2);
        }
      }
      
      try {
        // Monitor ids that still have history rows but no monitor record are purged with the
        // default days count.
        Long[] ids = getOrphanedHistoryMonitorIDs();
        if ((ids != null) && (ids.length > 0)) {
          
          if (logger.isTraceEnabled())
            logger.trace("Purging orphaned Agent Event History older than " + days + " days.");
          
          for (int i = 0; i < ids.length; i++) {
            
            try {
              // An error on one orphan id is logged and the loop continues with the next id.
              tmpVal = purgeHistoryForMonitor(millis, ps, ids[i]);
              rval += tmpVal;

            } catch (Exception e2) {
              logger.debug("Error purging Agent Event History for Agent Event Monitor " + ids[i], e2);
            }
          }
        }
      } catch (Exception e2) {
        logger.debug("Error purging orphaned Agent Event Histories", e2);
      }
      
    } finally {
      closeEm(con, ps, null);
    }

    // The completion entry is written only when rows were deleted; a purge deleting 0 rows logs
    // just the start entry.
    if (rval > 0) {
      ScheduleLogEntry endEntry = RosettaMsg.HISTORY_PURGE_COMPLETE.newLogEntry(new String[] { String.valueOf(rval), name });
      // Written without a connection, since the purge connection has already been closed in the
      // finally block.
      ScheduleLogger.write(endEntry);
      logger.debug(endEntry.getMessageText());
    }
    
    return rval;
  }

  /**
   * This method will purge a passed in Agent Event monitor's history
   */
  private int purgeHistoryForMonitor(long millis, PreparedStatement ps, long monitorID) throws SQLException, ResourceUnavailableException {
    int rval = 0;
    
    // Parameter 1 is the monitor id and parameter 2 the cutoff, matching the order of the
    // placeholders in the delete statement.
    ps.setLong(1, monitorID);
    ps.setLong(2, millis);
    try {
      rval += ps.executeUpdate();
    } catch (SQLException se) {
      // The SQL error is logged and rethrown with the monitor id, and purgeHistory catches it per
      // monitor.
      ResourceUnavailableException rue =
          new ResourceUnavailableException(MessageUtil.formatMsg("SQL error while deleting the history for event {1}.",
              new Object[] { monitorID }), se);
      logger.debug(rue.getMessage(), se);
      throw rue;
    }
    
    return rval;
  }

  private Long[] getOrphanedHistoryMonitorIDs() throws ResourceUnavailableException {
    Long[] ids = {};
    
    // The left join keeps history rows whose event_monitor_id has no matching monitor, and
    // DISTINCT reduces them to one id each.
    PreparedStatement ps = getDefaultPreparedStmt("SELECT DISTINCT event_monitor_id FROM agent_event_histories " +
                                                  "LEFT JOIN agent_event_monitors ON event_monitor_id = agent_event_monitors.id " +
                                                  "WHERE agent_event_monitors.id IS NULL");
    
    try {
      ResultSet rs = ps.executeQuery();
      ArrayList<Long> tmp = new ArrayList<Long>();
      
      while (rs.next())
        tmp.add(rs.getLong("event_monitor_id"));
      
      return tmp.toArray(new Long[tmp.size()]);
      
    } catch (SQLException e) {
      throw new ResourceUnavailableException("SQL error while retrieving orphaned Agent Event History Monitor IDs.", e);
    } finally {
      // Runs on success and on failure, so the statement is released even when executeQuery
      // throws.
      closeConnection(ps);
    }
  }
  
}
