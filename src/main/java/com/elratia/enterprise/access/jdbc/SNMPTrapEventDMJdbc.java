/*
 * Loads and saves SNMP trap events through the inherited helper-based persistence, and deletes old
 * event history per trap monitor. get wraps the inherited lookup with an ID-only filter and turns
 * a null result into NoDataException. save passes each stored event whose error code is zero to
 * the ReactivityAM, so setReactivityAM must be called first. purgeHistory reads the monitor list
 * from the SNMPTrapMonitorDM given at construction and deletes each monitor's events older than
 * its own or the default retention. It then deletes events whose monitor ID is no longer in the
 * monitor table, using the default cutoff, with one connection and one delete statement for both
 * passes.
 */
package com.elratia.enterprise.access.jdbc;

import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.DateTranslator;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.busobj.SNMPTrapEvent;
import com.elratia.enterprise.core.busobj.SNMPTrapMonitorProxy;
import com.elratia.enterprise.core.dm.ReactivityAM;
import com.elratia.enterprise.core.dm.SNMPTrapEventDM;
import com.elratia.enterprise.core.dm.SNMPTrapMonitorDM;
import com.elratia.enterprise.core.logger.ScheduleLogEntry;
import com.elratia.enterprise.core.logger.ScheduleLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class SNMPTrapEventDMJdbc extends AbstractHelpingDatabaseManager implements SNMPTrapEventDM {

	private static final Logger logger	= Logger.getLogger(SNMPTrapEventDMJdbc.class);

	/**
	 * Stays null until setReactivityAM is called; save dereferences it for every error-free event.
	 */
	private ReactivityAM reactivityAM;

	private SNMPTrapMonitorDM snmpTrapMonitorDM;

	public SNMPTrapEventDMJdbc(String managerName, String library, SQLManagerHelper sqlHelper, SNMPTrapMonitorDM snmpTrapMonitorDM) throws ResourceUnavailableException {
		super(managerName, library, sqlHelper);

		// The manager name is fixed here; managerName is only handed to the superclass
		// constructor.
		super.setName("ENTERPRISE.SNMPTrapEventDM");
		this.snmpTrapMonitorDM = snmpTrapMonitorDM;
	}

	/**
	 * Setter for the Reactivity Activity Manager.
	 * @param reactivityAM an implementation of the ReactivityAM.
	 */
	public void setReactivityAM(ReactivityAM reactivityAM) {
		ValidationHelper.checkForNull("ReactivityAM", reactivityAM);
		this.reactivityAM = reactivityAM;
	}

	public SNMPTrapEvent get(long id) throws ResourceUnavailableException, DataException {
		// No connection is passed, so the choice of connection is left to the two-argument
		// overload and the inherited lookup.
		return get(id, null);
	}

	public SNMPTrapEvent get(long id, Connection conn) throws DataException, ResourceUnavailableException {
		// A fresh event with only its ID set serves as the filter for the inherited get.
		SNMPTrapEvent filter = new SNMPTrapEvent();
		filter.setID(id);
		SNMPTrapEvent event = (SNMPTrapEvent) super.get(conn, filter);

		// A missing row becomes NoDataException, so callers never receive null from either get
		// overload.
		if (event == null) {
			throw new NoDataException("The SNMP Trap Event for id " + id + " was not found.");
		}

		return event;
	}

	public SNMPTrapEvent save(SNMPTrapEvent event, Connection conn) throws ResourceUnavailableException, DataException {

		SNMPTrapEvent newEvent = (SNMPTrapEvent) super.save(conn, event);

		// Only error-free events reach the ReactivityAM; an event saved with error code 3, for
		// example, is stored but not notified.
		if (newEvent.getEventErrorcode() == 0) {
			reactivityAM.notifySNMPTrapEvent(newEvent);
		}

		return newEvent;
	}

	/**
	 * @param olderThanDays  The default number of days of SNMP Trap Event History to retain.
	 * @return int The history events that are purged.
	 * @throws DataException, ResourceUnavailableException, SQLException
	 */
	public int purgeHistory(int olderThanDays) throws DataException, ResourceUnavailableException, SQLException {
		int purgedHistoryCount = 0;
		long serverEventTimestampUtc;

		/* Get the Server Event Timestamp UTC */
		serverEventTimestampUtc = DateTranslator.getDaysOldAsMilliseconds(olderThanDays);

		Connection conn = this.getConnection();

		// One statement serves every delete in both passes; both parameters are rebound before
		// each executeUpdate, so no value carries over between monitors.
		PreparedStatement delPstmt = conn.prepareStatement("DELETE FROM " + super.qualifyLibrary() + "SNMP_TRAP_EVENTS WHERE SERVER_EVENT_TIMESTAMP_UTC < ? AND TRAP_MONITOR_ID=?");

		// Resolved once so the start and completion log entries name the purge the same way.
		String txt_purge_snmp_trap_events_name = RosettaMsg.PURGE_SNMP_EVENTS_NAME.newLogEntry().getMessageText();

		ScheduleLogEntry startLogEntry = RosettaMsg.HISTORY_PURGE.newLogEntry(new String[] {txt_purge_snmp_trap_events_name});
		logger.debug(startLogEntry.getMessageText());
		// The start entry is written through this purge's connection; the completion entry is
		// written later without it, after the connection is closed.
		ScheduleLogger.write(conn, startLogEntry);

		try {
			// Get the list of SNMPTrapMonitorProxy objects, then purge the snmp
			// trap history that is older than the respective days to retain (either system defaults
			// or the Monitor specific values).

			SNMPTrapMonitorProxy[] monitorProxies = null;

			// We do not wish for the failure to getProxyList() to halt this purge.
			try{
				// A DataException leaves monitorProxies null, which skips the per-monitor pass but
				// still lets the orphan pass run; ResourceUnavailableException is not caught and
				// leaves the method.
				monitorProxies = snmpTrapMonitorDM.getProxyList();
			} catch (DataException de){
				logger.debug("Error retrieving list of SNMP Trap Monitors", de);
			}

			if (monitorProxies != null && monitorProxies.length > 0) {

				try {
					for (int i = 0; i < monitorProxies.length; i++) {

						int purgedSnmpTrapMonitorHistoryCount = 0;
						long olderThanMilliseconds = 0;

						try {
							// Picks the cutoff per monitor: with olderThanDays 30, a monitor using
							// defaults keeps 30 days, while one with getDaysToRetainHistory 7
							// keeps only 7.
							if (monitorProxies[i].isUseDefaultsForHistoryPurge()) {
								olderThanMilliseconds = serverEventTimestampUtc;
								if (logger.isTraceEnabled()) {
									logger.trace("Purging SNMP Trap History older than " + olderThanDays + " days for SNMP Trap Monitor " + monitorProxies[i].getName());
								}
							} else {
								olderThanMilliseconds = DateTranslator.getDaysOldAsMilliseconds(monitorProxies[i].getDaysToRetainHistory());
								if (logger.isTraceEnabled()) {
									logger.trace("Purging SNMP Trap History older than " + monitorProxies[i].getDaysToRetainHistory() + " days for SNMP Trap Monitor " + monitorProxies[i].getName());
								}
							}

							// The Date and Timestamp wrapping returns the same millisecond value,
							// which is compared as a long against SERVER_EVENT_TIMESTAMP_UTC.
							delPstmt.setLong(1, new Timestamp(new Date(olderThanMilliseconds).getTime()).getTime());
							delPstmt.setLong(2, monitorProxies[i].getID());
							// If this throws, the count for this monitor stays 0 and the loop
							// moves on to the next monitor.
							purgedSnmpTrapMonitorHistoryCount = delPstmt.executeUpdate();

						} catch (Exception e) {
							logger.debug("Error purging SNMP Trap Event History for SNMP Trap Monitor " + monitorProxies[i].getName(), e);
						}
						// Running total across both passes; it becomes the method's return value.
						purgedHistoryCount += purgedSnmpTrapMonitorHistoryCount;
					}
				} catch (Exception e) {
					logger.debug("Error purging SNMP Trap Event Histories", e);
				}
			}

			// Events whose SNMP Trap Monitor no longer exists are purged
			// using the system defaults.

			try {
				// Runs through getDefaultPreparedStmt rather than conn; a failure there is logged
				// by the outer catch and skips only the orphan pass.
				Long[] orphanedJournalIDs = getOrphanedHistoryMonitorIDs();

				if (orphanedJournalIDs != null && orphanedJournalIDs.length > 0) {
					if (logger.isTraceEnabled()) {
						logger.trace("Purging orphaned SNMP Trap Event History older than " + olderThanDays + " days.");
					}


					// Orphans have no monitor settings, so they always use the default retention.
					Date olderThanDate = new Date(serverEventTimestampUtc);
					Timestamp olderThanTimestamp = new Timestamp(olderThanDate.getTime());

					for (int i = 0; i < orphanedJournalIDs.length; i++) {

						int purgedOrphanedJournalHistoryCount = 0;

						// A failure to purge history for one monitor ID
						// doesn't halt the processing of the others.
						try {
							delPstmt.setLong(1, olderThanTimestamp.getTime());
							delPstmt.setLong(2, orphanedJournalIDs[i]);
							purgedOrphanedJournalHistoryCount = delPstmt.executeUpdate();

						} catch (Exception e) {
							logger.debug("Error purging SNMP Trap Event History for SNMP Trap Monitor " + orphanedJournalIDs[i], e);
						}
						purgedHistoryCount += purgedOrphanedJournalHistoryCount;
					}
				}
			} catch (Exception e) {
				logger.debug("Error purging orphaned Agent Event Histories", e);
			}

		} finally {
			// Closes the connection and delete statement whether or not the passes threw; the
			// completion log is written only after this.
			closeEm(conn, delPstmt, null);
		}

		// When nothing was deleted, no completion entry is written.
		if (purgedHistoryCount > 0) {

			ScheduleLogEntry endLogEntry = RosettaMsg.HISTORY_PURGE_COMPLETE.newLogEntry(new String[] {String.valueOf(purgedHistoryCount), txt_purge_snmp_trap_events_name});

			ScheduleLogger.write(endLogEntry);
			logger.debug(endLogEntry.getMessageText());
		}
		return purgedHistoryCount;
	}

	/**
	 * This method returns the SNMP Trap Monitor ID values from the event
	 * entries that have no corresponding SNMP Trap Monitor entries in the table.
	 */
	private Long[] getOrphanedHistoryMonitorIDs() throws ResourceUnavailableException {

		Long[] returnObjs = new Long[0];
		// The left join keeps every event row; rows without a matching monitor get a null monitor
		// id, and DISTINCT reduces them to one entry per orphaned monitor ID.
		String sql = "SELECT DISTINCT trap_monitor_id FROM snmp_trap_events LEFT JOIN snmp_trap_monitors ON trap_monitor_id = snmp_trap_monitors.id WHERE snmp_trap_monitors.id IS NULL";

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		pstmt = getDefaultPreparedStmt(sql);

		try {
			rs = pstmt.executeQuery();
			List<Long> values = new ArrayList<Long>();

			while (rs.next()) {
				values.add(rs.getLong("trap_monitor_id"));
			}

			return values.toArray(new Long[values.size()]);
		} catch (SQLException e) {
			// SQL failures are wrapped as ResourceUnavailableException; purgeHistory catches and
			// logs them.
			throw new ResourceUnavailableException("SQL error while retrieving orphaned SNMP Trap Event Monitor IDs.", e);
		} finally {
			closeConnection(pstmt);
		}
	}
}
