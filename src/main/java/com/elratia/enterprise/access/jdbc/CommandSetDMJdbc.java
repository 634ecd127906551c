/*
 * Loads a command set and its commands from schema-qualified JDBC tables, filling in each
 * command's type-specific details. get runs one query on command_sets and hands the row to the
 * inner CommandSetGenerator, whose fifth pass calls loadCommands on the same connection.
 * loadCommands reads the commands rows in line_number order, resolves each row's return code, and
 * dispatches on command_type. The loader it picks either queries further tables here (file
 * transfers, SQL Server jobs) or fetches data through other managers looked up by name in
 * ManagerRegistry. SQL Server jobs also get a per-load identifier, an MD5 security token and a
 * re-encrypted password.
 */
package com.elratia.enterprise.access.jdbc;

import com.elratia.common.access.AbstractBusObjGenerator;
import com.elratia.common.access.AbstractDatabaseManager;
import com.elratia.common.access.BusinessObjectGenerator;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.encryption.AESUtils;
import com.elratia.common.core.encryption.MD5;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.busobj.AgentReturnCode;
import com.elratia.enterprise.core.busobj.CommandSet;
import com.elratia.enterprise.core.busobj.CommandSetCommand;
import com.elratia.enterprise.core.busobj.FileTransfer;
import com.elratia.enterprise.core.busobj.FileTransferSystem;
import com.elratia.enterprise.core.busobj.SqlServerJob;
import com.elratia.enterprise.core.busobj.SqlServerSystem;
import com.elratia.enterprise.core.busobj.automate.AutoMateBPACommand;
import com.elratia.enterprise.core.busobj.automate.AutoMateBPARequestComposite;
import com.elratia.enterprise.core.busobj.automate.AutoMateTaskCommand;
import com.elratia.enterprise.core.busobj.automate.AutoMateTaskRequestComposite;
import com.elratia.enterprise.core.busobj.informatica.InformaticaCloudCommand;
import com.elratia.enterprise.core.busobj.informatica.InformaticaWorkflowCommand;
import com.elratia.enterprise.core.dm.AgentReturnCodeDM;
import com.elratia.enterprise.core.dm.CommandSetDM;
import com.elratia.enterprise.core.dm.automate.AutoMateBPACommandsDM;
import com.elratia.enterprise.core.dm.automate.AutoMateCommandsDM;
import com.elratia.enterprise.core.dm.automate.AutoMateSystemDefinitionsDM;
import com.elratia.enterprise.core.dm.informatica.InformaticaCloudCommandsDM;
import com.elratia.enterprise.core.dm.informatica.InformaticaCloudServersDM;
import com.elratia.enterprise.core.dm.informatica.InformaticaRepositoriesDM;
import com.elratia.enterprise.core.dm.informatica.InformaticaWorkflowCommandsDM;
import com.elratia.enterprise.core.dm.webservices.WebServiceRequestsDM;
import com.elratia.enterprise.core.dm.webservices.WebServiceServerDM;
import com.elratia.enterprise.core.enums.CommandSetType;
import com.elratia.enterprise.core.uc.UniversalConnectorCommandDM;
import com.elratia.enterprise.core.util.UnacodeMash;
import com.elratia.enterprise.core.webservices.WebServiceRequest;
import com.elratia.enterprise.core.webservices.WebServiceRequestComposite;
import com.elratia.enterprise.core.webservices.WebServiceServer;

import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.apache.log4j.Logger;

/**
 * Every query in this class runs on a Connection supplied by the caller. The table-name fields are
 * assigned only in the constructor.
 */
public class CommandSetDMJdbc extends AbstractDatabaseManager implements CommandSetDM {

    private static Logger logger = Logger.getLogger(CommandSetDMJdbc.class);

    /**
     * Each bare table name below is paired with an instance field that holds it prefixed by the
     * schema given to the constructor; the queries use only the prefixed form.
     */
    private static final String COMMAND_SETS_TABLE = "command_sets";
    private String commandSetsTable;

    private static final String COMMANDS_TABLE = "commands";
    private String commandsTable;

    private static final String FILE_TRANSFERS_TABLE = "file_transfers";
    private String fileTransfersTable;

    private static final String FILE_TRANSFER_SYSTEMS_TABLE = "file_transfer_systems";
    private String fileTransferSystemsTable;

    private static final String SQL_SERVER_COMMANDS_TABLE = "sql_server_commands";
    private String _sqlServerCommandsTable;

    private static final String SQL_SERVER_DEFINITIONS_TABLE = "sql_server_definitions";
    private String _sqlServerDefinitionsTable;

    /**
     * Used both in get's SQL error message and as the description handed to CommandSetGenerator.
     */
    private static final String objDesc = "Command Set";

    /**
     * loadCommands asks this manager once per load for the standard return code, and getReturnCode
     * asks it for any other id.
     */
    private AgentReturnCodeDM agentReturnCodeDM = null;

    private static final String INFA_WF_CMD_TABLE = "informatica_workflow_commands";
    private String infaWfCmdTable;
    private static final String INFA_REPO_TABLE = "informatica_repositories";
    private String infaRepoTable;

