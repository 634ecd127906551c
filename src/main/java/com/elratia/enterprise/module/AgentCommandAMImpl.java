/*
 * Server-side dispatcher for commands sent by agents. executeCommand checks its inputs and
 * confirms an agent-ending notice without a license check. It then rejects agents that are not
 * licensed and online, and routes by command type to handlers for messages, Skybot variables,
 * reports and cron imports. Each handler looks up the manager it needs in ManagerRegistry and
 * turns the outcome into an AgentCommandReply. Variable get and set record status and message in
 * the SkybotVariableValue carried by the command and return that object in the reply.
 */
package com.elratia.enterprise.module;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.network.ProductIID;
import com.elratia.common.tl.PeerID;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.busobj.Agent;
import com.elratia.enterprise.core.busobj.ImportCronException;
import com.elratia.enterprise.core.busobj.SkybotVariable;
import com.elratia.enterprise.core.busobj.traps.EnterpriseAgentSNMPTrap;
import com.elratia.enterprise.core.cmdlineobj.AgentCommand;
import com.elratia.enterprise.core.cmdlineobj.AgentCommandReply;
import com.elratia.enterprise.core.cmdlineobj.AgentEndingCommand;
import com.elratia.enterprise.core.cmdlineobj.ImportCronCommand;
import com.elratia.enterprise.core.cmdlineobj.ReportCommand;
import com.elratia.enterprise.core.cmdlineobj.SendMessageCommand;
import com.elratia.enterprise.core.cmdlineobj.SkybotVariableCommand;
import com.elratia.enterprise.core.cmdlineobj.SkybotVariableValue;
import com.elratia.enterprise.core.dm.AgentCommandAM;
import com.elratia.enterprise.core.dm.AgentDM;
import com.elratia.enterprise.core.dm.CalendarObjectDM;
import com.elratia.enterprise.core.dm.EnterpriseEmailAM;
import com.elratia.enterprise.core.dm.EnterpriseSNMPTrapAM;
import com.elratia.enterprise.core.dm.ImportCronAM;
import com.elratia.enterprise.core.dm.MRHelper;
import com.elratia.enterprise.core.dm.ReportSubmitterAM;
import com.elratia.enterprise.core.dm.SkybotVariableDM;
import com.elratia.enterprise.core.logger.ScheduleLogEntry;
import com.elratia.enterprise.core.logger.ScheduleLogger;
import com.elratia.enterprise.core.messages.SystemMessageQueue;
import com.elratia.enterprise.core.scheduler.CalendarObject;
import com.elratia.enterprise.peer.AgentPeer;

import java.util.Calendar;

import org.apache.log4j.Logger;

public class AgentCommandAMImpl extends AbstractManager implements AgentCommandAM {
	private static final Logger logger = Logger.getLogger(AgentCommandAMImpl.class);

	private AgentPeer agentServer;

	public AgentCommandAMImpl(AgentPeer peer) {
		super.setName("ENTERPRISE.AgentCommandAM");
		this.agentServer = peer;
	}

