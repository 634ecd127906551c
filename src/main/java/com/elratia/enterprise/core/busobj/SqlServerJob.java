/*
 * Holds the settings of one job as a mutable bean: numeric ids, a name, an execution type, a
 * verbose flag, a linked system object, and two strings set from outside. The linked
 * SqlServerSystem is kept by reference beside a separate numeric definition id, and no code here
 * keeps the two in agreement. The switch and separator methods return constants rather than stored
 * state, so every instance gives the same values.
 */
package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.enterprise.core.scheduler.AbstractBusinessObject;

public class SqlServerJob extends AbstractBusinessObject implements BasicIdentifier, CancelableCommand {

    /**
     * Java serialization compares this value when it reads a stored instance, so changing it makes
     * instances written earlier fail to deserialize.
     */
    private static final long serialVersionUID = 191405307359829813L;

    private long oid;

    private long _commandId;
    private long _sqlServerDefinitionId;
    private String _jobName;
    private long _execType;
    private boolean _verboseOutput;
    private SqlServerSystem _sqlServerSystem;
    private String _uniqueCommandIdentifier;
    private String _securityToken;

    public void setOid(long oid) {
        this.oid = oid;
    }

    public long getOid() {
        return oid;
    }

    public void set_sqlServerDefinitionId(long definitionId) {
        this._sqlServerDefinitionId = definitionId;
    }

    public long get_sqlServerDefinitionId() {
        return _sqlServerDefinitionId;
    }

    public void set_commandId(long commandId) {
        _commandId = commandId;
    }

    public long get_commandId() {
        return _commandId;
    }

    public void set_jobName(String jobName) {
        _jobName = jobName;
    }

    public String get_jobName() {
        return _jobName;
    }

    public void set_execType(long execType) {
        _execType = execType;
    }

    public long get_execType() {
        return _execType;
    }

    public void set_verboseOutput(boolean verboseOutput) {
        _verboseOutput = verboseOutput;
    }

    public boolean is_verboseOutput() {
        return _verboseOutput;
    }

    public void set_sqlServerSystem(SqlServerSystem sqlServerSystem) {
        _sqlServerSystem = sqlServerSystem;
    }

    public SqlServerSystem get_sqlServerSystem() {
        return _sqlServerSystem;
    }

    @Override
    public char getValueSeparator() {
        return ' ';
    }

    @Override
    public String getCommandlineSwitch() {
        return "-";
    }

    /**
     * Returns a fixed letter, the same for every job whatever identifier is stored. The
     * security-token switch below works the same way.
     */
    public String getUniqueIdCommandlineSwitch() {
        return "x";
    }

    public String getSecurityTokenCommandlineSwitch() {
        return "z";
    }

    @Override
    public String getUniqueCommandIndentifier() {
        return _uniqueCommandIdentifier;
    }

    @Override
    public void setUniqueCommandIndentifier(String uniqueCommandIndentifier) {
        _uniqueCommandIdentifier = uniqueCommandIndentifier;
    }

    public String getSecurityToken() {
        return _securityToken;
    }

    public void setSecurityToken(String securityToken) {
        _securityToken = securityToken;
    }

}
