/*
 * Describes one command in a command set: its text, raw bytes, line number, oid, return code and
 * error-handling settings, plus an optional payload object for each specialised command kind. The
 * int commandType selects the kind. The is...Command checks and getCommandTypeString read that
 * code, and getCommandAction folds the retry and cancel-on-error flags into one of four
 * ERROR_HANDLING codes. The payload setters never touch commandType, so the type code and the
 * payload that is set are independent fields.
 */
package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.busobj.automate.AutoMateBPARequestComposite;
import com.elratia.enterprise.core.busobj.automate.AutoMateTaskRequestComposite;
import com.elratia.enterprise.core.busobj.informatica.InformaticaCloudCommand;
import com.elratia.enterprise.core.busobj.informatica.InformaticaWorkflowCommand;
import com.elratia.enterprise.core.busobj.oracle.OracleExecutable;
import com.elratia.enterprise.core.busobj.sap.SAPExecutable;
import com.elratia.enterprise.core.scheduler.AbstractBusinessObject;
import com.elratia.enterprise.core.uc.UniversalConnectorCommand;
import com.elratia.enterprise.core.webservices.WebServiceRequestComposite;

public class CommandSetCommand extends AbstractBusinessObject implements BasicIdentifier {

    /**
     * Values held in commandType; getCommandTypeString gives each one a label, and any other value
     * reads as "Unknown".
     */
    public static final int COMMAND_TYPE_REGULAR = 0;
    public static final int COMMAND_TYPE_TRANSFER = 1;
    public static final int COMMAND_TYPE_SQL_JOB = 2;
    public static final int COMMAND_TYPE_WINDOWS_TRANSPONDER = 3;
    public static final int COMMAND_TYPE_SAP_JOB = 4;
    public static final int COMMAND_TYPE_SAP_EVENT = 5;
    public static final int COMMAND_TYPE_SAP_RUN_INTERCEPT = 6;
    public static final int COMMAND_TYPE_SAP_VARIANT_ACTION = 7;
    public static final int COMMAND_TYPE_INFORMATICA = 8;
    public static final int COMMAND_TYPE_ORACLE_CONCURRENT_REQUEST = 9;
    public static final int COMMAND_TYPE_WEB_SERVICE = 10;
    public static final int COMMAND_TYPE_SAP_PROCESS_CHAIN = 11;
    public static final int COMMAND_TYPE_INFORMATICA_CLOUD = 12;
    public static final int COMMAND_TYPE_AUTOMATE_TASK = 13;
    public static final int COMMAND_TYPE_AUTOMATE_BPA = 14;
    public static final int COMMAND_TYPE_UNIVERSAL_CONNECTOR = 15;

    /**
     * Codes returned by getCommandAction, one for each combination of errorHandlingRetry and
     * cancelOnError.
     */
    public static final int ERROR_HANDLING_FAIL_JOB = 1;
    public static final int ERROR_HANDLING_IGNORE_JOB = 2;
    public static final int ERROR_HANDLING_RETRY_FAIL_JOB = 3;
    public static final int ERROR_HANDLING_RETRY_IGNORE_JOB = 4;

    /**
     * These are Windows cmd lines: SET with nothing after the equals sign removes that environment
     * variable, and ver > nul runs a command that succeeds, which leaves errorlevel at 0.
     */
    public static final String CLEAR_AGT_ENV_SALT = "SET AGT_ENV_SALT=";
    public static final String CLEAR_AGT_ENV_PWD = "SET AGT_ENV_PWD=";
    public static final String RESET_ERROR_CODE = "ver > nul";

    private static final long serialVersionUID = 1325897931345052288L;

    /**
     * The NUL character, which containsProtectedCharacters looks for in commandString.
     */
    public static final char PROTECTED_CHARACTER = 0x00;

    private String commandString;
    private long oid;
    private int lineNumber;
    private byte[] rawBytes;
    private boolean cancelOnError;
    private boolean errorHandlingRetry;
    private int retriesCount;
    private int waitCount;

