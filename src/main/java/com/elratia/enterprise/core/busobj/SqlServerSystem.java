/*
 * Describes one connection target as a mutable bean: an instance name, descriptive text, a
 * trusted-connection flag, a user id, an encrypted password with its salt, and a shared flag. The
 * only logic is in the encrypted-password setter, which replaces null with an empty string.
 */
package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.enterprise.core.scheduler.AbstractBusinessObject;

public class SqlServerSystem extends AbstractBusinessObject implements BasicIdentifier {

    private long oid;
    private String _name;
    private String _description;
    private String _serverInstanceName;
    private boolean _useTrustedConnection;
    private String _userId;
    /**
     * Starts as null until set_encrypted_password is called, and is never null after that call.
     */
    private String _encrypted_password;
    private String _password_salt;
    private boolean _shared;

    public void setOid(long oid) {
        this.oid = oid;
    }

    public long getOid() {
        return oid;
    }

    public void set_name(String name) {
        _name = name;
    }

    public String get_name() {
        return _name;
    }

    public void set_description(String description) {
        this._description = description;
    }

    public String get_description() {
        return _description;
    }

    public void set_serverInstanceName(String serverInstanceName) {
        _serverInstanceName = serverInstanceName;
    }

    public String get_serverInstanceName() {
        return _serverInstanceName;
    }

    public void set_useTrustedConnection(boolean useTrustedConnection) {
        _useTrustedConnection = useTrustedConnection;
    }

    public boolean is_useTrustedConnection() {
        return _useTrustedConnection;
    }

    public void set_userId(String userId) {
        _userId = userId;
    }

    public String get_userId() {
        return _userId;
    }

    /**
     * Maps null to an empty string, so set_encrypted_password(null) makes get_encrypted_password
     * return "" rather than null. Any other value, including "", is stored as given.
     */
    public void set_encrypted_password(String password) {
        if (password == null)
            _encrypted_password = "";
        else
            _encrypted_password = password;
    }

    public String get_encrypted_password() {
        return _encrypted_password;
    }

    public void set_shared(boolean shared) {
        _shared = shared;
    }

    public boolean is_shared() {
        return _shared;
    }

    /**
     * Unlike the password setter, this stores null as given, so the salt can be null even when the
     * password reads as "".
     */
    public void set_password_salt(String passwordSalt) {
        _password_salt = passwordSalt;
    }

    public String get_password_salt() {
        return _password_salt;
    }

}