    /**
     * Builds the qualified names by plain concatenation, so schema "ent" gives "ent.command_sets",
     * "ent.commands" and so on; the schema is not quoted or checked.
     */
    public CommandSetDMJdbc(String datasourceName, String schemaName,
	    AgentReturnCodeDM agentReturnCodeDM) {
	super(datasourceName);
	setName("ENTERPRISE.CommandSetDM");
	commandSetsTable = schemaName + "." + COMMAND_SETS_TABLE;
	commandsTable = schemaName + "." + COMMANDS_TABLE;

	fileTransfersTable = schemaName + "." + FILE_TRANSFERS_TABLE;
	fileTransferSystemsTable = schemaName + "." + FILE_TRANSFER_SYSTEMS_TABLE;

	// Table names for SQL Jobs
	_sqlServerCommandsTable = schemaName + "." + SQL_SERVER_COMMANDS_TABLE;
	_sqlServerDefinitionsTable = schemaName + "." + SQL_SERVER_DEFINITIONS_TABLE;

	// Table names for Informatica Commands
	infaWfCmdTable = schemaName + "." + INFA_WF_CMD_TABLE;
	infaRepoTable = schemaName + "." + INFA_REPO_TABLE;

	this.agentReturnCodeDM = agentReturnCodeDM;
    }

    /**
     * Reads one command_sets row by id and lets CommandSetGenerator turn it into a CommandSet,
     * commands included. A missing row gives NoDataException, and a SQLException from this query
     * becomes ResourceUnavailableException. A RuntimeException from the nested command loading is
     * not caught here and passes straight out, after the finally block has run.
     */
    public CommandSet get(long commandSetOid, Connection conn)
	    throws NoDataException, BadDataException, ResourceUnavailableException {
	final String CMD_SET_SELECT = "SELECT id, name, description, command_set_type FROM "
		+ commandSetsTable + " WHERE id=?";

	BusinessObjectGenerator commandSetGenerator = new CommandSetGenerator();

	CommandSet commandSet;
	ResultSet rs = null;
	// The statement is prepared before the try, so a failure while preparing it is not converted
	// by the SQLException handler below.
	PreparedStatement stmt = getDefaultPreparedStmt(CMD_SET_SELECT, conn);

	try {
	    stmt.setLong(1, commandSetOid);
	    rs = stmt.executeQuery();

	    // Only the first matching row is used; id is looked up as the key of the set.
	    if (rs.next())
		commandSet = (CommandSet) commandSetGenerator.generateObject(rs);
	    else
		throw new NoDataException("Command not found.");
	} catch (SQLException e) {
	    // For commandSetOid 42 this reads "SQL error while retrieving the Command Set for id 42."
	    String msg = MessageUtil.formatMsg("SQL error while retrieving the {0} for id {1}.", new Object[] { objDesc,
		Long.toString(commandSetOid) });
	    throw new ResourceUnavailableException(msg, e);
	} finally {
	    // conn is not handed to closeEm, so the caller keeps ownership of the connection and must
	    // close it.
	    closeEm(null, stmt, rs);
	}

	return commandSet;
    }

