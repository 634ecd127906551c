package com.elratia.enterprise.core.db;

/**
 * Connection settings of a database the server keeps its data in.
 */
public interface DBInfo {

    /**
     * JDBC driver class name, used together with the URL from getURL.
     */
    public String getDriver();

    public String getURL();

    public String getUser();

    /** The password in its encrypted form, as a service descriptor holds it. */
    public String getPassword();

    public String getSchema();

    /**
     * Upper limit on open connections for this database.
     */
    public int getMaxConnections();
}
