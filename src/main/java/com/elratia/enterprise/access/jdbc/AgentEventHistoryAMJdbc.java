/*
 * Processes a batch of incoming agent events, filling each into an AgentEventHistoryInfo with the
 * agent's name and time zone and the monitor's details. An event from a group-targeted monitor is
 * dropped when the agent is currently ignored in that group. Otherwise, unless it is a test event,
 * it is marked 4 when the monitor is disabled, or 3 when the server time falls outside the
 * monitor's from/to window. It is then saved and written to the schedule log, and only with status
 * 0 is it sent on as an SNMP trap and/or an HTML email. One connection serves the whole batch.
 */
package com.elratia.enterprise.access.jdbc;

import com.elratia.common.access.AbstractDatabaseManager;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.DateTranslator;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.busobj.Agent;
import com.elratia.enterprise.core.busobj.AgentEventHistory;
import com.elratia.enterprise.core.busobj.AgentEventHistoryInfo;
import com.elratia.enterprise.core.busobj.AgentEventMonitor;
import com.elratia.enterprise.core.busobj.AgentEventMonitorProxy;
import com.elratia.enterprise.core.busobj.AgentGroupAgent;
import com.elratia.enterprise.core.busobj.AgentGroupProxy;
import com.elratia.enterprise.core.busobj.traps.AgentEventSNMPTrap;
import com.elratia.enterprise.core.busobj.traps.DirectoryAgentEventSNMPTrap;
import com.elratia.enterprise.core.busobj.traps.FileAgentEventSNMPTrap;
import com.elratia.enterprise.core.busobj.traps.ManualAgentEventSNMPTrap;
import com.elratia.enterprise.core.busobj.traps.ProcessAgentEventSNMPTrap;
import com.elratia.enterprise.core.dm.AgentDM;
import com.elratia.enterprise.core.dm.AgentEventHistoryAM;
import com.elratia.enterprise.core.dm.AgentEventHistoryInfoDM;
import com.elratia.enterprise.core.dm.AgentEventMonitorDM;
import com.elratia.enterprise.core.dm.AgentGroupDM;
import com.elratia.enterprise.core.dm.EnterpriseEmailAM;
import com.elratia.enterprise.core.dm.EnterpriseSNMPTrapAM;
import com.elratia.enterprise.core.dm.NotificationListDM;
import com.elratia.enterprise.core.logger.ScheduleLogEntry;
import com.elratia.enterprise.core.logger.ScheduleLogger;
import com.elratia.enterprise.core.scheduler.ScheduleInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.apache.log4j.Logger;

/**
 * The Job of this class is to
 * * Save the Agent Events received
 * * Determine whether an SNMP Trap and/or an email should be sent 
 *   in which case the appropriate AMs are used to do the actual sends.
 * 
 */
public class AgentEventHistoryAMJdbc extends AbstractDatabaseManager implements AgentEventHistoryAM {

	private static Logger logger = Logger.getLogger(AgentEventHistoryAMJdbc.class);
	private AgentDM agentDM;
	private AgentGroupDM agentGroupDM;
	private AgentEventHistoryInfoDM agentEventHistoryInfoDM;
	private AgentEventMonitorDM agentEventMonitorDM;
	/**
	 * Neither manager is set by the constructor; each is filled lazily by getEnterpriseSNMPTrapAM
	 * or getEnterpriseEmailAM.
	 */
	private EnterpriseSNMPTrapAM enterpriseSNMPTrapAM;
	private EnterpriseEmailAM enterpriseEmailAM;

	public AgentEventHistoryAMJdbc(String safeClassName, AgentDM agentDM, AgentGroupDM agentGroupDM,
			AgentEventHistoryInfoDM agentEventHistoryInfoDM, AgentEventMonitorDM agentEventMonitorDM) {
		super(safeClassName);
		this.setName("ENTERPRISE.AgentEventHistoryAM");

		this.agentDM = agentDM;
		this.agentGroupDM = agentGroupDM;
		this.agentEventHistoryInfoDM = agentEventHistoryInfoDM;
		this.agentEventMonitorDM = agentEventMonitorDM;

	}