    /**
     * Adds one CommandSetCommand per commands row of the set, in line_number order. A row whose
     * fields or type-specific details fail to load is still added, and the failure is only
     * remembered. Once every row has been handled, any remembered failure is thrown and rewrapped
     * as a RuntimeException by the outer catch.
     */
    private void loadCommands(CommandSet commandSet, Connection conn)
	    throws SQLException, ResourceUnavailableException {
	final String COMMAND_SELECT = "SELECT id, line_number, command_string, error_handling, "
		+ "return_code_id, command_type, wait, retries_count, wait_count, error_handling_retry FROM "
		+ commandsTable + " WHERE command_set_id=? " + " ORDER BY line_number";

	// Set by any per-row failure; checked only after the loop, so one bad command does not stop
	// the remaining rows from being read.
	boolean retrieveError = false;
	PreparedStatement stmt = null;
	ResultSet rs = null;

	stmt = getDefaultPreparedStmt(COMMAND_SELECT, conn);

	try {
	    stmt.setLong(1, commandSet.getOid());
	    rs = stmt.executeQuery();

	    CommandSetCommand command;
	    AgentReturnCode returnCode = null;
	    long returnCodeID;
	    String commandString;
	    int commandType;
	    // Standard return code, used when a command has none or the standard one
	    AgentReturnCode standardReturnCode = this.agentReturnCodeDM.getStandard(conn);

	    // The standard return code is fetched once, before this loop, and the same object is
	    // shared by every command that uses it.
	    while (rs.next()) {
		// Table:commands ==> CommandString
		command = new CommandSetCommand();
		// Per-row try: an exception from any field or loader below is logged at debug level and
		// the row is kept with whatever was set before the failure.
		try {
		    // Table:commands ==>command_string and then command_type (depening on
		    // commandType, its SQL or file Transfer etc)
		    commandString = rs.getString("command_string");
		    commandType = rs.getInt("command_type"); // CommandType ID
		    command.setCommandType(commandType);

		    // A NULL command_string is stored as "" so later code, such as the web service loader
		    // that passes it on, never receives null.
		    if (commandString == null)
			commandString = "";

		    command.setCommandString(commandString);
		    command.setOid(rs.getInt("id"));
		    command.setLineNumber(rs.getInt("line_number"));
		    command.setCancelOnError(rs.getBoolean("error_handling"));
		    command.setErrorHandlingRetry(rs.getBoolean("error_handling_retry"));

		    // A zero retries_count overrides the stored flag: a row with error_handling_retry true
		    // and retries_count 0 ends up with retry turned off.
		    if (rs.getInt("retries_count") == 0) {
			command.setErrorHandlingRetry(false);
		    }
		    command.setRetriesCount(rs.getInt("retries_count"));
		    command.setWaitCount(rs.getInt("wait_count"));
		    command.setWaitOnGui(rs.getBoolean("wait"));

		    returnCode = null;
		    // getLong returns 0 for SQL NULL, so a NULL return_code_id and an explicit reference
		    // to the standard code both reuse the shared standard object; any other id, for
		    // example 7, costs one lookup through getReturnCode.
		    returnCodeID = rs.getLong("return_code_id");
		    if (returnCodeID == 0 || returnCodeID == standardReturnCode.getOid())
			command.setReturnCode(standardReturnCode);
		    else
			command.setReturnCode(getReturnCode(returnCodeID, conn));

		    // Check if commandType id is FTP..to retrieve/load the FileTransfers details
		    if (commandType == CommandSetCommand.COMMAND_TYPE_TRANSFER) {
			// The transfer and SQL job loaders query this same connection and throw on failure,
			// which marks the row as failed.
			loadFileTransfers(command, conn);
		    } else if (commandType == CommandSetCommand.COMMAND_TYPE_SQL_JOB) // check if command Type is SQL Server
		    {
			loadSqlJob(command, conn);
		    } else if (commandType == CommandSetCommand.COMMAND_TYPE_INFORMATICA) {
			// The Informatica, web service and Informatica cloud loaders catch and log their own
			// errors, so a failure there leaves the command without those details and does not set
			// retrieveError.
			loadInfaWfCmd(command);
		    } else if (commandType == CommandSetCommand.COMMAND_TYPE_WEB_SERVICE) {
			loadWebServiceCmd(command);
		    } else if (commandType == CommandSetCommand.COMMAND_TYPE_INFORMATICA_CLOUD) {
			loadInfaCloudCmd(command);
		    } else if (commandType == CommandSetCommand.COMMAND_TYPE_AUTOMATE_TASK) {
			// Both AutoMate loaders rethrow as a checked Exception, so their failures are counted
			// as row errors.
			loadAutoMateTaskCommand(command);
		    } else if (commandType == CommandSetCommand.COMMAND_TYPE_AUTOMATE_BPA) {
			loadAutoMateBPACommand(command);
		    } else if (commandType == CommandSetCommand.COMMAND_TYPE_UNIVERSAL_CONNECTOR) {
			// This loader throws IllegalStateException on failure, which also counts as a row
			// error.
			loadUniversalConnectorCommand(command, conn);
		    }
		} catch (Exception e) {
		    // The flag is set, but this row's command still falls through to addCommand below.
		    retrieveError = true;
		    logger.debug("Error while retrieving the commands.", e);
		} finally {
		    // Runs on success and failure alike, so every added command is marked persistent.
		    command.setPersistent(true);
		}

		commandSet.addCommand(command);
	    }

	    // The IllegalStateException thrown here is caught by the outer catch below and reaches the
	    // caller as a RuntimeException carrying it as cause.
	    if (retrieveError)
		throw new IllegalStateException("One or more errors ocurred while "
			+ "retrieving the commands. Please see the error log for details.");
	} catch (Exception e) {
	    // Both SQL errors and the collected row failure end up here.
	    String errorMsg = "Error while retrieving the commands.";
	    logger.debug(errorMsg, e);
	    throw new RuntimeException(errorMsg, e);
	} finally {
	    closeEm(null, stmt, rs);
	}

    }

    /**
     * Builds the BPA request in two steps: the BPA command found by this command's oid, then the
     * system definition whose id that command carries. Any failure is rethrown as a checked
     * Exception, which loadCommands records as a row error.
     */
    private void loadAutoMateBPACommand(CommandSetCommand cmd) throws Exception {
	AutoMateBPARequestComposite autoMateBPARequestComposite = new AutoMateBPARequestComposite();
	AutoMateBPACommand autoMateBPACommand = null;
	long commandID = cmd.getOid();

	// The registry lookup sits outside the try, so a failure to find this manager is not given the
	// AutoMate message below.
	AutoMateBPACommandsDM autoMateBPACmdDM = (AutoMateBPACommandsDM) ManagerRegistry
		.getManagerOrFail("ENTERPRISE.AutoMateBPACommandsDM");

	try {
	    autoMateBPACommand = autoMateBPACmdDM.getAutoMateBPACommandViaCommandID(commandID);
	    autoMateBPARequestComposite.setAutoMateBPACommand(autoMateBPACommand);

	    AutoMateSystemDefinitionsDM autoMateSystemDefinitionsDM = (AutoMateSystemDefinitionsDM) ManagerRegistry
		    .getManagerOrFail("ENTERPRISE.AutoMateSystemDefinitionsDM");
	    autoMateBPARequestComposite.setAutoMateSystemDefinition(autoMateSystemDefinitionsDM
		    .getAutoMateSystemDefinition(autoMateBPACommand.getAutoMateSystemDefinitionID()));

	    cmd.setAutoMateBPARequest(autoMateBPARequestComposite);
	} catch (Exception e) {
	    // The original exception is kept as the cause.
	    throw new Exception("Error retrieving AutoMate BPA Command.", e);
	}
    }