	@Override
	public AgentCommandReply executeCommand(AgentCommand command, PeerID agentIdentifier) throws ActionFailedException {
		if (command == null) {
			throw new NullPointerException("The Agent Command is null.");
		}
		if (agentIdentifier == null) {
			throw new NullPointerException("The Agent Peer ID is null.");
		}

		logger.debug("Executing agent command: " + command.getLogDescription());

		// Message and cron-import handlers get DIRECT_CONNECT as the instance identifier, not the
		// calling agent's peer ID.
		ProductIID agentInstanceIdentifier = ProductIID.DIRECT_CONNECT;

		// An ending agent is acknowledged before the license check, and a failure to record it is
		// only logged, so the agent still gets the confirmation.
		if (command instanceof AgentEndingCommand) {
			try {
				agentServer.updateEndingAgents(agentIdentifier);
			} catch (Throwable t) {
				// still return Agent Ending Confirmed - but log it.
				logger.debug("Error tracking ending agent.", t);
			}
			return new AgentCommandReply(false, "Agent Ending Confirmed.");
		}

		// Every other command needs the agent licensed and online; otherwise the caller gets
		// ActionFailedException.
		if (!agentServer.isLicensedAndOnline(agentIdentifier)) {
			throw new ActionFailedException("The agent is not licensed.");
		}

		try {
			if (command instanceof SendMessageCommand) {
				return executeSendmsg(agentInstanceIdentifier, (SendMessageCommand) command);
			} else if (command instanceof SkybotVariableCommand) {
				return executeRvCmd((SkybotVariableCommand) command);
			} else if (command instanceof ReportCommand) {
				return executeReportCommand((ReportCommand) command);
			} else if (command instanceof ImportCronCommand) {
				return executeImportCronInfo(agentInstanceIdentifier, (ImportCronCommand) command, agentIdentifier);
			}
		} catch (Exception e) {
			// ActionFailedException passes through to the caller; any other exception is wrapped
			// into a reply, so the agent receives it as a result rather than as a failed call.
			if (e instanceof ActionFailedException) {
				throw (ActionFailedException) e;
			} else {
				return new AgentCommandReply(e);
			}
		}

		// Reached only when the command is none of the four handled types.
		throw new ActionFailedException("The agent command is not supported: " + command.getLogDescription());
	}

	@Override
	public void notifyServerOfAgentError(String message) {
		// A null or empty message is replaced so the system message still carries text.
		if (message == null || message.isEmpty()) {
			message = "?";
		}
		SystemMessageQueue.write(RosettaMsg.ERROR_ON_AGENT.newSystemMessage(message));
	}

	/**
	 * Receives cron information from an agent, does any necessary import work, and returns a reply describing the outcome.
	 */
	private AgentCommandReply executeImportCronInfo(BasicIdentifier initiatingAgentIdentifier, ImportCronCommand cmd, PeerID agentPeerId) {
		// Starts as a success reply and is switched to failed only on ImportCronException; other
		// exceptions leave this method and become a reply in executeCommand.
		AgentCommandReply reply = new AgentCommandReply(false, "IMPORTCRON completed normally.");

		ImportCronAM importCronManager = (ImportCronAM) ManagerRegistry.getManagerStartsWith("ENTERPRISE.ImportCronAM");
		try {
			importCronManager.importCronFile(initiatingAgentIdentifier, agentPeerId, cmd.getFilePath(), cmd.getFileContent());
		} catch (ImportCronException e) {
			reply.setFailed(true);
			reply.setException(e);
			reply.setReplyText(e.getMessage());
			logger.error("Error importing cron information.", e);
		}
		return reply;
	}

	private AgentCommandReply executeReportCommand(ReportCommand cmd) {
		ReportSubmitterAM reportSubmitterAM = (ReportSubmitterAM) ManagerRegistry.getManager("ENTERPRISE.ReportSubmitterAM");
		try {
			reportSubmitterAM.putReport(cmd);
		} catch (Exception e) {
			// The failure goes to standard output, not the logger, and the reply carries a generic
			// text rather than the exception.
			System.out.println("Command Failed: ");
			e.printStackTrace(System.out);

			return new AgentCommandReply(true, "Problem occured while submitting report.");
		}

		return new AgentCommandReply(false, "The report is submitted.");
	}

	/**
	 * Package-private, and called directly by AgentCommandAMImplTest. A command in neither get nor
	 * set mode gets a failed reply.
	 */
	AgentCommandReply executeRvCmd(SkybotVariableCommand rvCommand) {
		if (rvCommand.isGetMode()) {
			return executeRvCmdGet(rvCommand);
		} else if (rvCommand.isSetMode()) {
			return executeRvCmdSet(rvCommand);
		}
		return new AgentCommandReply(true, "Undefined SkybotVariable command mode: " + rvCommand.getLogDescription());
	}

