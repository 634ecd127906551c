/*
 * Resolves a command-set command into an OracleExecutable that pairs the concurrent request it
 * refers to with the Oracle system definition that request names. The command's oid maps to a
 * concurrent request ID, that ID loads the request, and the request's system definition ID loads
 * the definition. Each load goes through a data manager found in ManagerRegistry on first use and
 * cached in a field. Lookup failures surface as ResourceUnavailableException.
 */
package com.elratia.enterprise.module.oracle;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.CommandSetCommand;
import com.elratia.enterprise.core.busobj.oracle.OracleConcurrentRequest;
import com.elratia.enterprise.core.busobj.oracle.OracleExecutable;
import com.elratia.enterprise.core.busobj.oracle.OracleSystemDefinition;
import com.elratia.enterprise.core.dm.oracle.OracleConcurrentRequestsDM;
import com.elratia.enterprise.core.dm.oracle.OracleServerHelperAM;
import com.elratia.enterprise.core.dm.oracle.OracleSystemDefinitionsDM;
import com.elratia.enterprise.peer.AgentPeer;

import java.security.InvalidParameterException;

import org.apache.log4j.Logger;

public class OracleServerHelperAMImpl extends AbstractManager implements OracleServerHelperAM {

	private static final Logger logger = Logger.getLogger(OracleServerHelperAMImpl.class);
	
	private OracleSystemDefinitionsDM oracleSystemDefinitionsDM = null;
	private OracleConcurrentRequestsDM oracleConcurrentRequestsDM = null;
	/**
	 * Supplies the connected agent server used for the data-manager lookups.
	 */
	private AgentPeer peer = null;

	
	public OracleServerHelperAMImpl(AgentPeer peer) {
		super();
		setName("ENTERPRISE.OracleServerHelperAM");
		this.peer = peer;
	}

	public AgentPeer getPeer() {
		return peer;
	}


	@Override
	public OracleExecutable getOracleExecutableFromCommand(CommandSetCommand commandSetCommand, boolean restartable)
			throws ResourceUnavailableException {
		
		long id = commandSetCommand.getOid();
		int commandType = commandSetCommand.getCommandType();
		long oracleSystemDefinitionID = 0;
		
		OracleExecutable oracleExecutable = new OracleExecutable();
		
		// Only COMMAND_TYPE_ORACLE_CONCURRENT_REQUEST is handled; any other type throws
		// InvalidParameterException naming the type and the command's line number.
		switch (commandType) {
			case CommandSetCommand.COMMAND_TYPE_ORACLE_CONCURRENT_REQUEST: // Oracle concurrent request command
				long oracleConcurrentRequestID = getOracleCRIDFromCommandID(id);
				
				OracleConcurrentRequest oracleConcurrentRequest = null;

				// Any failure loading the request is wrapped in ResourceUnavailableException, so
				// callers deal with one exception type.
				try {
					oracleConcurrentRequest = getOracleConcurrentRequestsDM().getOracleConcurrentRequest(oracleConcurrentRequestID);
				} catch (Exception e) {
					throw new ResourceUnavailableException("Error obtaining OracleConcurrentRequest.", e);
				}
				
				
				oracleExecutable.setOracleCommand(oracleConcurrentRequest);
				
				// The system definition is chosen by the request, not by the command.
				oracleSystemDefinitionID = oracleConcurrentRequest.getOracleSystemDefinitionID();
				
				OracleSystemDefinition oracleSystemDefinition = null;
				try {
					oracleSystemDefinition = getOracleSystemDefinitionsDM().getOracleSystemDefinition(oracleSystemDefinitionID);
				} catch (Exception e) {
					throw new ResourceUnavailableException("Error obtaining OracleSystemDefinition.", e);
				}
				
				oracleExecutable.setOracleSystemDefinition(oracleSystemDefinition);
				break;

			default:
				throw new InvalidParameterException("Invalid Oracle commandType of " + commandType + " for line number " + commandSetCommand.getLineNumber());
		}
		
		return oracleExecutable;
	}
	
	/**
	 * A NoDataException, meaning no request is linked to the command, is rethrown as
	 * ResourceUnavailableException with the command ID in the message.
	 */
	private long getOracleCRIDFromCommandID(long commandID) throws ResourceUnavailableException{
		try {
			return getOracleConcurrentRequestsDM().getOracleCRIDViaCommandID(commandID);
		} catch (NoDataException e) {
			throw new ResourceUnavailableException("Error obtaining Oracle Concurrent Request ID for command ID " + commandID, e);
		}
	}
	
	private OracleConcurrentRequestsDM getOracleConcurrentRequestsDM() {

		// Looked up by name prefix on first use and kept for later calls; the result is cast to
		// OracleConcurrentRequestsDM.
		if (oracleConcurrentRequestsDM == null) {
			oracleConcurrentRequestsDM = (OracleConcurrentRequestsDM) ManagerRegistry.getManagerStartsWith(peer.getConnectedAgentServer(), "ENTERPRISE.OracleConcurrentRequestsDM");
		}

		return oracleConcurrentRequestsDM;
	}
	
	private OracleSystemDefinitionsDM getOracleSystemDefinitionsDM() {
		
		// Resolved and cached the same way as the concurrent-requests manager.
		if (oracleSystemDefinitionsDM == null) {
			oracleSystemDefinitionsDM = (OracleSystemDefinitionsDM) ManagerRegistry.getManagerStartsWith(peer.getConnectedAgentServer(), "ENTERPRISE.OracleSystemDefinitionsDM");
		}
		
		return oracleSystemDefinitionsDM;
	}
}