    /**
     * Same two-step lookup as loadAutoMateBPACommand, for task commands. Here both registry
     * lookups happen before the try.
     */
    private void loadAutoMateTaskCommand(CommandSetCommand cmd) throws Exception {
	AutoMateTaskRequestComposite autoMateTaskRequestComposite = new AutoMateTaskRequestComposite();

	AutoMateTaskCommand autoMateTaskCommand = null;
	long commandID = cmd.getOid();

	AutoMateCommandsDM autoMateTaskCommandsDM = (AutoMateCommandsDM) ManagerRegistry
		.getManagerOrFail("ENTERPRISE.AutoMateCommandsDM");
	AutoMateSystemDefinitionsDM autoMateSystemDefinitionsDM = (AutoMateSystemDefinitionsDM) ManagerRegistry
		.getManagerOrFail("ENTERPRISE.AutoMateSystemDefinitionsDM");

	try {
	    autoMateTaskCommand = autoMateTaskCommandsDM.getAutoMateTaskCommandViaCommandID(commandID);

	    autoMateTaskRequestComposite.setAutoMateTaskCommand(autoMateTaskCommand);
	    autoMateTaskRequestComposite.setAutoMateSystemDefinition(autoMateSystemDefinitionsDM
		    .getAutoMateSystemDefinition(autoMateTaskCommand.getAutoMateSystemDefinitionID()));

	    cmd.setAutoMateTaskRequest(autoMateTaskRequestComposite);
	} catch (Exception e) {
	    throw new Exception("Error retrieving AutoMate Task Command.", e);
	}

    }

    /**
     * Retrieves and populates a SQL Server Job for the command.
     */
    private void loadSqlJob(CommandSetCommand command, Connection conn)
	    throws SQLException, ResourceUnavailableException {
	SqlServerJob job;
	ResultSet rs = null;
	PreparedStatement stmt = null;
	String query = "SELECT id, command_id, sql_server_definition_id, name, verbose_output FROM "
		+ _sqlServerCommandsTable + " " + "WHERE command_id = ? ";

	// Reads the sql_server_commands row for this command, loads its SQL Server definition, then
	// secures the job before attaching it. Every failure, including a missing row, is logged and
	// rethrown as RuntimeException, which loadCommands records as a row error.
	stmt = getDefaultPreparedStmt(query, conn);

	try {
	    stmt.setLong(1, command.getOid());
	    rs = stmt.executeQuery();

	    // Only the first row for the command is read; any further rows are ignored.
	    if (rs.next()) {
		// Build the Bean
		job = new SqlServerJob();
		job.setOid(rs.getInt("id"));

		// The system starts with just its oid; loadSqlServerSystem fills in the remaining fields
		// by querying on that oid, so the oid must be set first.
		SqlServerSystem system = new SqlServerSystem();
		// set the system oid
		system.setOid(rs.getInt("sql_server_definition_id"));
		// place the system info in the command
		job.set_sqlServerSystem(system);
		// Get the SQL Server Definition!
		loadSqlServerSystem(job, conn);

		// Populate the Unique Command Identifier for the Job
		job.setUniqueCommandIndentifier(UUID.randomUUID().toString().replace("-", "")
			.toUpperCase());
		// The job name and unique identifier must both be set before secureJobCommand, because the
		// token and the password key are built from them.
		job.set_jobName(rs.getString("name"));
		job.set_verboseOutput(rs.getBoolean("verbose_output"));

		// Secure the Command.
		secureJobCommand(command, job);
	    } else {
		// A command typed as an SQL job with no matching row fails here, and the row is counted as
		// an error.
		throw new Exception("No SQL Server Job data returned from database!");
	    }

	    // Reached only when the job was fully built and secured.
	    command.set_sqlServerJob(job);
	} catch (Exception e) {
	    String errorMsg = "Error while retrieving the SQL Server Jobs.";
	    logger.debug(errorMsg, e);
	    throw new RuntimeException(errorMsg, e);
	} finally {
	    closeEm(null, stmt, rs);
	}
    }