	private AgentCommandReply executeRvCmdGet(SkybotVariableCommand rvCommand) {
		boolean errorFlag = false;
		SkybotVariableValue rv = rvCommand.getSkybotVariableValue();
		SkybotVariableDM rvDM = MRHelper.getSkybotVariableDM();

		// Fetched up front, even when the variable turns out to be static.
		CalendarObjectDM calObjDM = (CalendarObjectDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.CalendarObjectDM");

		// A value already marked failed is returned as an error without a lookup. One whose status
		// is neither failed nor pending is returned unchanged as a success.
		if (rv.isStatusFailed()) {
			errorFlag = true;
		} else if (rv.isStatusPending()) {
			logger.trace("Getting value of Automate Schedule Variable '" + rv.getName() + "'");
			try {
				SkybotVariable var = rvDM.get(rv.getName());
				// A static variable returns its stored value. Otherwise the value is computed for
				// the current time, with the variable's calendar object when its calendar ID is
				// set and null when it is not.
				if (var.isStaticValue()) {
					rv.setValue(var.getValue());
				} else {
					CalendarObject calObj = null;
					Long calObjID = var.getCalendarObjectID();
					if (calObjID != null) {
						calObj = calObjDM.get(calObjID);
					}
					rv.setValue(var.getValue(calObj, Calendar.getInstance()));
				}
				// Status 1 is set on success and 0 on every failure path.
				rv.setStatus(1);
				rv.setReplyMessage("SkybotVariable '" + var.getName() + "' = '" + rv.getValue() + "'.");
			} catch (NoDataException de) {
				errorFlag = true;
				rv.setStatus(0);
				rv.setReplyMessage("SkybotVariable '" + rv.getName() + "' does not exist.");
			} catch (Exception e) {
				errorFlag = true;
				rv.setStatus(0);
				rv.setReplyMessage(e.getMessage());
				logger.error("Command failed for SkybotVariable '" + rv.getName() + "'.", e);
			}
		}

		AgentCommandReply returnReply = null;

		if (errorFlag) {
			returnReply = new AgentCommandReply(true, "Automate Schedule Variable was not returned: " + rvCommand.getLogDescription());
		} else {
			returnReply = new AgentCommandReply(false, "Get Automate Schedule Variable completed: " + rvCommand.getLogDescription());
		}

		// The value object goes back in both success and failure replies, carrying its status and
		// message.
		returnReply.setReturnObject(rv);

		return returnReply;
	}

	private AgentCommandReply executeRvCmdSet(SkybotVariableCommand rvCommand) {
		boolean errorFlag = false;
		SkybotVariableValue rv = rvCommand.getSkybotVariableValue();
		SkybotVariableDM rvDM = MRHelper.getSkybotVariableDM();
		// Same status rules as the get path: failed returns an error, and any status other than
		// pending skips the update.
		if (rv.isStatusFailed()) {
			errorFlag = true;
		} else if (rv.isStatusPending()) {
			logger.trace("Setting Automate Schedule Variable: '" + rv.getName() + "' = '" + rv.getValue() + "'");
			try {
				SkybotVariable var = rvDM.get(rv.getName());
				// The old value is read before the update so the reply text and log entry can show
				// old and new; the new value is read from the object updateValue returns.
				String oldValue = var.getValue();
				var.setValue(rv.getValue());
				SkybotVariable updatedVar = rvDM.updateValue(var);
				RosettaMsg msg = RosettaMsg.SKYBOT_VARIABLE_SET_BY_API;
				String[] args = new String[] { var.getName(), oldValue, updatedVar.getValue() };

				rv.setStatus(1);
				rv.setReplyMessage(RosettaMsg.getMsgText(msg, args));

				// write event to schedule log:
				Agent agent = ((AgentDM) ManagerRegistry.getManager("ENTERPRISE.AgentDM")).getByHardwareKeyAndInstanceIdentifier(rvCommand
						.getInitiatingAgent().getHardwareKey(), rvCommand.getInitiatingAgent().getInstanceIdentifier().toString());
				// The log entry is tied to the agent found by the initiating agent's hardware key
				// and instance identifier.
				ScheduleLogger.write(new ScheduleLogEntry(msg, args, agent.getOid(), 0L, 0L));
			} catch (NoDataException de) {
				errorFlag = true;
				rv.setStatus(0);
				rv.setReplyMessage("Automate Schedule Variable '" + rv.getName() + "' does not exist.");
			} catch (IllegalArgumentException ie) {
				errorFlag = true;
				rv.setStatus(0);
				rv.setReplyMessage(ie.getLocalizedMessage());
			} catch (Exception e) {
				errorFlag = true;
				rv.setStatus(0);
				rv.setReplyMessage(e.getMessage());
				logger.error("Command failed for Automate Schedule Variable '" + rv.getName() + "'.", e);
			}
		}

		AgentCommandReply returnReply = null;

		if (errorFlag) {
			returnReply = new AgentCommandReply(true, "Automate Schedule Variable was not updated.");
		} else {
			returnReply = new AgentCommandReply(false, "Automate Schedule Variable was updated.");
		}

		returnReply.setReturnObject(rv);

		return returnReply;
	}

	private AgentCommandReply executeSendmsg(BasicIdentifier agentInstanceIdentifier, SendMessageCommand messageCommand) {
		// Mode is matched exactly against EMAIL and TRAP; anything else, including null, gets a
		// failed reply.
		if ("EMAIL".equals(messageCommand.getMode())) {
			return sendEmailMessage(agentInstanceIdentifier, messageCommand);
		} else if ("TRAP".equals(messageCommand.getMode())) {
			return sendSNMPTrapMessage(agentInstanceIdentifier, messageCommand);
		}
		return new AgentCommandReply(true, "Undefined command mode: " + messageCommand.getLogDescription());
	}

	private AgentCommandReply sendEmailMessage(BasicIdentifier agentIdentifier, SendMessageCommand messageCommand) {
		int toAddrFailures = 0;
		int toAddrSuccessCount = 0;
		String toAddrFailureList = "";
		String comma = "";

		EnterpriseEmailAM enterpriseEmailAM = (EnterpriseEmailAM) ManagerRegistry.getManagerStartsWith(agentIdentifier,
				"ENTERPRISE.EnterpriseEmailAM");

		// Recipients come from R_parm split on commas, with no trimming. Each address is tried on
		// its own, so one failure does not stop the rest; S_parm and T_parm are passed unchanged
		// to every send.
		String[] toAddrList = messageCommand.getR_parm().split(",");
		for (int idx = 0; idx < toAddrList.length; ++idx) {
			try {
				enterpriseEmailAM.sendMessage(toAddrList[idx], messageCommand.getS_parm(), messageCommand.getT_parm());
				++toAddrSuccessCount;
			} catch (Exception e) {
				logger.error("Error sending email message to '" + toAddrList[idx] + "'.", e);
				++toAddrFailures;
				// comma is empty for the first failure, so the list reads "x, y" without a leading
				// separator.
				toAddrFailureList += comma + toAddrList[idx];
				comma = ", ";
			}
		}
		if (toAddrFailures > 0) {
			// The reply is marked failed only when no address succeeded. With "a,b,c" and only b
			// failing, the text says sent to 2 of 3, not sent to b, and the failed flag is false.
			return new AgentCommandReply(toAddrSuccessCount == 0, "The Email message was sent to " + (toAddrSuccessCount) + " of " + toAddrList.length
					+ " recipients. It was not sent to: " + toAddrFailureList);
		}

		return new AgentCommandReply(false, "The Email message was sent to " + (toAddrSuccessCount) + " recipients.");
	}

	private AgentCommandReply sendSNMPTrapMessage(BasicIdentifier agentIdentifier, SendMessageCommand messageCommand) {
		try {
			// Severity comes from C_parm and text from T_parm; any exception, the manager lookup
			// included, becomes an error reply.
			EnterpriseSNMPTrapAM enterpriseSNMPTrapAM = (EnterpriseSNMPTrapAM) ManagerRegistry.getManagerStartsWith(agentIdentifier,
					"ENTERPRISE.EnterpriseSNMPTrapAM");
			EnterpriseAgentSNMPTrap trapEntry = new EnterpriseAgentSNMPTrap();
			trapEntry.setSeverity(messageCommand.getC_parm());
			trapEntry.setText(messageCommand.getT_parm());
			enterpriseSNMPTrapAM.sendSNMPTrap(trapEntry);
			return new AgentCommandReply(false, "The SNMP trap message was sent.");
		} catch (Exception e) {
			return new AgentCommandReply(e);
		}
	}
}
