/*
 * Supplies JDBC and IBM i host connection settings that depend on a connection mode fixed once
 * when the class loads: LOCAL if the production-library system property exists, otherwise REMOTE.
 * Named agent properties are read live from system properties through getPropertyKey and
 * getPropertyValue. getJDBCConnectionURL combines the mode with a database name taken from the
 * database or ASP device property. The paired JDBC and toolbox getters return the system name and
 * credentials for the same mode.
 */
package com.elratia.enterprise.core.ibmi;

public class IBMiAgent {

    public enum ConnectionMode {
        LOCAL, REMOTE
    }

    public enum AgentProperty {
        PRODLIB, ASPGRP, ASPDEV, SBSD, SYSLIB, DATABASE, IFSPATH
    }

    /**
     * Every getter below reads this, and only the static initializer changes it, so setting the
     * property after class load does not switch the mode.
     */
    private static ConnectionMode connectionMode = ConnectionMode.REMOTE;

    // System property names
    public static final String PROPERTY_PRODLIB = "skybot.iagent.prodlib";
    public static final String PROPERTY_ASPGRP = "skybot.iagent.aspgrp";
    public static final String PROPERTY_ASPDEV = "skybot.iagent.aspdev";
    public static final String PROPERTY_SBSD = "skybot.iagent.sbsd";
    public static final String PROPERTY_SYSLIB = "skybot.iagent.syslib";
    public static final String PROPERTY_DBNAME = "skybot.iagent.database";
    public static final String PROPERTY_IFSPATH = "skybot.iagent.path";

    private static final String TEST_SYSTEM = "testsystem.example";
    private static final String TEST_USER = System.getProperty("skybot.iagent.user", "TESTUSER");
    private static final String TEST_PWD = System.getProperty("skybot.iagent.password", "CHANGE_ME");
    private static final String TEST_PRODLIB = "ABSKYLIB";
    static {
        // Any non-null value, even a blank one, selects LOCAL, although getProdlib treats a blank
        // value as absent and falls back.
        if (System.getProperty(PROPERTY_PRODLIB) != null) {
            connectionMode = ConnectionMode.LOCAL;
        }
    }

    public static boolean isIBMiOS() {
        String os = System.getProperty("os.name");
        if (os != null) {
            // Case-insensitive substring test on os.name; a missing os.name gives false.
            return os.toLowerCase().indexOf("400") > -1;
        }
        return false;
    }

    public static String getPropertyKey(AgentProperty prop) {
        switch (prop) {
        case PRODLIB:
            return PROPERTY_PRODLIB;
        case ASPGRP:
            return PROPERTY_ASPGRP;
        case ASPDEV:
            return PROPERTY_ASPDEV;
        case SBSD:
            return PROPERTY_SBSD;
        case SYSLIB:
            return PROPERTY_SYSLIB;
        case DATABASE:
            return PROPERTY_DBNAME;
        case IFSPATH:
            return PROPERTY_IFSPATH;
        default:
            // Reached only by a constant with no case above; a null argument fails earlier with a
            // NullPointerException from the switch.
            throw new IllegalStateException("Undefined agent property: " +
                    prop);
        }
    }

    public static String getPropertyValue(AgentProperty prop) {
        // Returns null when the mapped property is unset.
        return System.getProperty(getPropertyKey(prop));
    }

    public static String getProdlib() {
        String retValue = getPropertyValue(AgentProperty.PRODLIB);
        // Trims before testing, so a value of only spaces yields the fallback library.
        if (retValue != null && retValue.trim().length() > 0) {
            return retValue.trim();
        } else {
            return TEST_PRODLIB;
        }
    }

    public static String getJDBCDriver() {
        if (connectionMode == ConnectionMode.LOCAL) {
            return "com.ibm.db2.jdbc.app.DB2Driver";
        } else {
            return "com.ibm.as400.access.AS400JDBCDriver";
        }
    }

    public static String getJDBCConnectionURL(String systemName) {
        StringBuffer buf = new StringBuffer();
        String dbName = getDatabaseName();

        buf.append(";sort=hex");
        buf.append(";translate binary=true");
        buf.append(";prompt=false");

        if (dbName != null && dbName.trim().length() > 0) {
            buf.append(";database name=").append(dbName);
        }

        if (connectionMode == ConnectionMode.LOCAL) {
            return "jdbc:db2:" + systemName + buf.toString();
        } else {
            return "jdbc:as400://" + systemName + buf.toString();
        }
    }

    /**
     * Prefers the database property, otherwise uses the ASP device unless it is *SYSBAS in any
     * letter case, and returns null when neither gives a name.
     */
    private static String getDatabaseName() {
        String dbName = getPropertyValue(AgentProperty.DATABASE);
        if (dbName != null && dbName.trim().length() > 0) {
            return dbName.trim();
        } else {
            String aspDev = getPropertyValue(AgentProperty.ASPDEV);
            if (aspDev != null && aspDev.trim().length() > 0 &&
                    !aspDev.trim().equalsIgnoreCase("*SYSBAS")) {
                return aspDev.trim();
            }
        }
        return null;
    }

    public static String getJDBCSystemName() {
        if (connectionMode == ConnectionMode.LOCAL) {
            return "*local";
        } else {
            return TEST_SYSTEM;
        }
    }

    public static String getJDBCUserName() {
        if (connectionMode == ConnectionMode.LOCAL) {
            // In LOCAL mode the JDBC credentials are null, while the toolbox getters return
            // *CURRENT for the same mode.
            return null;
        } else {
            return TEST_USER;
        }
    }

    public static String getJDBCPassword() {
        if (connectionMode == ConnectionMode.LOCAL) {
            return null;
        } else {
            return TEST_PWD;
        }
    }

    /* AS/400 toolbox constants */

    public static String getAS400SystemName() {
        if (connectionMode == ConnectionMode.LOCAL) {
            return "localhost";
        } else {
            return TEST_SYSTEM;
        }
    }

    public static String getAS400UserName() {
        if (connectionMode == ConnectionMode.LOCAL) {
            return "*CURRENT";
        } else {
            return TEST_USER;
        }
    }

    public static String getAS400Password() {
        if (connectionMode == ConnectionMode.LOCAL) {
            return "*CURRENT";
        } else {
            return TEST_PWD;
        }
    }
}