    /**
     * Sets the job's security token and replaces the system's encrypted password
     * with the AES encryption of the first 15 characters of the unique command
     * identifier followed by the decrypted password.
     */
    private void secureJobCommand(CommandSetCommand command, SqlServerJob job) throws Exception {
	// Set the security token
	job.setSecurityToken(createSecurityToken(job).toUpperCase());

	// The stored password is never null here because loadSqlServerSystem maps a NULL column to "".
	String pass;
	// An empty stored password skips decryption, so the encrypted value below is just the
	// 15-character identifier prefix.
	if (!job.get_sqlServerSystem().get_encrypted_password().equals(""))
	    pass = decryptDbPassword(job.get_sqlServerSystem().get_encrypted_password(), job.get_sqlServerSystem()
		    .get_password_salt());
	else
	    pass = "";

	// Prefix the password with the first 15 characters of the unique identifier
	String microCommand = job.getUniqueCommandIndentifier().substring(0, 15) + pass;

	// The key is the job name followed by the identifier, so it changes with every load even for
	// the same job.
	String _passwordKey = job.get_jobName() + job.getUniqueCommandIndentifier();
	AESUtils utils = AESUtils.init(_passwordKey);
	// The string is encoded with the platform default charset before encryption.
	String encryptedPassword = utils.encodeBinaryToBase64(microCommand.getBytes());

	// Overwrites the stored form in the system object, so after this call the object holds only
	// the per-load encrypted value.
	job.get_sqlServerSystem().set_encrypted_password(encryptedPassword);
    }

    /**
     * Decodes the stored password and removes the salt from it.
     */
    private String decryptDbPassword(String password, String salt) throws ResourceUnavailableException {
	// Either argument null gives null; the SQL Server path passes "" instead of null, so it does
	// not take this branch.
	if (password == null || salt == null) {
	    return null;
	}

	// Try to decode the encrypted password
	String encodedPassword = null;
	try {
	    // A failure is printed to standard output and rethrown unchanged, which loadSqlJob then
	    // wraps in a RuntimeException.
	    encodedPassword = UnacodeMash.unMash(password);
	} catch (ResourceUnavailableException e) {
	    System.out.println("Can't decrypt password");
	    throw e;
	}

	// Removing the salt from the decoded value leaves the database password.
	encodedPassword = encodedPassword.replace(salt, "");

	// Every occurrence of the salt is removed, not only a prefix or suffix, so a decoded value
	// "s4ltSecret" with salt "s4lt" becomes "Secret".
	return encodedPassword;
    }

    /**
     * Creates an md5 'token'.
     * 
     * Essentially hashes the command!
     */
    private static String createSecurityToken(SqlServerJob job) throws NoSuchAlgorithmException {
	// For job "Nightly" with identifier U, the hashed text is "Nightly" + U + "Nightly" + the
	// fixed constant. The identifier makes the token differ on each load, and secureJobCommand
	// upper-cases the hash.
	String token = job.get_jobName() + job.getUniqueCommandIndentifier() + job.get_jobName()
		+ "D8E6BCC66ED042EDAED58B6B4E9048B9".toUpperCase();
	return MD5.hashText(token);
    }

    /**
     * Fills in the SqlServerSystem already attached to the job, using its oid as the key. A
     * missing definition row is treated as an error, unlike loadFileTransferSystem, which leaves
     * the system unfilled.
     */
    private void loadSqlServerSystem(SqlServerJob job, Connection conn)
	    throws SQLException, ResourceUnavailableException {
	PreparedStatement stmt = null;
	ResultSet rs = null;
	String query = "SELECT id, name, server_instance_name, server_name, description, trusted_connection, "
		+ "user_id, encrypted_password, password_salt, shared FROM "
		+ _sqlServerDefinitionsTable + " " + "WHERE id = ?";

	stmt = getDefaultPreparedStmt(query, conn);

	try {

	    SqlServerSystem system = job.get_sqlServerSystem();

	    stmt.setLong(1, system.getOid());

	    rs = stmt.executeQuery();

	    if (rs.next()) {
		system.setName(rs.getString("name"));
		system.setDescription(rs.getString("description"));
		// The stored instance and server columns are combined into one value, so the system keeps
		// no separate server name.
		system.set_serverInstanceName(getServerInstanceCommandValue(
			rs.getString("server_instance_name"), rs.getString("server_name")));
		system.set_userId(rs.getString("user_id"));

		// SqlServerJob pulls the encrypted password from the system,
		// so need to set it here too.

		// Nullable, stored as empty
		system.set_encrypted_password(getNullableStringAsEmptyFromResultset(rs, "encrypted_password"));
		// Both password columns are read as "" when NULL, so secureJobCommand can call equals on
		// the password without a null check.
		system.set_password_salt(getNullableStringAsEmptyFromResultset(rs, "password_salt"));

		// Set the boolean for trusted connection.
		system.set_useTrustedConnection(rs.getBoolean("trusted_connection"));
		system.set_shared(rs.getBoolean("shared"));
	    } else {
		// The exception is wrapped below as RuntimeException with the SqlServerDefinition message.
		throw new Exception("No SQL Server Definition data returned from server!");
	    }

	} catch (Exception e) {
	    String errorMsg = "Error while retrieving the SqlServerDefinition.";
	    logger.debug(errorMsg, e);
	    throw new RuntimeException(errorMsg, e);
	} finally {
	    closeEm(null, stmt, rs);
	}
    }