    /**
     * Null means no return code is set, and getReturnCodeOid then reports 0.
     */
    private AgentReturnCode returnCode = null;
    private int commandType;
    /**
     * Starts true, unlike the boolean fields above, which start false.
     */
    private boolean waitOnGui = true;

    private FileTransfer fileTransfer = null;

    /**
     * set_sqlServerJob stores the same job in _cancelableCommand as well, so the two fields always
     * move together.
     */
    private SqlServerJob _sqlServerJob = null;
    private SAPExecutable theSAPExecutable;
    private CancelableCommand _cancelableCommand = null;

    private InformaticaWorkflowCommand infaWorkflowCmd = null;

    // Oracle Command Object
    private OracleExecutable oracleExecutable;
    // Web Service Request Object
    private WebServiceRequestComposite webServiceReq = null;
    // Informatica Cloud
    private InformaticaCloudCommand infaCloudCommand = null;
    private AutoMateTaskRequestComposite autoMateTaskRequest = null;
    private AutoMateBPARequestComposite autoMateBPARequest = null;
    private UniversalConnectorCommand universalConnectorCommand;

    /**
     * Registers four getter names with addDoNotInvoke. getBytes exposes the raw byte array, while
     * the other three compute their result from other fields instead of returning a field of their
     * own.
     */
    public CommandSetCommand() {
        super();
        this.addDoNotInvoke("getBytes");
        this.addDoNotInvoke("getReturnCodeOid");
        this.addDoNotInvoke("getCommandTypeString");
        this.addDoNotInvoke("getCommandAction");
    }

    /**
     * This constructor runs the superclass no-arg constructor implicitly but not this class's
     * no-arg constructor, so objects built this way have none of the addDoNotInvoke names
     * registered.
     */
    public CommandSetCommand(String command) {
        setCommandString(command);
    }

    public FileTransfer getFileTransfer() {
        return fileTransfer;
    }

    public CancelableCommand getCancelableCommand() {
        return _cancelableCommand;
    }

    public void setFileTransfer(FileTransfer fileTransfer) {
        this.fileTransfer = fileTransfer;
    }

    public int getCommandType() {
        return commandType;
    }

    public void setCommandType(int commandType) {
        this.commandType = commandType;
    }

    public boolean isWaitOnGui() {
        return waitOnGui;
    }

    public void setWaitOnGui(boolean guiWait) {
        this.waitOnGui = guiWait;
    }

    public boolean isCancelOnError() {
        return cancelOnError;
    }

    // For bean notation
    public boolean getCancelOnError() {
        return isCancelOnError();
    }

    public int getRetriesCount() {
        return retriesCount;
    }

    public boolean isErrorHandlingRetry() {
        return errorHandlingRetry;
    }

    public void setErrorHandlingRetry(boolean errorHandlingRetry) {
        this.errorHandlingRetry = errorHandlingRetry;
    }

    /**
     * There is no range check here or in setWaitCount, so zero and negative counts are stored as
     * given.
     */
    public void setRetriesCount(int retriesCount) {
        this.retriesCount = retriesCount;
    }

    public int getWaitCount() {
        return waitCount;
    }

    public void setWaitCount(int waitCount) {
        this.waitCount = waitCount;
    }

