/*
 * Holds the settings for one concurrent-request command as plain properties, and is the only
 * command type shown that implements OracleCommand. Callers fill it through setters, then read it
 * back through the OracleCommand view (system definition id, OID, type and status) or through the
 * specific getters. Two getters create a default on first read rather than returning null: the
 * program name becomes an empty string and the parameter list becomes an empty ArrayList. A new
 * instance starts with status C, and every other field starts at Java's default value.
 */
package com.elratia.enterprise.core.busobj.oracle;

import com.elratia.enterprise.core.busobj.EnterpriseProxy;

import java.util.ArrayList;
import java.util.List;

public class OracleConcurrentRequest extends EnterpriseProxy implements OracleCommand {

    private static final long serialVersionUID = -1L;

    private long OID;
    private long commandID;
    private long oracleSystemDefinitionID;
    private WaitOption waitOption;
    private String programApplicationShortname;
    private String concurrentProgram;
    private String programName;
    private String printerName;
    private int numberOfCopies;
    private String printStyle;
    private String language;
    private List<OracleParameter> parameterList;
    /**
     * A new request starts with status C, described as "Normal", until setStatusCode replaces it.
     */
    private OracleStatusCode oracleStatusCode = OracleStatusCode.C;

    public long getOID() {
        return OID;
    }

    public void setOID(long oid) {
        OID = oid;
    }

    public long getCommandID() {
        return commandID;
    }

    public void setCommandID(long commandID) {
        this.commandID = commandID;
    }

    public long getOracleSystemDefinitionID() {
        return oracleSystemDefinitionID;
    }

    public void setOracleSystemDefinitionID(long oracleSystemDefinitionID) {
        this.oracleSystemDefinitionID = oracleSystemDefinitionID;
    }

    public WaitOption getWaitOption() {
        return waitOption;
    }

    public void setWaitOption(WaitOption waitOption) {
        this.waitOption = waitOption;
    }

    public String getProgramApplicationShortname() {
        return programApplicationShortname;
    }

    public void setProgramApplicationShortname(String programApplicationShortname) {
        this.programApplicationShortname = programApplicationShortname;
    }

    /**
     * A null name is replaced by "" and stored, so this getter never returns null, unlike the
     * other String getters here.
     */
    public String getProgramName() {
        if (programName == null) {
            programName = "";
        }
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    /**
     * Created on first read, so a null passed to setParameterList is swapped for a fresh empty
     * list at the next call. The returned list is the stored one, so changes made to it by the
     * caller change this request.
     */
    public List<OracleParameter> getParameterList() {
        if (parameterList == null) {
            parameterList = new ArrayList< OracleParameter >();
        }
        return parameterList;
    }

    public void setParameterList(List<OracleParameter> parameterList) {
        this.parameterList = parameterList;
    }

    /**
     * Goes through getParameterList so that adding works even before any list has been set.
     * Parameters keep the order in which they are added.
     */
    public void addToParameterList(OracleParameter param) {
        getParameterList().add(param);
    }

    /**
     * Fixed for this class, whatever its fields hold.
     */
    public OracleCommandType getOracleCommandType() {
        return OracleCommandType.CONCURRENT_REQUEST;
    }

    public OracleStatusCode getOracleStatusCode() {
        return oracleStatusCode;
    }

    /**
     * Named setStatusCode because OracleCommand declares it under that name, while the getter is
     * getOracleStatusCode.
     */
    public void setStatusCode(OracleStatusCode oracleStatusCode) {
        this.oracleStatusCode = oracleStatusCode;
    }

    public String getConcurrentProgram() {
        return concurrentProgram;
    }

    public void setConcurrentProgram(String concurrentProgram) {
        this.concurrentProgram = concurrentProgram;
    }

    public String getPrinterName() {
        return printerName;
    }

    public void setPrinterName(String printerName) {
        this.printerName = printerName;
    }

    /**
     * Starts at 0 if never set, and the value is not range-checked.
     */
    public int getNumberOfCopies() {
        return numberOfCopies;
    }

    public void setNumberOfCopies(int numberOfCopies) {
        this.numberOfCopies = numberOfCopies;
    }

    public String getPrintStyle() {
        return printStyle;
    }

    public void setPrintStyle(String printStyle) {
        this.printStyle = printStyle;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

}