    /**
     * Builds the server/instance value used in the command.
     */
    private static String getServerInstanceCommandValue(String instanceName, String dbServerName) throws Exception {
	// Exactly one of the four branches below assigns value, so the result is never null.
	String value = null;

	String instance = instanceName;
	// Whitespace-only names count as absent, but a present name is used untrimmed.
	boolean hasInstance = instance != null && instance.trim().length() > 0;

	// instance name must be separated by a \.
	// ServerName\\Dev = server Dev
	// .\\Dev = local host instance Dev
	// . = localhost

	String serverName = dbServerName;
	// Server "DB01" with instance "Dev" gives "DB01\Dev"; server "DB01" alone gives "DB01"; a
	// blank server with instance "Dev" gives ".\Dev"; both blank gives ".".
	if (serverName != null && serverName.trim().length() > 0) {
	    // Server
	    if (hasInstance)
		value = serverName + "\\" + instance; // servername\\instance
	    else
		value = serverName; // servername
	} else {
	    // Localhost
	    if (hasInstance)
		value = ".\\" + instance; // localhost\\instance
	    else
		value = "."; // localhost
	}

	return value;
    }

    /**
     * Returns a nullable String as "" (empty string) from the resultset.
     */
    private String getNullableStringAsEmptyFromResultset(ResultSet resultSet, String columnLabel) throws SQLException {
	// Check for NULL.
	String val = resultSet.getString(columnLabel);
	// wasNull reports on the last column read, so this check must come directly after getString
	// for the same column.
	if (resultSet.wasNull())
	    // was null, so default to ""
	    val = "";

	return val;
    }

    /**
     * Reads every file_transfers row of the command in transfer_type order, loading each row's
     * transfer system first. setFileTransfer is called once per row, even for a row that failed
     * part-way. Any row failure is rethrown after the loop, and all errors leave as
     * RuntimeException.
     */
    private void loadFileTransfers(CommandSetCommand command, Connection conn)
	    throws SQLException, ResourceUnavailableException {
	FileTransfer fileTransfer;

	ResultSet rs = null;
	PreparedStatement stmt = null;
	String query = "SELECT id,file_transfer_system_id,direction,remote_file_name,agent_file_name,"
		+ "replace_existing_target_file,transfer_type,site_command,delete_source_file_after_transfer FROM "
		+ fileTransfersTable + " WHERE command_id=? " + " ORDER BY transfer_type";
	// The statement is prepared outside the try, so a failure here propagates as the declared
	// SQLException or ResourceUnavailableException rather than being wrapped.
	stmt = getDefaultPreparedStmt(query, conn);
	boolean retrieveError = false;
	try {
	    stmt.setLong(1, command.getOid());
	    rs = stmt.executeQuery();

	    while (rs.next()) {
		fileTransfer = new FileTransfer();
		try {
		    fileTransfer.setOid(rs.getInt("id"));
		    FileTransferSystem fileTransferSystem = new FileTransferSystem();
		    // set the filetransfersystem oid
		    fileTransferSystem.setOid(rs.getInt("file_transfer_system_id"));
		    // place the filetransfersystem info in the command
		    fileTransfer.setFileTransferSystem(fileTransferSystem);
		    // Runs a nested query on the same connection while this result set is still open.
		    loadFileTransferSystem(fileTransfer, conn);
		    fileTransfer.setDirection(rs.getInt("direction"));
		    fileTransfer.setRemoteFileName(rs.getString("remote_file_name"));
		    fileTransfer.setAgentFileName(rs.getString("agent_file_name"));
		    fileTransfer.setReplaceExistingTargetFile(rs.getBoolean("replace_existing_target_file"));
		    fileTransfer.setTransferType(rs.getInt("transfer_type"));
		    fileTransfer.setSiteCommand(rs.getString("site_command"));
		    fileTransfer.setDeleteAfterTransfer(rs.getBoolean("delete_source_file_after_transfer"));
		} catch (Exception e) {
		    // The message repeats the one used for commands, so the stack trace is what tells
		    // these failures apart in the log.
		    retrieveError = true;
		    logger.debug("Error while retrieving the commands.", e);
		}
		command.setFileTransfer(fileTransfer);
	    }

	    // The IllegalStateException is caught by the catch below and rethrown as RuntimeException.
	    if (retrieveError)
		throw new IllegalStateException("One or more errors ocurred while "
			+ "retrieving the fileTransfer. Please see the error log for details.");
	} catch (Exception e) {
	    String errorMsg = "Error while retrieving the fileTransfers.";
	    logger.debug(errorMsg, e);
	    throw new RuntimeException(errorMsg, e);
	} finally {
	    closeEm(null, stmt, rs);
	}
    }