    public void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }

    public void setCancelOnError(boolean cancelOnError) {
        // The comparison only skips a write that would change nothing; the resulting state is the
        // same either way.
        if (cancelOnError != this.cancelOnError) {

            this.cancelOnError = cancelOnError;
        }
    }

    public void setCommandString(String commandString) {
        ValidationHelper.checkForNull("Command", commandString);
        this.commandString = commandString;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public long getOid() {
        return oid;
    }

    public void setOid(long oid) {
        // Same write-once rule as CommandSet: the oid may be set while it is 0 or negative, and
        // any call after it becomes positive throws.
        if (this.oid > 0)
            throw new IllegalStateException("Changes to the oid are not allowed.");
        this.oid = oid;
    }

    public String getCommandString() {
        return commandString;
    }

    /**
     * Returns the stored array itself, so changes to it by the caller show up here; setBytes
     * likewise keeps the reference it is given.
     */
    public byte[] getBytes() {
        return rawBytes;
    }

    public void setBytes(byte[] bytes) {

        ValidationHelper.checkForNull("Bytes", bytes);
        this.rawBytes = bytes;
    }

    /**
     * commandString must have been set first. After the no-arg constructor it stays null, and then
     * indexOf throws NullPointerException.
     */
    public boolean containsProtectedCharacters() {
        return commandString.indexOf(PROTECTED_CHARACTER) != -1;
    }

    public AgentReturnCode getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(AgentReturnCode returnCode) {

        // A null argument clears the field, and a private-type code always replaces the current
        // one. A non-private code replaces it only when equals reports a difference, so an equal
        // but distinct instance leaves the existing object stored.
        if (returnCode == null && this.returnCode == null) {
            // do nothing - was null and still is
            return;
        }
        else if (returnCode == null || this.returnCode == null) {
            // change was made
            this.returnCode = returnCode;

        }
        else if (returnCode.isPrivateType()) {
            this.returnCode = returnCode;

        }
        else if (!returnCode.equals(this.returnCode)) {
            this.returnCode = returnCode;
        }
    }

    public long getReturnCodeOid() {
        // Returns 0 when no return code is set, so 0 stands for none.
        if (this.returnCode != null) {
            return returnCode.getOid();
        }
        return 0;
    }

    public void set_sqlServerJob(SqlServerJob sqlJob) {
        // Also makes this job the cancelable command, so getCancelableCommand returns the same
        // object, and passing null clears both fields.
        this._sqlServerJob = sqlJob;
        this._cancelableCommand = this._sqlServerJob;
    }

    public SqlServerJob get_sqlServerJob() {
        return this._sqlServerJob;
    }

    public SAPExecutable getSAPExecutable() {
        return theSAPExecutable;
    }

    public void setSAPExecutable(SAPExecutable theSAPExecutable) {
        this.theSAPExecutable = theSAPExecutable;
    }

    public boolean isSAPCommand() {
        // Five codes count as SAP: job, event, run intercept and variant action (4 to 7), and
        // process chain (11).
        return commandType == COMMAND_TYPE_SAP_JOB || commandType == COMMAND_TYPE_SAP_EVENT
                || commandType == COMMAND_TYPE_SAP_RUN_INTERCEPT || commandType == COMMAND_TYPE_SAP_VARIANT_ACTION
                || commandType == COMMAND_TYPE_SAP_PROCESS_CHAIN;
    }

    public InformaticaWorkflowCommand getInfaWorkflowCmd() {
        return infaWorkflowCmd;
    }

    public void setInfaWorkflowCmd(InformaticaWorkflowCommand infaWorkflowCmd) {
        this.infaWorkflowCmd = infaWorkflowCmd;
    }

    public boolean isInformaticaCommand() {
        // Covers both Informatica workflow (8) and Informatica Cloud (12).
        return commandType == COMMAND_TYPE_INFORMATICA || commandType == COMMAND_TYPE_INFORMATICA_CLOUD;
    }

    public OracleExecutable getOracleExecutable() {
        return oracleExecutable;
    }

    public void setOracleExecutable(OracleExecutable oracleExecutable) {
        this.oracleExecutable = oracleExecutable;
    }

    public boolean isOracleCommand() {
        return commandType == COMMAND_TYPE_ORACLE_CONCURRENT_REQUEST;
    }

    public void setWebServiceCmd(WebServiceRequestComposite webServiceReq) {
        // Pairs with getWebServiceCommand below; the field and the type check are separate, so
        // setting a request does not make isWebServiceCommand true.
        this.webServiceReq = webServiceReq;
    }

    public boolean isWebServiceCommand() {
        return commandType == COMMAND_TYPE_WEB_SERVICE;
    }

    public WebServiceRequestComposite getWebServiceCommand() {
        return webServiceReq;
    }

    public InformaticaCloudCommand getInfaCloudCommand() {
        return infaCloudCommand;
    }

    public void setInfaCloudCmd(InformaticaCloudCommand infaCloudCommand) {
        this.infaCloudCommand = infaCloudCommand;
    }

    public AutoMateTaskRequestComposite getAutoMateTaskRequest() {
        return autoMateTaskRequest;
    }

    public void setAutoMateTaskRequest(AutoMateTaskRequestComposite autoMateTaskRequest) {
        this.autoMateTaskRequest = autoMateTaskRequest;
    }

    public AutoMateBPARequestComposite getAutoMateBPARequest() {
        return autoMateBPARequest;
    }

    public void setAutoMateBPARequest(AutoMateBPARequestComposite autoMateBPARequest) {
        this.autoMateBPARequest = autoMateBPARequest;
    }

    public UniversalConnectorCommand getUniversalConnectorCommand() {
        return universalConnectorCommand;
    }

    public void setUniversalConnectorCommand(UniversalConnectorCommand universalConnectorCommand) {
        this.universalConnectorCommand = universalConnectorCommand;
    }

    public boolean isUniversalConnectorCommand() {
        return commandType == COMMAND_TYPE_UNIVERSAL_CONNECTOR;
    }

    public String getCommandTypeString() {
        // Display label for commandType; codes outside 0 to 15 fall through to "Unknown".
        switch (commandType) {
            case COMMAND_TYPE_REGULAR:
                return "Simple";
            case COMMAND_TYPE_TRANSFER:
                return "File Transfer";
            case COMMAND_TYPE_SQL_JOB:
                return "SQL Server Job";
            case COMMAND_TYPE_WINDOWS_TRANSPONDER:
                return "Windows Desktop Application";
            case COMMAND_TYPE_SAP_JOB:
                return "SAP Job";
            case COMMAND_TYPE_SAP_EVENT:
                return "SAP Event";
            case COMMAND_TYPE_SAP_RUN_INTERCEPT:
                return "SAP Run Intercept";
            case COMMAND_TYPE_SAP_VARIANT_ACTION:
                return "SAP Variant Action";
            case COMMAND_TYPE_INFORMATICA:
                return "Informatica Workflow";
            case COMMAND_TYPE_ORACLE_CONCURRENT_REQUEST:
                return "Oracle Concurrent Request";
            case COMMAND_TYPE_WEB_SERVICE:
                return "Web Service";
            case COMMAND_TYPE_SAP_PROCESS_CHAIN:
                return "SAP Process Chain";
            case COMMAND_TYPE_INFORMATICA_CLOUD:
                return "Informatica Cloud";
            case COMMAND_TYPE_AUTOMATE_TASK:
                return "Automate Task";
            case COMMAND_TYPE_AUTOMATE_BPA:
                return "Automate Enterprise";
            case COMMAND_TYPE_UNIVERSAL_CONNECTOR:
                return "Universal Connector";

            default:
                return "Unknown";
        }
    }

    public int getCommandAction() {
        // retry with cancel gives RETRY_FAIL_JOB (3), retry alone gives RETRY_IGNORE_JOB (4),
        // cancel alone gives FAIL_JOB (1) and neither gives IGNORE_JOB (2). A new object has both
        // flags false, so it reports 2.
        if (isErrorHandlingRetry() && isCancelOnError()) {
            return ERROR_HANDLING_RETRY_FAIL_JOB;
        }
        else if (isErrorHandlingRetry() && !isCancelOnError()) {
            return ERROR_HANDLING_RETRY_IGNORE_JOB;
        }
        else if (!isErrorHandlingRetry() && isCancelOnError()) {
            return ERROR_HANDLING_FAIL_JOB;
        }
        else {
            return ERROR_HANDLING_IGNORE_JOB;
        }
    }
}
