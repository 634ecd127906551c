package com.elratia.enterprise.core.db;

import com.elratia.enterprise.core.util.UnacodeMash;

/**
 * The server's PostgreSQL database on this machine: database and user "enterprise" on port 5432; the
 * password is the system property elratia.db.password, "enterprise" when it is not set.
 */
public class PostgresqlDB implements DBInfo {

    public static final int DEFAULT_PORT = 5432;

    private static final String HOST = "localhost";
    private static final String DATABASE = "enterprise";
    private static final String USER = "enterprise";
    private static final String PASSWORD = "enterprise";
    private static final String SCHEMA = "public";

    private final JDBC_Descriptor_ID pool;

    public PostgresqlDB(JDBC_Descriptor_ID pool) {
        this.pool = pool;
    }

    /**
     * The port of a URL such as jdbc:postgresql://host:5433/db; 5432 when the URL names none.
     *
     * @throws NumberFormatException when the port is not a number
     */
    public static int getDatabasePortFromURL(String url) {
        int hostStart = url.indexOf("//");
        if (hostStart < 0) {
            return DEFAULT_PORT;
        }
        String hostAndPort = url.substring(hostStart + 2);
        int slash = hostAndPort.indexOf('/');
        if (slash >= 0) {
            hostAndPort = hostAndPort.substring(0, slash);
        }
        int colon = hostAndPort.lastIndexOf(':');
        if (colon < 0 || hostAndPort.endsWith("]")) {
            return DEFAULT_PORT;
        }
        return Integer.parseInt(hostAndPort.substring(colon + 1));
    }

    public String getDriver() {
        return "org.postgresql.Driver";
    }

    public String getURL() {
        return "jdbc:postgresql://" + HOST + ":" + DEFAULT_PORT + "/" + DATABASE;
    }

    public String getUser() {
        return USER;
    }

    public String getPassword() {
        try {
            return UnacodeMash.getForDataManagers().encode(System.getProperty("elratia.db.password", PASSWORD));
        } catch (Exception e) {
            throw new IllegalStateException("Unable to encrypt the database password.", e);
        }
    }

    public String getSchema() {
        return SCHEMA;
    }

    /** The production pool serves the whole server; the development pool only tests and tools. */
    public int getMaxConnections() {
        return pool == JDBC_Descriptor_ID.PRODUCTION ? 20 : 5;
    }
}