    /**
     * The parameter is the FileTransfer, whose attached FileTransferSystem is filled in by oid.
     * When no row matches, nothing is set and no error is raised, so the system keeps only its
     * oid.
     */
    private void loadFileTransferSystem(FileTransfer fileTransferSystem, Connection conn)
	    throws SQLException, ResourceUnavailableException {

	ResultSet rs = null;
	PreparedStatement stmt = null;
	// The user column is written table-qualified in the select list and read back by the label
	// "user".
	String query = "SELECT id,name,description,"
		+ "transfer_type,system_name,file_transfer_systems.user,encrypted_password,password_salt,port,"
		+ "unknown_host_challenge,use_implicit_ftps,authentication_type,private_key_path FROM "
		+ fileTransferSystemsTable + " WHERE id=?";
	stmt = getDefaultPreparedStmt(query, conn);
	boolean retrieveError = false;
	try {
	    FileTransferSystem fileTransferSystemdetails = fileTransferSystem.getFileTransferSystem();
	    stmt.setLong(1, fileTransferSystemdetails.getOid());
	    rs = stmt.executeQuery();

	    if (rs.next()) {
		try {
		    fileTransferSystemdetails.setName(rs.getString("name"));
		    fileTransferSystemdetails.setDescription(rs.getString("description"));
		    fileTransferSystemdetails.setTransferType(rs.getInt("transfer_type"));
		    fileTransferSystemdetails.setSystemName(rs.getString("system_name"));
		    fileTransferSystemdetails.setUser(rs.getString("user"));
		    // Unlike the SQL Server path, NULL password and salt columns are passed on as null
		    // here.
		    fileTransferSystemdetails.setEncryptedPassword(rs.getString("encrypted_password"));
		    fileTransferSystemdetails.setPasswordSalt(rs.getString("password_salt"));
		    fileTransferSystemdetails.setPort(rs.getInt("port"));
		    fileTransferSystemdetails.setUnknownHostChallenge(rs.getBoolean("unknown_host_challenge"));
		    fileTransferSystemdetails.setUseImplicitFtps(rs.getBoolean("use_implicit_ftps"));
		    fileTransferSystemdetails.setAuthenticationType(rs.getInt("authentication_type"));
		    fileTransferSystemdetails.setPrivateKeyPath(rs.getString("private_key_path"));
		} catch (Exception e) {
		    retrieveError = true;
		    logger.debug("Error while retrieving the commands.", e);
		}
	    }

	    // Set only by a failure while copying the single row; the catch below turns it into
	    // RuntimeException.
	    if (retrieveError)
		throw new IllegalStateException("One or more errors ocurred while "
			+ "retrieving the fileTransferSystem. Please see the error log for details.");
	} catch (Exception e) {
	    String errorMsg = "Error while retrieving the fileTransferSystem.";
	    logger.debug(errorMsg, e);
	    throw new RuntimeException(errorMsg, e);
	} finally {
	    closeEm(null, stmt, rs);
	}

    }

    /**
     * Fills a CommandSet from one command_sets row in five numbered passes, matching the count
     * given to the superclass constructor.
     */
    private class CommandSetGenerator extends AbstractBusObjGenerator {
	public CommandSetGenerator() {
	    super(5, objDesc);
	}

	protected Object constructObject() {
	    return new CommandSet();
	}

	protected void getDataFromRS(ResultSet rs, Object obj, int passNumber) throws SQLException,
		ResourceUnavailableException {
	    String tmp;
	    int typeID;

	    CommandSet commandSet = (CommandSet) obj;
	    // Passes 1 to 4 copy columns; pass 5 loads the commands; any other number throws
	    // IllegalArgumentException.
	    switch (passNumber) {
	    case 1:
		tmp = rs.getString("name");
		// A NULL name or description is stored as "".
		if (tmp == null)
		    tmp = "";
		commandSet.setName(tmp);
		break;
	    case 2:
		commandSet.setOid(rs.getLong("id"));
		break;
	    case 3:
		tmp = rs.getString("description");
		if (tmp == null)
		    tmp = "";
		commandSet.setDescription(tmp);
		break;
	    case 4:
		typeID = rs.getInt("command_set_type");
		CommandSetType commandSetType = CommandSetType.persistanceCodeToEnum(typeID);
		// The raw type code is what is stored on the set.
		commandSet.setType(typeID);
		break;
	    case 5:
		// The generator only receives the result set, so the connection is recovered from its
		// statement to run loadCommands on the same connection as get.
		Connection conn = rs.getStatement().getConnection();
		loadCommands(commandSet, conn);
		break;
	    default:
		throw new IllegalArgumentException("Pass number argument exceeds maximum.");
	    }
	}
    }

    /**
     * Each workflow command found for this command's oid gets its repository and parameter list
     * before being set on the command. Errors are logged and swallowed, so loadCommands treats the
     * row as successful.
     */
    private void loadInfaWfCmd(CommandSetCommand command) {
	InformaticaWorkflowCommandsDM infaCmdDM = (InformaticaWorkflowCommandsDM) ManagerRegistry
		.getManagerOrFail("ENTERPRISE.InformaticaCommandsDM");
	try {
	    List<InformaticaWorkflowCommand> infaCmds = infaCmdDM.getByCmdID(command.getOid());
	    Iterator<InformaticaWorkflowCommand> iter = infaCmds.iterator();
	    InformaticaWorkflowCommand infaCmd = null;
	    while (iter.hasNext()) {
		infaCmd = iter.next();
		loadInfRepo(infaCmd);
		loadWorkflowParameters(infaCmd);
		command.setInfaWorkflowCmd(infaCmd);
	    }
	} catch (Exception e) {
	    // The registry lookup above sits outside this try, so a missing manager still throws to
	    // loadCommands.
	    logger.error("An error while retrieving Informatica Workflow Command.", e);
	}
    }