	/**
	 * Returns the agent time stamp of every event that got as far as the group check, in input
	 * order, including events dropped because the agent is ignored in its group. An event that
	 * throws before that point is logged and left out of the array.
	 */
	@Override
	public long[] sendEvents(AgentEventHistory[] agentEventHistoryList) throws ResourceUnavailableException {
		WrappedConnection conn = null;
		ArrayList<Long> returnedRequestIds = new ArrayList<Long>();
		try {
		// One connection is shared by every lookup, save and log write in the batch, and is closed
		// once in the finally block.
		conn = getConnection();
		int numToSend = agentEventHistoryList.length;
		for (int i = 0; i < numToSend; i++) {
			// Each event has its own try block, so a failure on one is logged and the loop moves
			// on to the next.
			try {

			AgentEventHistory aeh = agentEventHistoryList[i];
				logger.debug("Processing Agent Event " + aeh.toString());
			boolean testEvent = aeh.isFromSendStatus();
			AgentEventHistoryInfo aehi = new AgentEventHistoryInfo(aeh);
			boolean logEvent = true;  // this will not be set to false unless
                            //agent event is from a group and agent has
                            // been excluded
			String agentName = "";
			// Defaults used when the event carries agent OID 0: an empty agent name and the
			// server's default time zone. Otherwise both come from the stored agent.
			TimeZone agentTZ = TimeZone.getDefault();
			String tzID = agentTZ.getID();
			if (aehi.getAgentOID() != 0) {
				Agent agent = agentDM.get(aehi.getAgentOID(), conn);
				agentName = agent.getName();
				tzID = agent.getTimeZone();
				agentTZ = TimeZone.getTimeZone(tzID);
			} else
				logger.debug("Agent ID is zero.");
			aehi.setAgentName(agentName);
				AgentEventMonitor agentEventMonitor = agentEventMonitorDM.get(aehi.getEventOID(), conn);
			aehi.setTimezoneType(agentEventMonitor.getTimeZoneType().persistanceCode());
			// Captured once, so the stored server time stamp and the time-range check below use
			// the same instant.
			long serverTS = System.currentTimeMillis();
			aehi.setServerTimeStamp(serverTS);
			aehi.setAgentTimezone(tzID);
				aehi.setEventMonitorName(agentEventMonitor.getName());
				
				aehi.setEventType(agentEventMonitor.getType());
				
				// Membership is checked only for group-targeted monitors; events for
				// agent-targeted monitors always stay logged.
				if (agentEventMonitor.getTargetType() == ScheduleInfo.TargetType.AGENT_GROUP) {
					aehi.setAgentGroupOID(agentEventMonitor.getTargetID());
					AgentGroupProxy ag = agentGroupDM.getProxy(agentEventMonitor.getTargetID());
					aehi.setAgentGroupName(ag.getName());
				try {
					AgentGroupAgent aga = agentGroupDM.getAgentGroupAgent(agentEventMonitor.getTargetID(),
							aehi.getAgentOID(), conn);

					long now = System.currentTimeMillis();
					// Called before currentlyIgnored so that whatever releaseIfHeldExpired changes
					// on aga, using the agent's own time zone, is seen by the check.
					agentGroupDM.releaseIfHeldExpired(aga, agentTZ);
					if (aga.currentlyIgnored(now)) {
						logEvent = false;
						StringBuilder sb = new StringBuilder();
						sb.append("Received event from excluded agent '");
						sb.append(agentName);
						sb.append("' in '");
						sb.append(ag.getName());
						sb.append("' agent group");
						logger.info(sb.toString());

					}
				} catch (Exception e){
					logger.error("Can not retrieve AgentGroupAgent from AgentGroup " + ag.getName());
				}
				} 
				// Added before the logEvent test, so excluded events are still reported back to
				// the sender even though nothing is saved or logged for them.
				returnedRequestIds.add(aehi.getAgentTimeStamp());
				// Time range and Disabled checks
				if (logEvent) {
			            // Events from send status skip both the disabled check and the time-range
			            // check, so they keep whatever error status was built from the incoming
			            // event.
			            if (!testEvent) {
				        	if (agentEventMonitor.isDisabled()) {
					            aehi.setErrorStatus(4);
					            logger.debug("Agent Event Monitor " + agentEventMonitor.getName() + " is disabled");
					    } else { 
				    	        boolean makeActive = true;
				        	    Date serverTS_ = new Date(serverTS);
					            // Server time is rendered in the agent's time zone and parsed as
					            // an integer, so it can be compared directly with the monitor's
					            // integer from and to times.
					            String serverTSToPlainTimeStr = DateTranslator.packTime(serverTS_, agentTZ);
				    	        int currentTimeToInt = Integer.parseInt(serverTSToPlainTimeStr);
				        	    // When to is greater than from, the window runs from inclusive to
				        	    // exclusive. With from 10 and to 20, a current value of 10 or 19
				        	    // is active, while 20 or 25 is not.
				        	    if (agentEventMonitor.getToTime() > agentEventMonitor.getFromTime()) { // normal
				            
				        	    	if ((currentTimeToInt < agentEventMonitor.getFromTime()) || (currentTimeToInt >= agentEventMonitor
					        			.getToTime())) {
				        	    		makeActive = false;
				        	    	}					
				        	    // time range spans midnite & one could have made a mistake and the
				        	    // from time and to times are identical
				        	    } else {
				        		    // Here from is greater than or equal to to, so the window
				        		    // wraps. With from 20 and to 10, values from 10 up to 19 are
				        		    // inactive, while 25 or 5 stay active. When from equals to, no
				        		    // value can pass both tests, so every time is active.
				        		    if (currentTimeToInt < agentEventMonitor.getFromTime() && (currentTimeToInt >= agentEventMonitor.getToTime())) {
				        		    	makeActive = false;
				        		    }				 
				        	    }
				        		if (!makeActive) {
				        			aehi.setErrorStatus(3);
				        			logger.debug("Agent Event is outside time range for Agent Event Monitor " + agentEventMonitor.getName());
				        		}
				        
				    } 
				       }
				       // Reached whenever logEvent is true, including for disabled or out-of-range
				       // events, so the history keeps those with their error status.
				       agentEventHistoryInfoDM.save(conn, aehi);
				   
				       // The OID is read after the save and goes into the log message values,
				       // together with the monitor type description, monitor name and agent name.
				       String retID = String.valueOf(aehi.getOID());
				       String monType = AgentEventMonitorProxy.getTypeDescription(aehi.getEventType());
					   String values[] = { monType, aehi.getEventMonitorName(), retID, aehi.getAgentName()};
					   ScheduleLogEntry q = null;
					   // Need to set specialized version of AgentEventOccurred if one occurs outside time range or monitor held
					   switch (aehi.getErrorStatus()) {
					   	case 3:
					   		q = RosettaMsg.AGENT_EVENT_OCCURRED_TIME_RANGE.newLogEntry(values);
					   		break;
					   	case 4:
					   		q = RosettaMsg.AGENT_EVENT_OCCURRED_HELD.newLogEntry(values);
					   		break;
					   	default:
					   		q = RosettaMsg.AGENT_EVENT_OCCURRED.newLogEntry(values);
					   }
					   q.setAgentID(aehi.getAgentOID());	
				   
					   ScheduleLogger.write(conn, q);
				
				   
				      // Only events with status 0 trigger notifications, so disabled and
				      // out-of-range events are logged but never sent as traps or emails.
				      if (aehi.getErrorStatus() == 0) {
			            if (agentEventMonitor.isSendSNMPTrap()) { 
				            sendSNMPTrap(aehi, q.getMessageText());
				        }
			            if (agentEventMonitor.isSendEmail()) {
			        	    // A notification list ID of 0 or less means no list is attached, so no
			        	    // email is sent even when email is enabled on the monitor.
			        	    if (agentEventMonitor.getNotificationListID() > 0) {
			        		    NotificationListDM nldm = (NotificationListDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.NotificationListDM");
			        		    String[] emailAddresses = null;
			        		    try {
			        			    emailAddresses = nldm.get(agentEventMonitor.getNotificationListID()).getListOfUniqueEmails();
			        		    } catch (Exception e) {
			        			    logger.error("Error retrieving Agent Notification Options.", e);
			        
			        		    }
			        		    // emailAddresses stays null when the list lookup threw, so a
			        		    // failed lookup or an empty list simply sends nothing.
			        		    if (emailAddresses != null && emailAddresses.length > 0) {
			        			    String subject = q.getMessageText();
			        			    subject = "Automate Schedule Agent Event Notice " + subject;
			        			    String bodyHTML = q.getMessageText();
			        			    // The body is HTML, so the event data is trimmed and escaped
			        			    // before it is appended after the log message text.
			        			    bodyHTML = bodyHTML + "<br/>Event Data:  " + escapeHtml(aehi.getEventData().trim());
			        			    sendEmail(emailAddresses, subject, bodyHTML);
				        	    }				
			        	    }
				        }
				     }
				   }  // end do not log event condition
			  }  catch (Exception e) {
				  logger.error("Error processing Agent Event History", e);
			  }
		   } // end the top level for loop
		} catch (Exception e) {
			  logger.error("Error processing Agent Event History list", e);
		} finally {
		closeEm(conn, null, null);
		}
		// Array to return
		long[] returnIds = new long[returnedRequestIds.size()];
		for (int i = 0; i < returnIds.length; i++) {
			returnIds[i] = returnedRequestIds.get(i);
		}
		return returnIds;
	}

	/**
	 * Escapes the five HTML special characters, e.g. a<b becomes a&lt;b; all other characters pass
	 * through unchanged.
	 */
	private static String escapeHtml(String text) {
		// Sized to the input length; the builder grows as needed when entities make the output
		// longer.
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '&':
				sb.append("&amp;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Send failures are logged and not thrown, so one bad email does not stop the rest of the
	 * batch.
	 */
	private void sendEmail(String[] recipients, String subject, String body) {
		try {
			getEnterpriseEmailAM().sendMessage(recipients, subject, body);
		} catch (Exception e) {
			logger.error("Error sending an email.", e);
		}
	}
	
	private void sendSNMPTrap(AgentEventHistoryInfo aehi,String trapText) {				
		AgentEventSNMPTrap trap = null;
		// Categories 0 to 3 select manual, file, directory and process traps, and the file,
		// directory and process traps also receive the exact event type. Any other category leaves
		// trap null, so nothing is sent.
		int eventCategory = AgentEventMonitorProxy.getTypeCategory(aehi.getEventType());
		if (eventCategory == 0) {
			trap = new ManualAgentEventSNMPTrap();
		}
		if (eventCategory == 1) {
			trap = new FileAgentEventSNMPTrap(aehi.getEventType());
		}
		if (eventCategory == 2) {
			trap = new DirectoryAgentEventSNMPTrap(aehi.getEventType());
		}
		if (eventCategory == 3) {
			trap = new ProcessAgentEventSNMPTrap(aehi.getEventType());
		}
		if (trap != null) {
			trap.setEventID(aehi.getEventOID());
			trap.setEventName(aehi.getEventMonitorName());
			trap.setAgentID(aehi.getAgentOID());
			trap.setAgentName(aehi.getAgentName());
			trap.setEventData(aehi.getEventData());
			trap.setText(trapText);
			try {
				getEnterpriseSNMPTrapAM().sendSNMPTrap(trap);
			} catch (Exception e) {
			        logger.error("Error sending an Agent Event SNMP Trap.", e);
			}
		}
	}
	
	/**
	 * The manager is looked up by name prefix on first use and then cached; while the registry
	 * returns null, the lookup is repeated on each call.
	 */
	private EnterpriseEmailAM getEnterpriseEmailAM() {
		if (enterpriseEmailAM == null) {
			enterpriseEmailAM = (EnterpriseEmailAM) ManagerRegistry.getManagerStartsWith("ENTERPRISE.EnterpriseEmailAM");
		}
		return enterpriseEmailAM;
	}
	
	private EnterpriseSNMPTrapAM getEnterpriseSNMPTrapAM() {
		if (enterpriseSNMPTrapAM == null) {
			enterpriseSNMPTrapAM = (EnterpriseSNMPTrapAM) ManagerRegistry.getManagerStartsWith("ENTERPRISE.EnterpriseSNMPTrapAM");
		}
		return enterpriseSNMPTrapAM;
	}

}