    /**
     * A failed repository lookup is logged and leaves the workflow command without its repository.
     */
    private void loadInfRepo(InformaticaWorkflowCommand infaCmd) {
	InformaticaRepositoriesDM infaRepoDM = (InformaticaRepositoriesDM) ManagerRegistry
		.getManagerOrFail("ENTERPRISE.InformaticaRepositoriesDM");
	try {
	    infaCmd.setInfaRepo(infaRepoDM.get(infaCmd.getInfaRepoID()));
	} catch (Exception e) {
	    logger.error("An error occurred while retrieving Informatica Repository.", e);
	}
    }

    /**
     * The only registry-based loader here that passes the caller's connection through. Failures
     * are rethrown as IllegalStateException so the row is counted as an error.
     */
    private void loadUniversalConnectorCommand(CommandSetCommand command, Connection conn) {
	UniversalConnectorCommandDM universalConnectorCommandDM = (UniversalConnectorCommandDM) ManagerRegistry
		.getManagerOrFail("ENTERPRISE.UniversalConnectorCommandDM");
	long command_ID = command.getOid();

	try {
	    command.setUniversalConnectorCommand(universalConnectorCommandDM.get(command_ID, conn));
	} catch (Exception e) {
	    throw new IllegalStateException("Error retrieving Universal Connector Command.", e);
	}
    }

    /**
     * A failed lookup is logged and leaves the workflow command's parameter list unset.
     */
    private void loadWorkflowParameters(InformaticaWorkflowCommand infaCmd) {
	InformaticaWorkflowCommandsDM infaCmdDM = (InformaticaWorkflowCommandsDM) ManagerRegistry
		.getManagerOrFail("ENTERPRISE.InformaticaCommandsDM");
	try {
	    infaCmd.setParameterList(infaCmdDM.getParameterListByCmdID(infaCmd.getOID()));
	} catch (Exception e) {
	    logger.error("An error occurred while retrieving Informatica Workflow Parameters.", e);
	}
    }

    /**
     * Finds the request by command oid and command string, then the server named by the request's
     * definition id, and attaches both as one composite. Failures are logged only, so the command
     * is kept without its web service data.
     */
    private void loadWebServiceCmd(CommandSetCommand command) {
	WebServiceServerDM serverDM = (WebServiceServerDM) ManagerRegistry
		.getManagerOrFail("ENTERPRISE.WebServiceServerDM");
	WebServiceRequestsDM wsrequestDM = (WebServiceRequestsDM) ManagerRegistry
		.getManagerOrFail("ENTERPRISE.WebServiceRequestsDM");

	try {
	    // The command string passed here has already been turned from NULL into "" by
	    // loadCommands.
	    WebServiceRequest request = wsrequestDM.getByCommand(command.getOid(), command.getCommandString());
	    WebServiceServer server = serverDM.get(request.getWebServiceDefinitionID());

	    WebServiceRequestComposite composite = new WebServiceRequestComposite();
	    composite.setWebServiceRequest(request);
	    composite.setWebServiceServer(server);

	    command.setWebServiceCmd(composite);
	} catch (Exception e) {
	    logger.error("An error occurred while loading the Web Service Command.", e);
	}
    }

    /**
     * Same pattern as loadInfaWfCmd for cloud commands: each item gets its cloud server before
     * being set on the command, and errors are logged, not thrown.
     */
    private void loadInfaCloudCmd(CommandSetCommand command) {
	InformaticaCloudCommandsDM infaCmdDM = (InformaticaCloudCommandsDM) ManagerRegistry
		.getManagerOrFail("ENTERPRISE.InformaticaCloudCommandsDM");
	try {
	    List<InformaticaCloudCommand> infaCmds = infaCmdDM.getByCmdID(command.getOid());
	    Iterator<InformaticaCloudCommand> iter = infaCmds.iterator();
	    InformaticaCloudCommand infaCmd = null;

	    while (iter.hasNext()) {
		infaCmd = iter.next();
		loadInfaCloudServers(infaCmd);
		command.setInfaCloudCmd(infaCmd);
	    }
	} catch (Exception e) {
	    logger.error("An error while retrieving Informatica Workflow Command.", e);
	}
    }

    /**
     * A failed lookup is logged and leaves the cloud command without its server.
     */
    private void loadInfaCloudServers(InformaticaCloudCommand infaCmd) {
	InformaticaCloudServersDM infaCloudDM = (InformaticaCloudServersDM) ManagerRegistry
		.getManagerOrFail("ENTERPRISE.InformaticaCloudServersDM");
	try {
	    infaCmd.setInfaCloudserver(infaCloudDM.get(infaCmd.getCloudServerID()));
	} catch (Exception e) {
	    logger.error("An error occurred while retrieving Informatica Cloud Server.", e);
	}
    }

    /**
     * Used only for ids other than 0 and the standard code's id; the return-code manager's
     * exceptions pass through unchanged.
     */
    private AgentReturnCode getReturnCode(long returnCodeID, Connection conn)
	    throws SQLException, DataException, ResourceUnavailableException {
	return agentReturnCodeDM.get(returnCodeID, conn);
    }

}
